package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import broker.BrokerStub;

import com.evtanix.plat.android.JyzqSecurity.R;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.MainActivity;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Helpers of the tests: the app's start, the stub server on the ports the settings name, and
 * waiting on the main looper.
 */
public final class TestSupport {
    private TestSupport() {
    }

    static ActivityController<MainActivity> app;
    private static android.app.Application appOf;

    /** Starts the app, after closing the one a test started before. */
    public static MainActivity start(Integer pageId) {
        finish();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class);
        if (pageId != null) {
            intent.putExtra(MainActivity.EXTRA_PAGE_ID, pageId);
        }
        app = Robolectric.buildActivity(MainActivity.class, intent).setup();
        appOf = org.robolectric.RuntimeEnvironment.getApplication();
        return app.get();
    }

    /** Closes the app this test started, so no page of it acts later. */
    public static void finish() {
        if (app != null && appOf == org.robolectric.RuntimeEnvironment.getApplication()) {
            app.pause().stop().destroy();
            app = null;
        }
    }

    public static BrokerStub startStub() throws IOException {
        return BrokerStub.start(18080, 18081, Paths.get("stubs/broker-data.txt"));
    }

    /** The stub on its data file with one text replaced. */
    public static BrokerStub startStub(String text, String replacement) throws IOException {
        java.nio.file.Path data = java.nio.file.Files.createTempFile("broker", ".txt");
        java.nio.file.Files.writeString(data, java.nio.file.Files.readString(Paths.get("stubs/broker-data.txt"))
                .replace(text, replacement));
        return BrokerStub.start(18080, 18081, data);
    }

    /** Opens the login through frame 2602, with no dialog shown yet. */
    public static LoginAndRegisterActivity openLogin() {
        RequestProxy.executeAction(new PageAction(1, 2602));
        LoginAndRegisterActivity activity = Robolectric.buildActivity(LoginAndRegisterActivity.class,
                shadowOf(app.get()).getNextStartedActivity()).setup().get();
        ShadowDialog.reset();
        return activity;
    }

    /**
     * Logs in as the login page does: frame 2602 opens the login, whose page submits the
     * credential. Returns the refusal the screen shows, or null once logged in.
     */
    public static String login(String account, String password) {
        LoginAndRegisterActivity activity = openLogin();
        WebView browser = (WebView) activity.findViewById(R.id.browser);
        shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser,
                "login://submit?account=" + account + "&password=" + password);
        waitFor("the login", () -> activity.isFinishing() || ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return activity.isFinishing() ? null
                : shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts a view shows, in order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
