/*
 * Tests the user settings screen opened through route "/common/setting", always signed in as 1001.
 * Each test opens the screen with AppTestCase.open and checks one area: the rows shown from app
 * and account data, the display-name dialog, the exit and close-account dialogs, the silent-mode
 * checkbox, the screen each row starts, the update check and the swipe gesture. Several tests stop
 * the backend mid-test to reach failure paths. Toasts, dialogs and started intents are read
 * through Robolectric shadows, and replies from the backend are awaited with waitFor.
 */
package com.garvarel.ui.prefs.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.base.component.common.account.AccountManager;
import com.base.component.common.util.StoragePaths;
import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.api.message.MessageNotifyFilter;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.sipapi.SipManager;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.garvarel.AppTestCase;
import com.garvarel.R;
import com.garvarel.ui.AdActivity;
import com.garvarel.wizards.LoginActivity;

import foundation.platform.general.app.account.LoginManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UserSettingActivityTest extends AppTestCase {

    @Before
    public void signInAlice() {
        signIn("1001", "pass1001");
    }

    private UserSettingActivity openSettings() throws Exception {
        // Each call builds and shows a new activity; earlier ones stay open, and ShadowDialog
        // returns dialogs from whichever screen was used last.
        return open(ARouter.getInstance().build("/common/setting"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static String nextScreen() {
        // Consumes the next started intent; with none queued this throws instead of returning.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void opensWithItsRowsAndRules() throws Exception {
        // A single 2048-byte file in the image folder, so the cache row should read 2048 / 1024 =
        // 2.00KB.
        new File(StoragePaths.IMAGE_DIR).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(StoragePaths.IMAGE_DIR, "a.jpg"))) {
            out.write(new byte[2048]);
        }
        // Adding the user's silent-mode key before opening makes the checkbox start checked.
        MessageNotifyFilter.add(RuntimeEnvironment.getApplication(), "app_silent_mode_1001");
        UserSettingActivity settings = openSettings();
        assertEquals("Settings", settings.getToolBar().getTitle().toString());
        assertEquals("8.1.2", text(settings, R.id.version));
        assertEquals("About Garvarel", text(settings, R.id.aboutSoftwareTextView));
        assertEquals("Online", text(settings, R.id.loginStatusTextView));
        assertEquals("Alice Chen", text(settings, R.id.tv_nickname));
        assertTrue(((CheckBox) settings.findViewById(R.id.silent_mode_chckbox)).isChecked());
        assertEquals(View.VISIBLE, visibility(settings, R.id.lin_legal_document));
        assertEquals(View.GONE, visibility(settings, R.id.skinLayout));
        assertEquals(View.VISIBLE, visibility(settings, R.id.iv_change_nickname));
        // The cache size appears later than the other rows, so it is awaited.
        waitFor(() -> text(settings, R.id.all_cache_num).equals("2.00KB"));

        // These flags and the contacts field change after the first screen was built, so only the
        // second screen shows their effect; they also stay set for the rest of this test.
        MyApplication.getInstance().getAppData().liteMode = true;
        MyApplication.getInstance().getAppData().customBuild = true;
        Object contacts = MyApplication.getInstance().getAppData().getGlobal().getContacts();
        // The field is private, so it is set by reflection; turning it off must hide the edit icon
        // and drop the row's click listener.
        Field allowed = contacts.getClass().getDeclaredField("allowedChangeName");
        allowed.setAccessible(true);
        allowed.set(contacts, false);
        UserSettingActivity limited = openSettings();
        assertEquals(View.GONE, visibility(limited, R.id.new_msg_notify_llyt));
        assertEquals(View.GONE, visibility(limited, R.id.privacyLayout));
        assertEquals(View.GONE, visibility(limited, R.id.lin_login_status));
        assertEquals(View.GONE, visibility(limited, R.id.iv_change_nickname));
        // The row has no listener at all, not just a hidden icon.
        assertFalse(limited.findViewById(R.id.changeNickName).hasOnClickListeners());
    }

    private Dialog nameDialog(UserSettingActivity settings, String name) {
        // Opens the rename dialog, checks it starts with the current name and types the new one;
        // the caller presses ok or cancel.
        settings.findViewById(R.id.changeNickName).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText edit = dialog.findViewById(R.id.dialog_desc);
        assertEquals(CallerInfo.getCurrentUserCnName(), edit.getText().toString());
        edit.setText(name);
        return dialog;
    }

    @Test
    public void changesTheDisplayName() throws Exception {
        UserSettingActivity settings = openSettings();
        nameDialog(settings, "Alice W").findViewById(R.id.ok).performClick();
        // The rename goes through the backend, so the label is awaited.
        waitFor(() -> text(settings, R.id.tv_nickname).equals("Alice W"));
        assertEquals("Alice W", CallerInfo.getCurrentUserCnName());
        // The screen sets RESULT_OK and sends the user-info broadcast once a rename succeeds;
        // get(0) relies on no earlier broadcast in this test.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals(SipManager.ACTION_USER_INFO_CHANGED,
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

        // A name of only spaces is refused with a toast, checked at once without waiting for a
        // reply.
        nameDialog(settings, "   ").findViewById(R.id.ok).performClick();
        assertEquals(settings.getString(R.string.txt_change_nickname_not_null), ShadowToast.getTextOfLatestToast());
        Dialog cancelled = nameDialog(settings, "Other");
        cancelled.findViewById(R.id.cancel).performClick();
        assertFalse(cancelled.isShowing());
        // With the backend stopped after a successful rename, the next rename fails and the label
        // keeps the last good name.
        backend.stop();
        nameDialog(settings, "Nobody").findViewById(R.id.ok).performClick();
        waitFor(() -> settings.getString(R.string.txt_change_nickname_failure).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Alice W", text(settings, R.id.tv_nickname));
    }

    private static void chooseExitItem(UserSettingActivity settings, int position) {
        settings.findViewById(R.id.exitLayout).performClick();
        // The exit dialog's list is the first child of its content view and has two items;
        // position 0 signs out and position 1 closes the app.
        ListView list = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getCount());
        // Clicks the item with a view built from the adapter, then confirms with the positive
        // button.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the confirmation posted, before any checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void logsOutOrClosesTheApp() throws Exception {
        UserSettingActivity settings = openSettings();
        chooseExitItem(settings, 0);
        assertNull(SipProfile.getActiveProfile());
        assertEquals(LoginActivity.class.getName(), nextScreen());

        // Position 0 signed out, so the second round signs in again first.
        signIn("1001", "pass1001");
        UserSettingActivity again = openSettings();
        chooseExitItem(again, 1);
        // Closing sets AdActivity.isExiting and shows a dialog, but finishes the screen only after
        // a delay: not right after the click, yet done once 1000 ms of looper time has passed.
        assertTrue(AdActivity.isExiting);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(again.isFinishing());
        // idleFor moves the simulated clock forward, so no real time is spent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(again.isFinishing());
    }

    @Test
    public void closesTheAccount() throws Exception {
        UserSettingActivity settings = openSettings();
        // Stopping the backend before confirming makes the close request fail with the failure
        // toast.
        backend.stop();
        settings.findViewById(R.id.lin_close_account).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> settings.getString(R.string.txt_close_account_failure).equals(ShadowToast.getTextOfLatestToast()));
        // Starts a new stub and points the base URL at its port; @After then stops this new one.
        startBackend();

        settings.findViewById(R.id.lin_close_account).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm button uses the app's red color.
        assertEquals(settings.getColor(R.color.red), prompt.getButton(DialogInterface.BUTTON_POSITIVE).getCurrentTextColor());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A successful close clears the active profile, which happens after the reply, hence the
        // wait.
        waitFor(() -> SipProfile.getActiveProfile() == null);
        assertEquals(LoginActivity.class.getName(), nextScreen());
        // After closing, the backend refuses the old credentials with 401.
        assertEquals(401, LoginManager.getInstance().login("1001", "pass1001").getCode());
    }

    @Test
    public void silentModeHoldsAndRowsOpenTheirScreens() throws Exception {
        UserSettingActivity settings = openSettings();
        // Each click toggles the user's key in MessageNotifyFilter, and the stored state carries
        // over to a newly opened screen.
        settings.findViewById(R.id.silent_mode_chckbox).performClick();
        assertTrue(MessageNotifyFilter.contains(settings, "app_silent_mode_1001"));
        UserSettingActivity reopened = openSettings();
        assertTrue(((CheckBox) reopened.findViewById(R.id.silent_mode_chckbox)).isChecked());
        reopened.findViewById(R.id.silent_mode_chckbox).performClick();
        // The second click on the reopened screen removes the key from the same store.
        assertFalse(MessageNotifyFilter.contains(settings, "app_silent_mode_1001"));

        // rows and screens are parallel arrays: row i must start screen i, matched by the class
        // name's last part, so their order must stay in step.
        int[] rows = {R.id.changePwdLayout, R.id.chat_llty, R.id.clearCacheLayout, R.id.gifLayout, R.id.new_msg_notify_llyt,
                R.id.privacyLayout, R.id.basicParametersLayout, R.id.cardLayout, R.id.lin_setting_chat_bg,
                R.id.lin_legal_document, R.id.lin_change_font_size};
        String[] screens = {"ChangePwdActivity", "ChatOptionActivity", "ClearCacheActivity", "ExpressionListActivity",
                "NewMsgNotifyActivity", "PrivacyMainActivity", "BasicParamsPrefersActivity", "MyCardListActivity",
                "ChatMsgBackgroundActivity", "LegalDocumentActivity", "FontSizeSettingActivity"};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            // The message names the screen that failed; nextScreen consumes each intent, so every
            // click is checked against its own.
            assertTrue(screens[i], nextScreen().endsWith("." + screens[i]));
        }
    }

    @Test
    public void checksForUpdates() throws Exception {
        UserSettingActivity settings = openSettings();
        settings.findViewById(R.id.checkForUpdatesLayout).performClick();
        // The update answer comes from the backend, so the dialog is awaited before its message is
        // read.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Version 8.3.0 is available.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void statusFollowsSignOutAndFastSwipeCloses() throws Exception {
        UserSettingActivity settings = openSettings();
        // Signing out outside the screen updates the status label once the looper runs, so the
        // screen reacts to the account change itself.
        AccountManager.getInstance().logout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Signed out", text(settings, R.id.loginStatusTextView));

        View layout = settings.findViewById(R.id.user_setting_layout);
        // y is 5 pixels below the top of the about row's parent, a point inside the settings
        // layout.
        int y = ((View) settings.findViewById(R.id.aboutSoftwareTextView).getParent()).getTop() + 5;
        long t = SystemClock.uptimeMillis();
        // A press at x 10 moving to x 320 within 50 ms is a fast rightward swipe of 310 pixels,
        // and it finishes the screen without an up event.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 320, y, 0));
        assertTrue(settings.isFinishing());
    }
}
