// Stand-in for com.google.firebase.database.DatabaseReference (firebase-database 16), for this
// app's code under Robolectric: writes go to the in-process tree of FirebaseDatabase; the returned
// tasks and the completion listeners report success once the write is applied, on the main thread.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path);
    }

    public DatabaseReference child(String pathString) {
        if (pathString == null) {
            throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        }
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(FirebaseDatabase.parsePath(pathString));
        return new DatabaseReference(database, Collections.unmodifiableList(childPath));
    }

    public DatabaseReference push() {
        return child(database.nextPushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public Task<Void> setValue(Object value) {
        database.write(Collections.singletonMap(path, ClassMapper.serialize(value)));
        // The task is already complete when returned, whereas the SDK's task completes only once
        // the server acknowledges the write.
        return Tasks.forResult(null);
    }

    public void setValue(Object value, CompletionListener listener) {
        setValue(value);
        complete(listener);
    }

    /** Each key is a path below this location, e.g. "name" or "/groupName/"; a null value deletes. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            List<String> childPath = new ArrayList<>(path);
            childPath.addAll(FirebaseDatabase.parsePath(entry.getKey()));
            values.put(childPath, ClassMapper.serialize(entry.getValue()));
        }
        database.write(values);
        return Tasks.forResult(null);
    }

    public void updateChildren(Map<String, Object> update, CompletionListener listener) {
        updateChildren(update);
        complete(listener);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    private void complete(final CompletionListener listener) {
        if (listener != null) {
            database.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(null, DatabaseReference.this);
                }
            });
        }
    }

    @Override
    public String toString() {
        StringBuilder url = new StringBuilder(database.toString());
        for (String key : path) {
            url.append('/').append(key);
        }
        return url.toString();
    }

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }
}
