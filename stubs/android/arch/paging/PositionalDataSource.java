// Stand-in for android.arch.paging.PositionalDataSource (Paging 1.0): the members Room 1.1.1's
// LimitOffsetDataSource extends and calls.
package android.arch.paging;

import java.util.List;

/**
 * Rows addressed by position, loaded in ranges.
 */
public abstract class PositionalDataSource<T> extends DataSource<Integer, T> {

    public static class LoadInitialParams {
        public final int requestedStartPosition;
        public final int requestedLoadSize;
        public final int pageSize;
        public final boolean placeholdersEnabled;

        public LoadInitialParams(int requestedStartPosition, int requestedLoadSize, int pageSize,
                boolean placeholdersEnabled) {
            this.requestedStartPosition = requestedStartPosition;
            this.requestedLoadSize = requestedLoadSize;
            this.pageSize = pageSize;
            this.placeholdersEnabled = placeholdersEnabled;
        }
    }

    public static class LoadRangeParams {
        public final int startPosition;
        public final int loadSize;

        public LoadRangeParams(int startPosition, int loadSize) {
            this.startPosition = startPosition;
            this.loadSize = loadSize;
        }
    }

    public abstract static class LoadInitialCallback<T> {
        public abstract void onResult(List<T> data, int position, int totalCount);
    }

    public abstract static class LoadRangeCallback<T> {
        public abstract void onResult(List<T> data);
    }

    public abstract void loadInitial(LoadInitialParams params, LoadInitialCallback<T> callback);

    public abstract void loadRange(LoadRangeParams params, LoadRangeCallback<T> callback);

    /** The requested start, kept inside the data and moved back to the start of its page. */
    public static int computeInitialLoadPosition(LoadInitialParams params, int totalCount) {
        int position = Math.max(0, Math.min(params.requestedStartPosition, totalCount - params.requestedLoadSize));
        // For 25 rows, start 20, load size 10 and page size 10, this stub takes min(20, 15) = 15
        // and rounds down to 10. Paging 1.0 rounds its end limit up to a page boundary and gives
        // 20.
        return position - position % Math.max(1, params.pageSize);
    }

    /** The requested size, cut to the rows there are from initialLoadPosition on. */
    public static int computeInitialLoadSize(LoadInitialParams params, int initialLoadPosition, int totalCount) {
        return Math.min(totalCount - initialLoadPosition, params.requestedLoadSize);
    }
}
