/*
 * Hosts ChapterPracticeFragment alone in MainActivity's content view and checks its unit list for
 * several users. The checks cover which units are locked, which one opens for the latest record,
 * and how a unit unlocks by sharing or following. shown flattens the list to one line per unit,
 * with chapter rows for an expanded unit, and waitShown polls until it matches. Clicks use flat
 * positions computed from packed ones. settle drains the main looper and the disk executor so
 * loads already requested arrive, and ShareSdkStandIn.report drives each share's outcome.
 */
package com.sytatia.shell3.topic.chapterpractice;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.android.arouter.routes.ARouter$$Root$$testpages;
import com.sytatia.escode.AppTestSupport;
import com.sytatia.shell3.MainActivity;
import com.sytatia.shell3.R;
import com.sytatia.shell3.view.ExpandListView;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.util.AppExecutors;
import com.tellenix.share.ShareSdkStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import es.stubserver.EsApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chapter practice hosted on its own, after the app's start with the server replacement, a
 * signed-in user and a chosen product.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterPracticeTest {

    /**
     * The first user's list: three units locked, and unit 4 expanded because its second chapter
     * holds the latest record.
     */
    private static final String UNITS_OF_13800000000 = "第一章 会计概述\n"
            + "第二章 会计要素与会计科目 (locked)\n"
            + "第三章 会计账户与复式记账 (locked)\n"
            + "第四章 会计凭证 [第一节 原始凭证 0/18, 第二节 记账凭证 6/22 *]\n"
            + "第五章 会计账簿 (locked)\n";

    private EsApiServer server;
    /**
     * Kept so tearDown can destroy the activity after each test.
     */
    private ActivityController<MainActivity> controller;
    private ExpandListView list;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer(0);
        AppTestSupport.chooseProduct("CJKJ", "初级会计");
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        // Not null-checked: every test ends with a running server, and the one that stops it
        // starts another.
        server.stop();
    }

    private void start(String username) throws Exception {
        AppTestSupport.signIn("1001", username);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        final ChapterPracticeFragment fragment = ChapterPracticeFragment.newInstance();
        // commitNow attaches the fragment synchronously, so getView below is already set.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        list = fragment.getView().findViewById(R.id.mExpandableListView);
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Five groups means all units have loaded.
                return list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 5;
            }
        });
    }

    /**
     * The units as the adapter shows them, with the chapters of an expanded one (progress, and
     * " *" for the latest record).
     */
    private String shown() {
        final ExpandableListAdapter adapter = list.getExpandableListAdapter();
        final StringBuilder text = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // The group view is built with the list's expansion state. " (locked)" comes from
            // tv_lock's visibility. For example, "第四章 会计凭证 [第一节 原始凭证 0/18, 第二节 记账凭证 6/22 *]".
            final View group = adapter.getGroupView(g, list.isGroupExpanded(g), null, list);
            text.append(text(group, R.id.tv_unit_name));
            text.append(group.findViewById(R.id.tv_lock).getVisibility() == View.VISIBLE ? " (locked)" : "");
            if (list.isGroupExpanded(g)) {
                text.append(" [");
                for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                    final View child = adapter.getChildView(g, c, false, null, list);
                    text.append(c > 0 ? ", " : "").append(text(child, R.id.tv_chapter_name)).append(' ').append(text(child, R.id.tv_progress));
                    text.append(child.findViewById(R.id.tv_last_record).getVisibility() == View.VISIBLE ? " *" : "");
                }
                text.append(']');
            }
            text.append('\n');
        }
        return text.toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * If the wait fails, the equality is asserted again so the failure shows the expected and
     * actual text.
     */
    private void waitShown(final String expected) throws Exception {
        try {
            AppTestSupport.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return expected.equals(shown());
                }
            });
        } catch (AssertionError e) {
            assertEquals(expected, shown());
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets every load already asked for reach the list.
     */
    private static void settle() throws Exception {
        // Idles, waits up to 5 seconds for a marker task on the disk executor, then idles again so
        // results posted back to the main thread reach the list.
        idle();
        final CountDownLatch latch = new CountDownLatch(1);
        AppExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                latch.countDown();
            }
        });
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        idle();
    }

    private void clickGroup(int group) {
        // getFlatListPosition turns a group's packed position into the row index the list uses,
        // which counts the children of expanded groups.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0);
        idle();
    }

    private void clickChild(int group, int child) {
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        idle();
    }

    private static void broadcast(String action) {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent(action));
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Read from the application's shadow, because the fragment's host activity isn't held here.
     */
    private static Intent nextPage() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void assertFreePage(int chapterId, String chapterName, String unitName) {
        final Intent page = nextPage();
        assertEquals(ARouter$$Root$$testpages.FreeTopicPage.class.getName(), page.getComponent().getClassName());
        assertEquals(chapterId, page.getIntExtra("chapterId", 0));
        assertEquals(chapterName, page.getStringExtra("chapterName"));
        assertEquals(unitName, page.getStringExtra("unitName"));
    }

    @Test
    public void chapterPracticeShowsTheLatestRecordOpensChaptersAndUnlocksASharedUnit() throws Exception {
        start("13800000000");
        waitShown(UNITS_OF_13800000000);

        // a free unit opens; its chapter opens the free answer page, whose close reloads once
        clickGroup(0);
        // Expanding unit 1 collapses unit 4, so only one unit is open at a time.
        assertEquals("第一章 会计概述 [第一节 会计的概念与目标 12/20, 第二节 会计基本假设 0/15]\n第二章 会计要素与会计科目 (locked)\n"
                + "第三章 会计账户与复式记账 (locked)\n第四章 会计凭证\n第五章 会计账簿 (locked)\n", shown());
        clickChild(0, 1);
        assertFreePage(1012, "第二节 会计基本假设", "第一章 会计概述");
        final ExpandableListAdapter before = list.getExpandableListAdapter();
        broadcast("topic_page_destroy");
        waitShown(UNITS_OF_13800000000);
        final ExpandableListAdapter reloaded = list.getExpandableListAdapter();
        // The first close reloads and gives a new adapter; after settle, a second close leaves
        // that adapter in place.
        assertTrue(before != reloaded);
        broadcast("topic_page_destroy");
        settle();
        assertSame(reloaded, list.getExpandableListAdapter());

        // a unit to share asks first, its chapters too: cancelling the dialog or the share collapses it
        clickGroup(1);
        // A locked unit's chapter asks for the share too, and opens nothing.
        clickChild(1, 0);
        assertNull(nextPage());
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("分享到微信朋友圈，解锁本套试题", message(dialog));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(list.isGroupExpanded(1));

        clickGroup(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Report code 1 ends the share as cancelled: the test expects a toast and the unit
        // collapsed.
        idle();
        assertEquals("http://www.exam-books.example/share/102.html", ShareSdkStandIn.getUrl());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sh_share_app_title), ShareSdkStandIn.getTitle());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sh_share_app_desc), ShareSdkStandIn.getSummary());
        assertTrue(ShareSdkStandIn.report(1));
        idle();
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
        assertFalse(list.isGroupExpanded(1));

        // a share completed and recorded by the server unlocks the unit, expanded
        clickGroup(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Report code 0 completes the share. Once the server has recorded it, the unit shows
        // unlocked and expanded with its chapter.
        assertTrue(ShareSdkStandIn.report(0));
        waitShown("第一章 会计概述\n第二章 会计要素与会计科目 [第一节 会计要素 0/30]\n第三章 会计账户与复式记账 (locked)\n"
                + "第四章 会计凭证\n第五章 会计账簿 (locked)\n");
        clickChild(1, 0);
        assertFreePage(1021, "第一节 会计要素", "第二章 会计要素与会计科目");
    }

    /**
     * Unit 3 unlocks by following: leaving the follow dialog collapses the unit. Its bottom area
     * copies the account id to the clipboard and then opens the external app. The next unit of
     * that type asks for a share instead, and a failed upload keeps it locked.
     */
    @Test
    public void followingUnlocksOncePerUserAndAFailedUploadAsksToShareAgain() throws Exception {
        start("13800000000");

        // type 1: the official account dialog; leaving it collapses the unit
        clickGroup(2);
        DialogFragment gzh = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("gongzhonghao");
        // Tapping v_top leaves the dialog without following.
        gzh.getDialog().findViewById(R.id.v_top).performClick();
        idle();
        assertFalse(list.isGroupExpanded(2));

        clickGroup(2);
        gzh = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("gongzhonghao");
        gzh.getDialog().findViewById(R.id.v_bottom).performClick();
        idle();
        final AlertDialog follow = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("官方微信号,已复制到剪切板,请打开微信查找公众号", message(follow));
        final ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("kaoshilianxi", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        follow.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Following unlocks unit 3 expanded and collapses unit 4, as the replaced text expects.
        assertEquals("com.tencent.mm.ui.LauncherUI", nextPage().getComponent().getClassName());
        waitShown(UNITS_OF_13800000000.replace("第三章 会计账户与复式记账 (locked)", "第三章 会计账户与复式记账 [第一节 会计账户 0/25]")
                .replace(" [第一节 原始凭证 0/18, 第二节 记账凭证 6/22 *]", ""));

        // followed once: the next unit of type 1 asks to share; an upload that fails keeps it locked
        clickGroup(4);
        // After one follow, no follow dialog appears for unit 5; a share dialog does.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("gongzhonghao"));
        final AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("分享到微信，解锁本套试题", message(share));
        share.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The server is stopped before the share completes, so the upload fails, the unit stays
        // locked and a toast asks to share again.
        server.stop();
        assertTrue(ShareSdkStandIn.report(0));
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "分享出了点小问题请您重新尝试分享一下".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        settle();
        assertTrue(shown().contains("第五章 会计账簿 (locked)"));
        // A fresh server is started so tearDown has one to stop.
        server = AppTestSupport.startServer(0);
    }

    /**
     * A VIP sees no lock and gets no dialog, and nothing is expanded without a record. A resource
     * change, or another user signing in, reloads the list.
     */
    @Test
    public void vipIsNeverAskedAndUserOrResourceChangesReload() throws Exception {
        start("13900000009");
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the VIP permission, because the list only drops its locks once it is
                // known.
                return AppComponent.obtain(RuntimeEnvironment.getApplication()).getAppInfoBridge().getUserPermission().isTopicVip();
            }
        });
        // no record: nothing expanded; no unit locked or asking
        assertEquals(UNITS_OF_13800000000.replace(" (locked)", "").replace(" [第一节 原始凭证 0/18, 第二节 记账凭证 6/22 *]", ""), shown());
        clickGroup(1);
        assertNull(ShadowDialog.getLatestDialog());
        clickChild(1, 0);
        assertFreePage(1021, "第一节 会计要素", "第二章 会计要素与会计科目");

        final ExpandableListAdapter before = list.getExpandableListAdapter();
        broadcast("topic_resource_change");
        // After settle, a new adapter shows the broadcast caused a reload.
        settle();
        assertTrue(before != list.getExpandableListAdapter());

        // another user: that user's records, and of records ending together the last one leads
        AppTestSupport.signIn("1002", "13700000000");
        waitShown("第一章 会计概述\n第二章 会计要素与会计科目 (locked)\n第三章 会计账户与复式记账 (locked)\n"
                + "第四章 会计凭证 [第一节 原始凭证 9/18 *, 第二节 记账凭证 0/22]\n第五章 会计账簿 (locked)\n");
        // Opening unit 1 collapses unit 4. It shows " *" on its own first chapter, so each unit
        // marks its own latest chapter.
        clickGroup(0);
        assertTrue(shown().startsWith("第一章 会计概述 [第一节 会计的概念与目标 3/20 *, 第二节 会计基本假设 1/15]\n"));
    }
}
