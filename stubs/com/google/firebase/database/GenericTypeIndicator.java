// Stand-in for com.google.firebase.database.GenericTypeIndicator (firebase-database 16), for this
// app's code under Robolectric: an anonymous subclass carries the generic type to read a value as.
package com.google.firebase.database;

public abstract class GenericTypeIndicator<T> {
}
