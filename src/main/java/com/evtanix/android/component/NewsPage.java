/*
 * Shows one news item. parseRuntimeParam takes a NewsPageParam wrapped in a RequestParam and sets
 * the title at its index. If a code exists at that index, it puts the code into the
 * news_article_url setting and asks the DataLoader for the article. The loader's callback keeps
 * only parsed data that has a content field. handleStruct shows that content, and changeInfoStatus
 * shows a failure text for any non-success status. onPageFinishInflate must run first, and
 * onRemove cancels a pending load.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JyzqSecurity.R;

import java.util.Collections;

import unnamed.AppConfig;
import unnamed.DataCallback;
import unnamed.DataListener;
import unnamed.DataLoader;
import unnamed.DataStruct;
import unnamed.ListDataStruct;
import unnamed.NewsPageParam;
import unnamed.PageLifecycle;
import unnamed.RequestParam;
import unnamed.RuntimeParam;
import unnamed.StringUtils;

/**
 * The news page (frame 2704): the chosen item's title and its article, loaded by code from the
 * news_article_url setting.
 */
public class NewsPage extends LinearLayout implements PageLifecycle, DataListener {
    private final DataLoader dataLoader;
    private TextView titleView;
    private TextView contentView;

    public NewsPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Made in the constructor with this page as listener, so load results reach handleStruct
        // and changeInfoStatus.
        dataLoader = new DataLoader(context, "NewsPage");
        dataLoader.setListener(this);
    }

    @Override
    public void onPageFinishInflate() {
        titleView = (TextView) findViewById(R.id.news_title);
        contentView = (TextView) findViewById(R.id.news_content);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Any other parameter leaves the page unchanged.
        if (!(param instanceof RequestParam) || !(((RequestParam) param).getParam() instanceof NewsPageParam)) {
            return;
        }
        NewsPageParam page = (NewsPageParam) ((RequestParam) param).getParam();
        int index = page.getIndex();
        // The index must lie within the titles list.
        titleView.setText((String) page.getTitles().get(index));
        // The codes list may be missing or shorter than the titles; then only the title shows and
        // no article is requested.
        if (page.getCodes() != null && index < page.getCodes().size()) {
            // The URL comes from the setting, with the key code mapped to this item's code.
            String url = StringUtils.formatUrl(AppConfig.getValue("news_article_url"),
                    Collections.singletonMap("code", page.getCodes().get(index)));
            dataLoader.requestData(url, new DataCallback() {
                @Override
                public DataStruct parse(byte[] data) {
                    ListDataStruct struct = ListDataStruct.parse(data);
                    // A reply without content yields null rather than a struct.
                    return struct.getString("content") == null ? null : struct;
                }
            });
        }
    }

    @Override
    public void handleStruct(DataStruct struct) {
        // Reads the same content key that the parse callback required.
        contentView.setText(struct.getString("content"));
    }

    @Override
    public void changeInfoStatus(int status) {
        // Any status other than success replaces the content with the load_failed text.
        if (status != DataLoader.STATUS_SUCCESS) {
            contentView.setText(R.string.load_failed);
        }
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onRemove() {
        // Cancels the loader when the page goes, so a late result is not requested to show on it.
        dataLoader.cancel();
    }

    @Override
    public int OnNotifyProcess(String event) {
        return 0;
    }
}
