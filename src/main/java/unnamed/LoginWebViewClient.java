/*
 * Follows the login page's loads in the WebView. A page start sets NewLogin's loading flag and
 * posts message 13 to its handler. A page finish clears the flag and calls updateProgress. The
 * submit URL is caught before loading and turned into a LoginRequestCallback.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtanix.android.component.NewLogin;
import com.evtanix.plat.android.JyzqSecurity.R;

/**
 * Drives NewLogin's loading flag and progress dialog from the page's loads, and sends the
 * credential the login page submits (it navigates to login://submit?account=..&password=..) as a
 * LoginRequestCallback instead of loading it.
 */
public class LoginWebViewClient extends WebViewClient {
    /**
     * Only URLs that start with this prefix are intercepted; any other navigation loads as usual.
     */
    public static final String SUBMIT_URL = "login://submit";
    final NewLogin owner;

    public LoginWebViewClient(NewLogin owner) {
        this.owner = owner;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        NewLogin.setLoading(owner, true);
        // Message 13 carries the notice and loading strings under the keys progressDialigTitle and
        // progressDialigBody, spelled as they stand.
        Message message = owner.handler.obtainMessage(13);
        Bundle data = new Bundle();
        data.putString("progressDialigTitle", owner.getResources().getString(R.string.notice));
        data.putString("progressDialigBody", owner.getResources().getString(R.string.loading));
        message.setData(data);
        owner.handler.sendMessage(message);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The flag is cleared before updateProgress runs, so that call sees loading as false.
        NewLogin.setLoading(owner, false);
        NewLogin.updateProgress(owner);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!url.startsWith(SUBMIT_URL)) {
            // Returning false lets the WebView load the URL itself.
            return false;
        }
        Uri uri = Uri.parse(url);
        String credential = "account=" + uri.getQueryParameter("account") + "\npassword="
                + uri.getQueryParameter("password");
        new LoginRequestCallback(owner, credential).send();
        // Returning true keeps the WebView from trying to load the login: URL.
        return true;
    }
}
