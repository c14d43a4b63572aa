/*
 * A WebView with JavaScript enabled. It can take the focus after each loadUrl, and it can make
 * Back step through its own history instead of passing the key on.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebView;

/**
 * The WebView of embedded pages: Back walks its history when enabled.
 */
public class Browser extends WebView {
    private boolean goBackEnable;
    /**
     * Defaults to true, so every loaded URL takes the focus until this is turned off.
     */
    private boolean focusNeeded = true;

    public Browser(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }

    public void setGoBackEnable(boolean enable) {
        goBackEnable = enable;
    }

    /** Whether a loaded page takes the focus at once. */
    public void setFocusNeeded(boolean needed) {
        focusNeeded = needed;
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        if (focusNeeded) {
            requestFocus();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when this is enabled and there is an earlier page. Otherwise the
        // key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && goBackEnable && canGoBack()) {
            goBack();
            // Returning true marks the key as handled.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
