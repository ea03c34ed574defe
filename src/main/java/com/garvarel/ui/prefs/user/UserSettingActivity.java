/*
 * Builds the settings screen. It binds the layout's rows and hides some of them for lite mode,
 * custom builds, a missing skin path or missing legal texts. It then fills in the version, login
 * status, nickname, silent-mode state and cache size. Every row click reaches onClick, which
 * passes the activity, view and a JoinPoint to ClickAspect.aroundClick; dispatchClick takes the
 * same values and switches on the view id. The nickname, logout/exit and close-account flows run
 * through dialogs and this package's listener classes, which call back into updateNickName and
 * showConfirmDialog. A right swipe on the main layout closes the screen.
 */
package com.garvarel.ui.prefs.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.ui.prefs.user.UserSettingClickClosure;
import com.base.aspect.ClickAspect;
import com.base.basic.listener.OnDialogButtonClickListener;
import com.base.component.common.account.AccountManager;
import com.base.component.common.http.HttpCallback;
import com.base.component.common.util.AppUtils;
import com.base.component.common.util.CustomBuildUtils;
import com.base.component.common.util.SettingsHelper;
import com.base.component.common.util.SkinConfig;
import com.base.component.common.util.StoragePaths;
import com.base.im.sdk.dialog.QuitProgressDialog;
import com.base.im.sdk.login.LoginStatusNotifier;
import com.base.im.sdk.login.OnLoginStatusChangedListener;
import com.base.im.sdk.manager.AppExitHelper;
import com.base.im.sdk.manager.LoginStatusHelper;
import com.base.im.sdk.widget.swipe.gesture.VelocityTrackerHelper;
import com.daldaren.basicres.widgets.BasicDialog;
import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.api.appdata.Android;
import com.daldaren.component.commonlib.api.appdata.Global;
import com.daldaren.component.commonlib.api.message.MessageNotifyFilter;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.component.commonlib.db.room.entity.UserProfile;
import com.daldaren.component.commonlib.http.AsyncTaskMgr;
import com.daldaren.component.commonlib.manager.LoginStatus;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.sipapi.SipManager;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.FileUtils;
import com.daldaren.component.commonlib.utils.LogUtils;
import com.daldaren.component.commonlib.utils.ToastUtils;
import com.daldaren.component.commonlib.utils.helper.KeyboardUtils;
import com.daldaren.yuntongxun.sdk.remote.users.CardProperty;
import com.daldaren.yuntongxun.sdk.ui.messages.ChatMsgBackgroundActivity;
import com.daldaren.yuntongxun.sdk.ui.messages.ExpressionListActivity;
import com.daldaren.yuntongxun.sdk.ui.messages.MyCardListActivity;
import com.daldaren.yuntongxun.sdk.ui.prefs.user.BasicParamsPrefersActivity;
import com.daldaren.yuntongxun.sdk.ui.prefs.user.ChangePwdActivity;
import com.daldaren.yuntongxun.sdk.ui.prefs.user.ClearCacheActivity;
import com.daldaren.yuntongxun.sdk.utils.UpdateUtils;
import com.daldaren.yuntongxun.sdk.widgets.ListDialog;
import com.garvarel.R;
import com.garvarel.ui.AdActivity;
import com.garvarel.ui.prefs.privacy.PrivacyMainActivity;
import com.garvarel.ui.skin.SkinThemeActivity;
import com.garvarel.wizards.LoginActivity;

import foundation.platform.general.app.util.PackageUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.jetbrains.annotations.NotNull;

@Route(path = "/common/setting")
public class UserSettingActivity extends BasicToolBarAppComapctActivity implements View.OnTouchListener, View.OnClickListener {

    private static final String TAG = "UserSettingActivity";


    /**
     * Passed as the type to showConfirmDialog. TYPE_LOGOUT leads to logoutAndGoToLogin, and
     * TYPE_DISCONNECT leads to the quitting dialog and app exit.
     */
    static final int TYPE_DISCONNECT = 0;
    static final int TYPE_LOGOUT = 1;
    public static final int MODE_DEFAULT = 1;
    public static final int MODE_SHOW = 4;
    private static final int FLAG_VALUE = 8;
    public static final int MAX_SIZE_BYTES = 150 * 1024;
    private static final int REQUEST_CODE = 10086;

