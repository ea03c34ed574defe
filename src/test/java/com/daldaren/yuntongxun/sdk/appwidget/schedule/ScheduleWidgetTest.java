/*
 * Tests the schedule home-screen widget under Robolectric. Each test places a widget through the
 * shadow AppWidgetManager and binds the list factory that ScheduleWidgetService returns for that
 * widget's id. It then checks the rows the factory builds and the header views the provider set on
 * the placed widget. Whether the test signs in before placeWidget decides what the widget shows,
 * and the backend started by AppTestCase supplies the schedules.
 */
package com.daldaren.yuntongxun.sdk.appwidget.schedule;

import static org.junit.Assert.assertEquals;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.daldaren.yuntongxun.sdk.R;
import com.garvarel.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Applies the shadow to every test in this class, so the manager behind
 * AppWidgetManager.getInstance is shadowed by PartialUpdates.
 */
@Config(shadows = ScheduleWidgetTest.PartialUpdates.class)
public class ScheduleWidgetTest extends AppTestCase {

    /** Robolectric's widget host, which also applies partial updates to the widget's view. */
    @Implements(AppWidgetManager.class)
    public static class PartialUpdates extends ShadowAppWidgetManager {
        @Implementation
        protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
            // reapply changes the existing host view in place, so a later widgetView lookup sees
            // the partial update instead of the original layout.
            views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId));
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance per test, so each test gets this field and its widget id fresh.
     */
    private final ShadowAppWidgetManager widgets = Shadow.extract(AppWidgetManager.getInstance(app));
    /**
     * Set only by placeWidget; widgetView reads it, so placeWidget must run before any header
     * check.
     */
    private int widgetId;

    /** Places the widget as a host does, then binds its list's factory through the service. */
    private RemoteViewsService.RemoteViewsFactory placeWidget() {
        // createWidget runs the provider's update for the new id, which fills the header views
        // that widgetView later reads.
        widgetId = widgets.createWidget(ScheduleAppWidgetProvider.class, R.layout.appwidget_schedule_large_layout);
        // The widget id extra is how the factory learns which widget it serves.
        Intent intent = new Intent(app, ScheduleWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(ScheduleWidgetService.class).onGetViewFactory(intent);
        // Called as a host would, before getCount or getViewAt; the tests read getCount right
        // after with no onDataSetChanged, so the rows are present by then.
        factory.onCreate();
        return factory;
    }

    private View widgetView(int id) {
        return widgets.getViewFor(widgetId).findViewById(id);
    }

    private TextView rowTitle(RemoteViewsService.RemoteViewsFactory factory, int position) {
        // Inflates the row's RemoteViews with no parent, so each call builds a fresh view.
        return factory.getViewAt(position).apply(app, null).findViewById(R.id.tv_appwidget_schedule_content);
    }

    @Test
    public void signedInShowsTheComingSchedules() {
        signIn("1001", "pass1001");
        RemoteViewsService.RemoteViewsFactory factory = placeWidget();
        assertEquals(2, factory.getCount());
        assertEquals("Quarterly review", rowTitle(factory, 0).getText().toString());
        // The two rows get different title colors, so the color is chosen per row and not fixed in
        // the row layout.
        assertEquals(0xFF333333, rowTitle(factory, 0).getCurrentTextColor());
        assertEquals(0xFF888888, rowTitle(factory, 1).getCurrentTextColor());
        // The header count matches the factory's two rows.
        assertEquals("Schedules: 2", ((TextView) widgetView(R.id.tv_appwidget_schedule_count)).getText().toString());
        assertEquals(View.VISIBLE, widgetView(R.id.iv_appwidget_schedule_create).getVisibility());
    }

    @Test
    public void signedOutHidesCountAndCreate() {
        RemoteViewsService.RemoteViewsFactory factory = placeWidget();
        assertEquals(0, factory.getCount());
        assertEquals(View.GONE, widgetView(R.id.tv_appwidget_schedule_count).getVisibility());
        assertEquals(View.GONE, widgetView(R.id.iv_appwidget_schedule_create).getVisibility());
    }

    @Test
    public void failedRequestEmptiesTheList() {
        signIn("1001", "pass1001");
        RemoteViewsService.RemoteViewsFactory factory = placeWidget();
        assertEquals(2, factory.getCount());
        // Stopping the backend makes the next load fail, and onDataSetChanged, the host's reload
        // call, then empties the list instead of keeping the earlier two rows.
        backend.stop();
        factory.onDataSetChanged();
        assertEquals(0, factory.getCount());
    }
}
