package com.daldaren.yuntongxun.sdk.appwidget.schedule

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService

import com.google.gson.reflect.TypeToken
import com.daldaren.component.commonlib.ui.offline.OfflineBroadcastManager
import com.daldaren.yuntongxun.sdk.R
import com.daldaren.yuntongxun.sdk.api.schedule.ScheduleDetailBean
import com.daldaren.yuntongxun.sdk.ui.schedule.CreateScheduleActivity
import com.daldaren.yuntongxun.sdk.ui.schedule.home.ScheduleHomeActivity

import foundation.platform.general.app.account.LoginManager
import foundation.platform.general.app.api.ScheduleApi
import foundation.platform.general.app.util.JsonHelper
import foundation.platform.general.app.util.Logger
import foundation.platform.general.app.util.PackageUtils
import foundation.platform.general.app.util.TimeUtils

import java.util.ArrayList
import java.util.Calendar

import kotlinx.coroutines.runBlocking

/**
 * Feeds a collection widget's list: loadData fills scheduleList from the schedule API and
 * refreshes the widget's header views, while getCount and getViewAt read that same list to build
 * one row per entry.
 */
class ListRemoteViewsFactory(applicationContext: Context, intent: Intent?) : RemoteViewsService.RemoteViewsFactory{
    val TAG = "ListRemoteViewsFactory"
    private var context: Context
    /**
     * Null only when the factory gets no intent; a missing extra gives 0, which is still non-null
     * and so still reaches partiallyUpdateAppWidget.
     */
    var appWidgetId : Int? = intent?.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,0)
    /**
     * Stays null until the first successful fetch; failures and the logged-out path clear it in
     * place rather than nulling it, so getCount then returns 0.
     */
    var scheduleList:ArrayList<ScheduleDetailBean>? = null

    init {
        context = applicationContext
    }

    /**
     * Returning null lets the host show its default loading view.
     */
    override fun getLoadingView(): RemoteViews? {
        return null
    }

    /**
     * Because hasStableIds is false, the position is enough as an id even though it changes when
     * the list is reordered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Data is fetched here and again in onDataSetChanged, each time blocking the calling thread.
     */
    override fun onCreate() {
        Logger.debug(TAG, "onCreate")
        loadData()
    }

    override fun getCount(): Int {
        return scheduleList?.size?:0
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    /**
     * A position past the end of the list, for example after a clear between getCount and this
     * call, yields the bare item layout with no text and no click fill-in.
     */
    override fun getViewAt(position: Int): RemoteViews {
        val rv = RemoteViews(context.packageName, R.layout.appwidget_schedule_layout_item)
        if(scheduleList!=null && scheduleList!!.size>position){
            val scheduleDetailBean = scheduleList!![position]
            rv.setTextViewText(R.id.tv_appwidget_schedule_content,scheduleDetailBean.title)
            rv.setTextViewText(R.id.tv_appwidget_schedule_date,TimeUtils.formatTimeRange(scheduleDetailBean.startTime,scheduleDetailBean.endTime,Calendar.getInstance()))
            // Status 0 with an end time still in the future is shown dark; any other status, or a
            // past end time, is greyed. For example, status 0 ending an hour ago is grey.
            if(scheduleDetailBean.status==0 && System.currentTimeMillis() < scheduleDetailBean.endTime){
                rv.setTextColor(R.id.tv_appwidget_schedule_content,context.resources.getColor(R.color.color_333333))
            }else{
                rv.setTextColor(R.id.tv_appwidget_schedule_content,context.resources.getColor(R.color.color_888888))
            }
            // The fill-in intent names no target; the platform merges these extras into the
            // collection's pending intent template when a row is tapped.
            val intent = Intent()
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            intent.putExtra("key_work_origin_id",scheduleDetailBean.id)
            intent.putExtra("key_meeting_info",scheduleDetailBean.title)
            intent.putExtra("key_content",scheduleDetailBean)
            rv.setOnClickFillInIntent(R.id.rel_appwidget_schedule_content, intent)
        }
        return rv
    }

    /**
     * Two outcomes: a logged-out user who is online gets a header that opens the main activity,
     * and the list is emptied; otherwise schedules are fetched, the list is replaced, and the
     * header count and create button are refreshed.
     */
    fun loadData() {
        // Being offline counts like being logged in here, so an offline user still takes the fetch
        // branch.
        if (!LoginManager.getInstance().isLoggedIn(context) && !OfflineBroadcastManager.isOffline()) {
            Logger.error(TAG, "还未登录")
            if(appWidgetId != null) {
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val views = RemoteViews(context.packageName, R.layout.appwidget_schedule_large_layout)
                //整体
                val intent = Intent(PackageUtils.getPackageName() + ".phone.action.MAIN_ACTIVITY" )
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                val pendingIntent = PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                views.setOnClickPendingIntent(R.id.rel_appwidget_schedule_root, pendingIntent)
                views.setViewVisibility(R.id.tv_appwidget_schedule_count, View.GONE)
                views.setViewVisibility(R.id.iv_appwidget_schedule_create, View.GONE)
                // Only these changes are merged into the widget's current views; the rest of its
                // layout is kept.
                appWidgetManager.partiallyUpdateAppWidget(appWidgetId!!, views)
            }
            // If nothing was ever loaded the list stays null; getCount gives 0 either way.
            if(scheduleList!=null){
                scheduleList!!.clear()
            }
        } else {
            // runBlocking holds the calling thread until the suspending request returns.
            runBlocking {
                // The current time in milliseconds, as a decimal string, is the query argument.
                val response = ScheduleApi.getInstance().getScheduleList(System.currentTimeMillis().toString())
                if(response.isSuccessful){
                    // A successful response replaces the list with a newly parsed one; if parsing
                    // yields null, the count view is hidden below.
                    scheduleList = JsonHelper.fromJson<ArrayList<ScheduleDetailBean>>(response.json, object : TypeToken<ArrayList<ScheduleDetailBean>>() {}.type)
                    if(appWidgetId != null) {
                        val appWidgetManager = AppWidgetManager.getInstance(context)
                        val views = RemoteViews(context.packageName, R.layout.appwidget_schedule_large_layout)
                        //整体
                        val intent = Intent(context, ScheduleHomeActivity::class.java)
                        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                        // Both pending intents use request code 0 but target different activity
                        // classes, so they stay distinct and do not overwrite each other's extras.
                        val pendingIntent = PendingIntent.getActivity(context, 0, intent,
                                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                        //新建
                        val createIntent = Intent(context, CreateScheduleActivity::class.java)
                        createIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                        val createPendingIntent = PendingIntent.getActivity(context, 0, createIntent,
                                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                        views.setOnClickPendingIntent(R.id.rel_appwidget_schedule_root, pendingIntent)
                        views.setOnClickPendingIntent(R.id.iv_appwidget_schedule_create, createPendingIntent)
                        // The logged-out path hides the create button, so it is shown again on
                        // each successful load.
                        views.setViewVisibility(R.id.iv_appwidget_schedule_create, View.VISIBLE)
                        if(scheduleList == null || scheduleList!!.size == 0){
                            views.setViewVisibility(R.id.tv_appwidget_schedule_count, View.GONE)
                        }else{
                            // The count string is formatted with the list size; three entries put
                            // 3 into the placeholder.
                            views.setTextViewText(R.id.tv_appwidget_schedule_count, context.getString(R.string.txt_appwidget_schedule_count,scheduleList!!.size))
                            views.setViewVisibility(R.id.tv_appwidget_schedule_count, View.VISIBLE)
                        }
                        appWidgetManager.partiallyUpdateAppWidget(appWidgetId!!, views)
                        Logger.debug(TAG,"update schedule widget success")
                    }
                }else{
                    // A failed request empties the list but leaves the header views as they were.
                    if(scheduleList!=null){
                        scheduleList!!.clear()
                    }
                    Logger.error(TAG,"get schedule date failure")
                }

            }
        }
    }

    /**
     * Every position uses the same row layout.
     */
    override fun getViewTypeCount(): Int {
        return 1
    }

    /**
     * Reloading here lets the getCount and getViewAt calls that follow see the fresh list.
     */
    override fun onDataSetChanged() {
        Logger.debug(TAG, "onDataSetChanged appWidgetId is $appWidgetId")
        loadData()
    }

    override fun onDestroy() {
        Logger.debug(TAG, "onDestroy")
    }
}
