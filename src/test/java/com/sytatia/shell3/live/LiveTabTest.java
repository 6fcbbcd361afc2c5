/*
 * Robolectric tests drive the live tab of MainActivity against a stub API server started before
 * each test, with a user signed in and a product chosen, and read the tab back through its views:
 * the state message or "content", the week title, and list rows rendered by forcing a measure and
 * layout. Interactions tap rows, wait for alert dialogs by their message, press buttons and then
 * check which activity was started and with which extras. Every wait polls through
 * AppTestSupport.waitUntil, so asynchronous loads settle before assertions. The last three tests
 * call presenter and transformer code directly: week ranges by reflection, statuses and month
 * dividers from inline JSON.
 */
package com.sytatia.shell3.live;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.routes.ARouter$$Root$$testpages;
import com.bokecc.dwlivedemo_new.activity.PcLivePlayActivity;
import com.google.gson.Gson;
import com.sytatia.escode.AppTestSupport;
import com.sytatia.shell3.MainActivity;
import com.sytatia.shell3.R;
import com.tellenix.billing.BillingStandIn;
import com.tellenix.shell_basic.bean.LivePageBean;

import tellenix.bokecc.livereplay.LiveReplayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import es.stubserver.EsApiServer;
import rx.Observable;
import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live tab from the app's start, on stubs/data/live.json (lessons placed around the server's
 * start, so their statuses come from the clock).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTabTest {

    private static final String CONTENT = "content";
    /**
     * Read once when the class loads, from the current date in the default calendar; titles and
     * picker labels are compared against it, and the picker test branches on it because early in
     * the year fewer earlier weeks exist.
     */
    private static final int WEEK = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);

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
        // A test that stops the server itself sets the field to null, so it is not stopped twice
        // here.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * setup() runs the activity through create, start, resume and visible before the tab is
     * clicked; the call then blocks until state() matches, so every test starts from a loaded list
     * or a known message.
     */
    private void launch(String expectedState) throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_live).performClick();
        waitForState(expectedState);
    }

    private View root() {
        // The first fragment of the activity hosts the tabs; the live tab's fragment sits in its
        // child manager under the tab view's id turned into a string.
        final Fragment main = activity.getSupportFragmentManager().getFragments().get(0);
        return main.getChildFragmentManager().findFragmentByTag(String.valueOf(R.id.tab_live)).getView();
    }

    private String state() {
        final ViewGroup stateLayout = root().findViewById(R.id.stateFrameLayout);
        // A visible list wins; otherwise the state layout's last child is cast to TextView, so a
        // non-text last child would throw ClassCastException rather than report a state.
        if (root().findViewById(R.id.recycler_view).getVisibility() == View.VISIBLE) {
            return CONTENT;
        }
        return ((TextView) stateLayout.getChildAt(stateLayout.getChildCount() - 1)).getText().toString();
    }

    private void waitForState(final String expected) throws Exception {
        try {
            AppTestSupport.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return expected.equals(state());
                }
            });
        } catch (AssertionError e) {
            // The polling failure is replaced by one naming both states; state() is read again
            // here, so it shows the state at the moment of failure.
            throw new AssertionError("state " + state() + ", expected " + expected);
        }
    }

    private String title() {
        return ((TextView) root().findViewById(R.id.tv_title)).getText().toString();
    }

    private RecyclerView list() {
        final RecyclerView list = root().findViewById(R.id.recycler_view);
        // Robolectric lays nothing out by itself; measuring exactly 720 by 8000 pixels and laying
        // out makes the list bind a child for every row that fits, which rows() and row() then
        // read. Each call lays out again, so data loaded since the last call is bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 8000);
        return list;
    }

    /**
     * "[month]" for a divider, "title: badge" for a lesson.
     */
    private List<String> rows() {
        final RecyclerView list = list();
        final List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            final View row = list.getChildAt(i);
            final TextView month = row.findViewById(R.id.tv_month);
            // Only divider rows have tv_month; any other row must hold both the title and badge
            // views or text() throws a NullPointerException.
            rows.add(month != null ? "[" + month.getText() + "]"
                    : text(row, R.id.tv_teach_title) + ": " + text(row, R.id.tv_course_type));
        }
        return rows;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The first laid-out child whose title matches exactly is returned; a row beyond the
     * 8000-pixel layout is not bound and ends in the AssertionError below.
     */
    private View row(String title) {
        final RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            final TextView titleView = list.getChildAt(i).findViewById(R.id.tv_teach_title);
            if (titleView != null && title.equals(titleView.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private void tap(String title) throws Exception {
        row(title).performClick();
        // Idling the main looper runs the work the click posted, such as showing a dialog or
        // toast, before the caller asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog waitForDialog(final String message) throws Exception {
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the most recent dialog is checked, so an older dialog still showing with
                // the same message does not end the wait.
                final Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog instanceof AlertDialog && dialog.isShowing()
                        && message.equals(((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            }
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int which) throws Exception {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Answers the teacher-phone dialog with this text.
     */
    private static void answerPhone(String phone) throws Exception {
        final AlertDialog dialog = waitForDialog("为了更好的为您服务，请输入您的服务老师的手机号");
        // The input field is found by searching the dialog window's views, since the dialog
        // exposes no id for it.
        find(dialog.getWindow().getDecorView(), EditText.class).setText(phone);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Depth-first, pre-order: the view itself is tested before its children and the first match
     * wins; null when no view of that type exists.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The extras of the page the app opened, after checking which page it was.
     */
    private Bundle opened(Class<?> page) throws Exception {
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Peeking leaves the intent queued; getNextStartedActivity below consumes it, so
                // the next call to opened() sees the following start.
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        final Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return intent.getExtras();
    }

    /**
     * The CC live opened after logging in to its room (a wrong room or password is refused).
     */
    private void assertEnteredCcRoom(String priceId, String liveLessonId) throws Exception {
        final Bundle extras = opened(PcLivePlayActivity.class);
        assertEquals(priceId, extras.getString(PcLivePlayActivity.EXTRA_RECOMMEND_PRICE_ID));
        assertEquals(liveLessonId, extras.getString(PcLivePlayActivity.EXTRA_LIVE_LESSON_ID));
    }

    @Test
    public void thisWeeksLessonsShowUnderTheirMonthWithEachStatussBadge() throws Exception {
        launch(CONTENT);

        assertEquals("第" + WEEK + "周课程表", title());
        // The divider carries the current month, formatted with the pattern M and the month
        // character in the China locale, because the stub lessons lie around the server's start.
        assertEquals(Arrays.asList("[" + new SimpleDateFormat("M月", Locale.CHINA).format(new Date()) + "]",
                "第1讲 会计概述: 看回放", "第2讲 会计要素与会计科目: 看回放", "第3讲 会计账户: 回放录制中",
                "第4讲 复式记账: 看回放", "第5讲 借贷记账法: 正在直播", "第6讲 会计凭证: 正在直播",
                "第7讲 会计账簿: 正在直播", "第8讲 财产清查: 正在直播", "第9讲 财务报告: 正在直播",
                "考前冲刺 高频考点串讲: 未预约", "第10讲 会计职业道德: 未预约", "真题精析: 未预约"), rows());
        // The order count is formatted as a shortened figure with a unit, checked against the
        // stub's value for this lesson.
        assertEquals("1.3万人已预约", text(row("第2讲 会计要素与会计科目"), R.id.tv_order_count));
        // The last row of the month hides its bottom view.
        assertEquals(View.GONE, row("真题精析").findViewById(R.id.view_item_bottom).getVisibility());
    }

    @Test
    public void theWeekPickerLoadsAnEarlierWeekAndTheTitleFollows() throws Exception {
        launch(CONTENT);
        root().findViewById(R.id.tv_look_history).performClick();
        // The picker is the ListView inside the dialog opened by the history button, found by
        // type.
        ListView picker = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // no week before week 1: early in January the picker holds fewer weeks
        assertEquals(Math.min(3, WEEK), picker.getAdapter().getCount());
        // Item 0 is always the current week, labelled as this week.
        assertEquals("第" + WEEK + "周(本周)", picker.getAdapter().getItem(0));
        // With WEEK 1 there is no earlier week to pick, so the rest is skipped.
        if (WEEK < 2) {
            return;
        }
        // Position 1 is the previous week; the row view argument is not needed for the click
        // listener.
        picker.performItemClick(null, 1, 1);
        waitForState(CONTENT);
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // waitForState(CONTENT) alone passes at once because the old list is still
                // visible, so this waits for a lesson that only the earlier week holds.
                return rows().contains("导学课 备考规划: 看回放");
            }
        });
        // rows() counts divider rows as well as lessons.
        assertEquals(2, rows().size());
        assertEquals("第" + (WEEK - 1) + "周课程表", title());

        root().findViewById(R.id.tv_look_history).performClick();
        picker = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // The adapter builds fresh item views, so the tick shows the week now selected (position
        // 1), not the current week.
        final View marked = picker.getAdapter().getView(1, null, picker);
        assertEquals(View.VISIBLE, marked.findViewById(R.id.iv_selected).getVisibility());
        assertEquals(View.GONE, picker.getAdapter().getView(0, null, picker).findViewById(R.id.iv_selected).getVisibility());
        if (WEEK > 2) {
            picker.performItemClick(null, 2, 2);
            // Two weeks back has no lessons, so the empty message shows while the title keeps the
            // last week that loaded.
            waitForState("没有找到直播课 点击刷新");
            assertEquals("第" + (WEEK - 1) + "周课程表", title());
        }
    }

    @Test
    public void appointingOrdersTheLessonAndEveryOtherAnswerShowsItsMessage() throws Exception {
        launch(CONTENT);
        // tapped twice before the first appointment is answered
        tap("第10讲 会计职业道德");
        final AlertDialog first = waitForDialog("您要预约直播课吗？");
        tap("第10讲 会计职业道德");
        // The second dialog is captured before either is answered, so its positive answer later
        // reaches the server after the lesson is already ordered.
        final AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        press(first, DialogInterface.BUTTON_POSITIVE);
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows().contains("第10讲 会计职业道德: 已预约");
            }
        });
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        // The count rises by one after the successful order.
        assertEquals("121人已预约", text(row("第10讲 会计职业道德"), R.id.tv_order_count));
        press(second, DialogInterface.BUTTON_POSITIVE);
        press(waitForDialog("您已经预约过该直播课"), DialogInterface.BUTTON_POSITIVE);

        tap("第10讲 会计职业道德");
        // An ordered lesson that has not started only shows a toast.
        assertEquals("直播未开始", ShadowToast.getTextOfLatestToast());

        tap("真题精析");
        press(waitForDialog("您要预约直播课吗？"), DialogInterface.BUTTON_POSITIVE);
        press(waitForDialog("分享后才能预约该直播课"), DialogInterface.BUTTON_POSITIVE);

        tap("考前冲刺 高频考点串讲");
        press(waitForDialog("您要预约直播课吗？"), DialogInterface.BUTTON_POSITIVE);
        press(waitForDialog("您需要购买课程才能预约课程"), DialogInterface.BUTTON_POSITIVE);
        // The shop page opens with the lesson's price id taken from the stub data.
        assertEquals("15", opened(ARouter$$Root$$testpages.CourseShopPage.class).getString("price_id"));
    }

    @Test
    public void aLivingLessonWithPermissionEntersByItsAddress() throws Exception {
        launch(CONTENT);
        tap("第5讲 借贷记账法");
        // With permission no price id is passed to the live room.
        assertEnteredCcRoom(null, "605");

        tap("第6讲 会计凭证");
        final Bundle extras = opened(ARouter$$Root$$testpages.InteractionLivePage.class);
        assertEquals("SI0001", extras.getString("live_id"));
        assertEquals("606", extras.getString("live_lesson_id"));
        // Lesson 606 opens the interactive live page instead, with its live id and no recommended
        // product.
        assertNull(extras.getString("recommend_product_Id"));
    }

    @Test
    public void withoutPermissionTheLessonRoleDecides() throws Exception {
        launch(CONTENT);
        tap("第7讲 会计账簿");
        // An empty phone answer is still accepted; what follows depends on the lesson's role
        // alone.
        answerPhone("");
        press(waitForDialog("该直播课不提供试听，请购买课程后观看"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("12", opened(ARouter$$Root$$testpages.CourseShopPage.class).getString("price_id"));

        tap("第9讲 财务报告");
        answerPhone("13912345678");
        assertEnteredCcRoom("12", "609");

        // a user with another course of the product
        AppTestSupport.signIn("1002", "13900000000");
        waitForState(CONTENT);
        tap("第7讲 会计账簿");
        answerPhone("139");
        assertEnteredCcRoom("12", "607");
    }

    @Test
    public void aTrialWithAFeeIsOrderedAndItsPaymentOffersEntering() throws Exception {
        launch(CONTENT);
        tap("第8讲 财产清查");
        answerPhone("12345");
        // Confirming the fee opens the order page rather than the room.
        press(waitForDialog("您需要支付9.9元，进入试听"), DialogInterface.BUTTON_POSITIVE);
        final Bundle order = opened(ARouter$$Root$$testpages.OrderPage.class);
        // The order id is "lv" followed by the lesson id, and data is the lesson serialised to
        // JSON, checked by parsing it back.
        assertEquals("lv608", order.getString("id"));
        assertEquals(3, order.getInt("orderType"));
        assertEquals(9.9, order.getDouble("price"), 0);
        assertEquals(608, new Gson().fromJson(order.getString("data"), LivePageBean.LiveItemBean.class).getId());

        // Posting a paid order with the same type and data stands for the payment result the tab
        // listens for, which brings up the enter-now dialog.
        BillingStandIn.postPaidOrder(3, order.getString("data"));
        press(waitForDialog("支付成功,立即进入直播课堂？"), DialogInterface.BUTTON_POSITIVE);
        assertEnteredCcRoom("12", "608");
    }

    @Test
    public void aReplayWithOneRecordOpensItAndSeveralGiveAChooser() throws Exception {
        launch(CONTENT);
        tap("第1讲 会计概述");
        // A lesson with one record opens the replay directly, passing the room, the record, the
        // user's id and a nickname built from it.
        Bundle extras = opened(LiveReplayActivity.class);
        assertEquals("ROOM_CC_KUAIJI_0003", extras.getString("room_id"));
        assertEquals("REC_0003_1", extras.getString("record_id"));
        assertEquals(1001L, extras.getLong("user_id"));
        assertEquals("学员1001", extras.getString("nick_name"));

        tap("第2讲 会计要素与会计科目");
        final ListView chooser = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Two records give a chooser of section labels; picking item 1 opens the second record.
        assertEquals(Arrays.asList("第1节", "第2节"), Arrays.asList(chooser.getAdapter().getItem(0), chooser.getAdapter().getItem(1)));
        chooser.performItemClick(null, 1, 1);
        extras = opened(LiveReplayActivity.class);
        assertEquals("REC_0003_3", extras.getString("record_id"));

        tap("第3讲 会计账户");
        // A lesson whose replay is still being recorded only shows a toast.
        assertEquals("回放视频正在准备中，请耐心等待", ShadowToast.getTextOfLatestToast());

        tap("第4讲 复式记账");
        press(waitForDialog("您需要购买课程才能观看"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("12", opened(ARouter$$Root$$testpages.CourseShopPage.class).getString("price_id"));
    }

    @Test
    public void aProductWithoutLessonsShowsTheEmptyStateAndTheFiveMinuteRefreshTheNetworkError() throws Exception {
        final TestScheduler clock = new TestScheduler();
        // The tab's timer is expected to run on the computation scheduler; routing it to a
        // TestScheduler before launch lets advanceTimeBy drive the refresh without real waiting.
        // reset() in finally restores real schedulers for later tests.
        RxJavaHooks.setOnComputationScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return clock;
            }
        });
        try {
            AppTestSupport.chooseProduct("ZJKJ", "中级会计");
            launch("没有找到直播课 点击刷新");
            // With the server gone, the next timed refresh fails.
            server.stop();
            server = null;
            // 299 seconds leave the empty state in place; one more second reaches 300 seconds,
            // five minutes, when the refresh fails into the network error.
            clock.advanceTimeBy(299, TimeUnit.SECONDS);
            waitForState("没有找到直播课 点击刷新");
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            waitForState("网络错误，点击重试");
        } finally {
            RxJavaHooks.reset();
        }
    }

    @Test
    public void weekRangesRunFromMondayOneOClockForAWeek() throws Exception {
        // getWeekRange is private and static, so it is called by reflection with a null receiver.
        final Method getWeekRange = LivePresenter.class.getDeclaredMethod("getWeekRange", int.class);
        getWeekRange.setAccessible(true);
        final Pair<?, ?> thisWeek = (Pair<?, ?>) getWeekRange.invoke(null, 0);
        // Offset 0, the current week, gives no bounds at all.
        assertNull(thisWeek.first);
        assertNull(thisWeek.second);
        for (int offset = -2; offset < 0; offset++) {
            final Pair<?, ?> range = (Pair<?, ?>) getWeekRange.invoke(null, offset);
            final Calendar from = Calendar.getInstance();
            // Bounds for earlier weeks are epoch milliseconds as strings, both falling on Monday
            // at 01:00:00, one week apart.
            from.setTimeInMillis(Long.parseLong((String) range.first));
            final Calendar to = Calendar.getInstance();
            to.setTimeInMillis(Long.parseLong((String) range.second));
            for (Calendar bound : Arrays.asList(from, to)) {
                assertEquals(Arrays.asList(Calendar.MONDAY, 1, 1, 0), Arrays.asList(bound.get(Calendar.DAY_OF_WEEK),
                        bound.get(Calendar.HOUR_OF_DAY), bound.get(Calendar.MINUTE), bound.get(Calendar.SECOND)));
            }
            from.add(Calendar.DAY_OF_YEAR, 7);
            assertEquals(from.getTimeInMillis(), to.getTimeInMillis());
            // the same time |offset| weeks ago lies in the range, its Monday starting at 00:00
            final long weeksAgo = System.currentTimeMillis() + offset * 7 * 24 * 3600 * 1000L + 61 * 60 * 1000L;
            assertTrue(Long.parseLong((String) range.first) <= weeksAgo && weeksAgo < to.getTimeInMillis());
        }
    }

    private static long time(int month, int day, int hour) {
        // Local-time milliseconds at a fixed year; month is the zero-based Calendar constant.
        return new GregorianCalendar(2026, month, day, hour, 0).getTimeInMillis();
    }

    @Test
    public void lessonsGetTheirStatusAndEachMonthADividerAndALastItem() {
        // Gson's fromJson reads the single-quoted names and strings leniently.
        final String json = "{'imgBasePath': 'http://img/', 'list': ["
                + "{'id': 1, 'startTime': " + time(Calendar.NOVEMBER, 30, 10) + ", 'liveStatus': 2, 'records': [{'id': 'R1', 'liveId': 'L1'}]},"
                + "{'id': 2, 'startTime': " + time(Calendar.NOVEMBER, 30, 12) + ", 'liveStatus': 2, 'records': []},"
                + "{'id': 3, 'startTime': " + time(Calendar.DECEMBER, 1, 9) + ", 'liveStatus': 1},"
                + "{'id': 4, 'startTime': " + time(Calendar.DECEMBER, 1, 10) + ", 'liveStatus': 0, 'isOrder': true},"
                + "{'id': 5, 'startTime': " + time(Calendar.DECEMBER, 2, 10) + ", 'liveStatus': 0}]}";
        final LivePageBean page = new Gson().fromJson(json, LivePageBean.class);
        // LiveItemTransformer runs first and its list replaces the page's, then
        // LivePageTransformer inserts the dividers, marks each month's last lesson and copies
        // imgBasePath into every item's baseUrl.
        page.setList(Observable.just(page.getList()).compose(new LiveItemTransformer()).toBlocking().single());
        final List<String> rows = new ArrayList<>();
        for (LivePageBean.LiveItemBean item : Observable.just(page).compose(new LivePageTransformer()).toBlocking().single()) {
            rows.add(item.getItemType() == LivePageBean.LiveItemBean.TYPE_MONTH_DIVIDER
                    ? "[" + (LiveItemTransformer.monthOf(item.getStartTime()) % 12 + 1) + "]"
                    : item.getId() + " " + item.getTeachCastStatus() + (item.isMonthLastItem() ? " last" : "") + " " + item.baseUrl);
        }
        // Status 2 with records is ready to replay, without records preparing; 1 is living; 0 is
        // ordered when isOrder is true, otherwise not ordered.
        assertEquals(Arrays.asList("[11]", "1 PLAY_BACK_READY http://img/", "2 PLAY_BACK_PREPARING last http://img/",
                "[12]", "3 LIVING http://img/", "4 ORDERED http://img/", "5 NOT_ORDER last http://img/"), rows);
    }
}
