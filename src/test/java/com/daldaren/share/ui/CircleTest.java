/*
 * Robolectric tests for the share circle screens: the feed on the home screen, one author's space,
 * a post's detail with commenting and emoji input, and back presses that close the input panel
 * before leaving. Every test signs in as user 1001 first. The expected counts, titles and texts
 * are those the test backend serves for that user. The helpers read rows straight from the list
 * adapters, so no row has to be scrolled into view.
 */
package com.daldaren.share.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.android.arouter.launcher.ARouter;
import com.daldaren.share.R;
import com.garvarel.AppTestCase;
import com.garvarel.ui.SipHome;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class CircleTest extends AppTestCase {

    @Before
    public void signInAlice() {
        signIn("1001", "pass1001");
    }

    /**
     * Waits until the adapter has at least one row, so a feed still loading is not taken for an
     * empty one.
     */
    private static ListView feed(Activity activity) throws InterruptedException {
        ListView list = activity.findViewById(R.id.circle_list);
        waitFor(() -> list.getCount() > 0);
        return list;
    }

    /**
     * Builds the row's view from the adapter with no recycled view and reads one TextView from it,
     * so the read works for any position.
     */
    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /**
     * The publish action counts as present only when the toolbar menu holds its item; findItem
     * returns null otherwise.
     */
    private static boolean hasPublish(AppCompatActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        return toolbar.getMenu().findItem(R.id.circle_publish) != null;
    }

    @Test
    public void homeShowsTheFeedTheUserMaySee() throws Exception {
        SipHome home = Robolectric.buildActivity(SipHome.class).setup().visible().get();
        ListView list = feed(home);
        // User 1001 sees two posts: the first, by the signed-in user, with three pictures; the
        // second with the welcome text.
        assertEquals(2, list.getCount());
        assertEquals("Alice Chen", row(list, 0, R.id.tv_author));
        assertEquals("3 pictures", row(list, 0, R.id.tv_attachments));
        assertEquals("Welcome to the circle", row(list, 1, R.id.tv_content));
        // The home screen hosts the circle as a fragment in home_container, and the tab title
        // comes from that fragment.
        CircleFragment tab = (CircleFragment) home.getSupportFragmentManager().findFragmentById(com.garvarel.R.id.home_container);
        assertEquals("Work circle", tab.getTitleString());
        assertTrue(hasPublish(home));
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.circle_publish, 0);
        assertEquals(WriteShareActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void spacesShowOneAuthorsPosts() throws Exception {
        // Flag 7 with phoneNumber 1002 shows that user's space: their one post, the title
        // "Personal space" and no publish action.
        MySpaceActivity other = open(ARouter.getInstance().build("/share/mySpaceActivity")
                .withInt("key_is_my_or_other_space", 7).withString("phoneNumber", "1002"));
        ListView list = feed(other);
        assertEquals(1, list.getCount());
        assertEquals("Bob Liu", row(list, 0, R.id.tv_author));
        assertEquals("Personal space", other.getToolBar().getTitle().toString());
        assertFalse(hasPublish(other));

        // Flag 6 without a phone number shows the signed-in user's own space, titled "My space".
        MySpaceActivity mine = open(ARouter.getInstance().build("/share/mySpaceActivity").withInt("key_is_my_or_other_space", 6));
        assertEquals("Team photos", row(feed(mine), 0, R.id.tv_content));
        assertEquals(1, feed(mine).getCount());
        assertEquals("My space", mine.getToolBar().getTitle().toString());
    }

    @Test
    public void detailShowsThePostAndTakesAComment() throws Exception {
        // Opened without a title extra, the circle screen titles itself "Work circle".
        MyCircleActivity circle = open(ARouter.getInstance().build("/share/myCircleActivity"));
        assertEquals("Work circle", ((Toolbar) circle.findViewById(R.id.toolbar)).getTitle().toString());
        ListView list = feed(circle);
        // Clicking row 1 starts the detail screen, and the captured intent builds it, so it shows
        // only that post with its one comment.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        ShareInfoActivity detail = Robolectric.buildActivity(ShareInfoActivity.class,
                shadowOf(circle).getNextStartedActivity()).setup().visible().get();
        ListView post = feed(detail);
        assertEquals(1, post.getCount());
        assertEquals("Carol Wu: Hello!", row(post, 0, R.id.tv_comments));

        // The row's comment button opens the input panel, and the emoji button then shows the
        // emoji grid.
        post.getAdapter().getView(0, null, post).findViewById(R.id.btn_comment).performClick();
        EditText editor = detail.findViewById(R.id.embedded_text_editor);
        detail.findViewById(R.id.emoji_button).performClick();
        GridView emoji = detail.findViewById(R.id.emojicon_grid);
        editor.setText("Hi");
        // The caret after "Hi", at position 2, is where the first emoji is inserted.
        editor.setSelection(2);
        emoji.performItemClick(emoji.getAdapter().getView(0, null, emoji), 0, 0);
        assertEquals("Hi😀", editor.getText().toString());
        detail.findViewById(R.id.emojicon_backspace).performClick();
        // The first backspace removes the whole emoji, two Java chars as a surrogate pair, and the
        // second removes "i", leaving "H".
        detail.findViewById(R.id.emojicon_backspace).performClick();
        assertEquals("H", editor.getText().toString());
        // Appending "ey" gives "Hey", the text the comment is sent with below.
        editor.append("ey");

        // The first back only hides the input panel and keeps the screen. The editor keeps its
        // text, since reopening and sending still yields "Hey".
        detail.onBackPressed();
        assertFalse(detail.isFinishing());
        assertEquals(View.GONE, detail.findViewById(R.id.input_panel).getVisibility());
        post.getAdapter().getView(0, null, post).findViewById(R.id.btn_comment).performClick();
        detail.findViewById(R.id.btn_send).performClick();
        // The row is rebuilt until its comments end with the signed-in user's "Hey".
        waitFor(() -> row(post, 0, R.id.tv_comments).endsWith("Alice Chen: Hey"));
        // With the panel closed, back now finishes the screen.
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
    }

    /** COMMENT opens the editor without the emoji grid; back closes the panel, the next leaves. */
    private static void backClosesThePanelFirst(AppCompatActivity activity) throws Exception {
        ListView list = feed(activity);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_comment).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.emojicons).getVisibility());
        activity.findViewById(R.id.emoji_button).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emojicons).getVisibility());
        // Back with the emoji grid open closes the whole input panel, not only the grid.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.input_panel).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void myCircleAndHomeBackClosesThePanelFirstAndNavigationFinishes() throws Exception {
        // A plain Activity acts as the caller, so the intent from startWithTitle can be captured
        // and used to build the circle screen.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MyCircleActivity.startWithTitle(caller, "Team");
        MyCircleActivity circle = Robolectric.buildActivity(MyCircleActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().visible().get();
        // The title comes from the extra set by startWithTitle.
        assertEquals("Team", ((Toolbar) circle.findViewById(R.id.toolbar)).getTitle().toString());
        backClosesThePanelFirst(circle);
        // The home screen must close its panel on back the same way.
        backClosesThePanelFirst(Robolectric.buildActivity(SipHome.class).setup().visible().get());

        // Built without extras, the toolbar's second child is clicked as its navigation button,
        // and that must finish the screen.
        MyCircleActivity again = Robolectric.buildActivity(MyCircleActivity.class).setup().get();
        ((Toolbar) again.findViewById(R.id.toolbar)).getChildAt(1).performClick();
        assertTrue(again.isFinishing());
    }
}
