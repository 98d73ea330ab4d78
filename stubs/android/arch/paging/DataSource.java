// Stand-in for android.arch.paging.DataSource (Paging 1.0), which no registry here serves.
package android.arch.paging;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A source of rows that can be invalidated once; whoever built a list from it then asks its
 * factory for a new one.
 */
public abstract class DataSource<Key, Value> {

    public interface InvalidatedCallback {
        void onInvalidated();
    }

    public abstract static class Factory<Key, Value> {
        public abstract DataSource<Key, Value> create();
    }

    private final AtomicBoolean invalid = new AtomicBoolean(false);
    private final List<InvalidatedCallback> callbacks = new CopyOnWriteArrayList<>();

    DataSource() {
    }

    public void addInvalidatedCallback(InvalidatedCallback onInvalidatedCallback) {
        callbacks.add(onInvalidatedCallback);
    }

    public void removeInvalidatedCallback(InvalidatedCallback onInvalidatedCallback) {
        callbacks.remove(onInvalidatedCallback);
    }

    public void invalidate() {
        if (invalid.compareAndSet(false, true)) {
            for (InvalidatedCallback callback : callbacks) {
                callback.onInvalidated();
            }
        }
    }

    public boolean isInvalid() {
        return invalid.get();
    }
}
