/*
 * Two list adapters for the post editor. One shows the picked pictures plus an add cell and hands
 * taps to an OnPickUpImageAction. The other lists attached net-disk files and removes one from the
 * shared list when its delete button is tapped.
 */
package com.daldaren.basicres.ui.circle

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.daldaren.basicres.R
import com.daldaren.component.commonlib.api.disk.ICloudFileInformation
import com.daldaren.component.commonlib.utils.circle.ImageUtil

/** The picked pictures of a post, then an add cell while fewer than 9. */
class PickUpImageAdapter(private val context: Context, private var images: List<ImageUtil>) : BaseAdapter() {

    /**
     * Both calls come from cell taps: the add cell asks for the picker, and a picture cell asks
     * for its removal by position.
     */
    interface OnPickUpImageAction {
        fun getCustomPickUpImageDialog()

        fun getRemovePickedImageDialog(position: Int)
    }

    private var action: OnPickUpImageAction? = null

    fun setOnPickUpImageAction(action: OnPickUpImageAction) {
        this.action = action
    }

    /**
     * Keeps the caller's list itself, not a copy, then redraws the grid.
     */
    fun setImageList(images: List<ImageUtil>) {
        this.images = images
        notifyDataSetChanged()
    }

    /**
     * One add cell follows the pictures while there are fewer than 9: 3 pictures give 4 cells, and
     * 9 give 9 cells with no add cell.
     */
    override fun getCount() = images.size + if (images.size < 9) 1 else 0

    /**
     * Null for the add cell, whose position equals the list size.
     */
    override fun getItem(position: Int) = images.getOrNull(position)

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The item layout's root must be an ImageView for this cast.
        val cell = (convertView ?: LayoutInflater.from(context).inflate(R.layout.pick_up_image_item, parent, false)) as ImageView
        if (position < images.size) {
            // An inSampleSize of 4 decodes at a quarter of each side, a sixteenth of the pixels.
            cell.setImageBitmap(BitmapFactory.decodeFile(images[position].localImagePath, BitmapFactory.Options().apply { inSampleSize = 4 }))
            cell.setOnClickListener { action?.getRemovePickedImageDialog(position) }
        } else {
            cell.setImageResource(R.drawable.share_add_image)
            cell.setOnClickListener { action?.getCustomPickUpImageDialog() }
        }
        return cell
    }
}

/** The net-disk files attached to a post, each removable when deletable. */
class ShareFileAdapter(private val context: Context, private val files: ArrayList<ICloudFileInformation>?) : BaseAdapter() {
    /**
     * Read when rows bind, so setDeletable alone does not redraw rows already shown.
     */
    private var deletable = false

    fun setDeletable(deletable: Boolean) {
        this.deletable = deletable
    }

    /**
     * A null list shows no rows.
     */
    override fun getCount() = files?.size ?: 0

    override fun getItem(position: Int) = files!![position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = convertView ?: LayoutInflater.from(context).inflate(R.layout.share_file_item, parent, false)
        row.findViewById<TextView>(R.id.tv_file_name).text = files!![position].getDisplayName(context)
        val delete = row.findViewById<View>(R.id.btn_file_delete)
        delete.visibility = if (deletable) View.VISIBLE else View.GONE
        // Removes from the list passed to the constructor, so the caller sees the removal; the
        // redraw rebinds the rows, giving them fresh positions.
        delete.setOnClickListener {
            files.removeAt(position)
            notifyDataSetChanged()
        }
        return row
    }
}
