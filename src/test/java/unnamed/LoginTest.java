package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.webkit.JsResult;
import android.widget.TextView;

import broker.BrokerStub;

import com.evtanix.android.component.Browser;
import com.evtanix.android.component.NewLogin;
import com.evtanix.plat.android.JyzqSecurity.R;
import com.evtanix.plat.android.LoginAndRegisterActivity;

import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * `stub`, `login` and `browser` are set by `openLogin`, which every test calls first.
     */
    private BrokerStub stub;
    private LoginAndRegisterActivity login;
    private Browser browser;

    @After
    public void stopStub() {
        if (stub != null) {
            stub.stop();
        }
    }

    /** Starts the app against the stub and opens the login through frame 2602. */
    private void openLogin() throws IOException {
        stub = TestSupport.startStub();
        TestSupport.start(null);
        login = TestSupport.openLogin();
        // The login page's `Browser` is the view every submit and dialog goes through.
        browser = (Browser) login.findViewById(R.id.browser);
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so that posted dialog callbacks have happened
        // before the asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private void submit(String account, String password) {
        // Feeds the URL the page would navigate to on submit, with account and password placed in
        // the query as they stand.
        shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser,
                "login://submit?account=" + account + "&password=" + password);
    }

    @Test
    public void goodCredentialLogsTheUserIn() throws IOException {
        openLogin();
        ShadowWebView web = shadowOf(browser);
        // Before any submit, the browser has loaded the configured `login_url`.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_url), web.getLastLoadedUrl());
        assertTrue(web.getWebViewClient() instanceof LoginWebViewClient);
        assertTrue(web.getWebChromeClient() instanceof LoginWebChromeClient);

        submit("zhang", "123456");
        // A successful login finishes the activity, so the test waits on `isFinishing`.
        TestSupport.waitFor("the login", login::isFinishing);
        UserSession session = AppConfig.getSession();
        assertEquals("zhang", session.getAccountName());
        assertEquals("10001", session.getUserId());
        assertTrue(AppManager.getInstance().getAccountInfo().isLoggedIn());
        // After success, the last load is the page's `clearpass()` script.
        assertEquals("javascript:clearpass()", web.getLastLoadedUrl());
        assertEquals("zhang", new PassportStore(login).getAccountName());
        // A login also brings the news link up to authenticated.
        TestSupport.waitFor("the news link to authenticate", () -> AppContext.get().getNewsManager().isConnected());
    }

    @Test
    public void refusedCredentialShowsTheReasonAndStays() throws IOException {
        openLogin();
        submit("zhang", "000000");
        // The refusal shows in an `AlertDialog` carrying the stub's message, and the activity
        // stays open.
        TestSupport.waitFor("the refusal", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("密码错误", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertFalse(login.isFinishing());
        assertFalse(AppConfig.getSession().isLoggedIn());

        // The reset is needed so the next wait cannot match the first refusal's dialog.
        ShadowDialog.reset();
        submit("zhang", "");
        TestSupport.waitFor("the refusal", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // An empty password gets the app's own prompt, not a message from the stub.
        assertEquals("请输入账号和密码", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertFalse(AppConfig.getSession().isLoggedIn());
    }

    @Test
    public void progressCodesShowDismissAndCancelTheDialog() throws IOException {
        openLogin();
        NewLogin newLogin = (NewLogin) browser.getParent();
        // Code 13 shows a progress dialog. Its text comes from the bundle key
        // `progressDialigBody`, and its cancel listener comes from `obj`.
        Message show = newLogin.handler.obtainMessage(13);
        Bundle data = new Bundle();
        data.putString("progressDialigBody", "loading");
        show.setData(data);
        boolean[] cancelled = {false};
        show.obj = (DialogInterface.OnCancelListener) dialog -> cancelled[0] = true;
        newLogin.handler.handleMessage(show);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        // Code 15 closes the dialog and, once the looper runs, calls its cancel listener.
        newLogin.handler.handleMessage(newLogin.handler.obtainMessage(15));
        idle();
        assertFalse(progress.isShowing());
        assertTrue(cancelled[0]);

        // `Message.obtain(show)` copies the bundle and the listener into a fresh message, so the
        // same dialog request can be sent again.
        newLogin.handler.handleMessage(Message.obtain(show));
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second.isShowing());
        // Code 14 dismisses the dialog.
        newLogin.handler.handleMessage(newLogin.handler.obtainMessage(14));
        assertFalse(second.isShowing());
    }

    @Test
    public void pageDialogsAnswerTheirJsResults() throws IOException {
        openLogin();
        LoginWebChromeClient chrome = (LoginWebChromeClient) shadowOf(browser).getWebChromeClient();
        boolean[] answer = new boolean[1];
        // Records whether the page's `JsResult` was confirmed or cancelled.
        JsResult.ResultReceiver receiver = result -> answer[0] = result.getResult();

        chrome.onJsAlert(browser, "", "text", new JsResult(receiver));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("text", shadowOf(alert).getMessage().toString());
        // Pressing OK on an alert confirms its result.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(answer[0]);

        JsResult quit = new JsResult(receiver);
        // The text is split on `^` into the message, the positive label and the negative label.
        // The negative button cancels the result.
        chrome.onJsConfirm(browser, "", "Quit?^Yes^No", quit);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Quit?", shadowOf(confirm).getMessage().toString());
        assertEquals("Yes", confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("No", confirm.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(shadowOf(quit).wasCancelled());

        // With only two parts, the text is not split: the whole string becomes the message and the
        // positive button keeps its default label.
        chrome.onJsConfirm(browser, "", "a^b", new JsResult(receiver));
        AlertDialog whole = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("a^b", shadowOf(whole).getMessage().toString());
        assertEquals("确定", whole.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        whole.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(answer[0]);
    }
}
