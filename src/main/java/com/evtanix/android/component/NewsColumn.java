/*
 * Column list that fetches its entries from the configured url and lets the user open one.
 * onForeground starts the first load with a message and afterwards reloads at most once every five
 * minutes. Parsed data goes to onStructData, which rebuilds the items list and saves the column
 * names. A success status then copies those items into the ColumnAdapter. Clicking a row sends a
 * NetRequest carrying the chosen ColumnItem, and the remaining PageLifecycle methods do nothing.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.plat.android.JyzqSecurity.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.AppConfig;
import unnamed.ColumnAdapter;
import unnamed.ColumnDataCallback;
import unnamed.ColumnItem;
import unnamed.DataCallback;
import unnamed.DataLoader;
import unnamed.DataStruct;
import unnamed.ListDataStruct;
import unnamed.NetRequest;
import unnamed.PageLifecycle;
import unnamed.RequestParam;
import unnamed.RuntimeParam;

/**
 * class NewsColumn 资讯列表<br>
 * 此类继承NewsBase类
 */
public class NewsColumn extends NewsBase implements AdapterView.OnItemClickListener, PageLifecycle {

	public final static String TAG = "NewsColumn";

	/** 栏目类型 */
	protected int columnType;

	/** 上次加载数据的时间 */
	private long lastLoadTime = 0;

	/** 用来存放资讯列表数据的数组 */
	private List items;

	/** 资讯列表的适配器 */
	private ColumnAdapter adapter;

	/** 用来标示是否是第一次加载资讯列表 */
	protected boolean firstLoad;

	/** 成功加载栏目数据的回调函数 */
	protected DataCallback dataCallback;

	/** 成员变量表示此资讯列表的栏目的数目 */
	private int itemCount;

	/**
	 * 构造方法，当从XML文件中加载NewsColumn,且不存在属性时，使用此方法
	 * 
	 * @param context
	 *            , 调用NewsColumn的Activity的上下文
	 */
	public NewsColumn(Context context) {
		this(context, null);
	}

    /**
     * 构造方法，当从XML文件中加载NewsColumn,且存在属性时，使用此方法
     * 
     * @param context
     *            , 调用NewsColumn的Activity的上下文
     * @param attrs
     *            , XML文件中定义的属性
     */
    public NewsColumn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造方法，当从XML文件中加载NewsColumn,且存在属性，还有默认的属性值时，使用此方法
     * 
     * @param context
     *            调用NewsColumn的Activity的上下文
     * @param attrs
     *            XML文件中定义的属性
     * @param defStyle
     *            默认属性值
     */
    public NewsColumn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	/**
	 * 当status状态改变时，刷新加载到的数据
	 * @param status
	 *            , 指明反馈函数的状态信息
	 */
	public void onInfoStatusChanged(int status) {
		super.onInfoStatusChanged(status);
		// Only a successful load rebuilds the rows. Every other status is ignored here.
		switch (status) {
			case DataLoader.STATUS_SUCCESS:
				refreshItems();
				break;
		}
	}

	/**
	 * 刷新数据
	 */
	private void refreshItems() {
		// An empty or missing items list leaves the adapter as it was instead of clearing it.
		if (items != null && items.size() > 0) {
			int size = items.size();
			adapter.clear();
			for (int i = 0; i < size; i++) {
				adapter.addItem((ColumnItem) items.get(i));
			}
		}
	}

