/*
 * Robolectric tests for composing a share post. They cover the scope and @-mentioned users chosen
 * in picker screens, link and web page shares, camera, gallery and recorded media, a visit's
 * location, attached files, and the checks and prompts before publishing or leaving. Each test
 * signs in as user 1001 and drives the screen through its views. It then confirms what was sent by
 * reading the newest post in that user's feed from the backend. The KnownAddress shadow makes the
 * geocoder return one fixed address, so the location text is predictable.
 */
package com.daldaren.share.ui

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.ListView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.daldaren.component.commonlib.api.circle.CircleApi
import com.daldaren.basicres.utils.PermissionUtils
import com.daldaren.component.commonlib.router.PickerActivity
import com.daldaren.share.R
import com.garvarel.AppTestCase
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Locale

/**
 * Installs the geocoder shadow for every test in this class.
 */
@Config(shadows = [WriteShareActivityTest.KnownAddress::class])
class WriteShareActivityTest : AppTestCase() {

    /** The host's geocoder, knowing one address. */
    @Implements(Geocoder::class)
    class KnownAddress {
        /**
         * Returns the same single address, with only its first line set, whatever the coordinates
         * and maxResults.
         */
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
                listOf(Address(Locale.US).apply { setAddressLine(0, "1 Bund Road") })
    }

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signInAlice() = signIn("1001", "pass1001")

    /**
     * Type 1, the default, gives the "Share" screen; type 4 gives "Visit", as the asserted titles
     * show.
     */
    private fun compose(type: Int = 1): WriteShareActivity =
            open(ARouter.getInstance().build("/share/WriteShareActivity").withInt("key_is_share_or_visit", type))

    private fun WriteShareActivity.editor() = findViewById<EditText>(R.id.embedded_text_editor)

    /**
     * btn_right is the publish button.
     */
    private fun WriteShareActivity.publish() = findViewById<View>(R.id.btn_right).performClick()

    private fun WriteShareActivity.startedForResult(): ShadowActivity.IntentForResult {
        waitFor { true }
        var started = shadowOf(this).nextStartedActivityForResult
        // Robolectric records plain startActivity calls with request code -1, so those are skipped
        // until the first start that asked for a result.
        while (started.requestCode == -1) started = shadowOf(this).nextStartedActivityForResult
        return started
    }

    /** The screen the compose screen started for a result: ticks rows in it and hands its answer back. */
    private fun WriteShareActivity.pick(vararg rows: Int) {
        val started = startedForResult()
        // Builds the picker from the class name in the started intent, whichever picker screen it
        // is.
        val picker = Robolectric.buildActivity(Class.forName(started.intent.component!!.className) as Class<PickerActivity>, started.intent).setup().get()
        // Waits until the list has more rows than the highest index to tick. With no rows given,
        // maxOrNull is null and the bound -1 lets any count pass.
        waitFor { picker.list.count > rows.maxOrNull() ?: -1 }
        // Each given row is toggled, so picking an already ticked row unticks it.
        rows.forEach { picker.list.setItemChecked(it, !picker.list.isItemChecked(it)) }
        picker.findViewById<View>(R.id.picker_ok).performClick()
        // Hands the picker's result intent back to the compose screen as RESULT_OK, as if the
        // picker had finished.
        shadowOf(this).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        waitFor { true }
    }

    private fun answer(button: Int) {
        // Presses the given button of the most recent alert dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
        waitFor { true }
    }

    private fun latestPost(): JsonObject {
        waitFor { true }
        // The newest post is element 0 of user 1001's feed array.
        return JsonParser.parseString(CircleApi.getFeed("1001").json).asJsonArray[0].asJsonObject
    }

    private fun published(screen: Activity): JsonObject {
        // Publishing finishes the screen, so the post is read only after that.
        waitFor { screen.isFinishing }
        return latestPost()
    }

    @Test
    fun textPostReachesItsScopeWithAtUsers() {
        val screen = compose()
        assertEquals("Share", screen.toolBar.title.toString())
        screen.findViewById<View>(R.id.shareToLayout).performClick()
        // Row 2 of the scope picker is the "Sales" group, which the post sends as g100.
        screen.pick(2)
        assertEquals("Sales", screen.findViewById<TextView>(R.id.tv_share_to).text.toString())
        Thread.sleep(1000)
        screen.editor().setText("Hi ")
        screen.editor().setSelection(3)
        // An "@" typed at the caret opens the user picker, whose pick inserts the user's name
        // after it; a second "@" at the end adds another.
        screen.editor().text.insert(3, "@")
        screen.pick(1)
        screen.editor().text.append("@")
        screen.pick(0)
        assertEquals("Hi @Bob Liu @Alice Chen ", screen.editor().text.toString())
        // Each mention with its trailing space takes 12 chars here: "Hi " and the first mention
        // span 0 to 11, and the second spans 12 to 24. Deleting that span leaves one mention, and
        // atUsers then holds only 1002.
        screen.editor().text.delete(12, 24)
        screen.publish()
        val post = published(screen)
        assertEquals("Hi @Bob Liu ", post["content"].asString)
        assertEquals("g100", post["toGroups"].asJsonArray[0].asString)
        assertEquals("[\"1002\"]", post["atUsers"].toString())
    }

