/*
 * An AspectJ around closure for the nickname dialog's cancel click. Proceeding the join point
 * through ClickAspect lands in run, which calls ChangeNameCancelListener.handleCancelClick with
 * the saved state.
 */
package com.app.ui.prefs.user;

import android.view.View;

import com.garvarel.ui.prefs.user.ChangeNameCancelListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/** The click join point's body: runs ChangeNameCancelListener.handleCancelClick with the state it was made with. */
public class NicknameCancelClickClosure extends AroundClosure {

    public NicknameCancelClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) throws Throwable {
        // The state order is the listener instance, the clicked view, then the join point; run
        // always returns null.
        ChangeNameCancelListener.handleCancelClick((ChangeNameCancelListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
