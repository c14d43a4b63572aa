/*
 * Robolectric tests that run the capital page against a BrokerStub server. Each test starts the
 * stub and the app, logs in or not, opens page 2250 and polls the page's views until the expected
 * text appears. They check the computed totals, the account, the tips and the update time, and
 * that both holdings pages are listed and the client waits for the second. They also check that an
 * unanswered account reply opens page 134, and that a logged-out user sends nothing and sees
 * dashes. After each test the stub is stopped and the pages are finished.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import broker.BrokerStub;

import com.evtanix.android.component.MyTradeCaptial;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaptialTest {
    private BrokerStub stub;

    @After
    public void stopStub() {
        if (stub != null) {
            stub.stop();
        }
        // Pages left open would open their notice in a later test.
        TestSupport.finish();
    }

    private static MyTradeCaptial openCaptial() {
        // A PageAction for frame 0 and page 2250 opens the capital page; the cast needs the
        // current page's view to be that page.
        RequestProxy.executeAction(new PageAction(0, 2250));
        return (MyTradeCaptial) AppConfig.getPageManager().getCurrent().getView();
    }

    private static String values(MyTradeCaptial page) {
        // Joins total assets, cash, market value and profit in that order, separated by spaces.
        return MyTradeCaptial.getTextView36625(page).getText() + " " + MyTradeCaptial.getTextView36626(page).getText()
                + " " + MyTradeCaptial.getTextView36628(page).getText() + " " + MyTradeCaptial.getTextView36629(page).getText();
    }

    private static String holdings(MyTradeCaptial page) {
        return ((android.widget.TextView) page.findViewById(com.evtanix.plat.android.JyzqSecurity.R.id.holdings))
                .getText().toString();
    }

    @Test
    public void capitalPageShowsTheValuesTheStubComputes() throws IOException {
        stub = TestSupport.startStub();
        TestSupport.start(null);
        TestSupport.login("zhang", "123456");
        MyTradeCaptial page = openCaptial();
        // The stub's holdings give a market value of 214600.00; adding cash of 50000.00 gives
        // total assets of 264600.00.
        TestSupport.waitFor("the values", () -> values(page).equals("264600.00 50000.00 214600.00 8100.00"));
        // The page's request executor is null only after the account reply is handled, so only
        // then is the account name checked.
        TestSupport.waitFor("the account reply", () -> MyTradeCaptial.getRequestExecutor(page) == null);
        assertEquals("zhang", MyTradeCaptial.getAccountTextView(page).getText().toString());
        TestSupport.waitFor("the tips", () -> MyTradeCaptial.getTipsView(page).getVisibility() == View.VISIBLE);
        assertEquals("正常  持仓7只", ((android.widget.TextView) MyTradeCaptial.getTipsView(page)).getText().toString());
        // Only the date form is checked, since the time itself comes from the server.
        TestSupport.waitFor("the update time",
                () -> MyTradeCaptial.getUpdateTimeView(page).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d .*"));

        // The first open after the login lists both holdings pages.
        TestSupport.waitFor("both holdings pages", () -> holdings(page).split("\n").length == 7);
        assertTrue(holdings(page).contains("300750  200股  42000.00  6000.00"));
        // With both pages asked, the first page's reply leaves the client there for the second.
        CaptialChicangRequest twoPages = new CaptialChicangRequest(page, 2);
        twoPages.request();
        // The client's id shifted left by 16 is the frame code that routes a reply to it.
        int id = ClientRegistry.getInstanceId(twoPages);
        // A first-page reply counting 7 holdings, more than PAGE_SIZE 5, while the second page is
        // asked for, must leave the client registered.
        twoPages.receive(new TextResponsePacket(id << 16, 0, "ret=0\ncount=7\npage=1".getBytes(StandardCharsets.UTF_8)));
        assertSame(twoPages, ClientRegistry.find(id));
        // The client leaves the registry only once the stub's second page has been handled.
        TestSupport.waitFor("the second page", () -> ClientRegistry.find(id) == null && holdings(page).split("\n").length == 7);
        stub.stop();

        // With 600000 at 11.20 instead of 10.20, market value, profit and total assets each rise
        // by 1000.00, and cash stays the same.
        stub = TestSupport.startStub("600000=10.20", "600000=11.20");
        TestSupport.start(null);
        TestSupport.login("zhang", "123456");
        MyTradeCaptial changed = openCaptial();
        TestSupport.waitFor("the new values", () -> values(changed).equals("265600.00 50000.00 215600.00 9100.00"));
        // Waits six seconds so that any delayed notice could open, then requires page 129 to still
        // be current.
        long end = System.currentTimeMillis() + 6000;
        TestSupport.waitFor("the notice's delay", () -> System.currentTimeMillis() > end);
        assertEquals(129, AppConfig.getPageManager().getCurrent().getPageId());
    }

    @Test
    public void missingAccountReplyOpensTheNotice() throws IOException {
        stub = TestSupport.startStub();
        TestSupport.start(null);
        TestSupport.login("zhang", "123456");
        // Stopping the stub after the login leaves the capital page's account request unanswered.
        stub.stop();
        stub = null;
        MyTradeCaptial page = openCaptial();
        TestSupport.waitFor("the notice", () -> AppConfig.getPageManager().getCurrent().getPageId() == 134);
        Dialog notice = ((PageDialog) AppConfig.getPageManager().getCurrent()).getDialog();
        assertTrue(notice.isShowing());
        // Dismissing the notice must return to the same capital page instance.
        notice.dismiss();
        TestSupport.waitFor("the capital page", () -> AppConfig.getPageManager().getCurrent().getView() == page);
    }

    @Test
    public void loggedOutNothingIsAskedAndTheValuesShowDashes() throws IOException {
        stub = TestSupport.startStub();
        TestSupport.start(null);
        MyTradeCaptial page = openCaptial();
        TestSupport.waitFor("the values", () -> values(page).equals("-- -- -- --"));
        // No connection carried an account, so no capital request left the app.
        for (BrokerStub.Connection connection : stub.connections()) {
            assertNull(connection.account());
        }
        assertEquals("", holdings(page));

        // Direct requests while logged out must leave page 129 current.
        AppConfig.sendRequest(new NetRequest(0, 2704));
        new CaptialChicangRequest(page, 1).request();
        assertEquals(129, AppConfig.getPageManager().getCurrent().getPageId());
    }
}
