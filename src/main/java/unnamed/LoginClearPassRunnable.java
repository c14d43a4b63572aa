/*
 * Runs the page script clearpass() in the login browser of the callback's owner; WebView calls
 * like this belong on the UI thread.
 */
package unnamed;

import com.evtanix.android.component.NewLogin;

class LoginClearPassRunnable implements Runnable {
    final LoginRequestCallback callback;

    LoginClearPassRunnable(LoginRequestCallback callback) {
        this.callback = callback;
    }

    @Override public void run() {
        // 清掉web页面输入，用空填充输入框
        NewLogin.getBrowser(callback.owner)
                .loadUrl("javascript:clearpass()");
    }
}