    /**
     * Static part of this activity's onClick join point, built once by initOnClickPoint from the
     * static block.
     */
    private static JoinPoint.StaticPart onClickPoint = null;

    static {
        initOnClickPoint();
    }

    private final Handler handler = new Handler();
    private TextView loginStatusText;
    private TextView callModeText;
    private TextView cacheNumText;
    private TextView aboutText;
    private CheckBox silentModeCheckBox;
    private SettingsHelper settingsHelper;
    private LinearLayout checkForUpdatesLayout;
    private LinearLayout changePwdLayout;
    private LinearLayout clearCacheLayout;
    private LinearLayout gifLayout;
    private LinearLayout basicParametersLayout;
    private LinearLayout exitLayout;
    private LinearLayout privacyLayout;
    private LinearLayout legalDocumentLayout;
    private LinearLayout changeFontSizeLayout;
    private TextView versionText;
    private View updateLine;
    private View checkForUpdateLine;
    private View gifLine;
    /**
     * Written in the map step of refreshCacheSize and read in its receiver to format the label. It
     * holds the sum of the five folder sizes that getFolderSize returns.
     */
    private long cacheSize;
    private LinearLayout userSettingLayout;
    /**
     * Set by refreshLoginStatus. initData and toggleSilentMode build the silent-mode key from its
     * username, so onCreate must call refreshLoginStatus before initData.
     */
    private SipProfile sipProfile;
    private FileUtils cacheSizeHelper;
    /**
     * Raw X positions at ACTION_DOWN and at the latest ACTION_MOVE; their difference is the swipe
     * distance in onTouch.
     */
    private float touchDownX;
    private float touchCurrentX;
    private View newMsgNotifyLine;
    private View newMsgLine;

    private LinearLayout loginStatusLayout;
    /**
     * Non-null only while registered with LoginStatusNotifier, between onResume and onPause. The
     * null check keeps onResume from registering a second listener.
     */
    private OnLoginStatusChangedListener loginStatusListener = null;

    /**
     * Set by startUpdateCheck and cancelled in onPause if it is still live.
     */
    private AsyncTaskMgr.Task checkUpdateTask;
    private LinearLayout skinLayout;
    private View skinView;

    private LinearLayout closeAccountLayout;
    private LinearLayout chatBgLayout;
    private View chatBgLine;
    private View legalDocumentLine;
    private View changeFontSizeLine;
    private LinearLayout cardLayout;
    private LinearLayout chatLayout;
    private LinearLayout newMsgNotifyLayout;

    private TextView nicknameText;
    private LinearLayout changeNickNameLayout;
    private ImageView changeNicknameIcon;

