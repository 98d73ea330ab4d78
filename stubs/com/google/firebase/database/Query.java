// Stand-in for com.google.firebase.database.Query (firebase-database 16), for this app's code
// under Robolectric: orderByChild with equalTo over the in-process tree of FirebaseDatabase.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    /** The child path the children are ordered by, or null for ordering by key. */
    private final List<String> orderBy;
    private final boolean filtered;
    private final Object equalTo;

    Query(FirebaseDatabase database, List<String> path) {
        this(database, path, null, false, null);
    }

    private Query(FirebaseDatabase database, List<String> path, List<String> orderBy, boolean filtered, Object equalTo) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.filtered = filtered;
        this.equalTo = equalTo;
    }

    /**
     * Calling this again replaces the earlier ordering in this stub, unlike the SDK, which throws
     * IllegalArgumentException when a query already has an orderBy call.
     */
    public Query orderByChild(String path) {
        if (path == null) {
            throw new NullPointerException("Key can't be null");
        }
        return new Query(database, this.path, FirebaseDatabase.parsePath(path), filtered, equalTo);
    }

    public Query equalTo(String value) {
        return withEqualTo(value);
    }

    public Query equalTo(boolean value) {
        return withEqualTo(value);
    }

    public Query equalTo(double value) {
        return withEqualTo(value);
    }

    private Query withEqualTo(Object value) {
        if (filtered) {
            throw new IllegalArgumentException("Query: equalTo() was already called on this query");
        }
        return new Query(database, path, orderBy, true, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(this, listener, true);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addListener(this, listener, false);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(this, listener);
    }

    /** The SDK's hint to keep this location cached; the whole tree is in memory here. */
    public void keepSynced(boolean keepSynced) {
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    /** This query's result in the given tree: a copy with children in query order, or null. */
    @SuppressWarnings("unchecked")
    Object view(Object root) {
        Object node = child(root, path);
        if (orderBy == null && !filtered) {
            return sortedCopy(node);
        }
        if (!(node instanceof Map)) {
            return null;
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) node).entrySet()) {
            if (!filtered || compareValues(orderValue(entry.getValue()), equalTo) == 0) {
                children.add(entry);
            }
        }
        Collections.sort(children, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                int byValue = compareValues(orderValue(a.getValue()), orderValue(b.getValue()));
                return byValue != 0 ? byValue : compareKeys(a.getKey(), b.getKey());
            }
        });
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : children) {
            result.put(entry.getKey(), sortedCopy(entry.getValue()));
        }
        return result.isEmpty() ? null : result;
    }

    private Object orderValue(Object child) {
        return orderBy == null ? null : child(child, orderBy);
    }

    @SuppressWarnings("unchecked")
    static Object child(Object node, List<String> path) {
        for (String key : path) {
            node = node instanceof Map ? ((Map<String, Object>) node).get(key) : null;
        }
        return node;
    }

    /** A deep copy whose maps list their children in key order. */
    @SuppressWarnings("unchecked")
    static Object sortedCopy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        List<String> keys = new ArrayList<>(((Map<String, Object>) node).keySet());
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return compareKeys(a, b);
            }
        });
        Map<String, Object> copy = new LinkedHashMap<>();
        for (String key : keys) {
            copy.put(key, sortedCopy(((Map<String, Object>) node).get(key)));
        }
        return copy;
    }

    /** Keys that are 32-bit integers come first, in numeric order; then the others as strings. */
    static int compareKeys(String a, String b) {
        Integer intA = asIntKey(a);
        Integer intB = asIntKey(b);
        if (intA != null && intB != null) {
            return intA.compareTo(intB);
        }
        if (intA != null || intB != null) {
            return intA != null ? -1 : 1;
        }
        return a.compareTo(b);
    }

    private static Integer asIntKey(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) {
            return null;
        }
        long value = Long.parseLong(key);
        return value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE ? (int) value : null;
    }

    /** Missing values first, then false, true, numbers, strings and last objects. */
    private static int compareValues(Object a, Object b) {
        int rankA = rank(a);
        int rankB = rank(b);
        if (rankA != rankB) {
            return rankA < rankB ? -1 : 1;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 2 : 1;
        }
        if (value instanceof Number) {
            return 3;
        }
        return value instanceof String ? 4 : 5;
    }
}
