/*
 * Dialog button handler that sends query 2633 with the owner's page and instance ids and a reqtype
 * parameter, then closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.evtanix.android.component.CNJJjjsg;

public class ConfirmClickListener implements DialogInterface.OnClickListener {

    final CNJJjjsg owner;

    public ConfirmClickListener(CNJJjjsg owner) {
        this.owner = owner; }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        AppConfig.sendQuery(2633, CNJJjjsg.getPageId(this.owner), CNJJjjsg.getInstanceId(this.owner),
                "reqtype=262144");
        dialog.dismiss();
    }
}
