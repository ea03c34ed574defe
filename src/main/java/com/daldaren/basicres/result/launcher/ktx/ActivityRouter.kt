/*
 * Turns an activity result into a suspend call. A launcher registered on the registry starts the
 * screen on the main thread, then resumes the coroutine from its callback after unregistering
 * itself. ARouter postcards are resolved to a plain Intent first.
 */
package com.daldaren.basicres.result.launcher.ktx

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.Postcard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume

/** Starts a screen and suspends until it returns: its result, or null when it was cancelled. */
object ActivityRouter {
    /**
     * Gives each launch its own registry key (router#1, router#2 and so on), so concurrent calls
     * never share a callback.
     */
    private val keys = AtomicInteger()

    suspend fun navigationForResult(activity: ComponentActivity, postcard: Postcard): ActivityResult? {
        // Fills in postcard.destination from ARouter's route table; the Intent below needs that
        // class.
        LogisticsCenter.completion(postcard)
        return startActivityForResult(activity, Intent(activity, postcard.destination).putExtras(postcard.extras))
    }

    /**
     * The registry and the launcher are used on the main thread, whatever dispatcher the caller is
     * on.
     */
    suspend fun startActivityForResult(activity: ComponentActivity, intent: Intent): ActivityResult? = withContext(Dispatchers.Main) {
        suspendCancellableCoroutine { continuation ->
            var unregister: () -> Unit = {}
            // Registered on the registry without a lifecycle owner, which is allowed after the
            // activity has started but leaves unregistering to this code.
            val launcher = activity.activityResultRegistry.register("router#" + keys.incrementAndGet(),
                    ActivityResultContracts.StartActivityForResult()) { result ->
                unregister()
                // Any result code other than RESULT_OK, including a cancel, resumes with null.
                continuation.resume(result.takeIf { it.resultCode == Activity.RESULT_OK })
            }
            // Assigned after register because the callback needs the launcher that register
            // returns; the callback calls it before resuming.
            unregister = { launcher.unregister() }
            launcher.launch(intent)
        }
    }
}
