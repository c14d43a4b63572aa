/*
 * Passes a news view's status changes to it on the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.android.component.NewsBase;

/**
 * Hands a news view its status changes on the main thread.
 */
public class NewsBaseHandler extends Handler {
    private final NewsBase owner;

    public NewsBaseHandler(NewsBase owner) {
        // The main looper makes onInfoStatusChanged run on the UI thread, whatever thread sent the
        // message.
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other what code is ignored.
        if (msg.what == NewsBase.WHAT_STATUS_CHANGED) {
            owner.onInfoStatusChanged(NewsBase.getStatusValue(owner));
        }
    }
}
