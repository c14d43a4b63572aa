package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric: the launcher Activity with the page id of -Dpage
 * when given, logs in with -Dlogin=account:password when given (printing a refusal), then prints
 * what the shown page holds once it has had a few seconds to load.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() throws InterruptedException {
        String page = System.getProperty("page");
        TestSupport.start(page == null || page.isEmpty() ? null : Integer.valueOf(page));
        String login = System.getProperty("login");
        if (login != null && !login.isEmpty()) {
            String[] credential = login.split(":", 2);
            String refusal = TestSupport.login(credential[0], credential.length > 1 ? credential[1] : "");
            System.out.println(refusal == null ? "logged in as " + credential[0] : "login refused: " + refusal);
        }
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        Page shown = AppConfig.getPageManager().getCurrent();
        System.out.println("page " + shown.getPageId() + ":\n" + TestSupport.texts(shown.getView()));
    }
}
