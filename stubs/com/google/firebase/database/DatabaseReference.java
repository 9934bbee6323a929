// Stand-in for the Firebase Realtime Database reference (see FirebaseDatabase): a path in the
// in-memory tree, written with setValue.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase db, String path) {
        super(db, path);
    }

    /** A path below this one; it may hold several keys, as "Data/key/device". */
    public DatabaseReference child(String path) {
        return new DatabaseReference(db, this.path.isEmpty() ? path : this.path + "/" + path);
    }

    /** A new child with a unique key that sorts after the keys pushed before it. */
    public DatabaseReference push() {
        return child(db.pushKey());
    }

    /** Stores maps, beans, numbers, strings and booleans here; null removes the node. */
    public Task<Void> setValue(Object value) {
        db.set(path, value);
        return Tasks.forResult(null);
    }

}
