/*
 * Gives each bound widget list a ListRemoteViewsFactory built from the application context and the
 * binding intent, which carries the widget id.
 */
package com.daldaren.yuntongxun.sdk.appwidget.schedule

import android.content.Intent
import android.widget.RemoteViewsService

/** Hands the widget's list its factory. */
class ScheduleWidgetService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory = ListRemoteViewsFactory(applicationContext, intent)
}
