/*
 * Reads both fields and refuses empty input before any request. It then runs LoginManager.login
 * through AsyncTaskMgr behind a wait dialog. Success opens SipHome and finishes this screen, so
 * back does not return to sign-in.
 */
package com.garvarel.wizards;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.daldaren.component.commonlib.app.BasicAppComapctActivity;
import com.daldaren.component.commonlib.http.AsyncTaskMgr;
import com.garvarel.R;
import com.garvarel.ui.SipHome;

import foundation.platform.general.app.account.LoginManager;

import java.net.HttpURLConnection;

/**
 * Sign-in: user name and password against the backend, then the home.
 */
public class LoginActivity extends BasicAppComapctActivity {

    private EditText usernameEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        usernameEdit = findViewById(R.id.username);
        passwordEdit = findViewById(R.id.password);
        findViewById(R.id.sign_in).setOnClickListener(v -> signIn());
    }

    private void signIn() {
        String username = usernameEdit.getText().toString().trim();
        // The password is taken as typed, so spaces in it count, unlike in the name.
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.txt_login_input_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        showWaitDialog();
        // create seeds the chain with the name, which map passes to login together with the
        // password captured from this method.
        AsyncTaskMgr.create(username).map(name -> LoginManager.getInstance().login(name, password)).subscribe(response -> {
            hideWaitDialog();
            if (response.isSuccessful()) {
                startActivity(new Intent(this, SipHome.class));
                finish();
            } else {
                // 401 means the server refused the credentials; every other failure gets the
                // generic remote-failure message.
                Toast.makeText(this, response.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED ? R.string.txt_login_failed
                        : R.string.txt_get_remote_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
