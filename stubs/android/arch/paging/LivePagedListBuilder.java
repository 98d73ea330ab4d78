// Stand-in for android.arch.paging.LivePagedListBuilder (Paging 1.0).
package android.arch.paging;

import android.arch.core.executor.ArchTaskExecutor;
import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;

/**
 * Builds a LiveData of PagedLists from a DataSource.Factory. Each list is loaded off the main
 * thread; when its data source is invalidated (Room does so when the table changes), a new source
 * is created and a new list posted.
 */
public class LivePagedListBuilder<Key, Value> {

    private final DataSource.Factory<Key, Value> dataSourceFactory;
    private final int pageSize;

    public LivePagedListBuilder(DataSource.Factory<Key, Value> dataSourceFactory, int pageSize) {
        this.dataSourceFactory = dataSourceFactory;
        this.pageSize = pageSize;
    }

    public LiveData<PagedList<Value>> build() {
        return new ComputableLiveData<PagedList<Value>>(ArchTaskExecutor.getIOThreadExecutor()) {
            private DataSource<Key, Value> dataSource;
            private final DataSource.InvalidatedCallback callback = new DataSource.InvalidatedCallback() {
                @Override
                public void onInvalidated() {
                    invalidate();
                }
            };

            @SuppressWarnings("unchecked")
            @Override
            protected PagedList<Value> compute() {
                PagedList<Value> list;
                do {
                    if (dataSource != null) {
                        dataSource.removeInvalidatedCallback(callback);
                    }
                    dataSource = dataSourceFactory.create();
                    dataSource.addInvalidatedCallback(callback);
                    // Unlike Paging 1.0, which loads pages as rows are read, this stub loads every
                    // row of the new source in one call.
                    list = PagedList.load((PositionalDataSource<Value>) (DataSource) dataSource, pageSize);
                } while (dataSource.isInvalid());
                return list;
            }
        }.getLiveData();
    }
}
