/*
 * One shared instance fetches /api/version through AsyncTaskMgr, reads versionName from the JSON
 * reply and compares it with the installed versionName using compare. A newer server version
 * brings a dialog and a failed request a toast. An equal or older version brings a toast only when
 * showLatestToast is set.
 */
package com.daldaren.yuntongxun.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import com.daldaren.component.commonlib.http.AsyncTaskMgr;
import com.daldaren.component.commonlib.http.JsonHttpResponse;
import com.garvarel.R;
import com.google.gson.JsonParser;

import foundation.platform.general.app.util.PackageUtils;

/**
 * Asks the server for the latest version and tells the user whether this one is older.
 */
public class UpdateUtils {

    private static final UpdateUtils INSTANCE = new UpdateUtils();

    public static UpdateUtils getInstance() {
        return INSTANCE;
    }

    public void checkUpdate(Activity activity, boolean showLatestToast) {
        AsyncTaskMgr.create("/api/version").map(JsonHttpResponse::get).subscribe(response -> {
            if (!response.isSuccessful()) {
                Toast.makeText(activity, R.string.txt_get_remote_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            // A reply without versionName makes get return null, and getAsString then throws.
            String latest = JsonParser.parseString(response.getJson()).getAsJsonObject().get("versionName").getAsString();
            if (compare(latest, PackageUtils.getPackageInfo(activity).versionName) > 0) {
                new AlertDialog.Builder(activity).setTitle(R.string.txt_new_version)
                        .setMessage(activity.getString(R.string.txt_new_version_message, latest))
                        .setPositiveButton(R.string.ok, null).show();
            } else if (showLatestToast) {
                Toast.makeText(activity, R.string.txt_is_latest_version, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Compares dotted versions part by part: 8.10.0 is newer than 8.9.1. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Parts compare as numbers, so 10 beats 9, and missing parts count as 0, so 8.1 equals
            // 8.1.0. A part that is not a whole number makes parseInt throw NumberFormatException.
            int diff = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (diff != 0) {
                // The raw difference is returned, so callers test its sign only.
                return diff;
            }
        }
        return 0;
    }
}
