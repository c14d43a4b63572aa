/*
 * Keeps one app-wide instance, built by init, that owns the preference store and network info and
 * later receives the news link. init replaces any earlier instance, and get() returns null until
 * it has run. The current page and account info are not stored here; they are looked up through
 * AppConfig.
 */
package unnamed;

import android.content.Context;

/**
 * The app's context singleton: storage, network state, the news link and the current page.
 */
public class AppContext {
    private static AppContext instance;
    private Context context;
    private PreferenceStore storage;
    private NetworkInfo networkInfo;
    private NewsCommunicationManager newsManager;
    private NewsAuthManager newsAuthManager;

    protected AppContext() {
    }

    public static AppContext init(Context context) {
        AppContext appContext = new AppContext();
        // Only the application context is kept, so the static instance holds no reference to the
        // Activity passed in.
        appContext.context = context.getApplicationContext();
        appContext.storage = new PreferenceStore(appContext.context);
        appContext.networkInfo = new NetworkInfo(appContext.context);
        instance = appContext;
        return appContext;
    }

    public static AppContext getInstance() {
        return instance;
    }

    public static AppContext get() {
        return getInstance();
    }

    /** The page on top, which NewsAuthManager refreshes once authenticated. */
    public static Page getCurrent() {
        return AppConfig.getPageManager().getCurrent();
    }

    public Context getContext() {
        return context;
    }

    public PreferenceStore getStorage() {
        return storage;
    }

    public NetworkInfo getNetworkInfo() {
        return networkInfo;
    }

    public NetworkTypeChecker getNetworkTypeChecker() {
        // The same NetworkInfo object serves both getters, which requires NetworkInfo to implement
        // NetworkTypeChecker.
        return networkInfo;
    }

    public AccountInfo getAccountInfo() {
        return AppConfig.getSession();
    }

    public NewsCommunicationManager getNewsManager() {
        return newsManager;
    }

    public NewsAuthManager getNewsAuthManager() {
        return newsAuthManager;
    }

    /** Keeps the news link, shutting down the one it replaces. */
    public void setNewsLink(NewsCommunicationManager manager, NewsAuthManager authManager) {
        // Shutting down the old manager keeps two news links from running at once when onCreate
        // runs again in the same process.
        if (newsManager != null) {
            newsManager.shutdown();
        }
        newsManager = manager;
        newsAuthManager = authManager;
    }
}
