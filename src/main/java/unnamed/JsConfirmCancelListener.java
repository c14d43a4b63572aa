/*
 * Answers the page's JavaScript confirm with false when the no button is tapped.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * The no button of the page's confirm: confirm() answers false.
 */
public class JsConfirmCancelListener implements DialogInterface.OnClickListener {
    final LoginWebChromeClient owner;
    final JsResult result;

    public JsConfirmCancelListener(LoginWebChromeClient owner, JsResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // cancel() makes the script's confirm() call return false.
        result.cancel();
    }
}
