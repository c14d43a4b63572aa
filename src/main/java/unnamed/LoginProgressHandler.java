/*
 * Drives one login progress dialog from messages: what 13 shows it, 15 cancels it and 14 dismisses
 * it, and other codes are ignored. The dialog is kept in a field, so later messages reach the one
 * last shown.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.NewLogin;

/**
 * 进度条显示处理.
 * 
 */
public class LoginProgressHandler extends Handler {

    final NewLogin owner;

    /**
     * Holds the most recently created dialog; it stays set after it closes, so the checks use
     * isShowing as well as null.
     */
    private ProgressDialog progressDialog = null; // 进度

    public LoginProgressHandler(NewLogin owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 13:
            // A second show request while a dialog is visible is ignored; msg.obj may carry an
            // optional cancel listener, and the bundle carries the title and body.
            if (progressDialog == null || !progressDialog.isShowing()) {
                DialogInterface.OnCancelListener cancelListener = (DialogInterface.OnCancelListener)msg.obj;
                Bundle data = msg.getData();
                String progressDialigBody = data.getString("progressDialigBody");
                String progressDialigTitle = data.getString("progressDialigTitle");
                if (NewLogin.getActivity(owner) != null && !NewLogin.getActivity(owner).isFinishing()) {
                    // No dialog is created for a missing or finishing activity; the dialog is
                    // indeterminate and can be cancelled with the back key.
                    progressDialog = ProgressDialog.show(
                            NewLogin.getActivity(owner),
                            progressDialigTitle,
                            progressDialigBody,
                            true,
                            true);
                }
                // 加载条可以cancel
                if (cancelListener != null && progressDialog != null) {
                    progressDialog.setOnCancelListener(cancelListener);
                }
            }
            break;
        case 15:
            if (NewLogin.getActivity(owner) != null && !NewLogin.getActivity(owner).isFinishing() && progressDialog != null
                    && progressDialog.isShowing()) {// 取消
                // cancel() also fires the cancel listener set at show time, while code 14 uses
                // dismiss(), which does not.
                progressDialog.cancel();
            }
            break;
        case 14:// 关闭
            if (NewLogin.getActivity(owner) != null && !NewLogin.getActivity(owner).isFinishing() && progressDialog != null) {
                progressDialog.dismiss();
            }
        default:
            break;
        }
    }
}
