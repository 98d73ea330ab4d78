// Stand-in for com.google.firebase.database.DatabaseError (firebase-database 16), for this app's
// code under Robolectric. The in-process tree has no security rules and no network, so nothing
// here cancels a listener or fails a write; the class is there for the listener signatures.
package com.google.firebase.database;

public class DatabaseError {

    /**
     * Kept but never exposed, since this stub has no getCode(), unlike the SDK.
     */
    private final int code;
    private final String message;

    DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
