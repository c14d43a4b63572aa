package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.ScheduledExecutorService;

import unnamed.PageLifecycle;
import unnamed.RuntimeParam;

/**
 * My capital page (129). TODO: the capital page issue fills in its requests and views.
 */
public class MyTradeCaptial extends LinearLayout implements PageLifecycle {
    private static final int[] DATA_IDS = { 36625, 36626, 36628, 36629 };
    private ScheduledExecutorService requestExecutor;

    public MyTradeCaptial(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static int[] getDataIds() {
        return DATA_IDS;
    }

    public static TextView getTextView36625(MyTradeCaptial owner) {
        return null;
    }

    public static TextView getTextView36626(MyTradeCaptial owner) {
        return null;
    }

    public static TextView getTextView36628(MyTradeCaptial owner) {
        return null;
    }

    public static TextView getTextView36629(MyTradeCaptial owner) {
        return null;
    }

    public static TextView getExtraTextView(MyTradeCaptial owner) {
        return null;
    }

    public static View getTipsView(MyTradeCaptial owner) {
        return null;
    }

    public static TextView getUpdateTimeView(MyTradeCaptial owner) {
        return null;
    }

    public static String getUpdateTime(MyTradeCaptial owner) {
        return null;
    }

    public static String getTimeKey(MyTradeCaptial owner) {
        return null;
    }

    public static ScheduledExecutorService getRequestExecutor(MyTradeCaptial owner) {
        return owner.requestExecutor;
    }

    public static void setRequestExecutor(MyTradeCaptial owner, ScheduledExecutorService executor) {
        owner.requestExecutor = executor;
    }

    public void notifyGotoChicangShouye() {
    }

    public void parseRuntimeParam(RuntimeParam param) {
    }

    public void lock() {
    }

    public void unlock() {
    }

    public void onActivity() {
    }

    public void onPageFinishInflate() {
    }

    public void onForeground() {
    }

    public void onBackground() {
    }

    public void onRemove() {
    }

    public int OnNotifyProcess(String event) {
        return 0;
    }
}
