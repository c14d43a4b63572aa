package com.evtanix.plat.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.evtanix.plat.android.JyzqSecurity.R;

import java.io.IOException;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.AppContext;
import unnamed.NewsAuthManager;
import unnamed.PassportStore;
import unnamed.StringHelper;

/**
 * The login screen: the embedded login page (NewLogin) and the handling of the trade server's
 * answer.
 */
public class LoginAndRegisterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_login_new);
    }

    /** Readies the trade link for the login request. */
    public void prepareLogin() {
        AppConfig.requireConnection(true);
    }

    /**
     * ret=0 logs the user in (account, userid, qsid), stores the passport for the news link and
     * closes; otherwise msg says why, and the screen stays.
     */
    public void handleLoginResult(String content) {
        Map<String, String> result = StringHelper.parseLines(content);
        if (!"0".equals(result.get("ret"))) {
            new AlertDialog.Builder(this).setTitle(R.string.notice).setMessage(result.get("msg"))
                    .setPositiveButton(android.R.string.ok, null).show();
            return;
        }
        String account = result.get("account");
        try {
            new PassportStore(getApplicationContext()).save(result.get("passport"), result.get("qsid"), account);
        } catch (IOException e) {
            e.printStackTrace();
        }
        AppConfig.getSession().login(account, result.get("userid"), result.get("qsid"));
        NewsAuthManager authManager = AppContext.get().getNewsAuthManager();
        if (authManager != null) {
            authManager.onStatusChanged(5);
        }
        finish();
    }
}
