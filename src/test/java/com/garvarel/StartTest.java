/*
 * Checks the start flow from AdActivity. Signed out, it starts LoginActivity and finishes. Signing
 * in through the form opens SipHome and makes 1001 the active profile. Empty fields or a wrong
 * password keep the login screen with a toast. Signed in, AdActivity goes straight to SipHome.
 */
package com.garvarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.garvarel.ui.AdActivity;
import com.garvarel.ui.SipHome;
import com.garvarel.wizards.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestCase {

    private static Intent nextOf(android.app.Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call gives the next one
        // and null once none are left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void signedOutStartOpensLoginAndSignsIn() throws Exception {
        AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextOf(ad).getComponent().getClassName());
        assertTrue(ad.isFinishing());

        // Built with no intent, directly rather than from the ad screen's intent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText("1001");
        ((EditText) login.findViewById(R.id.password)).setText("pass1001");
        login.findViewById(R.id.sign_in).performClick();
        // Finishing marks that the success reply was handled; the next intent is read only after
        // that.
        waitFor(login::isFinishing);
        assertEquals(SipHome.class.getName(), nextOf(login).getComponent().getClassName());
        assertEquals("1001", SipProfile.getActiveProfileUsername());
    }

    @Test
    public void wrongPasswordOrEmptyFieldKeepsLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With both fields empty, the toast is checked right away, so it is shown without waiting
        // for any reply.
        login.findViewById(R.id.sign_in).performClick();
        assertEquals(login.getString(R.string.txt_login_input_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.username)).setText("1001");
        ((EditText) login.findViewById(R.id.password)).setText("wrong");
        login.findViewById(R.id.sign_in).performClick();
        // The wrong-password toast comes after the reply, so this waits for that exact text; the
        // earlier empty-field toast has different text and cannot satisfy it.
        waitFor(() -> login.getString(R.string.txt_login_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals(null, SipProfile.getActiveProfile());
    }

    @Test
    public void signedInStartOpensHome() {
        // Signs in through LoginManager directly, skipping the form, before the ad screen is
        // built.
        signIn("1001", "pass1001");
        AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
        Intent next = nextOf(ad);
        // Null would mean the ad screen started nothing at all.
        assertNotNull(next);
        assertEquals(SipHome.class.getName(), next.getComponent().getClassName());
    }
}
