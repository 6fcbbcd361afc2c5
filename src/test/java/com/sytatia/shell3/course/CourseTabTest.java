/*
 * Tests of the course tab of MainActivity against the stub server. setUp signs in and chooses the
 * product with courses, and every test launches the screen and waits for a state. The state is
 * read as "content" when the refresh layout is visible, else as the message the state layout
 * shows. Pages of the view pager are measured and laid out before their rows are read, so chapter
 * names and the last-watched mark can be compared as strings. The video records saved before or
 * after launch decide which chapter carries the mark.
 */
package com.sytatia.shell3.course;

import android.app.Activity;
import android.app.ListActivity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sytatia.escode.AppTestSupport;
import com.sytatia.shell3.MainActivity;
import com.sytatia.shell3.R;
import com.tellenix.billing.BillingStandIn;
import com.tellenix.shell_basic.bean.CourseInfo;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.model.VideoPlayInfoBean;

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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CourseTabTest {

    /**
     * Value state() returns when the list is showing rather than a message.
     */
    private static final String CONTENT = "content";

    private EsApiServer server;
    private MainActivity activity;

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
     * Nulls the field so tearDown does not stop the server twice.
     */
    private void stopServer() {
        server.stop();
        server = null;
    }

    private void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void saveRecord(String chapterId, long time) {
        // The record's id is "v-" plus the chapter id, with a duration of 60; time is the watch
        // time the tab compares to choose the marked chapter.
        VideoDBManager.getInstance().saveVideoPlayInfo(new VideoPlayInfoBean("v-" + chapterId, chapterId, 60, time));
    }

    /**
     * "content", or the message the state layout shows in its place.
     */
    private String state() {
        final ViewGroup stateLayout = activity.findViewById(R.id.state_layout);
        // A visible refresh layout means the list is shown; otherwise the state layout's last
        // child is read as the message view.
        if (activity.findViewById(R.id.refresh_layout).getVisibility() == View.VISIBLE) {
            return CONTENT;
        }
        return ((TextView) stateLayout.getChildAt(stateLayout.getChildCount() - 1)).getText().toString();
    }

    private void waitForState(final String expected) throws Exception {
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(state());
            }
        });
    }

    private List<String> tabTitles() {
        // The tab strip's first child holds one TextView per tab, in tab order.
        final ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab_layout)).getChildAt(0);
        final List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    private RecyclerView page(int position) {
        final ViewPager viewPager = activity.findViewById(R.id.viewpager);
        // Takes the pager child at this index as the page for that position.
        final RecyclerView page = (RecyclerView) viewPager.getChildAt(position);
        // Measured and laid out at a fixed 720x1280 so the RecyclerView creates and binds its rows
        // before they are read.
        page.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 720, 1280);
        return page;
    }

    /**
     * The chapter names of a page, the last-watched one followed by " *".
     */
    private List<String> chapters(int position) {
        final RecyclerView page = page(position);
        final List<String> rows = new ArrayList<>();
        for (int i = 0; i < page.getChildCount(); i++) {
            final View row = page.getChildAt(i);
            // The mark is the visibility of the last-watched view in each row.
            final boolean marked = row.findViewById(R.id.tv_last_watched).getVisibility() == View.VISIBLE;
            rows.add(((TextView) row.findViewById(R.id.tv_chapter_name)).getText() + (marked ? " *" : ""));
        }
        return rows;
    }

    @Test
    public void signedInUserSeesOneTabPerCourseGroupWithTheLastWatchedChapterMarked() throws Exception {
        // Times 100, 300 and 200: chapter 1102 is the latest, so only the second chapter is
        // marked.
        saveRecord("1101", 100);
        saveRecord("1102", 300);
        saveRecord("1103", 200);
        launch();
        waitForState(CONTENT);

        assertEquals(Arrays.asList("基础精讲班", "考前冲刺班"), tabTitles());
        assertEquals(Arrays.asList("第一章 会计概述", "第二章 会计要素与会计科目 *", "第三章 会计账户与复式记账"), chapters(0));
        assertEquals(Arrays.asList("第一讲 高频考点串讲", "第二讲 真题精析"), chapters(1));
    }

    @Test
    public void ofChaptersWatchedAtTheSameTimeTheFirstStaysMarked() throws Exception {
        // Two records with the same time 500: the test expects the first chapter, 1201, to keep
        // the mark.
        saveRecord("1201", 500);
        saveRecord("1202", 500);
        launch();
        waitForState(CONTENT);

        assertEquals(Arrays.asList("第一讲 高频考点串讲 *", "第二讲 真题精析"), chapters(1));
    }

    @Test
    public void everyChapterCarriesItsGroupsPriceId() throws Exception {
        launch();
        waitForState(CONTENT);

        // Two groups: every chapter in the first carries price id 12, every one in the second 15.
        for (int position = 0; position < 2; position++) {
            final BaseQuickAdapter adapter = (BaseQuickAdapter) page(position).getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                final CourseItemDataWrapper item = (CourseItemDataWrapper) adapter.getItem(i);
                assertEquals(position == 0 ? "12" : "15", ((CourseInfo.VipsBean.CatalogsBean) item.getData()).getPriceId());
            }
        }
    }

    @Test
    public void productWithoutCoursesShowsTheEmptyState() throws Exception {
        // Chosen before launch, so the first load already uses the product that has no courses.
        AppTestSupport.chooseProduct("ZJKJ", "中级会计");
        launch();
        waitForState("暂无数据");
    }

    @Test
    public void changingTheProductReloadsTheTab() throws Exception {
        launch();
        waitForState(CONTENT);

        // Chosen after the content is shown, so the tab must reload on its own.
        AppTestSupport.chooseProduct("ZJKJ", "中级会计");
        waitForState("暂无数据");
    }

    @Test
    public void serverDownShowsTheNetworkErrorAndTappingItReloads() throws Exception {
        // Stopped before launch, so the first load fails.
        stopServer();
        launch();
        waitForState("网络错误，点击重试");

        // Restarted on the same port, because the app still holds the address from setUp.
        server = AppTestSupport.restartServer();
        final ViewGroup stateLayout = activity.findViewById(R.id.state_layout);
        // Tapping the error message should start a new load.
        stateLayout.getChildAt(stateLayout.getChildCount() - 1).performClick();
        waitForState(CONTENT);
    }

    @Test
    public void pullingToRefreshReloads() throws Exception {
        launch();
        waitForState(CONTENT);
        stopServer();

        final SwipeRefreshLayout refreshLayout = activity.findViewById(R.id.refresh_layout);
        // The listener is read by reflection so a refresh can be triggered without a swipe
        // gesture.
        final Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refreshLayout)).onRefresh();
        // The server is down, so the error state proves the refresh actually loaded again.
        waitForState("网络错误，点击重试");
    }

    @Test
    public void aNewVideoRecordReloadsAndMovesTheMark() throws Exception {
        saveRecord("1102", 300);
        launch();
        waitForState(CONTENT);

        // Time 400 is later than 300, so the mark should move from the second chapter (index 1) to
        // the third (index 2).
        saveRecord("1103", 400);
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chapters(0).get(2).endsWith(" *");
            }
        });
        // The earlier chapter loses its mark.
        assertEquals("第二章 会计要素与会计科目", chapters(0).get(1));
    }

    @Test
    public void onlyOrdersOfType0Or5Reload() throws Exception {
        launch();
        waitForState(CONTENT);
        // With the server down, any reload shows the error state, which makes a reload visible.
        stopServer();

        BillingStandIn.postPaidOrder(3);
        shadowOf(Looper.getMainLooper()).idle();
        // Gives a reload time to start before the state is read again.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Still showing content, so an order of type 3 did not reload.
        assertEquals(CONTENT, state());

        // An order of type 5 does reload, which ends in the error state.
        BillingStandIn.postPaidOrder(5);
        waitForState("网络错误，点击重试");
    }

    @Test
    public void courseMapAndDownloadEntriesOpenTheirPages() throws Exception {
        launch();
        activity.findViewById(R.id.ll_course_map).performClick();
        // The course-map entry starts an intent whose component is Activity.
        assertEquals(Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Runs posted work between the two clicks.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.ll_video_download).performClick();
        assertEquals(ListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
