// Stand-in for com.google.firebase.database.FirebaseDatabase (firebase-database 16), for this
// app's code under Robolectric. Each database URL names one in-process JSON-like tree (nothing is
// contacted): nodes are Map<String, Object> with String, Long, Double or Boolean leaves, and empty
// nodes do not exist. Value listeners are called on the main thread, as the SDK does.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Unlike the SDK's FirebaseDatabase, this one has no setPersistenceEnabled, goOnline, goOffline or
 * setLogLevel.
 */
public class FirebaseDatabase {

    /**
     * getInstance() uses this fixed name, whereas the SDK takes the database URL from the default
     * app's options.
     */
    private static final String DEFAULT_URL = "(default)";
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    private static final Map<String, FirebaseDatabase> instances = new HashMap<>();
    private static FirebaseApp instancesApp;

    private final String url;
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private final Random random = new Random();
    private long lastPushTime = -1;
    private final int[] lastPushRandom = new int[12];

    private FirebaseDatabase(String url) {
        this.url = url;
    }

    public static FirebaseDatabase getInstance() {
        return getInstance(DEFAULT_URL);
    }

    public static synchronized FirebaseDatabase getInstance(String url) {
        FirebaseApp app = FirebaseApp.getInstance();
        // All instances are dropped whenever FirebaseApp.getInstance() returns a different app, so
        // each new app starts with empty trees, whereas the SDK keeps a separate set of instances
        // per app.
        if (instancesApp != app) {
            instances.clear();
            instancesApp = app;
        }
        // Any string is taken as a URL here, with one trailing slash dropped, whereas the SDK
        // parses the URL and throws a DatabaseException for a malformed one.
        String key = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        FirebaseDatabase database = instances.get(key);
        if (database == null) {
            database = new FirebaseDatabase(key);
            instances.put(key, database);
        }
        return database;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    @Override
    public String toString() {
        return url;
    }

    /** Splits a slash-separated path into its keys, refusing the characters the SDK refuses. */
    static List<String> parsePath(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(checkKey(key, path));
            }
        }
        return keys;
    }

    static String checkKey(String key, String path) {
        for (char c : key.toCharArray()) {
            if (c == '.' || c == '#' || c == '$' || c == '[' || c == ']' || c < 32 || c == 127) {
                throw new DatabaseException("Invalid Firebase Database path: " + path
                        + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
            }
        }
        return key;
    }

    /** Writes tree values (already serialized, null deletes) at the given paths, then tells the listeners. */
    void write(Map<List<String>, Object> values) {
        List<Runnable> events = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<List<String>, Object> entry : values.entrySet()) {
                root = put(root, entry.getKey(), 0, entry.getValue());
            }
            for (Registration registration : registrations) {
                if (!touches(registration.query.path, values.keySet())) {
                    continue;
                }
                Object view = registration.query.view(root);
                if (!equal(view, registration.last)) {
                    registration.last = view;
                    events.add(delivery(registration, view));
                }
            }
        }
        for (Runnable event : events) {
            post(event);
        }
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        if (!(node instanceof Map) && value == null) {
            return node;
        }
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new HashMap<String, Object>();
        Object child = put(map.get(path.get(index)), path, index + 1, value);
        if (child == null) {
            map.remove(path.get(index));
        } else {
            map.put(path.get(index), child);
        }
        return map.isEmpty() ? null : map;
    }

    private static boolean touches(List<String> listened, Iterable<List<String>> written) {
        for (List<String> path : written) {
            int common = Math.min(listened.size(), path.size());
            if (listened.subList(0, common).equals(path.subList(0, common))) {
                return true;
            }
        }
        return false;
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    void addListener(Query query, ValueEventListener listener, boolean keepListening) {
        Registration registration = new Registration(query, listener);
        Object view;
        synchronized (this) {
            view = query.view(root);
            if (keepListening) {
                registration.last = view;
                registrations.add(registration);
            }
        }
        post(delivery(registration, view));
    }

    synchronized void removeListener(Query query, ValueEventListener listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Registration registration = registrations.get(i);
            if (registration.listener == listener && registration.query.path.equals(query.path)) {
                registration.active = false;
                registrations.remove(i);
            }
        }
    }

    private Runnable delivery(final Registration registration, final Object view) {
        return new Runnable() {
            @Override
            public void run() {
                if (registration.active) {
                    registration.listener.onDataChange(new DataSnapshot(registration.query.getRef(), view));
                }
            }
        };
    }

    void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** A key of 8 characters of time and 12 random ones that sorts after every key made before it. */
    synchronized String nextPushKey() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        if (now == lastPushTime) {
            int i = lastPushRandom.length - 1;
            while (i >= 0 && lastPushRandom[i] == 63) {
                lastPushRandom[i--] = 0;
            }
            if (i < 0) {
                now++;
            } else {
                lastPushRandom[i]++;
            }
        }
        if (now != lastPushTime) {
            for (int i = 0; i < lastPushRandom.length; i++) {
                lastPushRandom[i] = random.nextInt(64);
            }
            lastPushTime = now;
        }
        char[] key = new char[20];
        long time = now;
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (time % 64));
            time /= 64;
        }
        for (int i = 0; i < 12; i++) {
            key[8 + i] = PUSH_CHARS.charAt(lastPushRandom[i]);
        }
        return new String(key);
    }

    private static final class Registration {
        final Query query;
        final ValueEventListener listener;
        Object last;
        boolean active = true;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }
}
