// Stand-in for the Firebase Realtime Database error (see FirebaseDatabase); the in-memory database
// cancels no listener, so none is ever made.
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }

}
