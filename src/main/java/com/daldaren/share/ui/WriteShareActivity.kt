/*
 * Runs the screen for writing and publishing a circle post. A post holds text with emoji and
 * @mentions, images or one video, an optional location, shared files and an audience of contacts
 * or groups. onCreate reads the intent, binds views and wires listeners. Each picker is opened
 * with ActivityRouter.navigationForResult inside a main-thread coroutine, and its result is
 * written into shared fields such as mImageData, videoMessage, locationMsg, shareFiles and the
 * selection lists. The publish button runs shareSend, which checks the fields, builds
 * circleRequest and may ask how to send a bare link. It then calls publishNews, which turns the
 * fields into an attachment request and calls CircleApi.publish off the main thread.
 */
package com.daldaren.share.ui

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Patterns
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.daldaren.basicres.api.GroupMemberViewType
import com.daldaren.basicres.api.LocationJsBean
import com.daldaren.basicres.emojicon.EmojiconGridFragment
import com.daldaren.basicres.emojicon.EmojiconWithAtEditText
import com.daldaren.basicres.emojicon.EmojiconsFragment
import com.daldaren.basicres.emojicon.emoji.Emojicon
import com.daldaren.basicres.listener.OnDialogButtonClick
import com.daldaren.basicres.result.launcher.ktx.ActivityRouter
import com.daldaren.basicres.route.IntentUtils
import com.daldaren.basicres.route.LocationRouter
import com.daldaren.basicres.ui.circle.PickUpImageAdapter
import com.daldaren.basicres.ui.circle.ShareFileAdapter
import com.daldaren.basicres.ui.circle.publish.CircleRequestBuilder
import com.daldaren.basicres.utils.ArrayUtils
import com.daldaren.basicres.utils.CameraUtils
import com.daldaren.basicres.utils.PermissionUtils
import com.daldaren.basicres.widgets.BasicDialog
import com.daldaren.basicres.widgets.sightvideo.SightVideoDisplayView
import com.daldaren.basicres.widgets.sightvideo.SightVideoPluginContainerViewPlus
import com.daldaren.component.commonlib.api.AudioMessage
import com.daldaren.component.commonlib.api.GroupMember
import com.daldaren.component.commonlib.api.LocalAlbum
import com.daldaren.component.commonlib.api.LocationMessage
import com.daldaren.component.commonlib.api.NetDiskMessage
import com.daldaren.component.commonlib.api.VideoMessage
import com.daldaren.component.commonlib.api.VideoMsgInfo
import com.daldaren.component.commonlib.api.circle.CircleApi
import com.daldaren.component.commonlib.api.circle.DailyAttachment
import com.daldaren.component.commonlib.api.circle.NCircleNews
import com.daldaren.component.commonlib.api.circle.ShareToCircle
import com.daldaren.component.commonlib.api.disk.ICloudFileInformation
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.callback.base.LocationCallback
import com.daldaren.component.commonlib.componentservice.LocationService
import com.daldaren.component.commonlib.db.room.entity.EduContacts
import com.daldaren.component.commonlib.models.CallerInfo
import com.daldaren.component.commonlib.netdisk.NetDiskUploader
import com.daldaren.component.commonlib.netdisk.UploadProgressListener
import com.daldaren.component.commonlib.router.MessageModuleUtils
import com.daldaren.component.commonlib.sipapi.SipProfile
import com.daldaren.component.commonlib.utils.AccountUtils
import com.daldaren.component.commonlib.utils.ContactSelectFactory
import com.daldaren.component.commonlib.utils.ContactUtils
import com.daldaren.component.commonlib.utils.DisplayNameUtils
import com.daldaren.component.commonlib.utils.FileUtils
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import com.daldaren.component.commonlib.utils.JsonUtils
import com.daldaren.component.commonlib.utils.LogUtils
import com.daldaren.component.commonlib.utils.PreferencesWrapper
import com.daldaren.component.commonlib.utils.StorageUtils
import com.daldaren.component.commonlib.utils.ToastUtils
import com.daldaren.component.commonlib.utils.circle.ImageUtil
import com.daldaren.component.commonlib.utils.helper.FeatureSwitch
import com.daldaren.component.commonlib.utils.helper.KeyboardUtils
import com.daldaren.component.commonlib.wdiget.WaitDialog

import framework.platform.general.app.util.theme.ThemeManager

import java.io.File
import java.util.regex.Pattern

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

import com.daldaren.share.R

/**
 * Registered with ARouter under this path. The class answers image-grid actions, emoji-panel
 * clicks and EasyPermissions results, and all of them read and write the fields below. Type 4
 * changes the title, the exit dialog and the location rule. A JS or web start replaces the
 * attachment sections with a web page card.
 */
@Route(path = "/share/WriteShareActivity")
class WriteShareActivity : BasicToolBarAppComapctActivity(), PickUpImageAdapter.OnPickUpImageAction, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener, EasyPermissions.PermissionCallbacks {

    /**
     * recordVideo adds each new recorder overlay to this root as a child view.
     */
    private lateinit var mRootView: RelativeLayout
    private lateinit var scrollView: ScrollView
    /**
     * Supplies the post text and atNumList to shareSend. Its TextWatcher opens a member picker
     * when '@' is typed.
     */
    private lateinit var mShareEditor: EmojiconWithAtEditText

    /**
     * Its background switches between the emoji icon and the keyboard icon to match whether the
     * emoji panel is open.
     */
    private lateinit var mSmileButton: ImageView
    /**
     * Its visibility is the only input to isInTextMode: any state other than VISIBLE counts as
     * text mode.
     */
    private lateinit var emojiconsFrameLayout: FrameLayout
    /**
     * Half of its measured width becomes the display width of a recorded video. It is hidden in
     * web-share mode.
     */
    private lateinit var mAddImageLayout: LinearLayout
    /**
     * 视频layout
     */
    internal lateinit var lin_add_img_or_video: LinearLayout
    /**
     * Shown when an image is added and hidden when a video is recorded.
     */
    private lateinit var mImageGv: GridView
    /**
     * 视频播放和缩略图
     */
    private lateinit var mVideoView: SightVideoDisplayView
    /**
     * Visible only while a video is attached. Its click listener is set in
     * getCustomPickUpImageDialog, so it has no handler until that dialog has been built once.
     */
    private lateinit var img_video_cancel: ImageView
    /**
     * Null until recordVideo runs. After that it receives pause, resume and back-key calls from
     * this activity.
     */
    private var mSightVideoPluginContainerView: SightVideoPluginContainerViewPlus? = null

    /**
     * 显示地理位置
     */
    private lateinit var mllytLocation: LinearLayout
    /**
     * Set either by the automatic lookup in getLocation or by the map picker. Publishing a type 4
     * post needs it to be non-null, and it is passed to CircleRequestBuilder.buildRequest.
     */
    private var locationMsg: LocationMessage? = null
    /**
     * Shows the address of the current locationMsg.
     */
    private lateinit var mLocationTv: TextView

    private lateinit var mIvShare: ImageView
    private lateinit var mTvShareTo: TextView

    /**
     * 共享文件
     */
    private lateinit var file_Layout: LinearLayout
    private lateinit var fileListView: ListView
    /**
     * A non-empty value means a video is attached. The content check and the link prompt test it,
     * and onVideoCancelClick resets it to "".
     */
    private var mCurrentVideoPath: String? = null
    /**
     * Filled only by onVideoRecorded. A gallery video puts its seconds straight into VideoMessage
     * instead.
     */
    private var mCurrentVideoSeconds: Int = 0

