/*
 * Robolectric tests of the yield-band page 130 and the fund-distribution page 131. The pages are
 * fed either by the broker stub after a login and a capital refresh, or by running
 * ShouyilvColorUpdater directly. The yield page highlights one of eight bands and shows a message.
 * The distribution page draws a pie of eight shares and checks the session's account before
 * logging in. Tests reach the pages' views through static accessors and run the main looper until
 * the stub's replies land.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import broker.BrokerStub;

import com.evtanix.android.component.MyTradeCaptialShouyilv;
import com.evtanix.android.component.MyTradeCaptialZijinFenBu;
import com.evtanix.android.component.PieView;
import com.evtanix.plat.android.JyzqSecurity.R;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.MainActivity;

import java.io.IOException;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class YieldAndDistributionTest {
    private BrokerStub stub;

    @After
    public void stopStub() {
        if (stub != null) {
            stub.stop();
        }
        // Pages left open would open their notice in a later test.
        TestSupport.finish();
    }

    private static String text(android.view.View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The level highlighted by the last update: white text on the myshouyilv drawable. */
    private static int highlighted(MyTradeCaptialShouyilv page) {
        // Finds the one band whose background is no longer a plain color, asserting there is at
        // most one and that its text is white; -1 means none.
        int found = -1;
        for (int i = 0; i < 8; i++) {
            TextView level = (TextView) page.findViewById(MyTradeCaptialShouyilv.getLevelViewIds()[i]);
            if (!(level.getBackground() instanceof ColorDrawable)) {
                assertEquals(-1, found);
                assertEquals(Color.WHITE, level.getCurrentTextColor());
                found = i;
            }
        }
        return found;
    }

    @Test
    public void yieldPageShowsTheBandsTheStubComputes() throws IOException {
        stub = TestSupport.startStub();
        TestSupport.start(130);
        MyTradeCaptialShouyilv page = (MyTradeCaptialShouyilv) AppConfig.getPageManager().getCurrent().getView();
        TestSupport.login("zhang", "123456");
        TradeCaptialManager.getInstance().refreshData();
        // The update comes after the refresh reply, and rate_3 reaching 50.00% shows it has been
        // applied.
        TestSupport.waitFor("the bands", () -> text(page, R.id.rate_3).equals("50.00%"));
        assertEquals("50.00%", text(page, R.id.rate_4));
        assertEquals("0.00%", text(page, R.id.rate_0));
        // A yield of 3.92% lights band 3, the same band 10 gets in the edge cases below.
        assertEquals(3, highlighted(page));
        assertEquals("您的收益率为3.92%，还需努力", text(page, R.id.tixin));
    }

    @Test
    public void bandEdgesAndMessages() {
        TestSupport.start(130);
        MyTradeCaptialShouyilv page = (MyTradeCaptialShouyilv) AppConfig.getPageManager().getCurrent().getView();
        // Each pair is a yield and the band it must light. Just over 30 is band 0 while exactly 30
        // is band 1. -29.99 stays in band 6 while -30 itself falls to band 7. Unparsable text
        // lands in band 4, the band of 0.
        String[][] cases = { {"30.01", "0"}, {"30", "1"}, {"10", "3"}, {"0", "4"}, {"abc", "4"}, {"-29.99", "6"},
            {"-30", "7"} };
        for (String[] c : cases) {
            // Only index 0 of the nine values is set, and every other slot is left null.
            String[] values = new String[9];
            values[0] = c[0];
            new ShouyilvColorUpdater(page, values).run();
            assertEquals(c[0], Integer.parseInt(c[1]), highlighted(page));
        }
        // After these updates rate_5 reads 0%.
        assertEquals("0%", text(page, R.id.rate_5));
        String[] good = new String[9];
        good[0] = "60";
        new ShouyilvColorUpdater(page, good).run();
        // A yield of 60 gets the message for beating most investors, with the figure shown as
        // 60.0%.
        assertEquals("您的收益率为60.0%，跑赢了大多数投资者", text(page, R.id.tixin));
    }

    private static AlertDialog clickLogin(MyTradeCaptialZijinFenBu page) {
        // Clearing recorded dialogs first makes the returned dialog the one this click opened.
        ShadowDialog.reset();
        page.findViewById(R.id.login_button).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void distributionPageShowsTheStubsSharesAndChecksTheLogin() throws IOException {
        stub = TestSupport.startStub();
        MainActivity main = TestSupport.start(131);
        MyTradeCaptialZijinFenBu page = (MyTradeCaptialZijinFenBu) AppConfig.getPageManager().getCurrent().getView();

        // Before any login the button shows the notice asking for one, and accepting it starts
        // LoginAndRegisterActivity.
        AlertDialog notice = clickLogin(page);
        assertEquals(page.getResources().getString(R.string.login_weituo), shadowOf(notice).getMessage().toString());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor("the login notice to close", () -> !notice.isShowing());
        assertEquals(LoginAndRegisterActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        TestSupport.login("zhang", "123456");
        TradeCaptialManager.getInstance().refreshData();
        TestSupport.waitFor("the pie", () -> MyTradeCaptialZijinFenBu.getPieContainer(page).getChildCount() == 1);
        float[] shares = ((PieView) MyTradeCaptialZijinFenBu.getPieContainer(page).getChildAt(0)).getShares();
        // The pie holds eight shares in percent, for example 3.85 for the first and 18.90 for the
        // last.
        assertEquals(8, shares.length);
        assertEquals(3.85f, shares[0], 0.001f);
        assertEquals(24.57f, shares[1], 0.001f);
        assertEquals(18.90f, shares[7], 0.001f);
        // The update time text begins with a four-digit year.
        assertTrue(MyTradeCaptialZijinFenBu.getUpdateTimeView(page).getText().toString().matches("\\d{4}-.*"));
        TestSupport.waitFor("the account", () -> "zhang".equals(TradeCaptialManager.getInstance().getAccount()));

        // Switching the session to another account while the page holds zhang's figures makes the
        // login button show the account error message.
        AppConfig.getSession().login("li", "10002", "1");
        AlertDialog error = clickLogin(page);
        assertEquals(page.getResources().getString(R.string.login_weituo_account_error),
                shadowOf(error).getMessage().toString());
        error.dismiss();

        // A reply with a count of 0 removes the pie from its container.
        page.onQueryReply("distribution", Collections.singletonMap("count", "0"));
        TestSupport.waitFor("the cleared pie", () -> MyTradeCaptialZijinFenBu.getPieContainer(page).getChildCount() == 0);
    }
}
