/*
 * Shows a page's view inside an AlertDialog and reports when that dialog goes away. getDialog
 * builds the dialog lazily on its first successful call and registers this object as its dismiss
 * listener, so later calls reuse the same instance. isShowing and dismissDialog act only on a
 * dialog that has already been built and report false or do nothing otherwise. When the dialog is
 * dismissed, the registered DialogDismissListener receives the page id and a page event is sent
 * through AppConfig.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.view.ViewGroup;

/**
 * PageDialog主要用于的输出Dialog输出的Page
 *
 */
public class PageDialog extends Page implements
        DialogInterface.OnDismissListener {
    /**
     * 处理Dialog消失时消息的监听器
     */
    protected DialogDismissListener dismissListener;

    /**
     * 保存当前的Dialog
     */
    private Dialog dialog;

    public PageDialog(PageNode param, ViewGroup p) {
        super(param, p);
    }

    /**
     * 建立Dialog对象
     */
    private Dialog buildDialog() {
        Dialog retDialog = null;
        if (pageView != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(pageView
                    .getContext());
            String title = null;
            if (pageView instanceof TitledView) {
                TitledView titledView = (TitledView) pageView;
                title = titledView.getTitle();
            }
            // A title from a TitledView takes priority; the node's title is used only when that
            // title is null.
            builder.setTitle(title == null && pageNode != null ? pageNode.getTitle() : title);
            if (pageNode != null && pageView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                Resources resources = pageView.getContext().getResources();
                // Converts 260 dp to pixels with rounding; for example, density 2.0 gives 520.5,
                // which the cast truncates to 520.
                int dialogWidth = (int) (260 * resources.getDisplayMetrics().density + 0.5f);
                pageView.setMinimumWidth(dialogWidth);
            }
            builder.setView(pageView);
            if (null != pageNode) {
                builder.setCancelable(pageNode.isCancelable());
            }
            retDialog = builder.create();
        }
        return retDialog;
    }

    /**
     * 获取Dialog，首次调用时创建
     */
    public Dialog getDialog() {
        // Stays null while pageView is null, so building is tried again on the next call.
        if (dialog == null) {
            dialog = buildDialog();
            if (dialog != null) {
                dialog.setOnDismissListener(this);
            }
        }
        return dialog;
    }

    /**
     * 设置dialog消失时的监听器
     */
    public void setDismissListener(DialogDismissListener listener) {
        dismissListener = listener;
    }

    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    public void dismissDialog() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The page event is sent only when a listener is set, and any exception from either call
        // is swallowed so that dismissal continues.
        try {
            if (dismissListener != null) {
                dismissListener.onDialogDismiss(getPageId());
                AppConfig.getInstance().notifyPageEvent(0, getPageId());
            }
        } catch (Exception e) {
        }
    }
}
