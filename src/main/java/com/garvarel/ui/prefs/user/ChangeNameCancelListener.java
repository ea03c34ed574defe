/*
 * Closes the nickname dialog when its cancel button is clicked, without handling the click
 * directly in onClick. onClick packs the listener, the clicked view and a new JoinPoint into a
 * closure and passes it to ClickAspect.aroundClick. handleCancelClick takes those same three
 * values in the same order and only dismisses the dialog that showChangeNameDialog supplied.
 */
package com.garvarel.ui.prefs.user;

import android.app.Dialog;
import android.view.View;

import com.app.ui.prefs.user.NicknameCancelClickClosure;
import com.base.aspect.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

    public class ChangeNameCancelListener implements View.OnClickListener {
        /**
         * Built once by the static block below, so each click only pairs it with this listener and
         * the view to form a new JoinPoint.
         */
        private static JoinPoint.StaticPart onClickPoint = null;
        public final UserSettingActivity activity;
        public final Dialog dialog;

        static {
            initJoinPoints();
        }

        public ChangeNameCancelListener(final UserSettingActivity activity, final Dialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            try {
                JoinPoint joinPoint = Factory.makeJP(onClickPoint, this, this, v);
                ClickAspect aspect = ClickAspect.aspectOf();
                Object[] args = {this, v, joinPoint};
                aspect.aroundClick(new NicknameCancelClickClosure(args).linkClosureAndJoinPoint(69648));
            } catch (Throwable throwable) {
                // rethrow never returns normally, so the throw keyword is only there to let
                // onClick compile; a checked Throwable from aroundClick leaves onClick unwrapped.
                throw rethrow(throwable);
            }
        }

        private static void initJoinPoints() {
            Factory factory = new Factory("UserSettingActivity.java", ChangeNameCancelListener.class);
            onClickPoint = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick", "com.garvarel.ui.prefs.user.UserSettingActivity$7", "android.view.View", "v", "", "void"), 489);
        }

        public static final void handleCancelClick(ChangeNameCancelListener thisListener, View v, JoinPoint thisJoinPoint) {
            thisListener.dialog.dismiss();
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The cast is unchecked and erased at run time, so the Throwable is thrown as it is,
            // whether checked or not.
            throw (T) thrown;
        }

    }
