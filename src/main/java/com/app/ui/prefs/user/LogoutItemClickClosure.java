/*
 * An AspectJ around closure for a list item click in the logout dialog. When ClickAspect proceeds
 * the join point, run unpacks the state the closure was built with and calls
 * LogoutDialogItemClickListener.handleItemClick.
 */
package com.app.ui.prefs.user;

import android.view.View;
import android.widget.AdapterView;

import com.garvarel.ui.prefs.user.LogoutDialogItemClickListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.internal.AroundClosure;

/** The click join point's body: runs LogoutDialogItemClickListener.handleItemClick with the state it was made with. */
public class LogoutItemClickClosure extends AroundClosure {

    public LogoutItemClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) throws Throwable {
        // The state order is fixed: listener, parent view, item view, boxed position and boxed id
        // (Conversions unboxes both), then the join point.
        LogoutDialogItemClickListener.handleItemClick((LogoutDialogItemClickListener) state[0], (AdapterView<?>) state[1], (View) state[2], Conversions.intValue(state[3]), Conversions.longValue(state[4]), (JoinPoint) state[5]);
        return null;
    }
}
