// Stand-in for the signed-in user of Firebase Authentication (see FirebaseAuth).
package com.google.firebase.auth;

public class FirebaseUser {

    private final String email;

    FirebaseUser(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

}
