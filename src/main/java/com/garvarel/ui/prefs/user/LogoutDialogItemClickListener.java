/*
 * Acts on the two-entry logout/exit list that showLogoutOrExitDialog builds, using the selected
 * position to pick which confirmation the activity shows. onItemClick boxes the position and id
 * with Conversions so they fit the Object arrays used for the JoinPoint and for the closure passed
 * to ClickAspect.aroundClick. handleItemClick receives the same values in the order of args. The
 * list dialog is dismissed after any selection.
 */
package com.garvarel.ui.prefs.user;

import android.view.View;
import android.widget.AdapterView;

import com.app.ui.prefs.user.LogoutItemClickClosure;
import com.base.aspect.ClickAspect;
import com.daldaren.component.commonlib.utils.LogUtils;
import com.daldaren.yuntongxun.sdk.widgets.ListDialog;
import com.garvarel.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class LogoutDialogItemClickListener implements AdapterView.OnItemClickListener {
    private static JoinPoint.StaticPart onItemClickPoint = null;
    public final UserSettingActivity activity;
    public final ListDialog dialog;

    static {
        initJoinPoints();
    }

    public LogoutDialogItemClickListener(final UserSettingActivity activity, final ListDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onItemClickPoint, this, this,
                    new Object[]{parent, view, Conversions.intObject(position), Conversions.longObject(id)});
            ClickAspect aspect = ClickAspect.aspectOf();
            Object[] args = {this, parent, view, Conversions.intObject(position), Conversions.longObject(id), joinPoint};
            aspect.aroundClick(new LogoutItemClickClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("UserSettingActivity.java", LogoutDialogItemClickListener.class);
        onItemClickPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onItemClick", "com.garvarel.ui.prefs.user.UserSettingActivity$10", "android.widget.AdapterView:android.view.View:int:long", "parent:view:position:id", "", "void"), 630);
    }

    public static final void handleItemClick(LogoutDialogItemClickListener thisListener, AdapterView<?> parent, View view, int position, long id, JoinPoint thisJoinPoint) {
        // Positions follow the item order in showLogoutOrExitDialog. Position 0 is the
        // leave-current-account entry and maps to TYPE_LOGOUT. Position 1 is the close-app entry
        // and maps to TYPE_DISCONNECT. Any other position shows nothing.
        if (position == 0) {
            LogUtils.info("UserSettingActivity", "Logout");
            // Log out current account
            thisListener.activity.showConfirmDialog(thisListener.activity.getString(R.string.logout_account_dialog), UserSettingActivity.TYPE_LOGOUT);
        } else if (position == 1) {
            // Exit the application
            LogUtils.info("UserSettingActivity", "exit");
            thisListener.activity.showConfirmDialog(thisListener.activity.getString(R.string.disconnect_and_incoming_explaination), UserSettingActivity.TYPE_DISCONNECT);
        }
        // Runs for every position, so the list closes even when no confirmation follows.
        thisListener.dialog.dismiss();
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased unchecked cast lets checked throwables leave onItemClick unchanged; the
        // method never returns.
        throw (T) thrown;
    }

}
