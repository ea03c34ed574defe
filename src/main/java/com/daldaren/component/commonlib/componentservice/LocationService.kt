/*
 * Takes the newest last known location from all enabled providers and looks up its address with
 * Geocoder on a background thread through AsyncTaskMgr. The callback always runs on the main
 * thread, and no fresh fix is requested.
 */
package com.daldaren.component.commonlib.componentservice

import android.annotation.SuppressLint
import android.content.Context
import android.location.Geocoder
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.template.IProvider
import com.daldaren.component.commonlib.api.LocationMessage
import com.daldaren.component.commonlib.callback.base.LocationCallback
import com.daldaren.component.commonlib.http.AsyncTaskMgr

/** The device's location and its address. */
interface LocationService : IProvider {
    fun startLocation(context: Context, paramJson: String, callback: LocationCallback<LocationMessage>)
}

/**
 * Over Android's LocationManager (the last known fix of any provider) and Geocoder; answers on the
 * main thread, with errorCode 1 when there is no fix.
 */
@Route(path = "/location/service")
class LocationServiceImpl : LocationService {
    override fun init(context: Context) {}

    /**
     * The caller must hold a location permission; without it, getLastKnownLocation throws.
     */
    @SuppressLint("MissingPermission")
    override fun startLocation(context: Context, paramJson: String, callback: LocationCallback<LocationMessage>) {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Picks the fix with the largest time; for example, gps at 100 and network at 200 gives
        // the network fix.
        val fix = manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        val main = Handler(Looper.getMainLooper())
        if (fix == null) {
            // Posted rather than called directly, so the callback arrives on the main thread and
            // after startLocation returns, as in the success case.
            main.post { callback.callBack(LocationMessage(errorCode = 1, errorMessage = "no location")) }
            return
        }
        AsyncTaskMgr.create(fix).map { location ->
            try {
                // A failed lookup or an empty result gives a null address, and the coordinates are
                // still sent.
                Geocoder(context).getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull()?.getAddressLine(0)
            } catch (e: Exception) {
                null
            }
        }.subscribe { address -> callback.callBack(LocationMessage(address, fix.latitude, fix.longitude)) }
    }
}
