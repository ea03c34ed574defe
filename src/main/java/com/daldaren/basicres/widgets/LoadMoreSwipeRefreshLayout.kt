/*
 * Lets a SwipeRefreshLayout also trigger paging. A scroll listener on its RecyclerView calls the
 * load callback once each time the bottom is reached. A loading flag guards it, and the caller
 * clears that flag when the page arrives.
 */
package com.daldaren.basicres.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Pull to refresh around a RecyclerView, which also asks for more when the list is scrolled to
 * its end (while load more is enabled and no load is running).
 */
class LoadMoreSwipeRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        SwipeRefreshLayout(context, attrs) {

    private var onLoad: (() -> Unit)? = null
    private var loading = false
    private var loadMoreEnabled = false

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Only downward scrolls count, and canScrollVertically(1) being false means the end of
            // the list is in view.
            if (dy > 0 && loadMoreEnabled && !loading && !recyclerView.canScrollVertically(1)) {
                // Set before the callback, so further scroll events at the bottom do not fire it
                // again; setLoading(false) rearms it.
                loading = true
                onLoad?.invoke()
            }
        }
    }

    /**
     * The listener is hooked only when the last child inflated from XML is a RecyclerView;
     * otherwise load more never fires.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        (getChildAt(childCount - 1) as? RecyclerView)?.addOnScrollListener(scrollListener)
    }

    fun setOnLoadListener(listener: () -> Unit) {
        onLoad = listener
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun setEnableLoadMore(enable: Boolean) {
        loadMoreEnabled = enable
    }

    fun stopRefreshing() {
        // Stops only the pull-to-refresh spinner and leaves the load-more flag as it is.
        isRefreshing = false
    }
}
