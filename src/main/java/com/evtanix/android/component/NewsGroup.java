/*
 * Paged news list. parseRuntimeParam sets the url, and parseRuntimeParam or onForeground starts
 * loading it. onStructData appends each parsed page to items, and a success status advances
 * loadedCount and signals GroupHandler. When scrolling stops with the footer in view and more
 * items remain, buildPageUrl rewrites the page number in the url and loadPage fetches the next
 * page. Each row's read state comes from AppConfig or SelfSelectManager and is rechecked on return
 * to the foreground. A refresh is requested there after errors or after five minutes without a
 * click. Clicking a news row can mark it read and sends a request carrying the titles, codes and
 * times of all rows.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evtanix.plat.android.JyzqSecurity.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.AppConfig;
import unnamed.DataCallback;
import unnamed.DataLoader;
import unnamed.DataStruct;
import unnamed.GroupAdapter;
import unnamed.GroupDataCallback;
import unnamed.GroupHandler;
import unnamed.GroupItem;
import unnamed.ListDataStruct;
import unnamed.NetRequest;
import unnamed.NewsPageParam;
import unnamed.PageLifecycle;
import unnamed.RequestParam;
import unnamed.RuntimeParam;
import unnamed.SelfSelectManager;

/**
 * class NewsGroup 新闻列表类
 *
 */
public class NewsGroup extends NewsBase implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, PageLifecycle {

    /**首次加载标志位*/
    public boolean initialLoad;

    /**总页数*/
    public int totalPages;

    /**当前页数*/
    public int currentPage;

    /**页面大小*/
    public int pageSize;

    /**更新Handler*/
    private Handler groupHandler = new GroupHandler(this);

    /**新闻列表数据集*/
    public List items;

    /**新闻列表数据总数*/
    public int total;

    /**新闻列表页脚*/
    public View footerView;

    /**新闻列表适配器*/
    public GroupAdapter adapter;

    /**新闻栏目类型*/
    public int columnType;

    /**默认数据回调类*/
    protected DataCallback dataCallback;

    /**已加载数据条数*/
    public int loadedCount;

    /**栏目名*/
    private String columnName;

    /**刷新标志位*/
    protected boolean needsRefresh = false;

    /**最后一次刷新时间*/
    public long lastRefreshTime = 0;

    /**条目是否被点击*/
    protected boolean itemClicked = false;

    /**
     * Rows are handled only while items is non-empty and the position lies inside the adapter. A
     * row whose type is not -1 goes to SelfSelectManager unless its type is 3; a type -1 row takes
     * the news path below.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (items != null && items.size() != 0 && position >= 0) {
            itemClicked = true;
            if (adapter != null && adapter.getCount() > position) {
                GroupItem item = adapter.getGroupItem(position);
                if(item.getType()!=-1){
                    if(item.getType()!=3)
                        SelfSelectManager.getInstance().selectStock(item.getSeq());
                }else{
                    // The read-state category depends on columnType: 1 and 0 use fixed labels, 2
                    // uses the column name from the last parsed page, and any other value leaves
                    // it null, which skips marking the row read.
                    String type=null;
                    if (1==columnType) {
                        type = "自选股";
                    } else if (columnType ==0) {
                        type = "每日精选";
                    } else if (2 ==columnType) {
                        type = columnName;
                    }
                    if (!item.isRead()&&type!=null) {
                        try {
                            // The flag is set before the view and the store are updated. A code
                            // that fails Integer.parseInt still leaves the row read in memory, and
                            // the exception is only printed.
                            item.setRead(true);
                            ((TextView) view.findViewById(R.id.view_newsgroup_item_title)).setTypeface(Typeface.DEFAULT);
                            ((TextView) view.findViewById(R.id.view_newsgroup_item_title)).setTextColor(-8355712);
                            view.findViewById(R.id.view_background).setBackgroundColor(Color.TRANSPARENT);
                            AppConfig.markRead(Integer.parseInt(item.getCode()), type,item.getTime().getTime());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Titles are collected for every adapter row, but codes and times only for
                    // rows with a code. Those two lists can therefore be shorter than the titles,
                    // and they stay null when no row has a code. A row with a code but no time
                    // adds a null time.
                    List mTitles = new ArrayList();
                    List titleCodes = null;
                    List titleTimes = null;
                    for (int i = 0; i < adapter.getCount(); i++) {
                        GroupItem clickItem = adapter.getGroupItem(i);
                        mTitles.add(clickItem.getTitle());
                        if (clickItem.getCode() != null) {
                            if (titleCodes == null) {
                                titleCodes = new ArrayList();
                                titleTimes = new ArrayList();
                            }
                            titleTimes.add(clickItem.getTime() != null ? clickItem.getTime().getTime() : null);
                            titleCodes.add(clickItem.getCode());
                        }
                    }
                    NewsPageParam pageParam = new NewsPageParam();
                    // The clicked position is passed as the index into the full titles list.
                    pageParam.setIndex(position);
                    pageParam.setTitles(mTitles);
                    pageParam.setCodes(titleCodes);
                    pageParam.setTimes(titleTimes);
                    pageParam.setTitle(getContext().getResources().getString(R.string.zixun_title));
                    pageParam.setType(type);
                    pageParam.setFlag(false);
                    NetRequest netRequest = new NetRequest(1, 2704);
                    RequestParam param = new RequestParam(24, null);
                    param.setParam(pageParam);
                    netRequest.addParam(param);
                    AppConfig.sendRequest(netRequest);
                }
            }
        }
    }

    /**
     * Stops any running load when the page is removed.
     */
    @Override
    public void onRemove() {
        // 停止loader
        cancelRequest();
    }

