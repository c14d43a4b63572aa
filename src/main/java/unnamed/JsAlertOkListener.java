/*
 * Confirms the page's JavaScript alert when OK is tapped, so the script that raised it continues.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * OK on the page's alert: the page goes on.
 */
public class JsAlertOkListener implements DialogInterface.OnClickListener {
    final LoginWebChromeClient owner;
    final JsResult result;

    public JsAlertOkListener(LoginWebChromeClient owner, JsResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The alert stays blocking until its JsResult is confirmed or cancelled.
        result.confirm();
    }
}
