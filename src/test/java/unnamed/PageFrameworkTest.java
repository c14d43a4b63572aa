/*
 * Tests the page framework. It checks the start page by default and when the intent names one,
 * that a frame request pushes a page and back pops it, and that a dialog page returns to the page
 * under it. It also checks refresh, that login frames start the login activity, and rotation and
 * finish. Pages are driven by sending a `NetRequest` through `AppConfig` or a `PageAction` through
 * `RequestProxy`, and each result is read from the page manager's current page. Only the rotation
 * test uses the broker stub, and it stops the stub itself.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import broker.BrokerStub;

import com.evtanix.android.component.NewsColumn;
import com.evtanix.android.component.NewsColumnLm;
import com.evtanix.android.component.NewsGroup;
import com.evtanix.plat.android.JyzqSecurity.R;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.MainActivity;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PageFrameworkTest {

    private static ColumnItem column() {
        ColumnItem item = new ColumnItem();
        item.setName("要闻");
        item.setToday("3");
        // The URL has the `list_N/` form that the group pages by.
        item.setUrl("http://127.0.0.1:1/news/col/1/list_1/");
        return item;
    }

    private static void openColumn(ColumnItem item) {
        // Frame 2707, carrying the item as parameter 19, opens the column page with id 84.
        NetRequest request = new NetRequest(0, 2707);
        RequestParam param = new RequestParam(19, item);
        param.frameId = 2707;
        param.build();
        request.addParam(param);
        AppConfig.sendRequest(request);
    }

    @Test
    public void startShowsTheDefaultPageOrTheOneTheIntentNames() {
        TestSupport.start(null);
        // With no page named, the app starts on the column list. Naming 84 starts on the
        // `NewsColumnLm` page instead.
        assertTrue(AppConfig.getPageManager().getCurrent().getView() instanceof NewsColumn);
        TestSupport.start(84);
        assertTrue(AppConfig.getPageManager().getCurrent().getView() instanceof NewsColumnLm);
    }

    @Test
    public void frameRequestShowsItsPageWithTheParamAndBackReturns() {
        MainActivity activity = TestSupport.start(null);
        Page columns = AppConfig.getPageManager().getCurrent();
        openColumn(column());

        Page page = AppConfig.getPageManager().getCurrent();
        assertEquals(84, page.getPageId());
        assertEquals("要闻", ((TextView) page.getView().findViewById(R.id.navi_title)).getText().toString());
        NewsGroup group = (NewsGroup) page.getView().findViewById(R.id.news_group);
        assertEquals(column().getUrl(), group.url);
        // The pushed page takes the item's name and URL and starts loading at once.
        assertTrue(group.isRequesting());
        // The page underneath is hidden while another page sits on top of it.
        assertEquals(View.GONE, columns.getView().getVisibility());

        // Back restores the page beneath, stops the pushed page's load and detaches its view.
        activity.onBackPressed();
        assertSame(columns, AppConfig.getPageManager().getCurrent());
        assertEquals(View.VISIBLE, columns.getView().getVisibility());
        assertFalse(group.isRequesting());
        assertNull(page.getView().getParent());
    }

    @Test
    public void dialogPageReturnsToThePageUnderIt() {
        TestSupport.start(null);
        openColumn(column());
        Page under = AppConfig.getPageManager().getCurrent();
        NewsGroup group = (NewsGroup) under.getView().findViewById(R.id.news_group);
        // Stopping the column's load first means the next check measures only the dialog page.
        group.onRemove();

        // Action 2252 shows dialog page 134 over the column page.
        RequestProxy.executeAction(new PageAction(0, 2252));
        assertEquals(134, AppConfig.getPageManager().getCurrent().getPageId());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(group.isRequesting());

        // Resetting the time lets the return to the page trigger a real reload, which then stamps
        // a new time.
        group.lastRefreshTime = 0;
        dialog.dismiss();
        TestSupport.waitFor("the dialog page to close", () -> AppConfig.getPageManager().getCurrent() == under);
        TestSupport.waitFor("the refresh", () -> group.lastRefreshTime > 0);
    }

    @Test
    public void refreshShowsTheCurrentPageAgain() {
        TestSupport.start(null);
        openColumn(column());
        NewsGroup group = (NewsGroup) AppConfig.getPageManager().getCurrent().getView().findViewById(R.id.news_group);
        group.onRemove();
        group.lastRefreshTime = 0;
        // Refresh reloads the current page; a zero `lastRefreshTime` shows that the reload really
        // ran.
        AppContext.getCurrent().refresh();
        TestSupport.waitFor("the refresh", () -> group.lastRefreshTime > 0);
    }

    @Test
    public void loginFramesStartTheLoginAndUnknownFramesChangeNothing() {
        MainActivity activity = TestSupport.start(null);
        Page current = AppConfig.getPageManager().getCurrent();
        // Frame 1234 opens no page and starts no activity.
        AppConfig.sendRequest(new NetRequest(0, 1234));
        assertSame(current, AppConfig.getPageManager().getCurrent());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Frame 2602 starts `LoginAndRegisterActivity` and leaves the current page as it was.
        RequestProxy.executeAction(new PageAction(1, 2602));
        assertEquals(LoginAndRegisterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertSame(current, AppConfig.getPageManager().getCurrent());
    }

    @Test
    public void rotationKeepsThePageAndLoginAndDestroyShutsTheNewsLink() throws IOException {
        // This class has no `@After`, so `finally` stops the stub.
        BrokerStub stub = TestSupport.startStub();
        try {
            MainActivity activity = TestSupport.start(null);
            TestSupport.login("zhang", "123456");
            // Action 2250 opens page 129.
            RequestProxy.executeAction(new PageAction(0, 2250));
            NewsCommunicationManager news = AppContext.get().getNewsManager();
            TestSupport.waitFor("the news link", news::isConnected);

            Configuration landscape = new Configuration(activity.getResources().getConfiguration());
            landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
            // The rotation keeps the same activity, page, session and news manager, and the link
            // stays up.
            TestSupport.app.configurationChange(landscape);
            assertSame(activity, TestSupport.app.get());
            assertEquals(129, AppConfig.getPageManager().getCurrent().getPageId());
            assertTrue(AppConfig.getSession().isLoggedIn());
            assertSame(news, AppContext.get().getNewsManager());
            assertTrue(news.isConnected());

            // Finishing the app drops the news link, and its status falls to 1.
            TestSupport.finish();
            assertFalse(news.isConnected());
            assertEquals(1, news.getStatus());
        } finally {
            stub.stop();
        }
    }
}
