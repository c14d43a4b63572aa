package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JyzqSecurity.R;

import unnamed.ColumnItem;
import unnamed.PageLifecycle;
import unnamed.RuntimeParam;

/**
 * class NewsColumnLm 继承自线性布局及PageLifecycle接口<br>
 * 此类表示资讯列表
 */
public class NewsColumnLm extends LinearLayout implements PageLifecycle {

	/** this stands for the title of the view */
	private View titleView;

	/** this stands for the group items of a column */
	private NewsGroup newsGroup;

	/** 暂时没有编写 */
	public void unlock() {
	}

	/**
	 * 构造方法
	 * @param context
	 *             ,调用NewsColumnLm的的父Activity
     */
	public NewsColumnLm(Context context) {
		super(context);
	}

	/**
	 * 构造方法
	 * @param context
	 *           ,调用NewsColumnLm的的父Activity
	 * @param attrs
	 *            ,属性值
     */
	public NewsColumnLm(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**	暂时为空*/
	public void lock() {
	}

	/**	暂时没有编写 */
	public void onActivity() {
	}

	/**	转发给新闻列表 */
	public void onBackground() {
		if (newsGroup != null) {
			newsGroup.onBackground();
		}
	}

	/**	转发给新闻列表 */
	public void onForeground() {
		if (newsGroup != null) {
			newsGroup.onForeground();
		}
	}

	public void onPageFinishInflate() {
		// Views are found only here, so until this runs newsGroup is null and the forwarding
		// methods do nothing.
		findViews();
	}

	/**	暂时为空*/
	public int OnNotifyProcess(String event) {
		return 0;
	}

	/**	转发给新闻列表 */
	public void onRemove() {
		if (newsGroup != null) {
			newsGroup.onRemove();
		}
	}

	/**	显示栏目名称，并把栏目地址交给新闻列表 */
	public void parseRuntimeParam(RuntimeParam param) {

		Object obj = param.getData();
		if (obj instanceof ColumnItem) {
			ColumnItem item = (ColumnItem) obj;
			// titleView is not checked for null, so this must run after onPageFinishInflate.
			View view = titleView.findViewById(R.id.navi_title);
			if (view instanceof TextView) {
				((TextView) view).setText(item.getName());
			}
			if (newsGroup != null) {
				// The column url is placed on the param before forwarding. NewsGroup acts on a
				// param only when its id is 19.
				param.setUrl(item.getUrl());
				newsGroup.parseRuntimeParam(param);
			}
		}
	}

	/** 找到栏目资讯列表的title和items */
	private void findViews() {
		titleView = findViewById(R.id.title);
		newsGroup = (NewsGroup) findViewById(R.id.news_group);
	}

}
