// Stand-in for com.google.firebase.database.DatabaseException (firebase-database 16), for this
// app's code under Robolectric: thrown for bad paths and for values that cannot be mapped.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
