/*
 * An AspectJ around closure for the nickname dialog's confirm click. When the join point is
 * proceeded, run passes the saved state to ChangeNameConfirmListener.handleConfirmClick.
 */
package com.app.ui.prefs.user;

import android.view.View;

import com.garvarel.ui.prefs.user.ChangeNameConfirmListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/** The click join point's body: runs ChangeNameConfirmListener.handleConfirmClick with the state it was made with. */
public class NicknameConfirmClickClosure extends AroundClosure {

    public NicknameConfirmClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) throws Throwable {
        // The state order is the listener instance, the clicked view, then the join point; run
        // always returns null.
        ChangeNameConfirmListener.handleConfirmClick((ChangeNameConfirmListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