    private var mUserName: String? = null
    private var mPassword: String? = null
    /**
     * A new dialog object is built on each getCustomPickUpImageDialog call. The photo, gallery and
     * video handlers dismiss it, so they need it to have been built first.
     */
    private lateinit var mPickUpImageDialog: Dialog
    /**
     * Replaced on each sendingShareDialog call. hideSendingShareDialog dismisses only the latest
     * one.
     */
    private var mProgressDialog: WaitDialog? = null
    /**
     * Set before the camera intent starts and read again when its result arrives.
     */
    private var mOutPutImageFilePath: String? = null

    /**
     * 待共享的文件
     */
    private var shareFiles: ArrayList<ICloudFileInformation>? = null
    private var shareFileAdapter: ShareFileAdapter? = null

    private var prefProviderWrapper: PreferencesWrapper? = null

    /**
     * True while a back or up press is leaving the screen. It stops the empty-content toast and
     * lets a location alone count as content. The exit dialog resets it.
     */
    private var isKeyBack = false
    private var account: SipProfile? = null
    private lateinit var line_location: View
    private lateinit var toolbar: Toolbar
    /**
     * Created anew in shareSend just before publishNews reads it, so publishNews must never run
     * before shareSend.
     */
    internal lateinit var circleRequest: NCircleNews.RequestPublish
    /**
     * Display names of the chosen audience. It is passed on to the link-preview screen.
     */
    private var scopeName: String = ""
    /**
     * The last contact-picker result, mapping each picked id to its name.
     */
    private var contactsMap: HashMap<String, String>? = null
    /**
     * 语音留言
     */
    internal var dailyAttachment: DailyAttachment? = null
    /**
     * A non-null value counts as content in checkShareContentIsNotEmpty and is passed to
     * buildRequest.
     */
    internal var audioMessage: AudioMessage? = null
    /**
     * Set by a gallery video or by the recorder and cleared by the cancel button. publishNews
     * passes it to buildRequest.
     */
    internal var videoMessage: VideoMessage? = null
    //是否来源于js或者WebActivity
    var isFromJsOrWeb = false
    /**
     * Read from Intent.EXTRA_TEXT in web mode. Any non-empty value makes
     * checkShareContentIsNotEmpty return true at once.
     */
    var webPageUrl: String? = null
    var webPageTitle: String? = null
    /**
     * Filled in the background once the page has been parsed. publishNews uses whatever value it
     * holds at that moment, which may still be null.
     */
    var webImageUrl: String? = null

    /**
     * The attached images in order. The same list object is handed to PickUpImageAdapter, so
     * changes reach the grid after setImageList.
     */
    private var mImageData = ArrayList<ImageUtil>()
    private lateinit var mPickUpImageAdapter: PickUpImageAdapter

    /**
     * Starts true. While it is true the post goes to the organisation and any selected ids are
     * ignored. The share-to picker sets it to false once a non-empty selection comes back.
     */
    private var isToOrg = true
    /**
     * Filled only when the first picked id is a contact. All picked ids then land here, together
     * with mSelectedNames.
     */
    private var mSelectedIds = ArrayList<String>()
    private var mSelectedNames = ArrayList<String>()
    /**
     * Filled only when the first picked id is a group. All picked ids then land here, together
     * with groupNameList.
     */
    private var mSelectedGroupIDS = ArrayList<String>()
    private var groupNameList = ArrayList<String>()
    /**
     * The members offered by the @ picker. While it is empty, typing '@' opens the contact picker
     * instead.
     */
    private var chooseMemberList = ArrayList<GroupMember>()
    /**
     * Read from "key_is_share_or_visit" with a default of 1, then sent as circleRequest.type.
     */
    var type: Int = 1

    val AT = '@'

    private val isInTextMode: Boolean
        get() = emojiconsFrameLayout.visibility != View.VISIBLE

    override fun getCenterToolBarLayoutId(): Int {
        return R.layout.toolbar_right_layout
    }

    override fun getLayoutId(): Int {
        return R.layout.write_share
    }

    override fun getTitleStringId(): Int {
        return R.string.send_to_share
    }

    override fun onCreateContentView(view: View) {

    }

    override fun onCreatecollapsingView(view: View) {
    }

    /**
     * Keeps the toolbar and turns the right button into the publish button. setTitle and
     * initListener in onCreate use toolbar, so this hook must run before them.
     */
    override fun onCreateCenterToolBarView(view: View) {
        super.onCreateCenterToolBarView(view)
        toolbar = getToolBar()
        val rightButton = view.findViewById<Button>(R.id.btn_right)
        rightButton.visibility = View.VISIBLE
        rightButton.text = resources.getString(R.string.publish)
        rightButton.setOnClickListener { view -> onPublishClick(view) }
    }