	/**
	 * 读取栏目类型并初始化列表和适配器
	 * @param context
	 *            , 调用NewsColumn的Activity的上下文
	 * @param attrs
	 *            , XML文件中定义的属性
	 */
	protected void onInit(Context context, AttributeSet attrs) {
		super.onInit(context, attrs);
		if (context != null && attrs != null) {
			TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.NewsList);
			columnType = mTypedArray.getInt(R.styleable.NewsList_columnType, -1);
			mTypedArray.recycle();
		}
		// adapter, items and firstLoad are set even without XML attributes, so later callbacks can
		// rely on them. None of them has a field initializer, so these values survive the end of
		// the constructor.
		setChoiceMode(NewsColumn.CHOICE_MODE_SINGLE);
		adapter = new ColumnAdapter(this);
		setOnItemClickListener(this);
		setAdapter(adapter);
		items = new ArrayList();
		firstLoad = true;
	}

	/**
	 * 解析结构化数据，生成栏目列表
	 * @param struct
	 *           ,结构化的数据
	 */
	protected void onStructData(DataStruct struct) {
		if (struct instanceof ListDataStruct) {
			ListDataStruct mListDataStruct = (ListDataStruct) struct;
			String[] nameArr = mListDataStruct.getStringArray("name");
			String[] todayArr = mListDataStruct.getStringArray("today");
			String[] urlArr = mListDataStruct.getStringArray("url");
			itemCount = mListDataStruct.getCount();
			// A response with no entries keeps the previous items and skips saving names.
			if (itemCount > 0) {
				items.clear();
			}
			String[] names = new String[itemCount];
			// Each of the name, today and url arrays must hold at least getCount entries, or
			// indexing throws.
			for (int i = 0; i < itemCount; i++) {
				ColumnItem columnItem = new ColumnItem();
				columnItem.setUrl(urlArr[i]);
				columnItem.setName(nameArr[i]);
				columnItem.setToday(todayArr[i]);
				items.add(columnItem);
				names[i] = nameArr[i];
			}
			if (itemCount > 0) {
				AppConfig.saveNames(names);
			}
		}
	}

	/** 暂时为空 */
	public void lock() {
	}

	/** 暂时为空 */
	public void onActivity() {
	}

	/** 实现PageLifecycle接口声明的OnBackground方法 */
	public void onBackground() {
	}

	/** 实现PageLifecycle接口声明的OnForeground方法 */
	public void onForeground() {
		// firstLoad turns false only once a url is present, so a foreground call made before the
		// url is known still counts as the first.
		if (url != null && firstLoad) {
			firstLoad = false;
			if (dataCallback == null) {
				dataCallback = new ColumnDataCallback();
			}
			// 获取时间，用于判断数据更新与否
			Date date = new Date();
			long now = date.getTime();
			lastLoadTime = now;
			requestDataWithMessage(url, dataCallback, "正在加载数据...");
		} else if (url != null) {// 判断数据是否更新，且设定5分钟一更新
			Date date = new Date();
			long now = date.getTime();
			long t = now - lastLoadTime;
			// 300000 ms is five minutes. With lastLoadTime at T, a call at T+299999 does nothing,
			// and a call at T+300000 reloads and moves lastLoadTime to that time.
			if (t >= 300000) {
				lastLoadTime = now;
				// Reuses the callback created on the first load; these refreshes carry no loading
				// message.
				requestData(url, dataCallback);
			}
		}
	}

	/**
	 * 点击栏目时发送请求，携带所选栏目
	 * @param parent
	 *           ,列表视图
	 * @param view
	 *           , 被点击的Item的view
	 * @param position
	 *          , 表示被选中的Item的位置
	 * @param id
	 *          , 表示被选中Item的ID
     */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Requires a non-negative position still inside the adapter; clicks beyond its count are
		// ignored.
		if (position >= 0) {
			if (adapter != null && adapter.getCount() > position) {
				ColumnItem columnItem = adapter.getColumnItem(position);
				// Frame id 2707 is set on both the request and the parameter, and build is called
				// before the parameter is added.
				NetRequest netRequest = new NetRequest(0, 2707);
				RequestParam param = new RequestParam(19, columnItem);
				param.frameId = 2707;
				param.build();
				netRequest.addParam(param);
				AppConfig.sendRequest(netRequest);
			}

		}

	}

	/** 暂时没有编写 */
	public int OnNotifyProcess(String event) {
		return 0;
	}

	/** 暂时没有编写 */
	public void onRemove() {
	}

	/** 返回数据加载器的名字 */
	@Override
	protected String getLoaderName() {
		return TAG;
	}

	/** 暂时没有编写 */
	public void parseRuntimeParam(RuntimeParam param) {
	}

	/** 暂时没有编写 */
	public void unlock() {
	}

	public void onPageFinishInflate() {

	}
}
