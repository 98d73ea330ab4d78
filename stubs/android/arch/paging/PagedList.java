// Stand-in for android.arch.paging.PagedList (Paging 1.0). This one holds every row of its
// data source, loaded at once.
package android.arch.paging;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class PagedList<T> extends AbstractList<T> {

    private final List<T> items = new ArrayList<>();

    PagedList() {
    }

    /** Loads all rows of source; runs the source's queries on the calling thread. */
    static <T> PagedList<T> load(PositionalDataSource<T> source, int pageSize) {
        final PagedList<T> list = new PagedList<>();
        // Asking for Integer.MAX_VALUE rows from position 0 fetches every row. Unlike Paging 1.0,
        // no later pages are ever loaded.
        source.loadInitial(new PositionalDataSource.LoadInitialParams(0, Integer.MAX_VALUE, pageSize, false),
                new PositionalDataSource.LoadInitialCallback<T>() {
                    @Override
                    public void onResult(List<T> data, int position, int totalCount) {
                        list.items.addAll(data);
                    }
                });
        return list;
    }

    @Override
    public T get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }
}
