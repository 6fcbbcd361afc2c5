/*
 * Tests the topic tab's practice tests, past papers and secret papers under Robolectric, against
 * the local server, with a VIP user and a not-VIP user. Each test picks a product, then signs in
 * and opens the topic tab through launch. Pages are found through TopicLibTest.page, and their
 * lists are polled until units and the expected not-VIP tip show. Helpers flatten list rows to
 * text, and read the secret papers' state from the last child of its state layout. Tests then
 * check dialogs and the extras of started order pages.
 */
package com.sytatia.shell3.topic;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.alibaba.android.arouter.routes.ARouter$$Root$$testpages;
import com.sytatia.escode.AppTestSupport;
import com.sytatia.shell3.MainActivity;
import com.sytatia.shell3.R;
import com.sytatia.shell3.topic.pastexampapers.PastExamPapersFragment;
import com.sytatia.shell3.topic.practicetest.PracticeTestFragment;
import com.sytatia.shell3.topic.secretyati.AccurateFragment;
import com.sytatia.shell3.view.ExpandListView;
import com.sytatia.shell3.view.NotVipTipsDialogFragment;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.util.AppExecutors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

import es.stubserver.EsApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The topic library's practice tests, past papers and secret papers, with the not-VIP dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicPagesTest {

    /**
     * Usernames for a VIP and a not-VIP user. launch derives each user's id from the name.
     */
    private static final String VIP = "13900000009";
    private static final String NOT_VIP = "13800000000";

    private EsApiServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer(0);
        AppTestSupport.chooseProduct("CJKJ", "初级会计");
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        if (server != null) {
            server.stop();
        }
    }

    /**
     * substring(7) gives the id, so an 11-character name yields its last four characters.
     */
    private void launch(String username) {
        AppTestSupport.signIn(username.substring(7), username);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_topic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looked up on each call, because relaunching or reattaching the tab replaces the page
     * fragments.
     */
    private View page(Class<? extends Fragment> type) {
        return TopicLibTest.page(activity, type).getView();
    }

    /**
     * The list of the page once it shows units, and its not-VIP tip in the state of the user.
     */
    private ExpandListView list(final Class<? extends Fragment> type, int listId, final int tipId, final boolean vip) throws Exception {
        // Polls until the list has at least one group and the tip matches the user: GONE for a
        // VIP, VISIBLE otherwise. The page is fetched again inside the poll so the tip is read
        // from the current view.
        final ExpandListView list = page(type).findViewById(listId);
        TopicLibTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0
                        && page(type).findViewById(tipId).getVisibility() == (vip ? View.GONE : View.VISIBLE);
            }
        });
        return list;
    }

    /**
     * Idles so posted navigation runs, then consumes the next intent, or null if none started.
     */
    private Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The dialog is looked up by its tag each time; the lookup gives null once the dialog has been
     * removed.
     */
    private NotVipTipsDialogFragment notVipDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (NotVipTipsDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    /**
     * A row of the adapter: "name done/total", followed by " *" when it holds the latest record.
     */
    private static String row(ExpandableListAdapter adapter, int group, int child, ViewGroup parent) {
        // A null convertView makes the adapter inflate a fresh row. For example, "模拟试题一 40/100 *".
        final View view = adapter.getChildView(group, child, false, null, parent);
        return ((TextView) view.findViewById(R.id.tv_child_name)).getText() + " "
                + ((TextView) view.findViewById(R.id.tv_progress)).getText()
                + (view.findViewById(R.id.tv_last_record).getVisibility() == View.VISIBLE ? " *" : "");
    }

    /**
     * A VIP opens a practice test directly. Once its page is destroyed, the list reloads and gets
     * a new adapter.
     */
    @Test
    public void vipUserOpensAPracticeTestAndTheListReloadsWhenItsPageCloses() throws Exception {
        launch(VIP);
        final ExpandListView list = list(PracticeTestFragment.class, R.id.lv_shellh_skill_test_stages, R.id.vNotVipTips, true);
        // These are flat positions: 0 is group 0's row, so with group 0 expanded, position 2 is
        // its second child.
        list.performItemClick(list, 0, 0);
        list.performItemClick(list, 2, 0);
        assertEquals(ARouter$$Root$$testpages.VipTopicPage.class.getName(), nextStarted().getComponent().getClassName());

        final ExpandableListAdapter before = list.getExpandableListAdapter();
        // This broadcast makes the page reload. The reload is observed as a new adapter instance.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("topic_page_destroy"));
        TopicLibTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getExpandableListAdapter() != before;
            }
        });
    }

    /**
     * A not-VIP user's click opens the dialog instead of a page. Pay starts an order with type 0,
     * id "31" and price 170.0, and collapses the group. Close collapses the group and starts
     * nothing.
     */
    @Test
    public void notVipUserGetsTheDialogWhosePayOrdersTheDiscountedVipAndWhoseCloseCollapses() throws Exception {
        launch(NOT_VIP);
        final ExpandListView list = list(PracticeTestFragment.class, R.id.lv_shellh_skill_test_stages, R.id.vNotVipTips, false);
        // Group 0 starts expanded because it holds the latest record, marked " *" on its first
        // row.
        assertTrue(list.isGroupExpanded(0));
        assertEquals("模拟试题一 40/100 *", row(list.getExpandableListAdapter(), 0, 0, list));
        assertEquals("模拟试题二 0/100", row(list.getExpandableListAdapter(), 0, 1, list));

        // Position 1 is group 0's first child. The click opens the not-VIP dialog and starts no
        // page.
        list.performItemClick(list, 1, 0);
        assertEquals(null, nextStarted());
        notVipDialog().getView().findViewById(R.id.tv_pay).performClick();
        TopicLibTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the dialog fragment has left the manager after pay.
                return !activity.getSupportFragmentManager().getFragments().contains(notVipDialog());
            }
        });
        final Intent order = nextStarted();
        assertEquals(ARouter$$Root$$testpages.OrderPage.class.getName(), order.getComponent().getClassName());
        assertEquals(0, order.getIntExtra("orderType", -1));
        assertEquals("31", order.getStringExtra("id"));
        assertEquals("初级会计题库VIP", order.getStringExtra("productName"));
        assertEquals(170.0, order.getDoubleExtra("price", 0), 0.001);
        assertFalse(list.isGroupExpanded(0));

        // Position 0 is now the collapsed group's row. Clicking it expands the group and shows the
        // dialog again.
        list.performItemClick(list, 0, 0);
        assertTrue(list.isGroupExpanded(0));
        notVipDialog().getView().findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(list.isGroupExpanded(0));
        assertEquals(null, nextStarted());
    }

    /**
     * A not-VIP user sees the tip; signing in as a VIP on the live activity hides it. Clicking the
     * first group still asks for a share, and cancelling collapses that group. Other groups open
     * VipTopicPage.
     */
    @Test
    public void pastPapersAskToShareTheFirstGroupAndTheTipFollowsThePermission() throws Exception {
        launch(NOT_VIP);
        list(PastExamPapersFragment.class, R.id.mExpandableListView, R.id.mRlNotVipTip, false);

        // Passes the same id that launch would derive for this name.
        AppTestSupport.signIn("0009", VIP);
        final ExpandListView list = list(PastExamPapersFragment.class, R.id.mExpandableListView, R.id.mRlNotVipTip, true);
        list.performItemClick(list, 0, 0);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享到微信朋友圈，解锁本套试题", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(list.isGroupExpanded(0));

        // After the collapse, position 1 is group 1's row. Clicking it expands that group, so
        // position 2 is its first child.
        list.performItemClick(list, 1, 0);
        list.performItemClick(list, 2, 0);
        assertEquals(ARouter$$Root$$testpages.VipTopicPage.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * The secret papers' state text, or "content".
     */
    private String secretState() {
        // A visible TextView as the last child is a state message; anything else counts as
        // "content".
        final ViewGroup state = page(AccurateFragment.class).findViewById(R.id.mStateLayout);
        final View last = state.getChildAt(state.getChildCount() - 1);
        return last instanceof TextView && last.getVisibility() == View.VISIBLE ? ((TextView) last).getText().toString() : "content";
    }

    private void waitForSecretState(final String expected) throws Exception {
        TopicLibTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(secretState());
            }
        });
    }

    /**
     * For the first product, the secret papers are empty, and for the second they are a web page
     * with pay disabled. For the third, a VIP gets pay enabled with a price: the order has type 1,
     * id "41" and price 98.0. The advisory entry then opens service chat.
     */
    @Test
    public void secretPapersAreEmptyAWebPageAPriceToPayOrTheBoughtChapterList() throws Exception {
        // The product is chosen before launch, because each launch builds a new activity that
        // loads for the current product.
        AppTestSupport.chooseProduct("ZCKJS", "注册会计师");
        launch(NOT_VIP);
        waitForSecretState("暂无押题密卷");

        AppTestSupport.chooseProduct("ZJKJ", "中级会计");
        launch(NOT_VIP);
        // Child 2 of mLlLayout is taken as the WebView; the wait needs it visible before the
        // loaded URL is checked.
        final WebView webView = (WebView) ((ViewGroup) page(AccurateFragment.class).findViewById(R.id.mLlLayout)).getChildAt(2);
        TopicLibTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return webView.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("http://www.exam-books.example/books/jmyt/jmyt.html?id=42", shadowOf(webView).getLastLoadedUrl());
        assertFalse(page(AccurateFragment.class).findViewById(R.id.mTvPay).isEnabled());

        AppTestSupport.chooseProduct("CJKJ", "初级会计");
        launch(VIP);
        TopicLibTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page(AccurateFragment.class).findViewById(R.id.mTvPay).isEnabled();
            }
        });
        assertEquals("￥98.0元,与纸质版押题内容相同", ((TextView) page(AccurateFragment.class).findViewById(R.id.mTvTipsDesc)).getText().toString());
        page(AccurateFragment.class).findViewById(R.id.mTvPay).performClick();
        final Intent order = nextStarted();
        assertEquals(1, order.getIntExtra("orderType", -1));
        assertEquals("41", order.getStringExtra("id"));
        assertEquals(98.0, order.getDoubleExtra("price", 0), 0);
        page(AccurateFragment.class).findViewById(R.id.mTvAdvisory).performClick();
        assertEquals(ARouter$$Root$$testpages.ServiceChatPage.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * The buyer's chapters show their progress, and the latest record's chapter is expanded though
     * the records are a month apart.
     */
    @Test
    public void secretPapersShowTheBuyersProgressWithTheLatestChapterExpanded() throws Exception {
        // Polls until chapter 1042 gives 22, the total shown later for that chapter. This way the
        // list built after launch can show the progress.
        AppTestSupport.signIn("0000", NOT_VIP);
        TopicLibTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppComponent.obtain(RuntimeEnvironment.getApplication()).getTopicDataBridge()
                        .getCurrentChapterTopicNum(RuntimeEnvironment.getApplication(), 1042) == 22;
            }
        });
        launch(NOT_VIP);
        final ExpandListView list = page(AccurateFragment.class).findViewById(R.id.mExpandableListView);
        TopicLibTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getVisibility() == View.VISIBLE && list.getExpandableListAdapter() != null;
            }
        });
        // Group 1 is expanded and group 0 is not, because the latest record lies in group 1.
        assertFalse(list.isGroupExpanded(0));
        assertTrue(list.isGroupExpanded(1));
        assertEquals("第一节 会计的概念与目标 12/20", row(list.getExpandableListAdapter(), 0, 0, list));
        assertEquals("第二节 记账凭证 6/22 *", row(list.getExpandableListAdapter(), 1, 1, list));

        // the tab's view made again loads the papers again; left while their progress is read,
        // nothing reaches the gone view
        final Fragment topicLib = TopicLibTest.page(activity, AccurateFragment.class).getParentFragment();
        // Submits a task that waits on the latch to the disk executor, so the progress read behind
        // it is held until countDown below.
        final CountDownLatch reading = new CountDownLatch(1);
        AppExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    reading.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        // Recreating the tab's view starts a new load of the papers.
        topicLib.getFragmentManager().beginTransaction().detach(topicLib).commitNow();
        topicLib.getFragmentManager().beginTransaction().attach(topicLib).commitNow();
        // Reads the presenter's private topic field by reflection. When it changes, the reload's
        // fetch has finished and the held progress read is the pending step.
        final Field presenter = AccurateFragment.class.getDeclaredField("presenter");
        presenter.setAccessible(true);
        final Object secretPresenter = presenter.get(TopicLibTest.page(activity, AccurateFragment.class));
        final Field topic = secretPresenter.getClass().getDeclaredField("topic");
        topic.setAccessible(true);
        final Object shown = topic.get(secretPresenter);
        TopicLibTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return topic.get(secretPresenter) != shown;
            }
        });
        // The view is detached while the read is held. Releasing the latch, then waiting on an
        // empty task submitted afterwards and idling, lets the late result be delivered with no
        // view present.
        topicLib.getFragmentManager().beginTransaction().detach(topicLib).commitNow();
        reading.countDown();
        final FutureTask<Void> read = new FutureTask<>(new Runnable() {
            @Override
            public void run() {
            }
        }, null);
        AppExecutors.diskIO().execute(read);
        read.get();
        shadowOf(Looper.getMainLooper()).idle();

        // After reattaching, the page must still reach its content with the list visible.
        topicLib.getFragmentManager().beginTransaction().attach(topicLib).commitNow();
        waitForSecretState("content");
        assertEquals(View.VISIBLE, page(AccurateFragment.class).findViewById(R.id.mExpandableListView).getVisibility());
    }

    /**
     * Launching with the server down shows the network error state. After a restart, clicking that
     * state reloads to content with the list visible.
     */
    @Test
    public void secretPapersOfferARetryAfterANetworkError() throws Exception {
        server.stop();
        server = null;
        launch(NOT_VIP);
        waitForSecretState("网络错误，点击重试");

        server = AppTestSupport.restartServer();
        final ViewGroup state = page(AccurateFragment.class).findViewById(R.id.mStateLayout);
        // The last child of the state layout is the clickable error text.
        state.getChildAt(state.getChildCount() - 1).performClick();
        waitForSecretState("content");
        assertEquals(View.VISIBLE, page(AccurateFragment.class).findViewById(R.id.mExpandableListView).getVisibility());
    }
}
