/*
 * Tests the news column list and the column pages against the broker stub. It covers names with
 * today counts, paging until every row is loaded, read marks that survive a restart, the failure
 * footer and its retry, and the five-minute refresh limit. It also checks the `DataLoader` status
 * codes and the helpers that build page URLs and relative times. A `ListView` has no child views
 * under Robolectric until it is measured and laid out by hand, so `layout` runs before any child
 * is read. Navigation is observed through the current page of `AppConfig`'s page manager.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import broker.BrokerStub;

import com.evtanix.android.component.NewsColumn;
import com.evtanix.android.component.NewsGroup;
import com.evtanix.plat.android.JyzqSecurity.R;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    private BrokerStub stub;

    @After
    public void stopStub() {
        if (stub != null) {
            stub.stop();
        }
    }

    /**
     * A fixed 320×4000 size gives every row a child view, so `getChildAt(position)` reaches the
     * row at that position.
     */
    private static void layout(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 4000);
    }

    private static void tap(ListView list, int position) {
        layout(list);
        // The position is passed as the row id too.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    private static NewsColumn columns() {
        View view = AppConfig.getPageManager().getCurrent().getView();
        // Waits until the adapter holds the two columns the stub serves.
        TestSupport.waitFor("the columns", () -> ((NewsColumn) view).getAdapter().getCount() == 2);
        return (NewsColumn) view;
    }

    /** Opens the first column from the column list and waits for its first page. */
    private static NewsGroup openFirstColumn() {
        tap(columns(), 0);
        View page = AppConfig.getPageManager().getCurrent().getView();
        assertEquals("要闻", ((TextView) page.findViewById(R.id.navi_title)).getText().toString());
        NewsGroup group = (NewsGroup) page.findViewById(R.id.news_group);
        // The first page is ready once it has five rows and no request is still pending.
        TestSupport.waitFor("the first page", () -> group.adapter.getCount() == 5 && !group.isRequesting());
        return group;
    }

    @Test
    public void columnListShowsNamesWithTodayCountsAndKeepsThemOnAnEmptyReply() throws IOException {
        stub = TestSupport.startStub();
        TestSupport.start(null);
        NewsColumn column = columns();
        layout(column);
        // The first column's count varies, so only its `name (n)` form is checked.
        assertTrue(((TextView) column.getChildAt(0)).getText().toString().matches("要闻 \\(\\d+\\)"));
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The notice column counts 1 only if a moment two hours ago still falls on today. Just
        // after midnight, say at 01:00, two hours back is the previous day and the count is 0.
        boolean noticeToday = new java.text.SimpleDateFormat("yyyy-MM-dd")
                .format(new Date(System.currentTimeMillis() - 7200000)).equals(today);
        assertEquals("公告 (" + (noticeToday ? 1 : 0) + ")", ((TextView) column.getChildAt(1)).getText().toString());
        // Column names are stored in the preferences joined by newlines.
        assertEquals("要闻\n公告", AppConfig.getPreferences().getString("column_names"));

        // An empty reply and status 2 leave the two columns already shown in place.
        column.handleStruct(ListDataStruct.parse(new byte[0]));
        column.changeInfoStatus(2);
        TestSupport.waitFor("the status", () -> true);
        assertEquals(2, column.getAdapter().getCount());

        NewsColumn styled = new NewsColumn(column.getContext(), null, 0);
        // A column built through the style constructor, given the same `url`, loads the same two
        // columns on `onForeground`.
        styled.url = column.url;
        styled.onForeground();
        TestSupport.waitFor("the columns of one made with a style", () -> styled.getAdapter().getCount() == 2);
    }

    @Test
    public void columnNewsLoadsPageByPageUntilAllAreLoaded() throws IOException {
        stub = TestSupport.startStub();
        TestSupport.start(null);
        NewsGroup group = openFirstColumn();
        assertEquals("沪指小幅收涨 成交额温和放大", group.adapter.getGroupItem(0).getTitle());
        // The stub stamps the first item 30 minutes back, so it shows as a 30-minute relative
        // label.
        assertEquals("30分钟前", NewsGroup.getRefreshShowTime(group.getContext(), group.adapter.getGroupItem(0).getTime()));
        // The footer stays while more pages remain.
        assertEquals(1, group.getFooterViewsCount());

        for (int rows : new int[] {10, 12}) {
            layout(group);
            // Each idle scroll after layout fetches the next page. The row count goes from 5 to 10
            // and then 12, and the third page holds only two rows.
            group.onScrollStateChanged(group, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            TestSupport.waitFor(rows + " rows", () -> group.adapter.getCount() == rows);
        }
        // The footer is removed once the last page is in.
        assertEquals(0, group.getFooterViewsCount());
        assertEquals("年度经济数据发布", group.adapter.getGroupItem(11).getTitle());
    }

    @Test
    public void tappedNewsIsMarkedReadAcrossRunsAndOpensTheNewsPage() throws IOException {
        // The first row's time can't be read.
        stub = TestSupport.startStub("time=-30m", "time=今天");
        TestSupport.start(null);
        NewsGroup group = openFirstColumn();
        GroupItem item = group.adapter.getGroupItem(1);
        assertFalse(item.isRead());
        tap(group, 1);
        assertTrue(item.isRead());
        // Tapping the row changes its title to the read colour.
        assertEquals(-8355712, ((TextView) group.getChildAt(1).findViewById(R.id.view_newsgroup_item_title)).getCurrentTextColor());

        View page = AppConfig.getPageManager().getCurrent().getView();
        // The tap opens page 82, which shows the title at once and the article text when it
        // arrives.
        assertEquals(82, AppConfig.getPageManager().getCurrent().getPageId());
        assertEquals("央行开展逆回购操作", ((TextView) page.findViewById(R.id.news_title)).getText().toString());
        TextView content = (TextView) page.findViewById(R.id.news_content);
        TestSupport.waitFor("the article", () -> content.getText().toString().startsWith("央行今日开展逆回购操作"));

        // After a restart, row 1 is still read and row 0 is still unread, so read marks are kept
        // outside the adapter.
        TestSupport.start(null);
        NewsGroup again = openFirstColumn();
        assertTrue(again.adapter.getGroupItem(1).isRead());
        assertFalse(again.adapter.getGroupItem(0).isRead());
    }

    @Test
    public void failedLoadShowsTheFailureAndTheNextForegroundRetries() throws IOException {
        stub = TestSupport.startStub();
        TestSupport.start(null);
        NewsGroup group = openFirstColumn();
        stub.stop();
        // Resetting the time to 0 lets `onForeground` reload instead of skipping inside the
        // five-minute window.
        group.lastRefreshTime = 0;
        group.onForeground();
        TextView footer = (TextView) group.footerView.findViewById(R.id.progress_text);
        TestSupport.waitFor("the failure", () -> footer.getText().toString().equals(
                RuntimeEnvironment.getApplication().getString(R.string.load_failed)));
        // The failed load empties the adapter and shows the failure text in the footer.
        assertEquals(0, group.adapter.getCount());

        stub = TestSupport.startStub();
        // No reset is needed this time: after the failure, `onForeground` alone retries the load.
        group.onForeground();
        TestSupport.waitFor("the reload", () -> group.adapter.getCount() == 5);
    }

    @Test
    public void refreshWaitsFiveMinutes() throws IOException {
        stub = TestSupport.startStub();
        TestSupport.start(null);
        NewsGroup group = openFirstColumn();
        // 299 seconds ago is still inside the window, so `onForeground` neither requests nor
        // changes `lastRefreshTime`.
        long recent = System.currentTimeMillis() - 299000;
        group.lastRefreshTime = recent;
        group.onForeground();
        TestSupport.waitFor("the local refresh", () -> true);
        assertEquals(recent, group.lastRefreshTime);
        assertFalse(group.isRequesting());

        // At exactly 300 seconds the page reloads and stamps a new time.
        group.lastRefreshTime = System.currentTimeMillis() - 300000;
        group.onForeground();
        TestSupport.waitFor("the reload", () -> group.lastRefreshTime > recent + 1000 && group.adapter.getCount() == 5);
    }

    @Test
    public void badOrMissingRepliesAreDataAndNetworkFailures() throws IOException {
        stub = TestSupport.startStub();
        TestSupport.start(null);
        int[] status = {0};
        DataLoader loader = new DataLoader(RuntimeEnvironment.getApplication(), "test");
        loader.setListener(new DataListener() {
            @Override
            public void changeInfoStatus(int s) {
                status[0] = s;
            }

            @Override
            public void handleStruct(DataStruct struct) {
            }
        });
        loader.requestData("http://127.0.0.1:18081/news/article/1001", new GroupDataCallback());
        // An article reply handed to the group parser is a data error.
        TestSupport.waitFor("the data failure", () -> status[0] == DataLoader.STATUS_DATA_ERROR);
        loader.requestData("http://127.0.0.1:18081/news/article/1001", new ColumnDataCallback());
        // The same URL read by the column parser succeeds.
        TestSupport.waitFor("the success", () -> status[0] == DataLoader.STATUS_SUCCESS);
        loader.requestData("http://127.0.0.1:18081/news/col/1/list_9/", new GroupDataCallback());
        // A list page the stub does not serve is a network error.
        TestSupport.waitFor("the network failure", () -> status[0] == DataLoader.STATUS_NETWORK_ERROR);
        // A reply with a header and a single title-only row parses to null.
        assertEquals(null, new GroupDataCallback().parse("total=3\npages=1\ncurrentPage=1\n[row]\ntitle=a".getBytes()));
    }

    @Test
    public void pageUrlAndShowTimeRules() throws Exception {
        // Starts straight at page 84 without a stub, since only the helpers are used here.
        TestSupport.start(84);
        NewsGroup group = (NewsGroup) AppConfig.getPageManager().getCurrent().getView().findViewById(R.id.news_group);
        Method buildPageUrl = NewsGroup.class.getDeclaredMethod("buildPageUrl");
        buildPageUrl.setAccessible(true);
        group.currentPage = 1;
        group.url = "http://h/news/col/1/list_1/";
        // The number after `list_` is replaced by `currentPage` + 1: page 1 gives `list_2`, and
        // page 9 gives `list_10`.
        assertEquals("http://h/news/col/1/list_2/", buildPageUrl.invoke(group));
        group.currentPage = 9;
        assertEquals("http://h/news/col/1/list_10/", buildPageUrl.invoke(group));
        group.url = "http://h/news/list1/";
        // URLs without a `list_N/` segment come back unchanged.
        assertEquals("http://h/news/list1/", buildPageUrl.invoke(group));
        group.url = "http://h/news/a_b";
        assertEquals("http://h/news/a_b", buildPageUrl.invoke(group));

        long now = System.currentTimeMillis();
        android.content.Context context = group.getContext();
        // A null time gives an empty label.
        assertEquals("", NewsGroup.getRefreshShowTime(context, null));
        // Minutes are rounded down: 119 seconds shows 1 minute and 150 seconds shows 2.
        assertEquals("1分钟前", NewsGroup.getRefreshShowTime(context, new Date(now - 119000)));
        assertEquals("2分钟前", NewsGroup.getRefreshShowTime(context, new Date(now - 150000)));
        assertEquals("2小时前", NewsGroup.getRefreshShowTime(context, new Date(now - 7200000)));
        // 86,399 seconds still counts in hours, as 23. Three days back counts in days.
        assertEquals("23小时前", NewsGroup.getRefreshShowTime(context, new Date(now - 86399000)));
        assertEquals("3天前", NewsGroup.getRefreshShowTime(context, new Date(now - 3 * 86400000L)));
        // An old timestamp shows as its date in `yyyy-MM-dd` form.
        assertEquals("2025-01-15", NewsGroup.getRefreshShowTime(context,
                new GroupItemTime("2025-01-15 10:00:00").time));
    }

    /**
     * Gets a `Date` by way of `GroupItem`'s own time parsing, so the label test uses the same
     * parse as real rows.
     */
    private static final class GroupItemTime {
        final Date time;

        GroupItemTime(String text) {
            GroupItem item = new GroupItem(null);
            item.setTime(text);
            time = item.getTime();
        }
    }
}
