/*
 * Replaces the WebView's page alerts and confirms with native dialogs on the login activity, and
 * reports page progress to the owner once loading passes 10 percent.
 */
package unnamed;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.evtanix.android.component.NewLogin;
import com.evtanix.plat.android.JyzqSecurity.R;

/**
 * 处理加载进度.
 * 
 */
public class LoginWebChromeClient extends WebChromeClient {

    final NewLogin owner;

    public LoginWebChromeClient(NewLogin owner) {
        super();
        this.owner = owner;
    }

    @Override public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        new AlertDialog.Builder(NewLogin.getActivity(owner)).setTitle(R.string.revise_notice)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new JsAlertOkListener(this, result))
                .setCancelable(false)
                .create()
                .show();
        // Returning true tells the WebView the dialog is handled here, so the JsResult must be
        // settled by the button listener.
        return true;
    }

    @Override public boolean onJsConfirm(WebView view, String url, final String message, final JsResult result) {
        String text = message;
        String yesText = "确定";
        String noText = "取消";

        if (message != null) {
            // A message of exactly three parts split on "^", such as "Leave?^Yes^No", gives the
            // text and both button labels; any other shape keeps the whole message and the default
            // labels.
            String[] array = StringHelper.split(message, "^");
            if (array.length == 3) {
                text = array[0];
                yesText = array[1];
                noText = array[2];
            }
        }

        AlertDialog alertDialog = new AlertDialog.Builder(NewLogin.getActivity(owner)).setTitle(R.string.revise_notice)
                .setMessage(text)
                .setCancelable(false)
                .create();
        alertDialog.setButton(yesText, new JsConfirmOkListener(this, result));
        alertDialog.setButton2(noText, new JsConfirmCancelListener(this, result));
        alertDialog.show();

        return true;
    }

    @Override public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Fires from 11 upward, and only while isLoading is false.
        if (!NewLogin.isLoading(owner) && newProgress > 10) {
            NewLogin.updateProgress(owner);
        }
    }
}