    /**
     * 自定义构造方法
     *
     * @param context 上下文
     */
    public NewsGroup(Context context) {
        super(context);
    }

    /**
     * 自定义构造方法（支持属性集）
     *
     * @param context 上下文
     * @param attrs   属性集
     */
    public NewsGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 自定义构造方法（支持属性集和默认style）
     *
     * @param context  上下文
     * @param attrs    属性集
     * @param defStyle 默认style
     */
    public NewsGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 获取loader名
     */
    @Override
    protected String getLoaderName() {
        return "NewsGroup";
    }

    /**
     * 拼装页面刷新地址
     *
     * @return 页面刷新地址
     */
    private String buildPageUrl() {
        // The text between the last underscore and the last slash becomes currentPage+1. Example:
        // url a/list_1/ with currentPage 1 gives a/list_2/. If there is no underscore, the
        // underscore is at index 0, or no slash follows it, the url is returned unchanged.
        StringBuffer buffer = new StringBuffer(url);
        int startIndex = buffer.lastIndexOf("_");
        int endIndex = buffer.lastIndexOf("/");
        if (startIndex < buffer.length() && startIndex > 0 && startIndex < endIndex && endIndex < buffer.length()) {
            startIndex++;
            buffer.replace(startIndex, endIndex, String.valueOf((currentPage + 1)));
        }
        return buffer.toString();
    }

    @Override
    public void onInfoStatusChanged(int status) {
        super.onInfoStatusChanged(status);
        switch (status) {
            case DataLoader.STATUS_SUCCESS:
                // 收到数据，加上页面大小的数据个数
                if (pageSize > 0) {
                    loadedCount += pageSize;
                    groupHandler.obtainMessage(1).sendToTarget();
                }
                break;
            // Network and data failures are handled alike: the flag makes the next onForeground go
            // through requestRefresh.
            case DataLoader.STATUS_NETWORK_ERROR:
                needsRefresh = true;
                groupHandler.obtainMessage(4).sendToTarget();
                break;
            case DataLoader.STATUS_DATA_ERROR:
                needsRefresh = true;
                groupHandler.obtainMessage(4).sendToTarget();
                break;
        }
    }

    @Override
    protected void onInit(Context context, AttributeSet attrs) {
        super.onInit(context, attrs);

        if (context != null && attrs != null) {
            TypedArray mTypeArray = context.obtainStyledAttributes(attrs, R.styleable.NewsList);
            // Without the attribute, columnType is -1, so the read-state category stays null for
            // every row.
            columnType = mTypeArray.getInt(R.styleable.NewsList_columnType, -1);
            mTypeArray.recycle();
        }
        adapter = new GroupAdapter(this);
        items = new ArrayList();
        // adapter, items, footerView and initialLoad have no field initializers, so the values set
        // here survive the end of the constructor. addFooterView comes before setAdapter, which
        // older platform versions require.
        footerView = inflate(getContext(), R.layout.view_progressbar, null);
        /**首次加载页面参数*/
        initialLoad = true;
        addFooterView(footerView);
        setChoiceMode(NewsGroup.CHOICE_MODE_SINGLE);
        setOnItemClickListener(this);
        setOnScrollListener(this);
        setAdapter(adapter);
    }

