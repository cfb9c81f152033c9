package com.galtetia.app;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when a paged list is scrolled down near its end, and reports the rows
 * around the visible ones so their photos can be fetched ahead.
 *
 * One page is asked for at a time: after onLoadMore the listener waits until the screen calls
 * setLoaded() for the page that arrived. Nothing is asked for once isLastPage is set. The page
 * number starts at 1 for the first page, which the screen requests itself, so the first
 * onLoadMore passes 2.
 */
public abstract class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    /**
     * How many rows past each edge of the visible rows have their photos fetched ahead.
     */
    public static int preloadImageSize = 12;

    /**
     * The next page is asked for once the last visible row is this close to the end of the list.
     */
    private static final int VISIBLE_THRESHOLD = 5;

    /**
     * The listing's first-show time from the latest reply, passed back with the next page.
     */
    public String firstShowTime = "";
    /**
     * Set by the screen from the latest reply; while true no further page is asked for.
     */
    public boolean isLastPage = false;

    private int mCurrentPage = 1;
    /**
     * True while no page asked for by this listener is outstanding.
     */
    private boolean mLoaded = true;
    private int mFirstVisiblePos = RecyclerView.NO_POSITION;
    private int mLastVisiblePos = RecyclerView.NO_POSITION;

    /**
     * The screens pass their context; nothing here needs it.
     */
    public RecyclerViewScrollListener(Context context) {
    }

    /**
     * Asks the screen for the given page. The screen calls setLoaded() when it has arrived.
     */
    public abstract void onLoadMore(int page, String firstShowTime);

    /**
     * Rows whose photos should be fetched ahead, as two inclusive ranges: the rows after the
     * visible ones and the rows before them. A range whose end is below its start is empty, and
     * an end may run past the list.
     */
    public abstract void onPreloadLoadMore(int nextStart, int nextEnd, int previousStart, int previousEnd);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // The lists use LinearLayoutManager or its subclass GridLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        if (firstVisible == RecyclerView.NO_POSITION) {
            return;
        }

        // Reported only when the visible rows change, since the screen cancels the earlier
        // fetches each time.
        if (firstVisible != mFirstVisiblePos || lastVisible != mLastVisiblePos) {
            mFirstVisiblePos = firstVisible;
            mLastVisiblePos = lastVisible;
            onPreloadLoadMore(lastVisible + 1, lastVisible + preloadImageSize,
                    Math.max(0, firstVisible - preloadImageSize), firstVisible - 1);
        }

        // Only a downward scroll asks for more, so a layout pass never starts a request.
        if (dy > 0 && mLoaded && !isLastPage
                && lastVisible + VISIBLE_THRESHOLD >= layoutManager.getItemCount()) {
            mLoaded = false;
            mCurrentPage++;
            onLoadMore(mCurrentPage, firstShowTime);
        }
    }

    /**
     * Releases the listener so it can ask for the next page.
     */
    public void setLoaded() {
        setLoaded(true);
    }

    /**
     * False keeps the listener from asking for another page until setLoaded() is called, as
     * after a failed request.
     */
    public void setLoaded(boolean loaded) {
        mLoaded = loaded;
    }

    /**
     * True when no page asked for by this listener is outstanding.
     */
    public boolean isLoaded() {
        return mLoaded;
    }

    /**
     * After a refresh the list holds only the first page again, so paging restarts from there.
     */
    public void setReset() {
        mCurrentPage = 1;
    }
}
