// Stand-in for com.google.firebase.database.Exclude (firebase-database 16), for this app's code
// under Robolectric: a getter, setter or field so marked is not stored or read.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface Exclude {
}
