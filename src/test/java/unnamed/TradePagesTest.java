/*
 * Robolectric tests of three trade pages against the broker stub: a sector table, the deal
 * statistics list and fund subscription. Each test starts the stub and the app, logs in through
 * TestSupport where the page needs an account, and opens the page through the page manager. It
 * then runs the main looper until the stub's reply shows. The after-hook stops the stub and closes
 * the app, so no page of one test acts during the next.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import broker.BrokerStub;

import com.evtanix.android.component.BankuaiDdeTable;
import com.evtanix.android.component.CJTJList;
import com.evtanix.android.component.MyTradeCaptial;
import com.evtanix.plat.android.JyzqSecurity.R;

import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TradePagesTest {
    private BrokerStub stub;

    @After
    public void stopStub() {
        if (stub != null) {
            stub.stop();
        }
        TestSupport.finish();
    }

    private static View show(int pageId) {
        // Shows the page with no extra arguments and returns its root view, which the tests cast
        // to the page's component class.
        return AppConfig.getPageManager().showPage(pageId, null, false).getView();
    }

    @Test
    public void ddeTableListsTheSectorsFiguresTheStubComputes() throws IOException {
        stub = TestSupport.startStub();
        TestSupport.start(96);
        BankuaiDdeTable table = (BankuaiDdeTable) AppConfig.getPageManager().getCurrent().getView();
        // The table fills asynchronously, and three rows mean the stub's reply has been applied.
        TestSupport.waitFor("the sectors", () -> table.getAdapter().getCount() == 3);
        String[] expected = {"银行  10000000.00  7.35%", "白酒  27000000.00  18.12%", "新能源  -14000000.00  -13.46%"};
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i], ((TextView) table.getAdapter().getView(i, null, table)).getText().toString());
        }
    }

    @Test
    public void dealStatisticsShowTheirRowsOrSayThereAreNone() throws IOException {
        stub = TestSupport.startStub();
        TestSupport.start(null);
        TestSupport.login("zhang", "123456");
        CJTJList list = (CJTJList) show(37);
        // The status view shows while the query is out and goes invisible once the rows arrive.
        assertEquals(View.VISIBLE, CJTJList.getStatusView(list).getVisibility());
        TestSupport.waitFor("the status to go", () -> CJTJList.getStatusView(list).getVisibility() == View.INVISIBLE);
        ListView rows = (ListView) list.findViewById(R.id.cjtj_list);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("600000 成交3笔 买入1200股 卖出200股 金额13480.00", rows.getAdapter().getItem(0));
        assertEquals("600036 成交1笔 买入2000股 卖出0股 金额60000.00", rows.getAdapter().getItem(1));

        // After logging in as li, whose account has no deals, the status view stays visible and
        // shows the empty-list message instead.
        TestSupport.login("li", "654321");
        CJTJList empty = (CJTJList) show(37);
        TextView status = (TextView) CJTJList.getStatusView(empty);
        TestSupport.waitFor("the empty reply", () -> status.getText().toString().equals("暂无成交记录"));
        assertEquals(View.VISIBLE, status.getVisibility());
    }

    private static TextView subscribe(View page, String amount) {
        // Clearing recorded dialogs first makes the latest dialog the one this submit opened.
        ShadowDialog.reset();
        ((EditText) page.findViewById(R.id.fund_code)).setText("510300");
        ((EditText) page.findViewById(R.id.fund_amount)).setText(amount);
        page.findViewById(R.id.fund_submit).performClick();
        return (TextView) page.findViewById(R.id.fund_result);
    }

    /**
     * Waits for the confirmation dialog, checks its text and accepts it so the request goes out.
     */
    private static void confirm(String message) {
        TestSupport.waitFor("the confirmation", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void fundSubscriptionIsConfirmedThenDoneOrRefused() throws IOException {
        stub = TestSupport.startStub();
        TestSupport.start(null);
        TestSupport.login("zhang", "123456");
        View page = show(309);

        TextView result = subscribe(page, "1000");
        confirm("确认申购基金510300，金额1000.00？");
        TestSupport.waitFor("the subscription", () -> result.getText().toString().equals("申购成功：基金510300，金额1000.00"));

        // An amount above the available funds is still confirmed first, then refused with a
        // message quoting the funds the account has left.
        subscribe(page, "60000");
        confirm("确认申购基金510300，金额60000.00？");
        TestSupport.waitFor("the refusal", () -> result.getText().toString().equals("可用资金不足，可用49000.00"));

        // Empty fields are refused before any confirmation, so no dialog appears.
        subscribe(page, "");
        TestSupport.waitFor("the refusal", () -> result.getText().toString().equals("请输入基金代码和申购金额"));
        assertTrue(ShadowDialog.getLatestDialog() == null);

        // The capital page 129 then shows the same 49000.00 the refusal quoted.
        MyTradeCaptial captial = (MyTradeCaptial) show(129);
        TestSupport.waitFor("the lowered cash", () -> MyTradeCaptial.getTextView36626(captial).getText().toString().equals("49000.00"));
    }
}