    @Override
    protected void onStructData(DataStruct struct) {
        ListDataStruct dataStruct = (ListDataStruct) struct;
        columnName = dataStruct.getString("columnName");
        // total, pages and currentPage must be numeric strings; otherwise parseInt throws out of
        // this callback.
        total = Integer.parseInt(dataStruct.getString("total"));
        totalPages = Integer.parseInt(dataStruct.getString("pages"));
        currentPage = Integer.parseInt(dataStruct.getString("currentPage"));
        String[] seqArr = dataStruct.getStringArray("seq");
        String[] titleArr = dataStruct.getStringArray("title");
        String[] timeArr = dataStruct.getStringArray("ctime");
        String[] sourceArr = dataStruct.getStringArray("source");
        String[] urlArr = dataStruct.getStringArray("url");
        // Rows are appended here and never cleared, so items grows page by page. Every array must
        // have at least getCount entries.
        pageSize = dataStruct.getCount();
        // 类型
        String type = null;
        if (1==columnType) {
            type = "自选股";
        } else if (columnType ==0) {
            type = "每日精选";
        } else if (2 ==columnType) {
            type = columnName;
        }

        for (int i = 0; i < pageSize; i++) {
            GroupItem item = new GroupItem(this);
            item.setSeq(seqArr[i]);
            item.setTitle(titleArr[i].trim());
            item.setTime(timeArr[i]);
            item.setSource(sourceArr[i]);
            item.setCode(urlArr[i]);
            item.setPage(currentPage);
            // Read state is looked up only for rows with a time, a known category and a level of 4
            // or less. Status 0 means unread, 2 means read, and any other value keeps the row's
            // current state. A non-numeric code is caught, and that row keeps its state.
            if ((item.getTime() != null) && (type != null) && (item.getLevel() <= 4)) {
                try {
                    int selected = AppConfig.getSelectStatus(Integer.parseInt(item.getCode()), type);
                    if (selected == 0) {
                        item.setRead(false);
                    } else if (selected == 2) {
                        item.setRead(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            items.add(item);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        switch (scrollState) {
            case SCROLL_STATE_TOUCH_SCROLL:
                break;
            case SCROLL_STATE_IDLE:
                // The next page loads only when scrolling stops, no request is running, fewer rows
                // than total have been counted, and the last visible position equals loadedCount,
                // one past the counted rows. Example: with total 55, pageSize 20 and loadedCount
                // 20, reaching position 20 requests page currentPage+1.
                if (!isRequesting() && (total > loadedCount) && (getLastVisiblePosition() == loadedCount)) {
                    loadPage(buildPageUrl());
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }

    /**
     * 加载新闻组件
     *
     * @param url 资讯网址
     */
    public void loadPage(String url) {
        // The callback is created once and reused for every page.
        if (dataCallback == null) {
            dataCallback = new GroupDataCallback();
        }
        dataLoader.requestData(url, dataCallback);
    }


    /**
     * 刷新页面
     */
    protected void requestRefresh() {
        groupHandler.obtainMessage(2).sendToTarget();
    }

    /**
     * 获取url扩展信息
     *
     * @return url扩展信息
     */
    public  String getExtraUrl(){
        return null;
    }


    /**
     * 获取刷新时间显示信息
     *
     * @param context  上下文
     * @param lastTime 最后一次刷新时间
     * @return 刷新时间显示信息
     */
    public static String getRefreshShowTime(Context context, Date lastTime) {
        String shotTime = "";
        if (lastTime != null) {
            // elapsed is in whole seconds; a time in the future gives a negative value and falls
            // into the first case.
            long elapsed = (System.currentTimeMillis() - lastTime.getTime()) / 1000L;// 转换成秒
            // 刷新时间已距现在2分钟内,显示为“一分钟前”
            if (elapsed < 2 * 60) {
                shotTime = String.format(context.getResources().getString(R.string.minute_ago), 1);
            }
            // 刷新时间已距现在1小时内（2分钟以上），显示为“X分钟前"
            else if (elapsed >= 2 * 60 && elapsed < 60 * 60) {
                // Integer division truncates: 179 s shows 2 minutes and 3599 s shows 59.
                shotTime = String.format(context.getResources().getString(R.string.minute_ago), elapsed / 60);
            }
            // 刷新时间已距现在24小时内（1小时以上），显示为“X小时前”
            else if (elapsed >= 60 * 60 && elapsed < 24 * 60 * 60) {
                // For example, 7199 s shows 1 hour.
                shotTime = String.format(context.getResources().getString(R.string.hour_ago), elapsed / 3600);
            }
            // 刷新时间已距现在30天内（24小时以上），显示为“X天前”
            else if (elapsed >= 24 * 60 * 60 && elapsed < 30 * 24 * 60 * 60) {
                // For example, 200000 s shows 2 days.
                shotTime = String.format(context.getResources().getString(R.string.day_ago), elapsed / (24 * 3600));
            }
            // 刷新时间已距现在30天以上（30天以上），显示具体日期
            else {
                shotTime = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(lastTime);
            }
        }
        return shotTime;
    }

     @Override
    protected void layoutChildren() {
        try {
            // Any exception from the list's layout pass is printed and swallowed, so that pass
            // ends early and no error reaches the caller.
            super.layoutChildren();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int OnNotifyProcess(String event) {
        return 0;
    }

    /** 接收栏目地址并加载该栏目的新闻列表 */
    public void parseRuntimeParam(RuntimeParam param) {
        // Only a param with id 19 is used. Its data must be a String, and it replaces url before
        // both a refresh and a load are started.
        if (param.getId() == 19) {
            url = (String) param.getData();
            // 刷新
            requestRefresh();
            loadPage(url);
        }
    }

    @Override
    public void lock() {
        // 空

    }

    @Override
    public void onActivity() {
        // 空
    }

    @Override
    public void onBackground() {
        // 空
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /** 侦听器，当刷新内容时，用于自动加载最新数据列表 */
    @Override
    public void onForeground() {
        // Nothing happens until url is set. On the first visit the url is loaded directly and
        // lastRefreshTime is stamped; after an error a refresh is requested instead. Both cases
        // clear initialLoad and needsRefresh.
        if (url != null) {
            if (!initialLoad && !needsRefresh) {
                // Example: with lastRefreshTime T and no click since the last visit, a call at
                // T+300000 ms or later requests a refresh. An earlier call only rechecks read
                // states and posts message 3.
                Date date = new Date();
                long now = date.getTime();
                // 未点击条目且距上次刷新大于5分钟，加载最新
                if ((!itemClicked) && (now - lastRefreshTime >= 300000)) {
                    requestRefresh();
                } else {
                    // 刷新本地
                    if (adapter != null && items != null && items.size() > 0) {
                        // item个数
                        int size = items.size();
                        // 循环获取DataModel判断类型
                        for (int i = 0; i < size; i++) {
                            GroupItem item = (GroupItem) items.get(i);
                            // Rows whose type is not -1 take their read state from
                            // SelfSelectManager: status 1 means read, 0 unread, and other values
                            // leave it unchanged.
                            if(item.getType()!=-1){
                                // 获取全局自选股管理器判断item类型，判断更新是否已读
                                int selfselectStatus = SelfSelectManager.getInstance().findStock(item.getSeq()).getStatus();
                                if (selfselectStatus == 1) {
                                    item.setRead(true);
                                } else if (selfselectStatus == 0) {
                                    item.setRead(false);
                                }
                            }else{
                                String type = null;
                                if (1==columnType) {
                                    type = "自选股";
                                } else if (columnType ==0) {
                                    type = "每日精选";
                                } else if (2 == columnType) {
                                    type = columnName;
                                }
                                // This is the same lookup as in onStructData, so rows pick up
                                // reads stored since they were built.
                                if (item.getTime() != null && type != null && item.getLevel() <= 4) {
                                    try {
                                        int selected = AppConfig.getSelectStatus(Integer.parseInt(item.getCode()), type);
                                        if (selected == 0) {
                                            item.setRead(false);
                                        } else {
                                            if (selected == 2) {
                                                item.setRead(true);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // 更新视图
                        groupHandler.obtainMessage(3).sendToTarget();
                    }
                }
            } else {
                if (needsRefresh) {
                    requestRefresh();
                } else {
                    Date date = new Date();
                    long now = date.getTime();
                    lastRefreshTime = now;
                    loadPage(url);
                }
                initialLoad = false;
                needsRefresh = false;
            }
        }
        // Reset on every call, so a click suppresses the five-minute refresh only on the next
        // foreground.
        itemClicked = false;
    }

    public void onPageFinishInflate() {

    }

    @Override
    public void unlock() {
        // 空
    }

}
