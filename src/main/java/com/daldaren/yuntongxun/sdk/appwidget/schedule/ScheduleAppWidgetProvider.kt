/*
 * Runs once for each widget id on every update: it builds the layout, binds the list, sets the tap
 * template, pushes the views and then asks the list to reload its data.
 */
package com.daldaren.yuntongxun.sdk.appwidget.schedule

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews
import com.daldaren.yuntongxun.sdk.R
import com.daldaren.yuntongxun.sdk.ui.schedule.home.ScheduleHomeActivity

/**
 * The schedule widget: binds its list to ScheduleWidgetService and sets the template that each
 * row's fill-in intent completes.
 */
class ScheduleAppWidgetProvider : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            val views = RemoteViews(context.packageName, R.layout.appwidget_schedule_large_layout)
            val service = Intent(context, ScheduleWidgetService::class.java)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // Intent equality ignores extras. Making the data URI the intent's own URI keeps each
            // widget id's service intent distinct; without it, all widgets would share one
            // factory.
            service.data = Uri.parse(service.toUri(Intent.URI_INTENT_SCHEME))
            views.setRemoteAdapter(R.id.lv_appwidget_schedule, service)
            // FLAG_MUTABLE lets each row's fill-in intent merge its extras into this template.
            // With request code 0 and the same intent, all widgets get the same PendingIntent.
            val template = PendingIntent.getActivity(context, 0, Intent(context, ScheduleHomeActivity::class.java),
                    PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            views.setPendingIntentTemplate(R.id.lv_appwidget_schedule, template)
            appWidgetManager.updateAppWidget(appWidgetId, views)
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.lv_appwidget_schedule)
        }
    }
}
