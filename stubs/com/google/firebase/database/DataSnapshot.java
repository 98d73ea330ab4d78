// Stand-in for com.google.firebase.database.DataSnapshot (firebase-database 16), for this app's
// code under Robolectric: an immutable copy of a location (or a query result) of the in-process
// tree, read as plain values or mapped to the app's classes by ClassMapper.
package com.google.firebase.database;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Unlike the SDK's DataSnapshot, this one has no hasChild, hasChildren, getChildrenCount or
 * getPriority.
 */
public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public String getKey() {
        return ref.getKey();
    }

    public boolean exists() {
        return value != null;
    }

    /** String, Boolean, Long, Double, Map<String, Object> or List<Object>, or null. */
    public Object getValue() {
        return ClassMapper.plain(value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) ClassMapper.deserialize(value, valueType);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(GenericTypeIndicator<T> t) {
        Type superclass = t.getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)
                || ((ParameterizedType) superclass).getRawType() != GenericTypeIndicator.class) {
            throw new DatabaseException("Not a direct subclass of GenericTypeIndicator: " + superclass);
        }
        return (T) ClassMapper.deserialize(value, ((ParameterizedType) superclass).getActualTypeArguments()[0]);
    }

    public DataSnapshot child(String path) {
        List<String> keys = FirebaseDatabase.parsePath(path);
        return new DataSnapshot(ref.child(path), Query.child(value, keys));
    }

    /** The children in the order of the query or, for a plain location, of their keys. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(ref.child((String) entry.getKey()), entry.getValue()));
            }
        }
        return children;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + value + " }";
    }
}
