// Stand-in for the Firebase Realtime Database client (its server can't be had here): one tree of
// values kept in memory while the app runs. Value listeners are called on the main thread at once
// and again after every change that alters what their path and query show; single-value listeners
// only at once.
package com.google.firebase.database;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;
    private static Application app;

    // nested TreeMaps by key; leaves are strings, numbers and booleans; null when empty
    private Object root;
    private final List<Listener> listeners = new ArrayList<>();
    private long lastPush;

    private static class Listener {
        Query query;
        ValueEventListener listener;
        Object last;
    }

    /** One database for each run of the app. */
    public static synchronized FirebaseDatabase getInstance() {
        Application current = ActivityThread.currentApplication();
        if (instance == null || app != current) {
            instance = new FirebaseDatabase();
            app = current;
        }
        return instance;
    }

    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    synchronized Object get(String path) {
        Object node = root;
        for (String key : keys(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    synchronized void set(String path, Object value) {
        root = put(root, keys(path), 0, plain(value));
        for (Listener l : new ArrayList<>(listeners)) {
            Object now = l.query.value();
            if (!Objects.equals(now, l.last)) {
                l.last = now;
                deliver(l, now);
            }
        }
    }

    synchronized ValueEventListener listen(Query query, ValueEventListener listener) {
        Listener l = new Listener();
        l.query = query;
        l.listener = listener;
        l.last = query.value();
        listeners.add(l);
        deliver(l, l.last);
        return listener;
    }

    synchronized void once(Query query, ValueEventListener listener) {
        Listener l = new Listener();
        l.query = query;
        l.listener = listener;
        deliver(l, query.value());
    }

    /** Unique keys that sort in the order they were made. */
    synchronized String pushKey() {
        lastPush = Math.max(System.currentTimeMillis() * 1000, lastPush + 1);
        return String.format("-%016x", lastPush);
    }

    private static void deliver(Listener l, Object value) {
        String[] keys = keys(l.query.path);
        DataSnapshot snapshot = new DataSnapshot(keys.length == 0 ? null : keys[keys.length - 1], value);
        Runnable call = () -> l.listener.onDataChange(snapshot);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            call.run();
        } else {
            new Handler(Looper.getMainLooper()).post(call);
        }
    }

    private static String[] keys(String path) {
        return path.isEmpty() ? new String[0] : path.split("/+");
    }

    // A copy of node with value at keys[i..]; the old tree stays as it was for the snapshots.
    private static Object put(Object node, String[] keys, int i, Object value) {
        if (i == keys.length) {
            return value;
        }
        TreeMap<String, Object> map = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<>();
        Object child = put(map.get(keys[i]), keys, i + 1, value);
        if (child == null) {
            map.remove(keys[i]);
        } else {
            map.put(keys[i], child);
        }
        return map.isEmpty() ? null : map;
    }

    // Maps and beans (by their fields) become TreeMaps; nulls and empty maps are left out.
    private static Object plain(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        TreeMap<String, Object> map = new TreeMap<>();
        try {
            if (value instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    map.put(String.valueOf(e.getKey()), plain(e.getValue()));
                }
            } else {
                for (Field f : value.getClass().getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                        f.setAccessible(true);
                        map.put(f.getName(), plain(f.get(value)));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        map.values().removeIf(Objects::isNull);
        return map.isEmpty() ? null : map;
    }

}
