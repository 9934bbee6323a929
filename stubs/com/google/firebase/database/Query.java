// Stand-in for the Firebase Realtime Database query (see FirebaseDatabase): the children of a path
// ordered by one child's value and kept by equalTo/startAt/endAt, in the database's order of values
// (missing, booleans, numbers, strings, maps), with ties by key.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

public class Query {

    final FirebaseDatabase db;
    final String path;
    private String orderBy;
    private final List<Predicate<Object>> filters = new ArrayList<>();

    Query(FirebaseDatabase db, String path) {
        this.db = db;
        this.path = path;
    }

    public Query orderByChild(String child) {
        Query query = new Query(db, path);
        query.orderBy = child;
        return query;
    }

    public Query equalTo(String value) {
        filters.add(v -> Objects.equals(v, value));
        return this;
    }

    public Query equalTo(double value) {
        filters.add(v -> v instanceof Number && ((Number) v).doubleValue() == value);
        return this;
    }

    public Query startAt(String value) {
        filters.add(v -> compare(v, value) >= 0);
        return this;
    }

    public Query endAt(String value) {
        filters.add(v -> compare(v, value) <= 0);
        return this;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        return db.listen(this, listener);
    }

    /** Calls the listener once, with what the query shows now. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.once(this, listener);
    }

    Object value() {
        Object node = db.get(path);
        if (orderBy == null || !(node instanceof Map)) {
            return node;
        }
        List<Map.Entry<String, Object>> kept = new ArrayList<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
            if (filters.stream().allMatch(f -> f.test(childOf(e)))) {
                kept.add(e);
            }
        }
        kept.sort((a, b) -> compare(childOf(a), childOf(b)));
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : kept) {
            result.put(e.getKey(), e.getValue());
        }
        return result.isEmpty() ? null : result;
    }

    private Object childOf(Map.Entry<String, Object> e) {
        return e.getValue() instanceof Map ? ((Map<?, ?>) e.getValue()).get(orderBy) : null;
    }

    private static int compare(Object a, Object b) {
        int rank = rank(a) - rank(b);
        if (rank != 0 || a == null || a instanceof Map) {
            return rank;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    private static int rank(Object v) {
        return v == null ? 0 : v instanceof Boolean ? 1 : v instanceof Number ? 2 : v instanceof String ? 3 : 4;
    }

}
