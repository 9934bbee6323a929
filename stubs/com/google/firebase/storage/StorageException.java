// Stand-in for the Firebase Cloud Storage error (see FirebaseStorage), with the codes the app
// tells apart.
package com.google.firebase.storage;

public class StorageException extends Exception {

    public static final int ERROR_OBJECT_NOT_FOUND = -13010;
    public static final int ERROR_BUCKET_NOT_FOUND = -13011;
    public static final int ERROR_NOT_AUTHORIZED = -13021;

    private final int errorCode;

    StorageException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

}
