/*
 * Handles the confirm button of the nickname dialog. onClick hands the listener, the view and a
 * new JoinPoint to ClickAspect.aroundClick inside a closure. handleConfirmClick takes those same
 * values, reads the trimmed text and closes the dialog. It then either starts the update through
 * the activity or shows a toast saying the name may not be empty. The activity, edit field and
 * dialog are fixed at construction by showChangeNameDialog.
 */
package com.garvarel.ui.prefs.user;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.app.ui.prefs.user.NicknameConfirmClickClosure;
import com.base.aspect.ClickAspect;
import com.daldaren.component.commonlib.utils.ToastUtils;
import com.garvarel.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ChangeNameConfirmListener implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickPoint = null;
    public final UserSettingActivity activity;
    public final EditText nameEdit;
    public final Dialog dialog;

    static {
        initJoinPoints();
    }

    public ChangeNameConfirmListener(final UserSettingActivity activity, final EditText nameEdit,
                                     final Dialog dialog) {
        this.activity = activity;
        this.nameEdit = nameEdit;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickPoint, this, this, v);
            ClickAspect aspect = ClickAspect.aspectOf();
            Object[] args = {this, v, joinPoint};
            aspect.aroundClick(new NicknameConfirmClickClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("UserSettingActivity.java", ChangeNameConfirmListener.class);
        onClickPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.garvarel.ui.prefs.user.UserSettingActivity$6", "android.view.View", "v", "", "void"), 474);
    }

    public static final void handleConfirmClick(ChangeNameConfirmListener thisListener, View v, JoinPoint thisJoinPoint) {
        // Trimming first means input made only of spaces counts as empty; for example "  " becomes
        // "" and takes the toast branch.
        String nickName = thisListener.nameEdit.getText().toString().trim();
        // Dismissed before the check, so the dialog closes whether or not the name is accepted.
        thisListener.dialog.dismiss();
        if (!TextUtils.isEmpty(nickName)) {
            // The wait dialog is shown before updateNickName, whose onComplete callback hides it
            // again whatever the status.
            thisListener.activity.showWaitDialog(R.string.modifying_group_name);
            thisListener.activity.updateNickName(nickName);
        } else {
            ToastUtils.show(thisListener.activity, R.string.txt_change_nickname_not_null, Toast.LENGTH_LONG);
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so any Throwable passes through unchanged; the method
        // never returns.
        throw (T) thrown;
    }
}
