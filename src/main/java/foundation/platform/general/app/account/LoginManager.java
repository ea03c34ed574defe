/*
 * Signs a user in with a blocking POST of username and password as a form map. Only a successful
 * response changes state: the returned account JSON is saved with the user's contacts, cached
 * caller info is dropped, the user becomes the active SIP profile, and listeners are told the user
 * is logged in. A failed response is returned untouched and nothing is stored, so the caller reads
 * success from the response itself.
 */
package foundation.platform.general.app.account;

import android.content.Context;

import com.base.im.sdk.login.LoginStatusNotifier;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.http.JsonHttpResponse;
import com.daldaren.component.commonlib.manager.LoginStatus;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in against the backend; on success the account, profile and contacts are stored.
 */
public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Being logged in means only that an active SIP profile exists; the context is not consulted.
     */
    public boolean isLoggedIn(Context context) {
        return SipProfile.getActiveProfile() != null;
    }

    /** Blocking: call it off the main thread. */
    public JsonHttpResponse login(String username, String password) {
        Map<String, String> body = new HashMap<>();
        body.put("username", username);
        body.put("password", password);
        JsonHttpResponse response = JsonHttpResponse.post("/api/login", body);
        if (response.isSuccessful()) {
            // A body that is not a JSON object makes getAsJsonObject throw, and then none of the
            // steps below run.
            JsonObject account = JsonParser.parseString(response.getJson()).getAsJsonObject();
            EduContacts.save(username, account);
            CallerInfo.clearCache();
            SipProfile.setActiveProfile(username, password);
            // The notification comes last, so listeners that call isLoggedIn already see true.
            LoginStatusNotifier.notifyStatus(LoginStatus.LOGGED_IN);
        }
        return response;
    }
}
