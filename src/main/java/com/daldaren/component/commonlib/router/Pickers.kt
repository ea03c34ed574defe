// The picker screens the compose screen starts for a result; MapPickActivity is a stand-in for a map.
package com.daldaren.component.commonlib.router

import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Environment
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.daldaren.basicres.R
import com.daldaren.component.commonlib.api.GroupMember
import com.daldaren.component.commonlib.api.LocalAlbum
import com.daldaren.component.commonlib.api.LocationMessage
import com.daldaren.component.commonlib.api.disk.CloudFile
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.callback.base.LocationCallback
import com.daldaren.component.commonlib.componentservice.LocationService
import com.daldaren.component.commonlib.db.room.entity.EduContacts
import com.daldaren.component.commonlib.http.AsyncTaskMgr
import com.daldaren.component.commonlib.http.JsonHttpResponse
import com.google.gson.JsonParser
import java.io.File

/**
 * A screen that lists choices to tick; OK hands back what answer() makes of the ticked rows.
 */
abstract class PickerActivity : BasicToolBarAppComapctActivity() {
    /**
     * Set in onCreate. Both show and the OK handler use it, so a subclass must call super.onCreate
     * before show.
     */
    lateinit var list: ListView

    override fun getLayoutId() = R.layout.picker_list

    /**
     * Receives the indices of ticked rows in ascending order (rows 0 and 2 ticked give [0, 2]) and
     * builds the result intent. The indices refer to the labels last passed to show.
     */
    abstract fun answer(checked: List<Int>): Intent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        list = findViewById(R.id.picker_list)
        list.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        findViewById<TextView>(R.id.picker_ok).setOnClickListener {
            // Ticks are gathered by scanning every position, so the list is in row order. With
            // nothing ticked, answer gets an empty list and the result is still RESULT_OK.
            setResult(Activity.RESULT_OK, answer((0 until list.count).filter { list.isItemChecked(it) }))
            finish()
        }
    }

    fun show(labels: List<String>, checked: Boolean = false) {
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, labels)
        // Every row gets the same tick state: all ticked where a screen starts with everything
        // chosen, all clear otherwise.
        labels.indices.forEach { list.setItemChecked(it, checked) }
    }
}

/** The user's persons and groups; answers selected_contacts (id to name). */
@Route(path = "/message/contactSelect")
class ContactSelectActivity : PickerActivity() {
    /**
     * Read once on first use. answer indexes the same list that show was given, so both see rows
     * in one order.
     */
    private val contacts by lazy { EduContacts.getAll() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        show(contacts.map { it.value })
    }

    /**
     * Rows 0 and 2 ticked give a map of those two ids to their names; if an id repeats, the later
     * name wins.
     */
    override fun answer(checked: List<Int>) =
            Intent().putExtra("selected_contacts", HashMap(checked.associate { contacts[it].key to contacts[it].value }))
}

/** The given members; answers the ticked ones under key_select_member. */
@Route(path = "/voipSdk/groupMemberActivity")
class GroupMemberActivity : PickerActivity() {
    /**
     * Empty when the caller passed no list, which shows an empty screen and answers an empty list.
     */
    private val members by lazy { intent.getParcelableArrayListExtra<GroupMember>("key_select_member").orEmpty() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        show(members.map { it.displayName })
    }

    override fun answer(checked: List<Int>) =
            Intent().putParcelableArrayListExtra("key_select_member", ArrayList(checked.map { members[it] }))
}

