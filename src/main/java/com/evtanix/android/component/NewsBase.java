/*
 * Abstract list view that pairs itself with a DataLoader named by the subclass and registers as
 * that loader's listener. The loader reports back through changeInfoStatus, which stores the
 * status and posts WHAT_STATUS_CHANGED to a NewsBaseHandler. It also calls handleStruct, which
 * passes parsed data to onStructData. At construction the view reads the newsUrl and statusText
 * XML attributes and then calls the onInit hook; subclasses start requests with the requestData
 * variants and stop them with cancelRequest.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ListView;

import com.evtanix.plat.android.JyzqSecurity.R;

import unnamed.AppConfig;
import unnamed.DataCallback;
import unnamed.DataListener;
import unnamed.DataLoader;
import unnamed.DataStruct;
import unnamed.NewsBaseHandler;
import unnamed.StringUtils;

/**
 * 资讯数据基类
 * 
 * 
 */

public abstract class NewsBase extends ListView implements DataListener {

    public final static int WHAT_STATUS_CHANGED = 0;
    public String         url;
    public int            statusResId;

    protected String      defaultUrl;
    protected boolean     debugMode;
    protected DataLoader  dataLoader;

    private Handler       handler = new NewsBaseHandler(this);
    private int           status;

    public NewsBase(Context context) {
        this(context, null);
    }

    /**
     * @param context
     *            上下文context
     * @param attrs
     *            属性
     */
    public NewsBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // debugMode becomes true only when the debugmode setting parses as "true", ignoring case;
        // a missing setting leaves it false.
        String dm = AppConfig.getValue("debugmode");
        if (dm != null) {
            debugMode = Boolean.parseBoolean(dm);
        }
        // getLoaderName is called from the constructor before subclass field initializers have
        // run, so overrides must not depend on subclass fields.
        dataLoader = new DataLoader(context, getLoaderName());
        dataLoader.setListener(this);
        readAttributes(context, attrs);
    }

    /**
     * Unlike the two-argument constructor, this one does not read the debugmode setting, so
     * debugMode keeps its default of false.
     */
    public NewsBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dataLoader = new DataLoader(context, getLoaderName());
        dataLoader.setListener(this);
        readAttributes(context, attrs);
    }

    /**
     * 获取LoaderName
     * 
     * @return 获取到的LoaderName
     */
    abstract protected String getLoaderName();

    /**
     * 资讯状态改变时处理，由子类实现
     * 
     * @param status
     *            the status
     */
    public void onInfoStatusChanged(int status) {
    }

    /**
     * 读取属性后的初始化回调，由子类实现
     */
    protected void onInit(final Context context, AttributeSet attrs) {
    }

    /**
     * 资讯内容结构化完成后的回调，交给具体实例去处理
     * 
     * @param struct
     *            the DataStruct
     */
    abstract protected void onStructData(DataStruct struct);

    /**
     * 请求数据
     * 
     * @param url
     *            url
     * @param callback
     *            the DataCallback
     */
    protected void requestData(String url, DataCallback callback) {
        dataLoader.requestData(url, callback);
    }

    /**
     * 请求数据并显示提示语
     * 
     * @param url
     *            the url
     * @param callback
     *            the callback
     * @param resId
     *            the resource id of the message to display
     */
    protected void requestDataWithResId(String url, DataCallback callback, int resId) {
        String msg = getResources().getString(resId);
        requestDataWithMessage(url, callback, msg);
    }

    /**
     * 请求数据并显示提示语
     * 
     * @param url
     *            url
     * @param callback
     *            the DataCallback
     * @param message
     *            the message
     */
    protected void requestDataWithMessage(String url, DataCallback callback, String message) {
        dataLoader.requestData(url, callback, message);
    }

    /**
     * 取消数据加载请求
     */
    protected void cancelRequest() {
        if (dataLoader != null) {
            dataLoader.cancel();
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (context != null && attrs != null) {
            TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.NewsBase);
            // -1 means the url attribute is absent, and url and defaultUrl then stay null.
            int urlId = mTypedArray.getResourceId(R.styleable.NewsBase_newsUrl, -1);
            if (urlId != -1) {
                url = getResources().getString(urlId);
                url = StringUtils.formatUrl(url, null);
                // defaultUrl keeps the configured address even if the public url field is later
                // replaced.
                defaultUrl = url;
            }
            // The status text resource is 0 when absent.
            statusResId = mTypedArray.getResourceId(R.styleable.NewsBase_statusText, 0);
            mTypedArray.recycle();
        }
        // onInit runs inside the superclass constructor. A subclass field that has an initializer
        // is reassigned after this returns, so fields filled in onInit must be declared without
        // one.
        onInit(context, attrs);
    }

    protected void setStatus(int status) {
        // The field is set before the message is posted, so anything reading getStatusValue while
        // handling it sees the new value.
        this.status = status;
        handler.sendMessage(handler.obtainMessage(WHAT_STATUS_CHANGED));
    }

    public static int getStatusValue(NewsBase newsBase) {
        return newsBase.status;
    }

    /**
     * 获取数据加载装态
     * 
     * @return the DataLoader status
     */
    public int getStatus() {
        // Returns the loader's own status, not the status field stored by setStatus; that field is
        // read through getStatusValue.
        return dataLoader.getStatus();
    }

    /**
     * 判断数据是否正在加载
     * 
     * <p>
     * 如果DataLoader处于加载装态，返回true，否则返回false
     * </p>
     * 
     * @return 布尔值
     */
    public boolean isRequesting() {
        return dataLoader.isRequesting();
    }

    @Override
    public final void changeInfoStatus(int status) {
        setStatus(status);
    }

    @Override
    public final void handleStruct(DataStruct struct) {
        onStructData(struct);
    }
}
