/*
 * An AspectJ around closure for a click on the user settings screen. Proceeding the join point
 * ends here, and run hands the saved state to UserSettingActivity.dispatchClick.
 */
package com.app.ui.prefs.user;

import android.view.View;

import com.garvarel.ui.prefs.user.UserSettingActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/** The click join point's body: runs UserSettingActivity.dispatchClick with the state it was made with. */
public class UserSettingClickClosure extends AroundClosure {

    public UserSettingClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) throws Throwable {
        // The state order is the activity, the clicked view, then the join point.
        UserSettingActivity.dispatchClick((UserSettingActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