/** The device's pictures and videos, up to max_count; a video comes with key_video_thumbnail. */
@Route(path = "/message/imagePicker")
class ImagePickerActivity : PickerActivity() {
    /**
     * Top-level entries of the public Pictures folder, then the Movies folder, each sorted by
     * path. A missing or unreadable folder contributes nothing, and subfolders appear as rows of
     * their own.
     */
    private val files by lazy {
        listOf(Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MOVIES).flatMap {
            Environment.getExternalStoragePublicDirectory(it).listFiles().orEmpty().sorted()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        show(files.map { it.name })
    }

    override fun answer(checked: List<Int>): Intent {
        // take applies after ticking, so ticking 12 rows with the default max of 9 hands back the
        // first 9 in row order.
        val picked = checked.map { files[it].path }.take(intent.getIntExtra("max_count", 9))
        // Only picked paths ending in .mp4 (case-sensitive) get an entry, keyed by path and
        // carrying the duration in milliseconds.
        val videos = HashMap(picked.filter { it.endsWith(".mp4") }.associateWith { LocalAlbum(it, duration(it)) })
        return Intent().putStringArrayListExtra("selected_image_list", ArrayList(picked)).putExtra("key_video_thumbnail", videos)
    }
}

/** A video's length in milliseconds, 0 when it cannot be read. */
private fun duration(path: String): Long {
    val retriever = MediaMetadataRetriever()
    return try {
        retriever.setDataSource(path)
        // Missing duration metadata gives 0. A non-numeric value throws NumberFormatException,
        // which is a RuntimeException, so it also yields 0.
        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0
    } catch (e: RuntimeException) {
        0
    } finally {
        // Released on every path, failures included, so the retriever's resources are freed.
        retriever.release()
    }
}

/** The picked pictures, all ticked: untick to remove; answers image_list. */
@Route(path = "/message/imagePreview")
class ImagePreviewActivity : PickerActivity() {
    private val paths by lazy { intent.getStringArrayListExtra("image_list").orEmpty() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts with every row ticked, so pressing OK at once returns the list unchanged and in
        // the same order.
        show(paths.map { File(it).name }, true)
    }

    override fun answer(checked: List<Int>) = Intent().putStringArrayListExtra("image_list", ArrayList(checked.map { paths[it] }))
}

/**
 * The user's net-disk files and, when show_local_file, the device's downloads. A ticked local file
 * answers KEY_IS_LOCAL with its path in FILES; else the cloud files (up to KEY_PICK_COUNT) in FILES.
 */
@Route(path = "/clouddisk/cloudPickFiles")
class CloudPickFilesActivity : PickerActivity() {
    /**
     * Filled once by the asynchronous load in onCreate; until then answer sees no cloud rows.
     */
    private val cloud = ArrayList<CloudFile>()
    /**
     * Empty unless show_local_file is true; otherwise the top-level entries of the public
     * Downloads folder, sorted by path.
     */
    private val local by lazy {
        if (!intent.getBooleanExtra("show_local_file", false)) emptyList()
        else Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles().orEmpty().sorted()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AsyncTaskMgr.create("/api/disk/files").map { path ->
            val response = JsonHttpResponse.get(path)
            if (response.isSuccessful) JsonParser.parseString(response.json).asJsonArray.map { CloudFile.fromJson(it.asJsonObject) }
            else emptyList()
        }.subscribe { files ->
            cloud.addAll(files)
            // Rows are the cloud files first, then the local files, so a row index at or past
            // cloud.size means a local file.
            show(cloud.map { it.getDisplayName(this) } + local.map { getString(R.string.txt_local_file, it.name) })
        }
    }

    override fun answer(checked: List<Int>): Intent {
        // With 3 cloud files and rows 1 and 4 ticked, localPick is 4, which is local[1], and the
        // cloud tick is dropped. Only the first ticked local row counts.
        val localPick = checked.firstOrNull { it >= cloud.size }
        // Without a local pick, at most KEY_PICK_COUNT (default 9) cloud files come back, the
        // first ones in row order.
        return if (localPick != null) Intent().putExtra("KEY_IS_LOCAL", true).putExtra("FILES", local[localPick - cloud.size].path)
        else Intent().putParcelableArrayListExtra("FILES", ArrayList(checked.take(intent.getIntExtra("KEY_PICK_COUNT", 9)).map { cloud[it] }))
    }
}

/**
 * Stand-in for a map (which needs a renderer): shows the current location's address to confirm;
 * answers it as key_location_message.
 */
@Route(path = "/location/mapPick")
class MapPickActivity : PickerActivity() {
    /**
     * Null until the location callback brings a result that has an address; until then answer
     * sends null under key_location_message.
     */
    private var location: LocationMessage? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().navigation(LocationService::class.java).startLocation(this, "{}", object : LocationCallback<LocationMessage> {
            override fun callBack(result: LocationMessage) {
                // A result without an address counts as no location, which leaves the list empty
                // so nothing can be ticked.
                location = result.takeIf { it.address != null }
                show(listOfNotNull(location?.address), true)
            }
        })
    }

    /**
     * Answers the stored location whatever the tick state of its row.
     */
    override fun answer(checked: List<Int>) = Intent().putExtra("key_location_message", location)
}