    @Test
    fun emptyContentAndVisitWithoutLocationAreRefused() {
        // Publishing empty text is refused with the input hint toast.
        val share = compose()
        share.publish()
        assertEquals(share.getString(R.string.txt_input_content_hint), ShadowToast.getTextOfLatestToast())
        val visit = compose(4)
        assertEquals("Visit", visit.toolBar.title.toString())
        visit.editor().setText("At the client")
        // A visit with text but no location is refused with a toast, and the screen stays open.
        visit.publish()
        assertEquals(visit.getString(R.string.share_get_location_failure), ShadowToast.getTextOfLatestToast())
        assertFalse(visit.isFinishing)
    }

    @Test
    fun oneUrlOffersThePreviewWhichPublishesALinkShare() {
        val url = "http://127.0.0.1:${backend.port()}/page/launch"
        val screen = compose()
        // Text that is a single URL makes publish ask about a link share.
        screen.editor().setText(url)
        screen.publish()
        // The dialog's negative button opens WriteLinkShareActivity with the URL under SHARE_LINK.
        answer(DialogInterface.BUTTON_NEGATIVE)
        val link = Robolectric.buildActivity(WriteLinkShareActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        assertEquals(url, link.intent.getStringExtra(WriteShareActivity.SHARE_LINK))
        // The link screen fetches the page's title from the backend before its own publish button
        // sends it.
        waitFor { link.findViewById<TextView>(R.id.tv_link_title).text.toString() == "Product launch" }
        link.findViewById<View>(R.id.btn_link_publish).performClick()
        assertEquals("Product launch", published(link)["share"].asJsonObject["title"].asString)
    }

    @Test
    fun webPageShareCarriesTitleUrlAndImage() {
        val url = "http://localhost:${backend.port()}/page/launch"
        // Opened as from a web page, with key_from_JS and title and text extras, the page card
        // replaces the image area.
        val screen = open<WriteShareActivity>(ARouter.getInstance().build("/share/WriteShareActivity").withBoolean("key_from_JS", true)
                .withString(Intent.EXTRA_TITLE, "Launch").withString(Intent.EXTRA_TEXT, url))
        assertEquals("Launch", screen.findViewById<TextView>(R.id.tv_share_webpage_title).text.toString())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.add_image_layout).visibility)
        // The page's image URL is fetched in the background, so publishing waits for it.
        waitFor { screen.webImageUrl != null }
        screen.publish()
        val share = published(screen)["share"].asJsonObject
        assertEquals(url, share["url"].asString)
        assertTrue(share["image"].asString.endsWith("/files/launch.jpg"))
    }

    @Test
    fun deniedPermissionOpensTheAppSettingsDialog() {
        val screen = compose()
        screen.addMedia(R.id.photo_btn)
        // Reporting the camera permission as denied after the photo button must start the
        // permissions library's app-settings holder activity.
        screen.onPermissionsDenied(0x271B, listOf(Manifest.permission.CAMERA))
        val started = shadowOf(screen).nextStartedActivityForResult
        assertEquals("pub.devrel.easypermissions.AppSettingsDialogHolderActivity", started.intent.component!!.className)
    }

    @Test
    fun backAsksBeforeGivingUpContent() {
        val empty = compose()
        // With no text, back finishes at once and asks nothing.
        empty.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(empty.isFinishing)
        val screen = compose()
        screen.editor().setText("Draft")
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        // With a draft, back asks first: the negative answer keeps the screen, and the positive
        // gives up the draft and finishes.
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(screen.isFinishing)
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        answer(DialogInterface.BUTTON_POSITIVE)
        assertTrue(screen.isFinishing)
    }

    private fun picture(file: File) {
        // Writes a 40 by 30 JPEG at the path, creating parent folders, so pickers and decoders
        // find a real image.
        file.parentFile!!.mkdirs()
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    private fun WriteShareActivity.addMedia(button: Int) {
        // Opens the add-media dialog and taps one of its buttons.
        findViewById<View>(R.id.lin_add_img_or_video).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(button).performClick()
    }

    @Test
    fun cameraAndGalleryPicturesReachThePost() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        picture(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "beach.jpg"))
        val screen = compose()
        val grid = screen.findViewById<GridView>(R.id.content_grid)
        // With checkActivities on, Robolectric fails starts that no activity resolves, so the
        // camera start ends in the no-app toast; turned off, the camera intent goes through.
        shadowOf(app).checkActivities(true)
        screen.addMedia(R.id.photo_btn)
        waitFor { screen.getString(R.string.no_app_to_handle) == ShadowToast.getTextOfLatestToast() }
        shadowOf(app).checkActivities(false)
        screen.addMedia(R.id.photo_btn)
        val camera = screen.startedForResult()
        val output = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // Stands in for the camera: the picture is written under filesDir/photo with the output
        // URI's last segment, then RESULT_OK is returned.
        picture(File(File(app.filesDir, "photo"), output.lastPathSegment!!))
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, Intent())
        // The grid has one cell beyond its pictures: one picture gives 2, two give 3, and the post
        // sends the count minus one.
        waitFor { grid.count == 2 }
        screen.addMedia(R.id.gallery_btn)
        screen.pick(0)
        assertEquals(3, grid.count)
        // Tapping picture 0 reopens the picker, and toggling row 0 there leaves one picture, so
        // the grid counts 2.
        grid.adapter.getView(0, null, grid).performClick()
        screen.pick(0)
        assertEquals(2, grid.count)
        screen.editor().setText("Photos")
        screen.publish()
        val images = published(screen)["images"].asJsonArray
        assertEquals(1, images.size())
        // The sent picture is an uploaded path under /files/.
        assertTrue(images[0].asString.startsWith("/files/"))
    }

    @Test
    fun recordedVideoReachesThePostAndExcludesPictures() {
        shadowOf(app).grantPermissions(*PermissionUtils.VIDEO_PERMISSIONS)
        val screen = compose()
        screen.addMedia(R.id.video_btn)
        // Stopping the recorder at once still yields a video, which the video view shows.
        screen.findViewById<View>(R.id.sight_video_stop).performClick()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.video_view).visibility)
        screen.findViewById<View>(R.id.lin_add_img_or_video).performClick()
        // With a video attached, the add-media tap no longer shows the dialog, so pictures can't
        // join it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        screen.publish()
        val video = published(screen)["video"].asJsonObject
        assertEquals(1024, video["size"].asInt)
        assertTrue(video["seconds"].asInt >= 1)
    }

    @Test
    fun galleryVideoReachesThePost() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // The pictures folder is emptied so row 0 of the gallery is the 2048-byte clip, and that
        // size reaches the post.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).deleteRecursively()
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).apply { mkdirs() }, "clip.mp4").writeBytes(ByteArray(2048))
        val screen = compose()
        screen.addMedia(R.id.gallery_btn)
        screen.pick(0)
        waitFor { screen.findViewById<View>(R.id.video_view).visibility == View.VISIBLE }
        screen.editor().setText("Clip")
        screen.publish()
        assertEquals(2048, published(screen)["video"].asJsonObject["size"].asInt)
    }

    @Test
    fun visitTakesTheDeviceLocationAndTheMapPick() {
        shadowOf(app).grantPermissions(*PermissionUtils.LOCATION_PERMISSIONS)
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        // GPS is on with a current last-known location, so the visit screen fills in the
        // geocoder's address by itself.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 31.24; longitude = 121.49; time = System.currentTimeMillis()
        })
        val visit = compose(4)
        val shown = visit.findViewById<TextView>(R.id.locationLayout)
        waitFor { shown.text.toString() == "1 Bund Road" }
        // The shown text is cleared so that the map pick below must put the address back; pick
        // with no rows just returns the picker's answer.
        shown.text = ""
        visit.findViewById<View>(R.id.location_Layout).performClick()
        visit.pick()
        assertEquals("1 Bund Road", shown.text.toString())
        visit.editor().setText("At the client")
        visit.publish()
        assertEquals("1 Bund Road", published(visit)["location"].asJsonObject["address"].asString)
    }

    @Test
    fun cloudAndUploadedLocalFilesReachThePost() {
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }
        File(downloads, "notes.txt").writeText("minutes")
        val screen = compose()
        val files = screen.findViewById<ListView>(R.id.share_file_listview)
        screen.findViewById<View>(R.id.file_Layout).performClick()
        // Row 0 is a cloud file and shows at once. Row 2 is the local notes file, which appears
        // only after its upload, hence the wait.
        screen.pick(0)
        assertEquals(1, files.count)
        screen.findViewById<View>(R.id.file_Layout).performClick()
        screen.pick(2)
        waitFor { files.count == 2 }
        screen.editor().setText("Minutes")
        screen.publish()
        // The post lists the files in the order they were added.
        val sent = published(screen)["netDisks"].asJsonArray
        assertEquals("Budget.xlsx", sent[0].asJsonObject["fileName"].asString)
        assertEquals("notes.txt", sent[1].asJsonObject["fileName"].asString)
    }
}
