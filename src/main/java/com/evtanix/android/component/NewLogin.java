/*
 * Hosts an embedded login web page. Once inflated, it finds the child Browser, attaches web and
 * chrome clients that are given this component, and loads the login_url string resource. Progress
 * is shown or cancelled by posting message codes 14 and 15 to a LoginProgressHandler built on this
 * view. The static accessors let those helper objects reach the owning activity and the browser,
 * set and test the loading flag, and trigger progress updates.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.plat.android.JyzqSecurity.R;
import com.evtanix.plat.android.LoginAndRegisterActivity;

import unnamed.LoginProgressHandler;
import unnamed.LoginWebChromeClient;
import unnamed.LoginWebViewClient;

/**
 * 内嵌登录页面的组件
 *
 */
public class NewLogin extends LinearLayout {

	public static final int LOGIN_FRAMEID = 2054;

	public static final int LOGIN_PAGEID = 1001;

	/** 处理进度条 */
	public Handler handler = new LoginProgressHandler(this);

	/** Activity */
	private LoginAndRegisterActivity activity;

	/** 页面加载状态标志位 */
	private boolean loading = true;

	/** 浏览器视图组件 */
	private Browser browser;

	/**
	 * @param context Activity上下文
	 * @param attrs 属性
	 */
	public NewLogin(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The inflating context must be a LoginAndRegisterActivity; any other context throws
		// ClassCastException here.
		activity = (LoginAndRegisterActivity) context;
	}

	/** 初始化View */
	@Override
	public void onFinishInflate() {
		String uri = getResources().getString(R.string.login_url);
		// The layout must hold a Browser with id browser. Both clients are attached before
		// loadUrl, so the first page load already goes through them.
		browser = (Browser) findViewById(R.id.browser);
		browser.setGoBackEnable(true);
		browser.setFocusNeeded(false);
		LoginWebViewClient webClient = new LoginWebViewClient(this);
		browser.setWebViewClient(webClient);
		LoginWebChromeClient chromeClient = new LoginWebChromeClient(this);
		browser.setWebChromeClient(chromeClient);
		browser.loadUrl(uri);
	}

	/** 发送取消ProgressBar事件 */
	public void cancelProgressbar() {
		Message message = new Message();
		message.what = 15;
		handler.sendMessage(message);
	}

	/** 更新ProgressBar */
	private void updateProgressbar() {
		// The progress bar is cancelled only once the loading flag has been cleared through
		// setLoading.
		if (!loading) {
			cancelProgressbar();
		}
	}

	/** 发送显示ProgressBar事件 */
	private void sendShowProgressbar() {
		Message message = new Message();
		message.what = 14;
		handler.sendMessage(message);
	}

	public static LoginAndRegisterActivity getActivity(NewLogin newLogin) {
		return newLogin.activity;
	}

	/**
	 * Returns the value just stored, so a caller can assign and test in one expression.
	 */
	public static boolean setLoading(NewLogin newLogin, boolean loading) {
		newLogin.loading = loading;
		return newLogin.loading;
	}

	public static boolean isLoading(NewLogin newLogin) {
		return newLogin.loading;
	}

	public static void updateProgress(NewLogin newLogin) {
		newLogin.updateProgressbar();
	}

	public static Browser getBrowser(NewLogin newLogin) {
		return newLogin.browser;
	}

	public static void showProgress(NewLogin newLogin) {
		newLogin.sendShowProgressbar();
	}
}
