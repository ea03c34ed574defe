/*
 * Walks the app start as a user would. Each screen is built from the intent the one before it
 * started, so the test follows whatever routing the app does: AdActivity to the login screen, then
 * sign-in with 1001 credentials, then the screen login starts. It then records every visible
 * non-empty text of that screen and a drawn picture of its window. Its only checks are that login
 * finishes within waitFor's limit and that the PNG encodes.
 */
package com.garvarel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garvarel.ui.AdActivity;
import com.garvarel.wizards.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, run by hand (README): AdActivity, sign-in as 1001 against the stand-in, then the
 * home; writes the home's text to target/home.txt and its picture to target/screenshots/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeScreenshot extends AppTestCase {

    @Test
    public void startApp() throws Exception {
        // setup without visible() is enough for AdActivity to start its next screen.
        Activity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
        Intent toLogin = shadowOf(ad).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText("1001");
        ((EditText) login.findViewById(R.id.password)).setText("pass1001");
        login.findViewById(R.id.sign_in).performClick();
        // The login reply arrives on another thread, so the test waits until the login screen
        // finishes before reading its next intent.
        waitFor(login::isFinishing);
        Intent toHome = shadowOf(login).getNextStartedActivity();
        // The home class is known only by name from the intent, so it is loaded and checked to be
        // an Activity.
        Activity home = Robolectric.buildActivity(Class.forName(toHome.getComponent().getClassName())
                .asSubclass(Activity.class), toHome).setup().visible().get();
        // Drains the looper, gives background loads a fixed second to answer, then drains again so
        // their posted UI updates are applied before capture.
        waitFor(() -> true);
        Thread.sleep(1000);
        waitFor(() -> true);
        View root = home.getWindow().getDecorView();
        // The text starts with the home class name, then one line per visible non-empty text.
        StringBuilder text = new StringBuilder(home.getClass().getName()).append('\n');
        collectText(root, text);
        // The mkdirs result is not checked; if the folders cannot be made, the writers below fail
        // instead.
        new File("target/screenshots").mkdirs();
        try (PrintWriter out = new PrintWriter("target/home.txt", "UTF-8")) {
            out.print(text);
        }
        System.out.println(text);
        // The decor view already has its laid-out size from visible() and the screen qualifier.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshots/home.png")) {
            // compress returns false when encoding fails, which fails the test.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }

    private static void collectText(View view, StringBuilder text) {
        // A hidden or gone view skips its whole subtree, so texts inside it are left out even if
        // they are themselves visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is a TextView, so the contents of input fields are listed too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order, so lines follow the view hierarchy rather than screen
            // position.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
