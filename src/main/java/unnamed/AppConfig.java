/*
 * Holds the session and page manager in one static instance and routes requests from pages. The
 * six-argument sendRequest, postRequest and sendQuery all end in postRequestWithType with type 0,
 * which sends through the CommunicationService singleton. NetRequest and PageAction go to
 * PageManager on the main thread. Read marks and column names live in AppContext's
 * PreferenceStore, and settings are looked up as string resources, so AppContext.init must run
 * before those calls.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evtanix.plat.android.CommunicationService;

/**
 * The app's facade: settings, the session, read marks, trade requests and page requests.
 */
public class AppConfig {
    /**
     * The instance is created with the class, so getInstance never returns null; init only
     * replaces its fields.
     */
    private static final AppConfig instance = new AppConfig();
    private UserSession session = new UserSession();
    private PageManager pageManager;

    protected AppConfig() {
    }

    public static AppConfig getInstance() {
        return instance;
    }

    /** Starts the app's state over: a new, logged-out session and the page manager given. */
    public static void init(PageManager pageManager) {
        // Replacing the session drops any login left from an earlier onCreate in the same process,
        // since the static instance outlives the activity.
        instance.session = new UserSession();
        instance.pageManager = pageManager;
    }

    public static PageManager getPageManager() {
        return instance.pageManager;
    }

    public static UserSession getSession() {
        return instance.session;
    }

    public static PreferenceStore getPreferences() {
        return AppContext.get() == null ? null : AppContext.get().getStorage();
    }

    /** A setting: the app's string resource of that name, or null. */
    public static String getValue(String key) {
        Context context = AppContext.get().getContext();
        // getIdentifier returns 0 when the package has no string of that name. For example,
        // "news_servers" finds the resource MainActivity also reads, while an unknown key yields
        // null.
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    public static void markRead(int code, String type, long time) {
        // The key combines type and code, so type "news" with code 17 gives "read_news_17".
        // getSelectStatus builds the same key, so the two formats must stay identical.
        getPreferences().putLong("read_" + type + "_" + code, time);
    }

    /** 2 for a news item marked read, 0 otherwise. */
    public static int getSelectStatus(int code, String type) {
        return getPreferences().contains("read_" + type + "_" + code) ? 2 : 0;
    }

    public static void saveNames(String[] names) {
        getPreferences().putString("column_names", String.join("\n", names));
    }

    public static void logEvent(int event, int value) {
        Log.info("AppConfig", "event=" + event + " value=" + value);
    }

    /** Connects the trade link when required. */
    public static void requireConnection(boolean required) {
        // This does nothing when not required, or before CommunicationService has been started.
        if (required && CommunicationService.getInstance() != null) {
            CommunicationService.getInstance().connect();
        }
    }

    public static void sendRequest(int frameId, int pageId, int instanceId, String text, boolean needReply,
            boolean background) {
        postRequestWithType(frameId, pageId, instanceId, 0, text);
    }

    public static void postRequest(int frameId, int pageId, int instanceId, String text) {
        sendRequest(frameId, pageId, instanceId, text, true, false);
    }

    public static void sendQuery(int frameId, int pageId, int instanceId, String text) {
        postRequest(frameId, pageId, instanceId, text);
    }

    public static void postRequestWithType(int frameId, int pageId, int instanceId, int type, String text) {
        CommunicationService service = CommunicationService.getInstance();
        if (service == null) {
            // RequestException is thrown without a throws clause, so it is unchecked. Callers
            // learn that MainActivity has not started the trade link yet.
            throw new RequestException("the trade link is not started");
        }
        service.send(frameId, pageId, instanceId, type, text);
    }

    /** Shows the page of the request's frame, on the main thread. */
    public static void sendRequest(final NetRequest request) {
        // On the main thread the request goes straight to PageManager. From any other thread it is
        // posted, so this path only ever touches PageManager on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            instance.pageManager.sendRequest(request);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    instance.pageManager.sendRequest(request);
                }
            });
        }
    }

    public static void executeAction(PageAction action) {
        // PageAction is accepted as a NetRequest, so actions take the same main-thread path.
        sendRequest(action);
    }

    /** Event 0: the page has closed and leaves the stack. */
    public void notifyPageEvent(int event, int pageId) {
        // All other event codes are ignored.
        if (event == 0) {
            pageManager.removePage(pageId);
        }
    }
}