    /**
     * Builds the bottom picker dialog for photo, gallery or video. It is 96% of the screen width,
     * so a 1080 px screen gives (1080 * 0.96).toInt() = 1036 px. Once the dialog is showing, the
     * emoji panel and the keyboard are closed so they do not cover it.
     */
    override fun getCustomPickUpImageDialog() {
        mPickUpImageDialog = Dialog(this, R.style.pick_up_custom_dialog_style)
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.custom_pick_up_image_dialog, null, false)
        val photo_btn = view.findViewById<Button>(R.id.photo_btn)
        val gallery_btn = view.findViewById<Button>(R.id.gallery_btn)
        val cancel_btn = view.findViewById<Button>(R.id.cancel_btn)
        val video_btn = view.findViewById<Button>(R.id.video_btn)
        video_btn.visibility = View.VISIBLE
        video_btn.setOnClickListener { view -> onVideoButtonClick(view) }
        mPickUpImageDialog.setContentView(view, WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT))
        val dialogWindow = mPickUpImageDialog.window!!
        val lp = dialogWindow.attributes
        lp.gravity = Gravity.BOTTOM
        val displayMetrics = this.resources.displayMetrics // 获取屏幕尺寸
        lp.width = (displayMetrics.widthPixels * 0.96).toInt()
        mPickUpImageDialog.show()
        mPickUpImageDialog.setCanceledOnTouchOutside(true)
        photo_btn.setOnClickListener { view -> onPhotoButtonClick(view) }
        gallery_btn.setOnClickListener { view -> onGalleryButtonClick(view) }
        // Binds the video cancel button, which sits in the activity layout and not in this dialog.
        img_video_cancel.setOnClickListener { view -> onVideoCancelClick(view) }
        cancel_btn.setOnClickListener { view -> onDialogCancelClick(view) }
        if (mPickUpImageDialog.isShowing) {
            hideSmileGridAndSoftInput()
        }
    }

    /**
     * Asks for both camera and storage access. onPermissionsGranted goes on to getTakePhoto only
     * when both come back granted.
     */
    private fun onPhotoButtonClick(view: View?) {
        if (!PermissionUtils.hasCameraPermission(this)) {
            // The request code brings the result back to the camera branch of onPermissionsGranted
            // and onPermissionsDenied.
            EasyPermissions.requestPermissions(this, getString(R.string.permission_take_photo),
                    PERMISSIONS_REQUEST_CAMERA,
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
            return
        }
        getTakePhoto()
    }

    /**
     * Request code 1004 leads back to getGalleryAction after a grant and to the storage text after
     * a denial.
     */
    private fun onGalleryButtonClick(view: View?) {
        if (!PermissionUtils.hasStoragePermission(context)) {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_need_storage),
                    1004, Manifest.permission.READ_EXTERNAL_STORAGE)
            return
        }
        getGalleryAction()
    }

    /**
     * Images and a video cannot be attached together, so this refuses as soon as any image is
     * present. The dialog is dismissed first in every case.
     */
    private fun onVideoButtonClick(view: View?) {
        mPickUpImageDialog.dismiss()
        if (mImageData.size>0){
            ToastUtils.showWithDuration(this, R.string.video_write_share_attachment_conflict, Toast.LENGTH_LONG)
            return
        }
        if (!PermissionUtils.hasVideoPermission(this)) {
            val content = PermissionUtils.getVideoPermissionRationale(this)
            // Request code 1001 leads back to recordVideo, but only if four permissions are
            // granted.
            EasyPermissions.requestPermissions(this, content,
                    1001, *PermissionUtils.VIDEO_PERMISSIONS)
            return
        }
        recordVideo()
    }

    private fun onPublishClick(view: View) {
        shareSend()
    }

    /**
     * Drops the attached video. Stopping comes before release, and setting the path to "" makes
     * TextUtils.isEmpty treat the post as having no video.
     */
    private fun onVideoCancelClick(view: View?) {
        videoMessage = null
        mCurrentVideoPath = ""
        mCurrentVideoSeconds = 0
        mVideoView.stop()
        mVideoView.release()
        mVideoView.visibility = View.GONE
        img_video_cancel.visibility = View.GONE
    }

    private fun onDialogCancelClick(view: View?) {
        mPickUpImageDialog.dismiss()
    }

    /**
     * Order matters here. type must be read before setTitle and initView, which both depend on it.
     * initData must run before the web block because it sets isFromJsOrWeb and webPageUrl.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = intent.getIntExtra("key_is_share_or_visit", 1)
        setTitle()
        initView()
        initData()
        if (isFromJsOrWeb) {
            findViewById<LinearLayout>(R.id.lin_share_from_webpage).visibility = View.VISIBLE
            webPageTitle?.let {
                findViewById<TextView>(R.id.tv_share_webpage_title).text = webPageTitle
            }
            // In web mode the post is a page card, so the image, location and file rows are all
            // hidden.
            mAddImageLayout.visibility = View.GONE
            findViewById<View>(R.id.line_content).visibility = View.GONE
            mllytLocation.visibility = View.GONE
            line_location.visibility = View.GONE
            findViewById<View>(R.id.file_line).visibility = View.GONE
            file_Layout.visibility = View.GONE
            fileListView.visibility = View.GONE
            // The page is parsed on a background dispatcher and only the image load goes back to
            // Main. Because the coroutine lives in lifecycleScope, it is cancelled when the
            // activity is destroyed.
            lifecycleScope.launch(Dispatchers.Default) {
                webPageUrl?.let { url ->
                    val pageInfo = HttpMessageUtils.parseWebPage(url)
                    pageInfo.imageUrl?.let {
                        webImageUrl = it
                        withContext(Dispatchers.Main) {
                            Glide.with(this@WriteShareActivity)
                                    .load(it)
                                    .error(R.mipmap.write_share_img_default)
                                    .into(findViewById<ImageView>(R.id.iv_share_webpage_image))
                        }
                    }

                }
            }
        }
        initListener()
        // Asks for nothing. It only starts the automatic location lookup, which runs only when
        // location permission is already held.
        checkPermissions()
    }

    private fun checkPermissions() {
        getLocation()
    }

    private fun addTextChangedListener() {
        mShareEditor.addTextChangedListener(object : TextWatcher {

            // count is the number of characters just inserted at start, which insertAtMember uses
            // to spot a single typed '@'.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                insertAtMember(count, s, start)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable) {}
        })
    }

    private fun insertAtMember(count: Int, s: CharSequence, start: Int) {
        if (count == 1 && AT == s.toString()[start]) {
            GlobalScope.launch(Dispatchers.Main) {
                if (chooseMemberList.size != 0) { //@界面选择
                    val circlePostcard = ARouter.getInstance()
                            .build("/voipSdk/groupMemberActivity")
                            .withParcelableArrayList("key_select_member", chooseMemberList)
                            .withSerializable("type", GroupMemberViewType.WORK_AT)
                    ActivityRouter.navigationForResult(this@WriteShareActivity, circlePostcard).run {
                        // A cancelled picker returns no data, and nothing is inserted.
                        val intent = this?.getData() ?: return@run
                        val members = intent.getParcelableArrayListExtra<GroupMember>("key_select_member")
                        // Expects the member screen to always return its list under
                        // "key_select_member".
                        members!!.forEachIndexed { index, item ->
                            mShareEditor.addAtUser(item.userName, item.displayName, index == 0)
                        }
                    }
                } else {  //通讯录选择
                    // The arguments 1409 and 3 are passed through to the factory unchanged.
                    val selectWithInfo = ContactSelectFactory.getInstance().createAtSelectInfo(1409, 3)
                    val fromMessageModulePostcard = MessageModuleUtils.getContactSelectPostcard(this@WriteShareActivity, selectWithInfo,
                            MessageModuleUtils.Mode.SELECT_MULTIPLY_CONTACT_OR_GROUP_WITH_PREVIEW, 1)
                    ActivityRouter.navigationForResult(this@WriteShareActivity, fromMessageModulePostcard).run {
                        val intent = this?.getData() ?: return@run
                        // If the extra is missing or is not a map, the safe cast gives null and
                        // nothing is inserted.
                        val selectedContacts = intent.getSerializableExtra("selected_contacts") as? HashMap<String, String>
                        if (selectedContacts != null) {
                            var isFirst = true
                            for (entry in selectedContacts) {
                                mShareEditor.addAtUser(entry.key, entry.value, isFirst)
                                isFirst = false
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onEmojiconClicked(emojicon: Emojicon) {
        // Inserts the emoji at the editor's cursor through the emoji library.
        EmojiconsFragment.input(mShareEditor, emojicon)
    }

    override fun onEmojiconBackspaceClicked(v: View) {
        EmojiconsFragment.backspace(mShareEditor)
    }


    /**
     * Binds views only. Adapters and listeners are attached later in initData and initListener.
     */
    private fun initView() {
        mRootView = findViewById(R.id.rootView)
        scrollView = findViewById(R.id.scrollView)
        mShareEditor = findViewById(R.id.embedded_text_editor)

        mSmileButton = findViewById(R.id.smile_button)
        emojiconsFrameLayout = findViewById(R.id.emojicons)
        mAddImageLayout = findViewById(R.id.add_image_layout)
        //视频布局
        lin_add_img_or_video = findViewById(R.id.lin_add_img_or_video)
        mImageGv = findViewById(R.id.content_grid)
        mVideoView = findViewById(R.id.video_view)
        mVideoView.setGoToPreview(false)
        img_video_cancel = findViewById(R.id.img_video_cancle)
        img_video_cancel.visibility = View.GONE

        mLocationTv = findViewById(R.id.locationLayout)
        mllytLocation = findViewById(R.id.location_Layout)
        line_location = findViewById(R.id.line_location)
        // && binds tighter than ||. The row is hidden when (type is not 4 and the location feature
        // is off) or when there is no current account. So a type 4 post keeps the row even with
        // the feature off, but never keeps it without an account.
        if (type != 4 && !FeatureSwitch.isLocationEnabled()
                || TextUtils.isEmpty(AccountUtils.getCurrentAccount())) {
            mllytLocation.visibility = View.GONE
            line_location.visibility = View.GONE
        }

        mTvShareTo = findViewById(R.id.tv_share_to)
        mIvShare = findViewById(R.id.iv_share)
        val fileLine = findViewById<View>(R.id.file_line)
        file_Layout = findViewById(R.id.file_Layout)
        fileListView = findViewById(R.id.share_file_listview)
        // With the net-disk feature off, the divider, the row and the file list are all hidden.
        if (!FeatureSwitch.isNetDiskEnabled()) {
            fileLine.visibility = View.GONE
            file_Layout.visibility = View.GONE
            fileListView.visibility = View.GONE
        }
    }

    /**
     * Appends at the end and hands the same list back to the adapter, then shows the grid in case
     * a video had hidden it.
     */
    private fun addLocalImage(filePath: String?) {
        val image = ImageUtil(filePath, null)
        mImageData.add(mImageData.size, image)
        mPickUpImageAdapter.setImageList(mImageData)
        mImageGv.visibility = View.VISIBLE
    }

    /**
     * The picker may return only the free slots. With 3 images attached, maxCount is 9 - 3 = 6.
     */
    private fun getGalleryAction() {
        mPickUpImageDialog.dismiss()
        val maxCount = 9 - mImageData.size
        GlobalScope.launch(Dispatchers.Main) {
            val fromMessageModulePostcard = MessageModuleUtils.getImagePickerPostcard(this@WriteShareActivity,
                    maxCount)
            ActivityRouter.navigationForResult(this@WriteShareActivity, fromMessageModulePostcard).run {
                // With no result data, the coroutine ends and nothing changes.
                val intent = this?.getData() ?: return@launch
                val imageList = IntentUtils.getImageList(intent, "selected_image_list")
                val thumbMap = intent.getSerializableExtra("key_video_thumbnail") as HashMap<String, LocalAlbum>?
                for (imageUtil in imageList) {
                    // If the picker returned any video thumbnails, every returned item goes
                    // through shareVideo. Items without a map entry are then dropped silently
                    // instead of being added as images.
                    if (thumbMap != null && thumbMap.isNotEmpty()) {
                        this@launch.shareVideo(thumbMap, imageUtil)
                    } else {
                        if (imageUtil.isLocalImageExist) {
                            addLocalImage(imageUtil.localImagePath)
                        } else {
                            ToastUtils.showWithDuration(this@WriteShareActivity, R.string.image_can_not_display, Toast.LENGTH_LONG)
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up the video by the item's image path and does nothing if there is no entry. As a
     * CoroutineScope extension, its launch runs as a child of the picker coroutine.
     */
    private fun CoroutineScope.shareVideo(videoMap: HashMap<String, LocalAlbum>, imageUtil: ImageUtil) {
        val localAlbum = videoMap[imageUtil.localImagePath]
        if (localAlbum != null) {
            if (FileUtils.isFileExist(localAlbum.path)) {
                showDelayWaitDialog()
                launch(Dispatchers.Default) {
                    withContext(Dispatchers.Main) {
                        mCurrentVideoPath = localAlbum.path
                        // The duration is in milliseconds and is cut to whole seconds, so 65400
                        // becomes 65.
                        videoMessage = VideoMessage().setSeconds((localAlbum.duration / 1000).toInt()).setVideo(localAlbum.path)
                        hideDelayWaitDialog()
                        // Unlike onVideoRecorded, this sets neither mCurrentVideoSeconds nor the
                        // view size before showing the video.
                        mVideoView.setDataSource(localAlbum.path)
                        mVideoView.visibility = View.VISIBLE
                        img_video_cancel.visibility = View.VISIBLE
                    }
                }
            } else {
                ToastUtils.showWithDuration(this@WriteShareActivity, R.string.video_can_not_display, Toast.LENGTH_SHORT)
            }
        }
    }

    /**
     * 拍摄录制
     */
    fun recordVideo() {
        // Each call creates a new recorder overlay and replaces the reference the lifecycle and
        // back-key handlers use.
        val plugin = SightVideoPluginContainerViewPlus(this)
        plugin.setRecordResultCallback { s, i -> onVideoRecorded(s, i) }
        mSightVideoPluginContainerView = plugin
        mRootView.addView(plugin)
    }

    /**
     * 拍摄完成，开始播放
     *
     * @param recordSavedFilePath 本地路径
     * @param seconds   秒
     */
    private fun onVideoRecorded(recordSavedFilePath: String, seconds: Int) {
        // The path must contain a dot. "/a/v.mp4" becomes "/a/v", so the thumbnail is read from
        // "/a/v.mtdat".
        val thumbPath = recordSavedFilePath.substring(0, recordSavedFilePath.lastIndexOf("."))

        val imageUrl = "$thumbPath.mtdat"
        mImageGv.visibility = View.GONE
        val layoutParams = mVideoView.layoutParams
        // The width is fixed at half the add-image row and the height keeps the video's aspect
        // ratio. With a 900 px row, the width is 450. A 1080x1920 video then gets 1920 * 450 /
        // 1080 = 800 px of height.
        val realImgLimitMaxWidth = mAddImageLayout.width / 2
        val videoInfo = HttpMessageUtils.getVideoSize(imageUrl)
        // 宽固定，只用计算高度
        val scaledHeight = ((videoInfo.height() * realImgLimitMaxWidth).toFloat() / videoInfo.width()).toInt()

        layoutParams.width = realImgLimitMaxWidth
        layoutParams.height = scaledHeight
        mVideoView.layoutParams = layoutParams
        mVideoView.setVideoSize(realImgLimitMaxWidth, scaledHeight)
        mVideoView.visibility = View.VISIBLE
        mVideoView.setThumbnailPath(imageUrl)
        mVideoView.setDataSource(recordSavedFilePath)

        // Recording is the only path that sets both the path and the seconds. The original size is
        // stored as JSON inside the VideoMessage.
        mCurrentVideoPath = recordSavedFilePath
        mCurrentVideoSeconds = seconds
        img_video_cancel.visibility = View.VISIBLE
        videoMessage = VideoMessage().setSeconds(mCurrentVideoSeconds).setVideo(mCurrentVideoPath)
        val info = VideoMsgInfo()
        info.originalHeight = videoInfo.height()
        info.originalWidth = videoInfo.width()
        videoMessage?.setInfo(JsonUtils.toJson(info))
    }

    /**
     * Reads the web title and URL only when the JS flag is set. The adapter is built around
     * mImageData itself, so both share one list.
     */
    private fun initData() {
        isFromJsOrWeb = intent.getBooleanExtra("key_from_JS", false)
        if (isFromJsOrWeb) {
            webPageTitle = intent.getStringExtra(Intent.EXTRA_TITLE)
            webPageUrl = intent.getStringExtra(Intent.EXTRA_TEXT)
        }
        prefProviderWrapper = PreferencesWrapper.getInstance(this)
        // The user name and data are read from the active profile, if one exists.
        account = SipProfile.getActiveProfile()
        mUserName = account?.username
        mPassword = account?.data

        mPickUpImageAdapter = PickUpImageAdapter(this, mImageData)
        mPickUpImageAdapter.setOnPickUpImageAction(this)
        mImageGv.adapter = mPickUpImageAdapter

    }


    /**
     * Builds the members on a background dispatcher from copies of the chosen ids, then sets
     * `chooseMemberList` to them on the main thread. The list is cleared on the main thread in
     * `onShareToLayoutClick` before this starts. Group members are de-duplicated by user name
     * across groups. `addedUserNames` does not start with the directly chosen ids, so a person
     * picked both directly and through a group appears twice.
     */
    private fun getVisibleMember() {
        val selectedIds = ArrayList(mSelectedIds)
        val selectedGroupIds = ArrayList(mSelectedGroupIDS)
        lifecycleScope.launch(Dispatchers.Default) {
            val addedUserNames = ArrayList<String>()
            val members = ArrayList<GroupMember>()
            for (id in selectedIds) {
                // Each directly chosen id becomes a GroupMember whose user name is the caller's
                // phone number.
                val callerInfo = CallerInfo.getCallerInfo(this@WriteShareActivity, id)
                val groupMember = GroupMember()
                groupMember.setUserName(callerInfo.phoneNumber)
                groupMember.setDisplayName(callerInfo.nickName)
                groupMember.setHeadUrl(callerInfo.avatar)
                members.add(groupMember)
            }
            for (groupId in selectedGroupIds) {
                // A group with a null or empty member list adds nothing.
                val groupMemberList = EduContacts.getGroupMembers(groupId)
                if (groupMemberList != null && groupMemberList.isNotEmpty()) {
                    for (groupMember in groupMemberList) {
                        if (!addedUserNames.contains(groupMember.userName)) {
                            members.add(groupMember)
                            addedUserNames.add(groupMember.userName)
                        }
                    }
                }

            }
            withContext(Dispatchers.Main) { chooseMemberList = members }

        }
    }

    /**
     * The icon is loaded through ThemeManager so that the current theme applies.
     */
    private fun setMsgEditInputSwitchEmojiBg() {
        val normal = ThemeManager.getInstance().getDrawable(
                R.drawable.plugin_sns_write_post_msg_edit_input_switch_emoji_selector)
        mSmileButton.setBackgroundDrawable(normal)
    }

    private fun setOnTxtClickListener(editText: EditText) {
        editText.setOnClickListener { view -> onEditTextClick(view) }
    }

    /**
     * Tapping the editor closes an open emoji panel and resets the icon. It does not show or hide
     * the keyboard.
     */
    private fun onEditTextClick(view: View?) {
        if (emojiconsFrameLayout.visibility == View.VISIBLE) {
            mSmileButton.setBackgroundResource(
                    R.drawable.plugin_sns_write_post_msg_edit_input_switch_emoji_normal)
            emojiconsFrameLayout.visibility = View.GONE
        }
    }

    private fun hiddenEtInputMethod() {
        KeyboardUtils.hideSoftInput(this, mShareEditor)
    }

    /**
     * Runs before initView, so toolbar must already be set by onCreateCenterToolBarView.
     */
    private fun setTitle() {
        if (type == 4) {
            toolbar.setTitle(R.string.send_to_visit)
        } else {
            toolbar.setTitle(R.string.send_to_share)
        }
    }

    private fun hideSendingShareDialog() {
        // Does nothing if no sending dialog was ever shown.
        if (mProgressDialog != null) {
            mProgressDialog!!.dismiss()
        }
    }

    /**
     * 显示发送中
     */
    private fun sendingShareDialog() {
        mProgressDialog = WaitDialog(this)
        mProgressDialog?.show()
    }

    /**
     * Must run after initView and onCreateCenterToolBarView, because it uses their views and the
     * toolbar.
     */
    private fun initListener() {
        scrollView.setOnTouchListener { view, motionEvent -> onScrollTouch(view, motionEvent) }
        lin_add_img_or_video.setOnClickListener { view -> onAddImageClick(view) }
        findViewById<View>(R.id.shareToLayout).setOnClickListener { view -> onShareToLayoutClick(view) }
        file_Layout.setOnClickListener { v -> onFileSelectClick(v) }
        mllytLocation.setOnClickListener { view -> onLocationClick(view) }
        mSmileButton.setOnClickListener { view -> onSmileClick(view) }
        setOnTxtClickListener(mShareEditor)
        toolbar.setNavigationOnClickListener { view -> onToolbarNavClick(view) }
        addTextChangedListener()
    }

    /**
     * The first press only closes an open emoji panel. A later press sets isKeyBack before
     * setBackToHome, so an empty post leaves without the hint toast.
     */
    private fun onToolbarNavClick(view: View?) {
        if (emojiconsFrameLayout.visibility == View.VISIBLE) {
            hideSmileGridAndSoftInput()
            return
        }
        isKeyBack = true
        KeyboardUtils.hideSoftInput(this@WriteShareActivity, mShareEditor)
        setBackToHome()
    }

    /**
     * Any touch down in the scroll area closes the panel and the keyboard. Returning false lets
     * the scroll view still handle the touch.
     */
    private fun onScrollTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            mSmileButton.setBackgroundResource(
                    R.drawable.plugin_sns_write_post_msg_edit_input_switch_emoji_normal)
            KeyboardUtils.hideSoftInput(this, mShareEditor)
            emojiconsFrameLayout.visibility = View.GONE
        }
        return false
    }

    /**
     * No dialog opens while a video is shown or once nine images are attached.
     */
    private fun onAddImageClick(v: View) {
        if (mVideoView.visibility == View.VISIBLE) {
            return
        }
        if (mImageData.size == 9) {
            return
        }
        getCustomPickUpImageDialog()
    }

    /**
     * Opens the contact or group picker without offering the user's own account. The arguments
     * 1408 and 3 are passed through unchanged.
     */
    private fun onShareToLayoutClick(view: View?) {
        val selectWithInfo = ContactSelectFactory.getInstance().createShareSelectInfo(
                1408, 3)
        selectWithInfo.showSelf = false
        GlobalScope.launch(Dispatchers.Main) {
            ActivityRouter.navigationForResult(this@WriteShareActivity, MessageModuleUtils.getContactSelectPostcard(this@WriteShareActivity,
                    selectWithInfo,
                    MessageModuleUtils.Mode.SELECT_MULTIPLY_CONTACT_OR_GROUP_WITH_PREVIEW,
                    1)).run {
                // With no result data, the coroutine ends and the audience stays as it was.
                val intent = this?.getData() ?: return@launch

                if (contactsMap != null) {
                    contactsMap?.clear()
                }
                contactsMap =
                        intent.getSerializableExtra("selected_contacts") as? HashMap<String, String>

                // ids and names stay null and count stays 0 unless the picker returned a non-empty
                // map. Only a non-empty map switches isToOrg to false.
                var ids: Array<String>? = null
                var names: Array<String>? = null
                var count = 0
                if (contactsMap != null && contactsMap!!.isNotEmpty()) {
                    ids = ContactUtils.getIds(contactsMap)
                    names = ContactUtils.getNames(contactsMap, ids)
                    count = names!!.size
                    isToOrg = false
                }
                // Cleared here, before any rebuild, so the @ picker does not offer members of the
                // old audience.
                chooseMemberList.clear()

                if (isToOrg) {
                    mTvShareTo.setText(R.string.share_to_public)
                    mIvShare.setImageResource(R.drawable.share_to_public)
                } else {
                    mSelectedGroupIDS.clear()
                    groupNameList.clear()
                    mSelectedIds.clear()
                    mSelectedNames.clear()
                    // If a specific audience was chosen earlier but this result is empty, the
                    // label is blanked and the public icon shown. The old id lists have already
                    // been cleared.
                    if (count == 0) {
                        mTvShareTo.setText("")
                        mIvShare.setImageResource(R.drawable.share_to_public)
                    } else {
                        // The kind of the first id decides where all ids go. If it is neither a
                        // group nor a contact, both lists stay empty but the names are still
                        // displayed.
                        if (!TextUtils.isEmpty(ids!![0]) && EduContacts.isGroup(ids[0])) {
                            mSelectedGroupIDS = ArrayUtils.arrayToList(ids)
                            groupNameList = ArrayUtils.arrayToList(names)
                        } else if (!TextUtils.isEmpty(ids[0]) && EduContacts.isContact(ids[0])) {
                            mSelectedIds = ArrayUtils.arrayToList(ids)
                            mSelectedNames = ArrayUtils.arrayToList(names)
                        }
                        val displayNames = DisplayNameUtils.getDisplayNames(this@WriteShareActivity, ArrayUtils.arrayToList(names))
                        scopeName = displayNames
                        mTvShareTo.text = displayNames
                        val shareIcon = ThemeManager.getInstance().getDrawable(R.drawable.share_to_public_selected)
                        mIvShare.setImageDrawable(shareIcon)
                    }
                    // Rebuilds chooseMemberList in the background from the lists set just above.
                    getVisibleMember()
                }

                mTvShareTo.visibility = View.GONE
                mTvShareTo.visibility = View.VISIBLE
            }
        }


    }

    /**
     * Hides the keyboard and stops at once if there is no content. A type 4 post also stops
     * without a location.
     */
    private fun shareSend() {
        KeyboardUtils.hideSoftInput(this, mShareEditor)
        if (checkShareContentIsNotEmpty()) {
            if (4 == type) {
                if (locationMsg == null) {
                    ToastUtils.show(this, R.string.share_get_location_failure)
                    return
                }
            }
            val shareText = mShareEditor.text.toString()
            circleRequest = NCircleNews.RequestPublish()
            circleRequest.content = shareText

            // The editor's @ list is attached only when it is non-empty.
            val atUsers = mShareEditor.atNumList
            if (atUsers != null && atUsers.isNotEmpty()) {
                circleRequest.atUsers = atUsers
            }

            circleRequest.type = type

            // The count of directly chosen persons plus chosen groups.
            val groupCount = mSelectedGroupIDS.size + mSelectedIds.size

            // The post goes to the organisation while isToOrg is true or when nothing is selected.
            // Otherwise persons and groups are sent in separate arrays.
            if (isToOrg) {
                circleRequest.toOrg = true
            } else if (groupCount == 0) {
                circleRequest.toOrg = true
            } else if (groupCount > 0) {
                if (mSelectedIds.size > 0) {
                    circleRequest.toPersons = mSelectedIds.toTypedArray()
                }
                if (mSelectedGroupIDS.size > 0) {
                    circleRequest.toGroups = mSelectedGroupIDS.toTypedArray()
                }

            }
            // Pattern.matches needs the whole trimmed text to match the URL pattern, not just part
            // of it.
            val urlPattern = Patterns.WEB_URL.pattern()
            val isUrl = Pattern.matches(urlPattern, shareText.trim { it <= ' ' })
            //如果朋友圈是由js跳转的不需要在判断发送消息
            if (type != 4) {
                // The prompt appears only for a non-type-4, non-web post that is a bare URL with
                // no video, location, audio, daily attachment or files. Attached images do not
                // stop it.
                if (!isFromJsOrWeb && isUrl && TextUtils.isEmpty(mCurrentVideoPath)) {
                    if (locationMsg == null && audioMessage == null) {
                        if (dailyAttachment == null) {
                            if (shareFiles == null || shareFiles!!.size == 0) {
                                // If building the dialog throws, the error is logged and nothing
                                // is published.
                                try {
                                    val builder = AlertDialog.Builder(this)
                                    builder.setMessage(R.string.as_link_share)
                                            .setPositiveButton(R.string.share_link_send) { dialog, which -> onShareLinkSendClick(dialog, which) }
                                            .setNegativeButton(R.string.share_link_preivew) { dialog, which -> onShareLinkPreviewClick(shareText, dialog, which) }

                                    builder.create().show()
                                    return
                                } catch (e: Exception) {
                                    LogUtils.error(THIS_FILE, "parse failed cause $e")
                                    return
                                }
                            }
                        }
                    }

                }
            }
            publishNews()
        }

    }

    private fun onShareLinkSendClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        publishNews()
    }

    /**
     * Hands the link and audience to WriteLinkShareActivity and finishes this screen. mSelectedIds
     * and mSelectedNames go under SELECTED_GROUP_IDS and SELECTED_GROUP_NAMES, while the group ids
     * go under KEY_GROUP_IDS.
     */
    private fun onShareLinkPreviewClick(shareText: String,
                                        dialog: DialogInterface, which: Int) {
        val intent = Intent()
        intent.setClass(this@WriteShareActivity, WriteLinkShareActivity::class.java)
        intent.putExtra(SHARE_LINK, shareText)
        intent.putExtra(SELECTED_GROUP_IDS, mSelectedIds)
        intent.putExtra(SELECTED_GROUP_NAMES, mSelectedNames)
        intent.putExtra(WriteLinkShareActivity.KEY_SCOPE_NAME, scopeName)
        intent.putExtra(WriteLinkShareActivity.KEY_GROUP_IDS, mSelectedGroupIDS)
        startActivity(intent)
        finish()
    }

    /**
     * 发布状态
     */
    private fun publishNews() {
        // The wait dialog stays up until the publish call returns.
        sendingShareDialog()
        val request: Any?
        if (isFromJsOrWeb) {
            // In web mode only the page title, URL and image URL are sent, and any images, video
            // or files are ignored.
            request = CircleRequestBuilder.buildShareRequest(ShareToCircle(webPageTitle, webPageTitle,
                    webPageUrl, webImageUrl))
        } else {
            // Each file becomes a NetDiskMessage with its name, size and URL. Null or empty
            // shareFiles sends null.
            var netDisks: ArrayList<NetDiskMessage>? = null
            if (shareFiles != null) {
                if (shareFiles!!.size > 0) {
                    netDisks = ArrayList()
                    for (item in shareFiles!!) {
                        val netDiskMessage = NetDiskMessage()
                        netDiskMessage.fileName = item.getDisplayName(context)
                        netDiskMessage.fileSize = item.size
                        netDiskMessage.url = item.getUrl(context)
                        netDiskMessage.from = 2
                        netDisks.add(netDiskMessage)
                    }
                }
            }

            request = CircleRequestBuilder.buildRequest(context, locationMsg,
                    audioMessage, videoMessage, mImageData, null, dailyAttachment,
                    netDisks)
        }

        // The network call runs on the default dispatcher and the UI update on Main. After a
        // failure the dialog is closed and the draft kept, so the user can try again.
        GlobalScope.async {
            val response = CircleApi.publish(circleRequest, request)
            withContext(Dispatchers.Main) {
                hideSendingShareDialog()
                if (response.isSuccessful) finish() else ToastUtils.show(this@WriteShareActivity, R.string.txt_get_remote_failed)
            }
        }
    }

    /**
     * 位置走这里
     */
    fun getLocation() {
        // Runs only for type 4 and only when permission is already held. A callback result without
        // an address is ignored, which leaves locationMsg null and blocks publishing.
        if (type == 4 && PermissionUtils.hasLocationPermission(this@WriteShareActivity)) {
            val locationJsBean = LocationJsBean()
            locationJsBean.setCoordinate(1)
            locationJsBean.setTargetAccuracy(0)
            locationJsBean.setWithReGeocode(true)

            val paramJson = JsonUtils.toJson(locationJsBean)
            val locationService = ARouter.getInstance().navigation(LocationService::class.java)
            locationService.startLocation(this@WriteShareActivity, paramJson,
                    object : LocationCallback<LocationMessage> {
                        override fun callBack(result: LocationMessage) {
                            LogUtils.debug(THIS_FILE, "code: " + result.errorCode + "，address:" + result.address + "，msg:" + result.errorMessage)
                            if (result.address != null) {
                                locationMsg = result
                                mLocationTv.text = result.address
                            }
                        }
                    })
        }
    }

    /**
     * Opens the map picker. A missing intent or a missing "key_location_message" leaves the
     * current location as it was.
     */
    fun getShareLocation() {

        GlobalScope.launch(Dispatchers.Main) {
            val mapPostcard = LocationRouter.getMapPostcard()
            ActivityRouter.navigationForResult(this@WriteShareActivity, mapPostcard).run {
                val intent = this?.getData()

                val requestLocation = intent?.extras?.get("key_location_message") as? LocationMessage
                requestLocation?.let {
                    locationMsg = requestLocation
                    mLocationTv.text = requestLocation.address
                }
            }
        }

    }

    /**
     * Creates the photo and cache folders, then asks the camera to write to an output URI whose
     * path is kept in mOutPutImageFilePath.
     */
    private fun getTakePhoto() {
        mPickUpImageDialog.dismiss()
        val intent = Intent("android.media.action.IMAGE_CAPTURE")
        intent.putExtra("return-data", true)
        FileUtils.createDir(StorageUtils.getPhotoDir())
        FileUtils.createDir(StorageUtils.getImageCacheDir())
        val imageBean = CameraUtils.createImageOutput(this, intent)
        mOutPutImageFilePath = imageBean.imagePath
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageBean.uri)
        GlobalScope.launch(Dispatchers.Main) {
            try {
                ActivityRouter.startActivityForResult(this@WriteShareActivity, intent).run {
                    val activityResult = this@run ?: return@launch
                    // The image is accepted only if the result is OK and the output file exists.
                    // It is then compressed with MAX_NUM_PIXELS as the limit, and a failed
                    // compression shows a toast instead.
                    if (activityResult.getResultCode() == Activity.RESULT_OK && !TextUtils.isEmpty(mOutPutImageFilePath) && File(mOutPutImageFilePath).exists()
                    ) {
                        if (CameraUtils.compressImage(this@WriteShareActivity, mOutPutImageFilePath, activityResult.getData(), MAX_NUM_PIXELS)) {
                            addLocalImage(mOutPutImageFilePath)
                        } else {
                            ToastUtils.showWithDuration(this@WriteShareActivity, R.string.image_can_not_display, Toast.LENGTH_LONG)
                        }

                    }
                }
            } catch (e: Exception) {
                ToastUtils.showWithDuration(this@WriteShareActivity, R.string.no_app_to_handle, Toast.LENGTH_LONG)
            }
        }

    }

    /**
     * Opens the preview at the tapped position with the paths of all attached images. The returned
     * list then replaces mImageData, dropping any missing files with a toast.
     */
    override fun getRemovePickedImageDialog(position: Int) {
        val selectImgPath = ArrayList<String>()
        for (imageUtil in mImageData) {
            if (imageUtil.localImagePath != null) {
                selectImgPath.add(imageUtil.localImagePath)
            }
        }
        GlobalScope.launch(Dispatchers.Main) {
            ActivityRouter.navigationForResult(this@WriteShareActivity, MessageModuleUtils.getImagePreviewPostcard(this@WriteShareActivity,
                    true, selectImgPath, position)).run {
                val intent = this?.getData() ?: return@launch

                // If the images were already cleared while the preview was open, the returned list
                // is ignored.
                if (mImageData.size > 0) {
                    mImageData.clear()
                    for (image in IntentUtils.getImageList(intent, "image_list")) {
                        if (image.isLocalImageExist) {
                            mImageData.add(image)
                        } else {
                            ToastUtils.showWithDuration(this@WriteShareActivity, R.string.image_can_not_display, Toast.LENGTH_LONG)
                        }
                    }
                    mPickUpImageAdapter.setImageList(mImageData)
                }
            }
        }
    }

    /**
     * Asks before discarding a draft that has content, and finishes at once otherwise.
     */
    private fun setBackToHome() {
        if (checkShareContentIsNotEmpty()) {
            popExitDialog()
        } else {
            finish()
        }
    }

    /**
     * Returns true when the post has something to send. The order matters: a web URL wins first,
     * then the empty check, then the daily attachment, then the files. For example, a location
     * with empty text gives false plus a toast when publishing. On a back press, isKeyBack skips
     * that first check and the same location gives true.
     */
    private fun checkShareContentIsNotEmpty(): Boolean {
        if (!TextUtils.isEmpty(webPageUrl)){
            return true
        }
        val str = mShareEditor.text.toString()
        var len = str.length

        var start = 0
        var end = len - 1
        var startFound = false

        // Trims chars at or below 0x20 from both ends by hand. While `startFound` is false,
        // `start` walks past leading blanks. The first visible char flips `startFound`, and `end`
        // then walks back to the last visible char. "  hi " gives start 2 and end 3, so the result
        // is "hi". An all-blank or empty string leaves end = start - 1, so `len` is 0 and
        // `orgString` is "".
        while (start <= end) {
            val c = str[if (!startFound) start else end]
            if (c.code <= 0x0020) { // 判断空格  后还有内容也没用，必需要求必填项本身都得添加内容才允许发送
                if (!startFound) {
                    start++
                } else {
                    end--
                }
            } else {
                if (!startFound) {
                    startFound = true
                } else {
                    break
                }
            }
        }
        // After the loop, start to end marks the trimmed text. For "  hi ", that is 3 - 2 + 1 = 2
        // characters.
        len = end - start + 1
        val orgString = str.subSequence(start, start + len).toString()
        // A post is empty when it has no text, audio, images or video. The hint is shown only when
        // the user is not leaving.
        if (TextUtils.isEmpty(orgString) && audioMessage == null && mImageData.size == 0 && TextUtils.isEmpty(mCurrentVideoPath) && !isKeyBack) {
            ToastUtils.showText(this, getString(R.string.txt_input_content_hint), Toast.LENGTH_SHORT)
            return false
        }
        if (dailyAttachment != null) {
            return true
        }
        if (shareFiles != null) {
            if (shareFiles!!.size > 0) {
                return true
            }
        }
        // If there is no text and no images, a video counts, and so does a location or audio.
        // Without any of those the result is false.
        if (TextUtils.isEmpty(orgString) && mImageData.size <= 0) {
            if (!TextUtils.isEmpty(mCurrentVideoPath)) {
                return true
            } else if (locationMsg == null && audioMessage == null) {
                return false
            }
        }
        return true
    }

    /**
     * Both the cancel button and any dismissal reset isKeyBack, so the next publish check shows
     * the empty hint again.
     */
    private fun popExitDialog() {
        val dialog = BasicDialog()
        dialog.init(this, supportFragmentManager)
        if (type == 4) {
            dialog.setTitle(R.string.txt_share_visit_title)
        } else {
            dialog.setTitle(R.string.circle_type_name_share)
        }
        dialog.setMessage(R.string.give_up_edit_share)
        dialog.setNegativeButton(R.string.cancel, object : OnDialogButtonClick {
            override fun onClick(view: View?) {
                isKeyBack = false
                dialog.dismiss()
            }
        })
        dialog.setPositiveButton(R.string.ok, object : OnDialogButtonClick {
            override fun onClick(view: View?) {
                dialog.dismiss()
                finish()
            }
        })
        dialog.setOnDismissListener(object : BasicDialog.OnDismissListener {

            override fun onDismiss() {
                isKeyBack = false
            }
        })
        dialog.showDialog()
    }

    /**
     * Back first goes to an active recorder, then to an open emoji panel, and only then to the
     * exit flow.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mSightVideoPluginContainerView?.handleBackPressed() == true) {
                //停止拍摄
                return false
            }
            if (emojiconsFrameLayout.visibility == View.VISIBLE) {
                hideSmileGridAndSoftInput()
                return false
            }
            isKeyBack = true
            setBackToHome()
        }
        return false
    }

    /**
     * Without location permission it asks for it, and onPermissionsGranted later opens the map.
     * Otherwise the map opens at once.
     */
    private fun onLocationClick(view: View?) {
        if (!PermissionUtils.hasLocationPermission(context)) {
            val content = getString(R.string.permission_need_loaction)
            val perms = PermissionUtils.LOCATION_PERMISSIONS
            EasyPermissions.requestPermissions(this, content,
                    PERMISSIONS_REQUEST_MAP_LOC, *perms)
            return
        }
        getShareLocation()
    }

    /**
     * 点击表情按钮切换表情及键盘
     */
    private fun onSmileClick(view: View) {
        // The panel is closed at once and the keyboard is shown after 10 ms. The hide call below
        // runs before that delayed show.
        if (!isInTextMode) {
            setMsgEditInputSwitchEmojiBg()

            //让键盘展示一下，防止因为打开表情面板把键盘收起来引起的bug
            emojiconsFrameLayout.visibility = View.GONE
            emojiconsFrameLayout.postDelayed({ onDelayedShowKeyboard() }, 10)
        } else {
            // The icon switches to the keyboard image and the panel opens after 10 ms, after the
            // keyboard has been hidden below.
            val normal = ThemeManager.getInstance().getDrawable(
                    R.drawable.plugin_sns_write_post_msg_edit_input_switch_keyboard_selector)
            mSmileButton.setBackgroundDrawable(normal)

            // 加了postDelayed防止因为键盘收起来引起的bug
            emojiconsFrameLayout.postDelayed({ showEmojiconsDelayed() }, 10)
        }

        // Runs in both branches and always before either delayed task.
        hiddenEtInputMethod()
    }

    /**
     * 延时展示键盘
     */
    private fun onDelayedShowKeyboard() {
        showEtInputMethod()
    }

    private fun showEtInputMethod() {
        KeyboardUtils.showSoftInput(this, mShareEditor)
    }

    /**
     * 延时显示表情布局
     */
    private fun showEmojiconsDelayed() {
        emojiconsFrameLayout.visibility = View.VISIBLE
    }

    /**
     * 只有本地文件才能调用该方法
     *
     * @param localPath 待上传的文件的本地存放路径
     */
    internal fun uploadLargeFile(localPath: String) {
        val netDiskUploader = NetDiskUploader.getInstance()
        // A second request for a file that is still uploading only shows a toast.
        if (netDiskUploader.isUploading(localPath)) {
            // 如果已经开始了该文件的上传，但还没有上传完，则抑制重复上传的请求
            Toast.makeText(context, R.string.net_disk_uploading_this_file, Toast.LENGTH_SHORT).show()
        } else {
            showWaitDialog(com.daldaren.basicres.R.string.net_disk_send_file_uploading)
            // The progress listener ignores every update, so the user sees only the wait dialog.
            val listener = UploadProgressListener { taskId, progress, total -> }
            // The upload runs on IO. Its result is added through updateCloudFile on Main, and a
            // null or empty result adds nothing.
            GlobalScope.launch(Dispatchers.IO) {
                val uploaded = netDiskUploader.upload(this@WriteShareActivity, localPath, listener)
                withContext(Dispatchers.Main) {
                    hideWaitDialog()
                    updateCloudFile(uploaded)
                }
            }
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // The camera continues only when both permissions were granted and recording only when
        // four were. Gallery continues on any grant, and every other code opens the map.
        if (requestCode == PERMISSIONS_REQUEST_CAMERA) {
            if (perms.size == 2) {
                getTakePhoto()
            }
        } else if (requestCode == 1004) {
            getGalleryAction()
        } else if (1001 == requestCode) {
            if (perms.size == 4) {
                recordVideo()
            }
        } else {
            getShareLocation()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // The app name plus the reason for the request code. An unknown code shows the app name
        // alone.
        var content = getString(R.string.app_name)
        when (requestCode) {
            PERMISSIONS_REQUEST_CAMERA -> content += getString(R.string.permission_need_camera)
            1001 -> content += getString(R.string.permission_need_camera)
            1004 -> content += getString(R.string.permission_need_storage_pic)
            PERMISSIONS_REQUEST_MAP_LOC -> content += getString(R.string.permission_need_location)
            else -> {
            }
        }
        AppSettingsDialog.Builder(this).setRationale(content).setTitle("权限申请").build().show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to EasyPermissions, which calls onPermissionsGranted and
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A touch that reaches the activity itself closes the emoji panel and the keyboard.
        if (event.action == MotionEvent.ACTION_DOWN) {
            hideSmileGridAndSoftInput()
        }
        return super.onTouchEvent(event)
    }

    private fun hideSmileGridAndSoftInput() {
        mSmileButton.setBackgroundResource(
                R.drawable.plugin_sns_write_post_msg_edit_input_switch_emoji_normal)
        KeyboardUtils.hideSoftInput(this, mShareEditor)
        emojiconsFrameLayout.visibility = View.GONE
    }


    override fun onPause() {
        super.onPause()
        mSightVideoPluginContainerView?.onPause()
        // Pauses the recorder and every SightVideoDisplayView. onResume resumes only the recorder.
        SightVideoDisplayView.pauseAll()
    }


    override fun onResume() {
        super.onResume()
        mSightVideoPluginContainerView?.onResume()
    }

    /**
     * 关联文件选择
     */
    private fun onFileSelectClick(v: View?) { //共享文件
        // The picker may add at most nine files in total. With 7 already attached, it may return
        // 2. At 9 the user gets a toast instead.
        var canAddCount: Int = 9
        if (shareFiles != null) {
            canAddCount = 9 - shareFiles!!.size
        }
        if (canAddCount == 0) {
            ToastUtils.showText(context, getString(R.string.only_select_fils, 9), Toast.LENGTH_SHORT)
            return
        }

        GlobalScope.launch(Dispatchers.Main) {
            val mapPostcard = ARouter.getInstance().build("/clouddisk/cloudPickFiles")
                    .withBoolean("PICK_SINGLE_FILE", false)
                    .withBoolean("show_local_file", true)
                    .withInt("KEY_PICK_COUNT", canAddCount)
            ActivityRouter.navigationForResult(this@WriteShareActivity, mapPostcard).run {
                val intent = this?.getData() ?: return@launch
                // A local pick is uploaded first, and uploadLargeFile attaches it once done. A cloud
                // pick is attached directly.
                if (intent.getBooleanExtra("KEY_IS_LOCAL", false)) {
                    val path = intent.getStringExtra("FILES")
                    path?.let {
                        uploadLargeFile(path)
                    }
                } else {
                    updateCloudFile(intent.getParcelableArrayListExtra<ICloudFileInformation>("FILES"))
                }
            }
        }
    }

    /**
     * The first non-empty list becomes shareFiles and is wrapped in a deletable adapter. Later
     * lists are appended to it and the adapter is told to refresh.
     */
    fun updateCloudFile(files: ArrayList<ICloudFileInformation>?) {
        if (files != null && files.size > 0){
            if (shareFiles==null){
                shareFiles = files
                shareFileAdapter = ShareFileAdapter(context, shareFiles)
                shareFileAdapter?.setDeletable(true)
                fileListView.adapter = shareFileAdapter
            }else{
                shareFiles?.addAll(files)
                shareFileAdapter?.notifyDataSetChanged()
            }
        }
    }

    companion object {
        /**
         * Request codes for the location and camera permission requests, routed in
         * onPermissionsGranted and onPermissionsDenied.
         */
        private const val PERMISSIONS_REQUEST_MAP_LOC = 0x271A
        private const val PERMISSIONS_REQUEST_CAMERA = 0x271B
        private val THIS_FILE = "WriteShareActivity"
        /**
         * 4 * 1000 * 160 = 640000, passed as the limit to CameraUtils.compressImage.
         */
        @JvmField
        val MAX_NUM_PIXELS = 4 * 1000 * 160
        /**
         * Extra keys set on the intent for WriteLinkShareActivity in onShareLinkPreviewClick.
         */
        @JvmField
        val SHARE_LINK = "share_link"
        @JvmField
        val SELECTED_GROUP_NAMES = "SELECT_GROUP_NAMES"
        @JvmField
        val SELECTED_GROUP_IDS = "SELECT_GROUP_IDS"
        /**
         * Always keeps text from index 0. The cut is made end code points after index start, so a
         * surrogate-pair emoji counts as one. For "a😀b" with start 0 and end 2, the cut falls at
         * char index 3, giving "a😀". If the offset is out of range, the exception is logged and
         * source is returned unchanged.
         */
        fun substring(source: String, start: Int, end: Int): String? {
            var result = source
            try {
                result = source.substring(0, source.offsetByCodePoints(start, end))
            } catch (e: Exception) {
                LogUtils.exception("", "", e)
            }

            return result
        }
    }

}
