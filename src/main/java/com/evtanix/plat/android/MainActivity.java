/*
 * Builds the app's state at launch and tears it down at the end. onCreate initializes AppContext
 * first, puts a PageManager inside a bare FrameLayout and hands it to AppConfig, which also resets
 * the session. It then starts the trade link from a "host:port" resource, shows the requested page
 * and starts the news link last. startNewsLink wires the news manager to a server selector, a
 * packet deliverer thread and an auth manager, stores both managers in AppContext and listens for
 * connectivity broadcasts. onDestroy removes pages from the top until none is current, then
 * unregisters the receiver and shuts the news link down.
 */
package com.evtanix.plat.android;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.evtanix.plat.android.JyzqSecurity.R;

import unnamed.AppConfig;
import unnamed.AppContext;
import unnamed.ConnectionChangeReceiver;
import unnamed.NewsAuthManager;
import unnamed.NewsCommunicationManager;
import unnamed.NewsPackageDeliverer;
import unnamed.PacketDecoder;
import unnamed.PageManager;
import unnamed.ServerSelector;
import unnamed.StatusListener;

/**
 * The app's start: creates its singletons, starts the news and trade links and shows the page
 * the Intent names (extra "pageId"), the news columns (52) by default.
 */
public class MainActivity extends Activity {
    public static final String EXTRA_PAGE_ID = "pageId";
    private PageManager pageManager;
    private ConnectionChangeReceiver receiver;
    private NewsCommunicationManager news;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AppContext has to exist before the rest, because AppConfig.getValue and getPreferences
        // read it through AppContext.get().
        AppContext appContext = AppContext.init(this);
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        pageManager = new PageManager(this, container);
        AppConfig.init(pageManager);
        // The resource is read as "host:port", so "host:8000" gives host "host" and port 8000. A
        // value with no colon throws ArrayIndexOutOfBoundsException, and a non-numeric port throws
        // NumberFormatException.
        String[] trade = getString(R.string.trade_server).split(":");
        CommunicationService.start(trade[0], Integer.parseInt(trade[1]));
        pageManager.showPage(getIntent().getIntExtra(EXTRA_PAGE_ID, 52), null, false);
        startNewsLink(appContext);
    }

    /** The news link starts once a page shows, which it refreshes when authenticated. */
    private void startNewsLink(AppContext appContext) {
        news = new NewsCommunicationManager();
        news.init(new ServerSelector(getString(R.string.news_servers)), appContext.getNetworkInfo());
        NewsPackageDeliverer deliverer = new NewsPackageDeliverer(new PacketDecoder());
        news.setDeliverer(deliverer);
        deliverer.start();
        NewsAuthManager authManager = new NewsAuthManager(getApplicationContext());
        authManager.setHost(news);
        // Each connection tells the server the frame-hidden flag, once authenticated.
        news.addStatusListener(new StatusListener() {
            @Override
            public void onStatusChanged(int status) {
                if (status == 5) {
                    news.setFrameHidden(false);
                }
            }
        });
        appContext.setNewsLink(news, authManager);
        // The status listener and setNewsLink are in place before start(), so the first status
        // change already reaches them.
        news.start();
        receiver = new ConnectionChangeReceiver(news);
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onBackPressed() {
        // The default back handling, which closes the activity, runs only when pageManager.back()
        // returns false.
        if (!pageManager.back()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        while (pageManager.getCurrent() != null) {
            pageManager.removePage(pageManager.getCurrent().getPageId());
        }
        // The receiver is unregistered before shutdown, so no later connectivity broadcast reaches
        // the manager after it has shut down.
        unregisterReceiver(receiver);
        news.shutdown();
        super.onDestroy();
    }
}
