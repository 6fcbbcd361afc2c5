/*
 * Robolectric tests drive the news tab of MainActivity against a stub server, with a user signed
 * in and a product chosen before each test, reading NewsFragment's fields directly: its
 * swipe-refresh layout, state layout and list. Items are read from the adapter by id, skipping
 * headers and the loading footer, while rows, the footer and the headline flipper are read from
 * views laid out on demand. The tests cover the first page, paging by scrolling to the end up to
 * the last page, a failed and retried load-more, pull-to-refresh while a page is loading, a
 * product without news and a server that is down.
 */
package com.sytatia.shell3.news;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.android.arouter.routes.ARouter$$Root$$testpages;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sytatia.escode.AppTestSupport;
import com.sytatia.shell3.MainActivity;
import com.sytatia.shell3.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import es.stubserver.EsApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {

    private static final String CONTENT = "content";
    private static final String END = "没有更多了";

    private EsApiServer server;
    private MainActivity activity;
    private NewsFragment fragment;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer(0);
        AppTestSupport.signIn("1001", "13800000000");
        AppTestSupport.chooseProduct("CJKJ", "初级会计");
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Nulling the field keeps tearDown from stopping it again; restartServer assigns a new one.
     */
    private void stopServer() {
        server.stop();
        server = null;
    }

    private void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_news).performClick();
        // Idling runs the tab switch's fragment transaction, so the fragment exists before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The news fragment sits in the child manager of the fragment holding
        // android.R.id.content, under the tab view's id as a string.
        fragment = (NewsFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content)
                .getChildFragmentManager().findFragmentByTag(String.valueOf(R.id.tab_news));
    }

    /**
     * "content", or the message the state layout shows in its place.
     */
    private String state() {
        // A visible swipe-refresh layout means content; otherwise the state layout's last child is
        // taken to be a TextView.
        if (fragment.mSwipeRefresh.getVisibility() == View.VISIBLE) {
            return CONTENT;
        }
        return stateView().getText().toString();
    }

    private TextView stateView() {
        return (TextView) fragment.stateLayout.getChildAt(fragment.stateLayout.getChildCount() - 1);
    }

    private void waitFor(final Callable<Boolean> condition) throws Exception {
        AppTestSupport.waitUntil(condition);
    }

    private void waitForState(final String expected) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(state());
            }
        });
    }

    private RecyclerView list() {
        final RecyclerView list = fragment.recyclerView;
        // A 480 by 640 layout binds only a screenful of rows, so scrolling is what brings the
        // load-more footer into view and rebinds recycled rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 640);
        return list;
    }

    /**
     * The news items in the adapter, by id.
     */
    private List<Integer> itemIds() {
        final NewsAdapter adapter = (NewsAdapter) fragment.recyclerView.getAdapter();
        final List<Integer> ids = new ArrayList<>();
        // Adapter positions count the header first, while getItem takes a data index, so one is
        // subtracted: with one header, positions 1 to 8 map to items 0 to 7. The loading footer is
        // skipped.
        for (int i = adapter.getHeaderLayoutCount(); i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) != BaseQuickAdapter.LOADING_VIEW) {
                ids.add(adapter.getItem(i - adapter.getHeaderLayoutCount()).getId());
            }
        }
        return ids;
    }

    private static List<Integer> ids(int first, int last) {
        final List<Integer> ids = new ArrayList<>();
        for (int id = first; id <= last; id++) {
            ids.add(id);
        }
        return ids;
    }

    /**
     * Each row laid out now: "title|desc|date|read count|image shown|tag", the tag being
     * "hot", "rec" or "-" when the icon is hidden.
     */
    private List<String> rows() {
        final RecyclerView list = list();
        final List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            final RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof NewsViewHolder) {
                rows.add(row((NewsViewHolder) holder));
            }
        }
        return rows;
    }

    private static String row(NewsViewHolder holder) {
        return holder.mTvTitle.getText() + "|" + holder.mTvDesc.getText() + "|" + holder.mTvDate.getText() + "|"
                + holder.mTvComments.getText() + "|" + (holder.mIvImage.getVisibility() == View.VISIBLE) + "|" + tag(holder);
    }

    private static String tag(NewsViewHolder holder) {
        if (holder.mIvType.getVisibility() != View.VISIBLE) {
            return "-";
        }
        // The tag is recognised by the drawable resource the icon was created from; any other
        // resource reads as "?".
        final int resId = shadowOf(holder.mIvType.getDrawable()).getCreatedFromResId();
        return resId == R.drawable.sh_ic_news_hot ? "hot" : resId == R.drawable.sh_ic_news_recommends ? "rec" : "?";
    }

    /**
     * Scrolls to the end of the list, where the load-more footer is; returns the footer's text.
     */
    private String scrollToEnd() {
        final RecyclerView list = list();
        // The second list() call lays out again, after the scroll, so the last bound child is the
        // footer if one exists.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        final RecyclerView last = list();
        return footer(last) == null ? null : footer(last).getText().toString();
    }

    private static TextView footer(RecyclerView list) {
        final View last = list.getChildAt(list.getChildCount() - 1);
        // A last child whose holder is not a news row is taken to be the footer and cast to
        // TextView.
        return list.getChildViewHolder(last) instanceof NewsViewHolder ? null : (TextView) last;
    }

    private void waitForItems(final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Laying out again lets the list apply pending adapter changes before the count is
                // read.
                list();
                return itemIds().size() == count;
            }
        });
    }

    private void waitForFooter(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(scrollToEnd());
            }
        });
    }

    private NewsHeaderView header() {
        // The header is the first child only while the list is scrolled to the top.
        final ViewGroup headerLayout = (ViewGroup) list().getChildAt(0);
        return (NewsHeaderView) headerLayout.getChildAt(0);
    }

    private List<String> headlines() {
        final ViewFlipper flipper = header().findViewById(R.id.view_flipper);
        final List<String> headlines = new ArrayList<>();
        for (int i = 0; i < flipper.getChildCount(); i++) {
            final View item = flipper.getChildAt(i);
            headlines.add(((TextView) item.findViewById(R.id.tv_title1)).getText() + "|" + ((TextView) item.findViewById(R.id.tv_desc1)).getText());
        }
        return headlines;
    }

    private String openedNewsId() {
        // Idling runs the click handler before the started activity is read and consumed.
        shadowOf(Looper.getMainLooper()).idle();
        final Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ARouter$$Root$$testpages.NewsDetailPage.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("id");
    }

    @Test
    public void firstPageShowsHeadlinesAndItemsAndTappingOneOpensIt() throws Exception {
        launch();
        waitForState(CONTENT);

        assertEquals(Arrays.asList("头条：2027年考试大纲发布|新大纲变化一览", "头条：报名入口开通|头条：报名入口开通",
                "头条：免费直播课预告|每周三晚八点"), headlines());
        // The first page holds eight items, ids 1001 to 1008.
        assertEquals(ids(1001, 1008), itemIds());
        assertEquals(Arrays.asList(
                "2027年初级会计考试报名时间公布|第1篇资讯摘要|2026-12-20|37次阅读|true|hot",
                "初级会计实务：会计要素速记口诀|第2篇资讯摘要|2026-12-19|74次阅读|true|-",
                "经济法基础高频考点汇总|第3篇资讯摘要|2026-12-18|111次阅读|false|-",
                "考前30天复习计划|第4篇资讯摘要|2026-12-17|148次阅读|true|rec"), rows().subList(0, 4));

        // Child 0 is the header, so child 3 is the third news row, id 1003.
        list().getChildAt(3).performClick();
        assertEquals("1003", openedNewsId());

        header().performClick();
        assertEquals("9001", openedNewsId());
        ((ViewFlipper) header().findViewById(R.id.view_flipper)).showNext();
        header().performClick();
        assertEquals("9002", openedNewsId());
    }

    @Test
    public void scrollingLoadsTheNextPagesThenTheEnd() throws Exception {
        launch();
        waitForState(CONTENT);

        scrollToEnd();
        // Each scroll to the end loads one more page: 16 items, then 20, the last page holding 4,
        // after which the footer reports the end.
        waitForItems(16);
        scrollToEnd();
        waitForItems(20);
        waitForFooter(END);
        assertEquals(ids(1001, 1020), itemIds());

        // Rows bound again while scrolling back show their own item's tag.
        final RecyclerView list = list();
        final NewsAdapter adapter = (NewsAdapter) list.getAdapter();
        // Stepping back three positions at a time rebinds recycled rows; ztype 0, 1 and 2 index
        // the expected tags "-", "rec" and "hot".
        for (int position = adapter.getItemCount() - 1; position >= 0; position -= 3) {
            list.scrollToPosition(position);
            list();
            for (int i = 0; i < list.getChildCount(); i++) {
                final RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
                if (holder instanceof NewsViewHolder) {
                    final int ztype = adapter.getItem(holder.getAdapterPosition() - adapter.getHeaderLayoutCount()).getZtype();
                    assertEquals(new String[]{"-", "rec", "hot"}[ztype], tag((NewsViewHolder) holder));
                }
            }
        }
    }

    @Test
    public void aFailedLoadMoreShowsItsFailureAndARetryLoadsThatPage() throws Exception {
        launch();
        waitForState(CONTENT);
        // The first page loaded, so the next load-more fails.
        stopServer();

        waitForFooter("加载失败，点击重试");
        assertEquals(ids(1001, 1008), itemIds());

        server = AppTestSupport.restartServer();
        // Clicking the failure footer retries the same page, bringing ids 1009 to 1016.
        footer(list()).performClick();
        waitForItems(16);
        assertEquals(ids(1001, 1016), itemIds());
    }

    @Test
    public void refreshGoesBackToTheFirstPageWithItsHeadlinesOnce() throws Exception {
        launch();
        waitForState(CONTENT);
        scrollToEnd();
        waitForItems(16);

        pullDown();
        waitForItems(8);
        waitForState(CONTENT);
        assertEquals(3, headlines().size());

        scrollToEnd();
        waitForItems(16);
        assertEquals(ids(1001, 1016), itemIds());

        // Pulled down while the third page is on its way: that page is dropped.
        scrollToEnd();
        // Waits, up to five seconds, until the main looper has work queued, so the third page is
        // in flight when the pull-down happens.
        final long end = System.currentTimeMillis() + 5000;
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        pullDown();
        waitForItems(8);
        waitForState(CONTENT);
        scrollToEnd();
        waitForItems(16);
        assertEquals(ids(1001, 1016), itemIds());
    }

    /**
     * Pulled down at the top of the list.
     */
    private void pullDown() throws Exception {
        list().scrollToPosition(0);
        // mListener is private in SwipeRefreshLayout; calling its onRefresh directly stands for a
        // pull without touch events.
        final Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(fragment.mSwipeRefresh)).onRefresh();
    }

    @Test
    public void aProductWithoutNewsShowsTheEmptyStateAndAnotherProductItsNews() throws Exception {
        AppTestSupport.chooseProduct("ZJKJ", "中级会计");
        launch();
        waitForState("没有找到内容 点击刷新");

        // Choosing another product while the tab is open reloads it with that product's news.
        AppTestSupport.chooseProduct("CJKJ", "初级会计");
        waitForState(CONTENT);
        assertEquals(ids(1001, 1008), itemIds());
    }

    @Test
    public void serverDownShowsTheNetworkErrorAndTappingItReloads() throws Exception {
        stopServer();
        launch();
        waitForState("网络错误，点击重试");
        // No adapter is attached while the first load has failed.
        assertNull(fragment.recyclerView.getAdapter());

        server = AppTestSupport.restartServer();
        // Tapping the error message starts the load again.
        stateView().performClick();
        waitForState(CONTENT);
        assertEquals(ids(1001, 1008), itemIds());
    }
}