    /**
     * Opens a custom dialog for editing the current user's name, prefilled with that name. Its OK
     * and cancel buttons are wired to ChangeNameConfirmListener and ChangeNameCancelListener.
     */
    private void showChangeNameDialog() {
        final Dialog dialog = new Dialog(this, R.style.throw_share_draft_dialog_style);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.edit_text_view_dialog, null, false);
        TextView titleView = view.findViewById(R.id.dialog_title);
        EditText editText = view.findViewById(R.id.dialog_desc);
        editText.setMaxLines(2);
        // The length filter caps input at 20 characters, shown on at most two lines.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        Button okBtn = view.findViewById(R.id.ok);
        Button cancelBtn = view.findViewById(R.id.cancel);
        titleView.setText(R.string.group_name);
        editText.setText(CallerInfo.getCurrentUserCnName());
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An Enter key event returns true and is consumed here. Other editor actions and
                // null events return false and keep their default handling.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;

            }
        });
        dialog.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // The dialog is 86% of the screen width; for example, 1080 px gives (int) 928.8 = 928 px.
        params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.86);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                // When the dialog appears, the cursor moves to the end of the prefilled name and
                // the keyboard is requested for the field.
                editText.setSelection(editText.getText().toString().length());
                editText.requestFocus();
                KeyboardUtils.showSoftInput(UserSettingActivity.this, editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);

        // click the confirm button
        okBtn.setOnClickListener(new ChangeNameConfirmListener(this, editText, dialog));

        // click the cancel button
        cancelBtn.setOnClickListener(new ChangeNameCancelListener(this, dialog));
    }


    /**
     * Shows the wait dialog and asks the server to close the account through
     * CardProperty.closeAccount. onComplete makes the decision: any status other than HTTP 200
     * shows a failure toast, and 200 resets the account and opens login. The wait dialog is hidden
     * in both cases. onSuccess and onFailure do nothing here, so onComplete carries all the
     * handling.
     */
    private void closeAccount() {
        showWaitDialog();
        CardProperty.closeAccount(this, new HttpCallback() {
            @Override
            public void onComplete(int status, String res) {
                if (status != HttpURLConnection.HTTP_OK) { // network error or other error
                    ToastUtils.show(UserSettingActivity.this, R.string.txt_close_account_failure, Toast.LENGTH_SHORT);
                } else { // close the account successfully and go to Login Activity
                    resetAndGoToLogin();
                }
                hideWaitDialog();


            }

            @Override
            public void onSuccess(String res) {

            }

            @Override
            public void onFailure(int code) {

            }
        });
    }

    /**
     * Differs from logoutAndGoToLogin only in calling resetAccount instead of logout. Both clear
     * the stacked activities before starting LoginActivity in a new task.
     */
    private void resetAndGoToLogin() {
        // reset the local account information
        AccountManager.getInstance().resetAccount();
        clearAllSherlockFragmentActivities();
        // close all activities and go to login
        Intent intent = new Intent(UserSettingActivity.this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Shows a quitting progress dialog and exits the app from its dismiss listener, so the exit
     * waits until that dialog is dismissed.
     */
    private void showDisconnectDialog() {
        LogUtils.debug(TAG, "True disconnection...");
        // Show the quiting dialog
        QuitProgressDialog quittingAlertDialog = new QuitProgressDialog(this, 1000L);
        quittingAlertDialog.setMessageRes(R.string.alert_message_quiting);
        quittingAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppExitHelper.exitApp(UserSettingActivity.this);
            }
        });

        quittingAlertDialog.show();
    }

    /**
     * Builds a two-entry list dialog whose item order defines the positions that
     * LogoutDialogItemClickListener checks: 0 to leave the current account and 1 to close the app.
     * Labels and icons are added in matching order so each label gets its own icon.
     */
    private void showLogoutOrExitDialog() {
        ListDialog dialog = new ListDialog();
        dialog.init(this, getSupportFragmentManager());
        List<String> items = new ArrayList<>();
        items.add(getResources().getString(R.string.txt_exit_current_account));
        // The close-app label is a format string filled with the application label from
        // getAppName.
        items.add(String.format(getResources().getString(R.string.txt_close_app), getAppName()));
        List<Integer> icons = new ArrayList<>();
        icons.add(R.drawable.img_logout);
        icons.add(R.drawable.img_exit);
        dialog.setItems(items, icons);
        dialog.setOnItemClickListener(new LogoutDialogItemClickListener(this, dialog));
        dialog.showDialog();
    }

    private String getAppName() {
        // Resolves the application's label through the resource id stored in its ApplicationInfo.
        int labelRes = PackageUtils.getPackageInfo(this).applicationInfo.labelRes;
        return getResources().getString(labelRes);
    }

    /**
     * All rows route to this activity's onClick, and dispatchClick then tells them apart by view
     * id.
     */
    private void setClickListeners() {
        changePwdLayout.setOnClickListener(this);
        checkForUpdatesLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        gifLayout.setOnClickListener(this);

        skinLayout.setOnClickListener(this);

        cardLayout.setOnClickListener(this);
        chatLayout.setOnClickListener(this);
        newMsgNotifyLayout.setOnClickListener(this);
        basicParametersLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        exitLayout.setOnClickListener(this);
        changeFontSizeLayout.setOnClickListener(this);
        chatBgLayout.setOnClickListener(this);
        legalDocumentLayout.setOnClickListener(this);


        // The nickname row becomes clickable only when the contacts config in the app data allows
        // renaming. Otherwise its edit icon is hidden and the row gets no listener. A null Global
        // or null contacts counts as not allowed.
        Global global = MyApplication.getInstance().getAppData().getGlobal();
        if (global != null && global.getContacts() != null && global.getContacts().getAllowedChangeName()) {
            //enable edit name
            changeNickNameLayout.setOnClickListener(this);
            changeNicknameIcon.setVisibility(View.VISIBLE);
        } else {
            changeNicknameIcon.setVisibility(View.GONE);
        }

        closeAccountLayout.setOnClickListener(this);
        silentModeCheckBox.setOnClickListener(this);
        // This touch listener on the root layout drives the swipe-to-close gesture in onTouch.
        userSettingLayout.setOnTouchListener(this);
    }

    /**
     * Binds every view field, so it must run before any method that uses them; onCreate calls it
     * first.
     */
    private void findViews() {
        nicknameText = findViewById(R.id.tv_nickname);
        changeNickNameLayout = findViewById(R.id.changeNickName);
        changeNicknameIcon = findViewById(R.id.iv_change_nickname);
        userSettingLayout = findViewById(R.id.user_setting_layout);
        versionText = findViewById(R.id.version);
        loginStatusLayout = findViewById(R.id.lin_login_status);
        loginStatusText = findViewById(R.id.loginStatusTextView);
        callModeText = findViewById(R.id.callModeDescTextView);
        cacheNumText = findViewById(R.id.all_cache_num);
        aboutText = findViewById(R.id.aboutSoftwareTextView);
        silentModeCheckBox = findViewById(R.id.silent_mode_chckbox);
        skinView = findViewById(R.id.lin_skin);

        changePwdLayout = findViewById(R.id.changePwdLayout);
        checkForUpdatesLayout = findViewById(R.id.checkForUpdatesLayout);
        clearCacheLayout = findViewById(R.id.clearCacheLayout);
        gifLayout = findViewById(R.id.gifLayout);
        cardLayout = findViewById(R.id.cardLayout);
        chatLayout = findViewById(R.id.chat_llty);
        newMsgNotifyLayout = findViewById(R.id.new_msg_notify_llyt);
        newMsgLine = findViewById(R.id.line_new_msg_notify_llyt);
        basicParametersLayout = findViewById(R.id.basicParametersLayout);
        privacyLayout = findViewById(R.id.privacyLayout);
        changeFontSizeLayout = findViewById(R.id.lin_change_font_size);
        exitLayout = findViewById(R.id.exitLayout);
        chatBgLine = findViewById(R.id.view_setting_chat_bg);
        checkForUpdateLine = findViewById(R.id.view_check_for_update);
        gifLine = findViewById(R.id.view_gifLayout);
        newMsgNotifyLine = findViewById(R.id.view_new_msg_notify);
        chatBgLayout = findViewById(R.id.lin_setting_chat_bg);
        legalDocumentLine = findViewById(R.id.view_legal_document);
        legalDocumentLayout = findViewById(R.id.lin_legal_document);
        closeAccountLayout = findViewById(R.id.lin_close_account);

        View privacyLineView = findViewById(R.id.view_privacyLayout);

        skinLayout = findViewById(R.id.skinLayout);

        updateLine = findViewById(R.id.view_update_line);
        changeFontSizeLine = findViewById(R.id.view_change_font_size);

        // Lite mode hides the new-message notify, chat background and privacy rows together with
        // their divider lines.
        if (AppUtils.isLiteMode(this)) {
            newMsgNotifyLayout.setVisibility(View.GONE);
            newMsgLine.setVisibility(View.GONE);
            chatBgLayout.setVisibility(View.GONE);
            chatBgLine.setVisibility(View.GONE);
            privacyLayout.setVisibility(View.GONE);
            privacyLineView.setVisibility(View.GONE);
        }
    }

    /**
     * Logs out through AccountManager, clears the stacked activities and starts LoginActivity in a
     * new task.
     */
    private void logoutAndGoToLogin() {
        AccountManager.getInstance().logout();
        clearAllSherlockFragmentActivities();
        // Go back to login activity
        Intent intent = new Intent(UserSettingActivity.this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Sends the new name with CardProperty.updateCard. onComplete hides the wait dialog that
     * handleConfirmClick showed and shows a toast on any status other than 200. onSuccess stores
     * the name locally, refreshes the cached caller info, updates the label, broadcasts
     * ACTION_USER_INFO_CHANGED and sets RESULT_OK for the calling screen.
     */
    void updateNickName(final String nickName) {
        CardProperty.Request request = new CardProperty.Request();
        request.name = nickName;

        CardProperty.updateCard(UserSettingActivity.this, request, new HttpCallback() {
            @Override
            public void onComplete(int status, String res) {
                hideWaitDialog();
                if (status != HttpURLConnection.HTTP_OK) { // network error or other error
                    ToastUtils.show(UserSettingActivity.this, R.string.txt_change_nickname_failure, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onSuccess(String res) {
                // Both the stored profile and the caller info are keyed by the active profile's
                // username, so the change applies to the logged-in account.
                UserProfile.updateNickName(SipProfile.getActiveProfileUsername(), nickName);
                CallerInfo.resetCallerInfoByUserName(UserSettingActivity.this, SipProfile.getActiveProfileUsername());

                nicknameText.setText(nickName);

                sendBroadcast(new Intent(SipManager.ACTION_USER_INFO_CHANGED));
                setResult(Activity.RESULT_OK);

            }

            @Override
            public void onFailure(int code) {

            }
        });
    }

    /**
     * The order of calls matters. findViews binds the fields used by everything after it, and
     * refreshLoginStatus sets sipProfile before initData reads its username.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();

        versionText.setText(getAppVersion());

        aboutText.setText(this.getString(R.string.about_software, this.getString(R.string.app_name)));

        cacheSizeHelper = new FileUtils();
        settingsHelper = SettingsHelper.getInstance(this);
        refreshLoginStatus();
        initData();
        setClickListeners();

        // Custom builds hide their rows after the click listeners are set; the hidden rows keep
        // their listeners but cannot be tapped.
        if (CustomBuildUtils.isCustomBuild()) loadCusView();
    }

    /**
     * Hides the rows and divider lines left out of custom builds. It only changes visibility, so
     * the fields stay bound.
     */
    private void loadCusView() {
        loginStatusLayout.setVisibility(View.GONE);
        changePwdLayout.setVisibility(View.GONE);
        checkForUpdatesLayout.setVisibility(View.GONE);
        clearCacheLayout.setVisibility(View.GONE);
        gifLayout.setVisibility(View.GONE);
        chatLayout.setVisibility(View.GONE);
        newMsgLine.setVisibility(View.GONE);
        newMsgNotifyLayout.setVisibility(View.GONE);

        chatBgLayout.setVisibility(View.GONE);
        basicParametersLayout.setVisibility(View.GONE);
        changeFontSizeLayout.setVisibility(View.GONE);
        updateLine.setVisibility(View.GONE);
        changeFontSizeLine.setVisibility(View.GONE);
        chatBgLine.setVisibility(View.GONE);
        checkForUpdateLine.setVisibility(View.GONE);
        newMsgNotifyLine.setVisibility(View.GONE);
        gifLine.setVisibility(View.GONE);

        cardLayout.setVisibility(View.GONE);
        privacyLayout.setVisibility(View.GONE);
    }

    /**
     * Cancels a pending update check and unregisters the login status listener. Both fields are
     * set back to null so onResume starts fresh.
     */
    @Override
    public void onPause() {
        LogUtils.debug(TAG, "On Pause SIPHOME");
        // Only a task that is still live is cancelled and cleared; a task already cancelled keeps
        // its reference.
        if (checkUpdateTask != null && !(checkUpdateTask.isCancelled())) {
            checkUpdateTask.cancel();
            checkUpdateTask = null;

        }
        super.onPause();
        if (loginStatusListener != null) {
            LoginStatusNotifier.unregister(loginStatusListener);
            loginStatusListener = null;
        }

    }

    /**
     * Registers a new login status listener if none is held, then refreshes the status and the
     * cache size. This runs on every resume, so both labels update after returning from another
     * screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (loginStatusListener == null) {
            loginStatusListener = new LoginStatusListener();
            // The new Handler is created on the thread running onResume, the UI thread, and is
            // passed along with the listener.
            LoginStatusNotifier.register(loginStatusListener, new Handler());
        }
        refreshLoginStatus();
        refreshCacheSize();
    }

    /**
     * Tracks a horizontal swipe on the settings layout. ACTION_DOWN stores the start X.
     * ACTION_MOVE checks the distance and VelocityTrackerHelper's speed. ACTION_UP releases the
     * tracker. Returning true consumes every event, so this listener receives the whole gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        VelocityTrackerHelper.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchDownX = event.getRawX();
                break;
            }
            case MotionEvent.ACTION_UP: {
                VelocityTrackerHelper.release();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                touchCurrentX = event.getRawX();
                // Both limits below must be exceeded. For example, down at x=100 and moved to
                // x=260 gives a distance of 160 > 150, so with a speed of 250 the screen closes. A
                // leftward move gives a negative distance and never closes it.
                int moveFingerDistance = (int) (touchCurrentX - touchDownX);
                //get the speed
                int speed = VelocityTrackerHelper.getSpeed();
                // slide right and speed is faster than 200
                if (moveFingerDistance > 150 && speed > 200) {
                    finish();
                    // Set right after finish so the screen leaves with a slide to the right.
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                }
                break;
            }
        }

        return true;
    }

    private void openBasicParamsActivity() {
        Intent intent = new Intent(this, BasicParamsPrefersActivity.class);
        startActivity(intent);
    }

    private void checkForUpdates() {

        UpdateUtils.getInstance().checkUpdate(this, true);

    }

    /**
     * Asks for confirmation before closeAccount. Only the positive button, colored red, starts the
     * request and then dismisses the dialog.
     */
    private void showCloseAccountDialog() {
        final BasicDialog dialog = new BasicDialog();
        dialog.init(this, getSupportFragmentManager());
        dialog.setTitle(getString(R.string.prompt));
        dialog.setMessage(getString(R.string.txt_close_accout_noti));
        dialog.setNegativeButton(R.string.txt_cancel_close_account, new OnDialogButtonClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setPositiveButton(R.string.txt_close_account_next, new OnDialogButtonClickListener() {
            @Override
            public void onClick(View v) {
                closeAccount();
                dialog.dismiss();
            }
        });


        dialog.setPositiveButtonColor(R.color.red);
        dialog.showDialog();

    }

    /**
     * Shared by both entries of the logout/exit list; the type chooses what OK does after the
     * dialog is dismissed. TYPE_DISCONNECT sets AdActivity.isExiting and shows the quitting
     * dialog. TYPE_LOGOUT logs out and returns to login. Any other type only closes the dialog.
     */
    void showConfirmDialog(String strMsg, final int type) {
        final BasicDialog dialog = new BasicDialog();
        dialog.init(this, getSupportFragmentManager());
        dialog.setTitle(getString(R.string.warning));
        dialog.setMessage(strMsg);
        dialog.setNegativeButton(R.string.cancel, new OnDialogButtonClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.ok, new OnDialogButtonClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (type == TYPE_DISCONNECT) {
                    // Set before the quitting dialog starts, so it is already true when
                    // AppExitHelper.exitApp runs on dismiss.
                    AdActivity.isExiting = true;
                    showDisconnectDialog();
                } else if (type == TYPE_LOGOUT) {
                    // Log out current account
                    LogUtils.info(TAG, "Logout");
                    logoutAndGoToLogin();
                }
            }
        });
        dialog.showDialog();
    }

    /**
     * Also refreshes sipProfile, which initData and toggleSilentMode read. It runs in onCreate, in
     * onResume and on every login status change.
     */
    private void refreshLoginStatus() {
        sipProfile = SipProfile.getActiveProfile();
        LoginStatusHelper.StatusInfo statusInfo = LoginStatusHelper.getStatusInfo(this);
        loginStatusText.setText(statusInfo.text);
        loginStatusText.setTextColor(statusInfo.textColor);
    }

    /**
     * Runs checkForUpdates from an AsyncTaskMgr receiver and keeps the task in checkUpdateTask so
     * onPause can cancel it. The emitted value 1 is ignored by the receiver.
     */
    private void startUpdateCheck() {
        checkUpdateTask = AsyncTaskMgr.create(1)
                .emit()
                .subscribe(new AsyncTaskMgr.Receiver<Integer>() {
                    @Override
                    public void onReceived(Integer data) {
                        checkForUpdates();
                    }
                });
    }

    /**
     * Silent mode is stored in MessageNotifyFilter as the key "app_silent_mode_" plus the
     * username, and the checkbox is checked when that key is present; for example, username 1001
     * gives app_silent_mode_1001.
     */
    private void initData() {
        silentModeCheckBox.setChecked(MessageNotifyFilter.contains(this, "app_silent_mode_" + sipProfile.username));
        // Hides the skin row and its view when no skin path is configured.
        if (TextUtils.isEmpty(SkinConfig.skinPath)) {
            skinView.setVisibility(View.GONE);
            skinLayout.setVisibility(View.GONE);
        }
        // The legal document row is made visible only when both the privacy policy and the service
        // policy texts are set; otherwise it keeps its layout visibility.
        Android androidConfig = MyApplication.getInstance().getAppData().getGlobal().getAndroid();
        if (androidConfig != null && !TextUtils.isEmpty(androidConfig.getPrivacyPolicy())
                && !TextUtils.isEmpty(androidConfig.getServicePolicy())) {
            legalDocumentLine.setVisibility(View.VISIBLE);
            legalDocumentLayout.setVisibility(View.VISIBLE);
        }
        nicknameText.setText(CallerInfo.getCurrentUserCnName());
    }

    /**
     * Refreshes the status label on each login status change. It is registered in onResume and
     * removed in onPause.
     */
    public class LoginStatusListener implements OnLoginStatusChangedListener {
        @Override
        public void onLoginStatusChanged(@NotNull LoginStatus loginStatus) {
            refreshLoginStatus();
        }
    }

    public void openChangePwd() {
        Intent intent = new Intent(this, ChangePwdActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void openChatOptions() {
        ChatOptionActivity.start(this);
    }

    public void onCheckForUpdatesClicked() {
        startUpdateCheck();
    }

    public void openClearCache() {
        Intent intent = new Intent(this, ClearCacheActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onExitClicked() {
        showLogoutOrExitDialog();
    }

    /**
     * Adds up the image, voice, video, file and temp folder sizes in the map step and stores the
     * total in cacheSize. The receiver then formats that total into the cache label. bindLifecycle
     * ties the task to this activity.
     */
    public void refreshCacheSize() {
        if (cacheSizeHelper == null) {
            cacheSizeHelper = new FileUtils();
        }

        AsyncTaskMgr.create(1)
                .map(new AsyncTaskMgr.Mapper<Integer, Void>() {
                    @Override
                    public Void apply(Integer num) {
                        cacheSize = FileUtils.getFolderSize(StoragePaths.IMAGE_DIR)
                                + FileUtils.getFolderSize(StoragePaths.VOICE_DIR)
                                + FileUtils.getFolderSize(StoragePaths.VIDEO_DIR)
                                + FileUtils.getFolderSize(StoragePaths.FILE_DIR)
                                + FileUtils.getFolderSize(StoragePaths.TEMP_DIR);

                        return null;
                    }
                })
                .bindLifecycle(this)
                .subscribe(new AsyncTaskMgr.Receiver<Void>() {
                    @Override
                    public void onReceived(Void data) {
                        cacheNumText.setText(FileUtils.formatFileSize(cacheSize));
                    }
                });

    }

    /**
     * Returns the installed versionName, or "-1" when the package lookup throws
     * NameNotFoundException.
     */
    public String getAppVersion() {
        String versionName = "-1";

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error("", "", e);
        }

        return versionName;
    }

    public void openMyCards() {
        MyCardListActivity.start(this);
    }

    public void openExpressions() {
        ExpressionListActivity.start(this);
    }

    public void openNewMsgNotify() {
        NewMsgNotifyActivity.start(this);
    }

    public void openPrivacy() {
        Intent intent = new Intent(this, PrivacyMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * The checkbox's checked state reflects the tap that led here. Checked adds the user's
     * silent-mode key to MessageNotifyFilter, and unchecked removes it.
     */
    public void toggleSilentMode() {
        if (silentModeCheckBox.isChecked()) {
            MessageNotifyFilter.add(this, "app_silent_mode_" + sipProfile.username);
        } else {
            MessageNotifyFilter.remove(this, "app_silent_mode_" + sipProfile.username);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every row click lands here. The activity, the view and a per-click JoinPoint go to
     * ClickAspect.aroundClick inside a closure, and dispatchClick takes the same values in that
     * order.
     */
    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickPoint, this, this, v);
            ClickAspect aspect = ClickAspect.aspectOf();
            Object[] args = {this, v, joinPoint};
            aspect.aroundClick(new UserSettingClickClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow never returns; the throw keyword only lets onClick compile, and checked
            // throwables pass through unwrapped.
            throw rethrow(throwable);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_setting;
    }

    public void onBasicParamsClicked() {
        openBasicParamsActivity();
    }

    public void openSkinTheme() {
        Intent intent = new Intent(this, SkinThemeActivity.class);
        startActivity(intent);
    }

    /**
     * Creates the static part for this activity's onClick execution, once, from the static block.
     */
    private static void initOnClickPoint() {
        Factory factory = new Factory("UserSettingActivity.java", UserSettingActivity.class);
        onClickPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.garvarel.ui.prefs.user.UserSettingActivity", "android.view.View", "v", "",
                        "void"), 288);
    }

    /**
     * Maps each clicked view id to its action. Ids without a case fall to default and do nothing.
     */
    public static final void dispatchClick(UserSettingActivity thisActivity, View v, JoinPoint thisJoinPoint) {
        switch (v.getId()) {
            case R.id.changePwdLayout: {
                thisActivity.openChangePwd();
                break;
            }
            case R.id.chat_llty: {
                thisActivity.openChatOptions();
                break;
            }
            case R.id.checkForUpdatesLayout: {
                thisActivity.onCheckForUpdatesClicked();
                break;
            }
            case R.id.clearCacheLayout: {
                thisActivity.openClearCache();
                break;
            }
            case R.id.exitLayout: {
                thisActivity.onExitClicked();
                break;
            }
            case R.id.gifLayout: {
                thisActivity.openExpressions();
                break;
            }
            case R.id.new_msg_notify_llyt: {
                thisActivity.openNewMsgNotify();
                break;
            }
            case R.id.skinLayout: {
                thisActivity.openSkinTheme();
                break;
            }
            case R.id.privacyLayout: {
                thisActivity.openPrivacy();
                break;
            }
            // Here the clicked view is the checkbox itself, so its own id selects this case.
            case R.id.silent_mode_chckbox: {
                thisActivity.toggleSilentMode();
                break;
            }
            case R.id.basicParametersLayout: {
                thisActivity.onBasicParamsClicked();
                break;
            }
            case R.id.cardLayout: {
                thisActivity.openMyCards();
                break;
            }
            case R.id.lin_setting_chat_bg: {
                ChatMsgBackgroundActivity.Companion.start(thisActivity);
                break;
            }
            case R.id.lin_legal_document: {
                thisActivity.startActivity(new Intent(thisActivity, LegalDocumentActivity.class));
                break;
            }
            case R.id.lin_close_account: {
                thisActivity.showCloseAccountDialog();
                break;
            }
            case R.id.lin_change_font_size: {
                Intent intent = new Intent(thisActivity, FontSizeSettingActivity.class);
                thisActivity.startActivity(intent);
                break;
            }

            // Reachable only when setClickListeners allowed renaming, because otherwise the row
            // gets no listener.
            case R.id.changeNickName: {
                thisActivity.showChangeNameDialog();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public int getTitleStringId() {
        return R.string.prefs;
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the Throwable is thrown unchanged, checked or not, and
        // the method never returns.
        throw (T) thrown;
    }

}
