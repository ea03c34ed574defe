/*
 * Shows meeting rows from a list the adapter only reads, plus one footer row after them. The owner
 * changes the list and calls setHasMore, which redraws every row so the footer text follows.
 */
package com.daldaren.meeting.ui.aimeeting

import android.content.Context
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.daldaren.component.commonlib.api.meeting.MeetingRequestBean
import com.daldaren.meeting.R

/**
 * The AI meeting rows (subject and time), then a footer that says whether more can be loaded.
 */
class MyAiMeetingListAdapter(private val context: Context, private val layoutId: Int,
                             private val list: List<MeetingRequestBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var onItemClick: ((Int, View) -> Unit)? = null
    private var hasMore = false

    fun setOnItemClickListener(listener: (Int, View) -> Unit) {
        onItemClick = listener
    }

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
        notifyDataSetChanged()
    }

    /**
     * The footer appears only when there is at least one row: 3 meetings give 4 items with the
     * footer at position 3, and no meetings give 0.
     */
    override fun getItemCount() = if (list.isEmpty()) 0 else list.size + 1

    override fun getItemViewType(position: Int) = if (position < list.size) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Footer holders are bare TextViews made in code. Rows come from layoutId, which must
        // contain the subject and time views.
        val view = if (viewType == 0) LayoutInflater.from(context).inflate(layoutId, parent, false) else TextView(context)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        if (position == list.size) {
            (view as TextView).setText(if (hasMore) R.string.txt_load_more else R.string.txt_no_more)
            return
        }
        val meeting = list[position]
        view.findViewById<TextView>(R.id.tv_meeting_subject).text = meeting.subject
        view.findViewById<TextView>(R.id.tv_meeting_time).text = DateFormat.format("yyyy-MM-dd HH:mm", meeting.startTime)
        // adapterPosition is read at click time, so the callback gets the current position even if
        // rows have shifted since binding.
        view.setOnClickListener { onItemClick?.invoke(holder.adapterPosition, it) }
    }
}
