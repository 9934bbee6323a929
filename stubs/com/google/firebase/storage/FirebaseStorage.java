// Stand-in for Firebase Cloud Storage (its server can't be had here): the uploaded files are kept in
// a local folder named by the system property "firebase.storage.dir" (by default
// "firebase-storage" under java.io.tmpdir), one file for each reference path.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    public static FirebaseStorage getInstance() {
        return new FirebaseStorage();
    }

    public StorageReference getReference() {
        String dir = new File(System.getProperty("java.io.tmpdir"), "firebase-storage").getPath();
        return new StorageReference(new File(System.getProperty("firebase.storage.dir", dir)));
    }

}
