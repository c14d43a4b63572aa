/*
 * Answers the page's JavaScript confirm with true when the yes button is tapped.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * The yes button of the page's confirm: confirm() answers true.
 */
public class JsConfirmOkListener implements DialogInterface.OnClickListener {
    final LoginWebChromeClient owner;
    final JsResult result;

    public JsConfirmOkListener(LoginWebChromeClient owner, JsResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // confirm() makes the script's confirm() call return true.
        result.confirm();
    }
}
