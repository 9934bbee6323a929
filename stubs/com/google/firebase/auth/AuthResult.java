// Stand-in for the outcome of a Firebase Authentication sign-in (see FirebaseAuth).
package com.google.firebase.auth;

public class AuthResult {

    AuthResult() {
    }

}
