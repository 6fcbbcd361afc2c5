/*
 * Robolectric tests of two UI pieces on a MainActivity with product CJKJ chosen and a stub server
 * running. The first is LuckUserLiveView, which loads winners from the server and flips through
 * them. It shows an empty or an error state when there are none or the load fails, and a tap opens
 * LuckBuyHistoryActivity. The second is ClassTypeChoosePopupWindow, which lists category tabs and
 * their chapters from the stub file's "categories" member and reports the final choice to a
 * SelectionListener.
 */
package com.tellenix.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sytatia.escode.AppTestSupport;
import com.sytatia.escode.R;
import com.sytatia.shell3.MainActivity;
import com.tellenix.bean.VideoDetail;
import com.tellenix.ui.activity.LuckBuyHistoryActivity;
import com.tellenix.ui.popupwindows.ClassTypeChoosePopupWindow;
import com.tellenix.ui.view.LuckUserLiveView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import es.stubserver.EsApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LuckUserAndChapterPopupTest {

    private EsApiServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Fixing UTC makes the dates formatted from winner timestamps match the expected strings
        // on any host.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        server = AppTestSupport.startServer(0);
        AppTestSupport.signIn("1001", "13800000000");
        AppTestSupport.chooseProduct("CJKJ", "初级会计");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private LuckUserLiveView addLuckUserView() {
        final LuckUserLiveView view = new LuckUserLiveView(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        return view;
    }

    private static void waitForVisible(final View view) throws Exception {
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getVisibility() == View.VISIBLE;
            }
        });
    }

    private static String text(View row) {
        // Joins a row's title and description with one space, the form the expected strings use.
        return ((TextView) row.findViewById(R.id.tv_title1)).getText() + " " + ((TextView) row.findViewById(R.id.tv_desc1)).getText();
    }

    @Test
    public void winnersLoadNewestFirstFlipInTurnAndATapOpensTheirHistory() throws Exception {
        final LuckUserLiveView view = addLuckUserView();
        final ViewFlipper flipper = view.findViewById(R.id.view_flipper);
        waitForVisible(flipper);

        // Robolectric leaves the activity's window GONE; a device shows it, which lets the flipper run
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        final List<String> shown = new ArrayList<>();
        // Samples the displayed child four times, advancing the clock 3000 ms between samples. The
        // fourth sample equals the first, showing the flipper wraps after the three newest-first
        // winners.
        for (int i = 0; i < 4; i++) {
            shown.add(text(flipper.getChildAt(flipper.getDisplayedChild())));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        }
        assertEquals(Arrays.asList("139****2222 2025-12-08    中奖考前冲刺班", "王*** 2025-12-05    中奖题库VIP",
                "138****1111 2025-12-01    中奖初级会计精讲班", "139****2222 2025-12-08    中奖考前冲刺班"), shown);

        view.performClick();
        final Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LuckBuyHistoryActivity.class.getName(), intent.getComponent().getClassName());
        final LuckBuyHistoryActivity history = Robolectric.buildActivity(LuckBuyHistoryActivity.class, intent).setup().get();
        final RecyclerView list = history.findViewById(R.id.recyclerview);
        waitForVisible(list);
        // Measuring and laying out the list binds its rows, so getChildCount counts the three
        // winners and child 2 is the oldest.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        assertEquals(3, list.getChildCount());
        assertEquals("138****1111 2025-12-01    中奖初级会计精讲班", text(list.getChildAt(2)));
    }

    @Test
    public void noWinnersShowTheEmptyStateAndAFailedLoadTheErrorThatReloadsOnTap() throws Exception {
        // ZJKJ has no winners, so the view shows its empty state and gets no click listener.
        AppTestSupport.chooseProduct("ZJKJ", "中级会计");
        final LuckUserLiveView view = addLuckUserView();
        waitForVisible(view.findViewById(R.id.ll_loading_empty));
        assertFalse(view.hasOnClickListeners());

        server.stop();
        // With the server down, the manual reload lands in the error state, and the view still
        // gets no click listener.
        view.loadData();
        final View error = view.findViewById(R.id.ll_loading_error);
        waitForVisible(error);
        assertFalse(view.hasOnClickListeners());

        server = AppTestSupport.restartServer();
        // Switching back to CJKJ means the reload triggered by tapping the error view finds
        // winners, after which the view gains its click listener.
        AppTestSupport.chooseProduct("CJKJ", "初级会计");
        error.performClick();
        waitForVisible(view.findViewById(R.id.view_flipper));
        assertTrue(view.hasOnClickListeners());
    }

    private static View row(RecyclerView recyclerView, int position) {
        // The 1000 px height is enough to bind every chapter row the popup shows.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 720, 1000);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The category tabs, the chosen one in brackets, then the chapters, the chosen one starred.
     */
    private static String shown(ClassTypeChoosePopupWindow popup) {
        final ViewGroup tabs = popup.getContentView().findViewById(R.id.container);
        final StringBuilder text = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            final TextView tab = (TextView) tabs.getChildAt(i);
            // Selected tabs are bracketed, and each chapter follows a "| " with a star when its
            // selected icon is visible.
            text.append(tab.isSelected() ? "[" + tab.getText() + "] " : tab.getText() + " ");
        }
        final RecyclerView chapters = popup.getContentView().findViewById(R.id.rv_chapter);
        for (int i = 0; i < chapters.getAdapter().getItemCount(); i++) {
            final View row = row(chapters, i);
            text.append("| ").append(((TextView) row.findViewById(R.id.tv_chapter_name)).getText())
                    .append(row.findViewById(R.id.iv_selected).getVisibility() == View.VISIBLE ? "* " : " ");
        }
        return text.toString().trim();
    }

    @Test
    public void chapterPopupKeepsTheOriginalPickAndReportsTheChoiceOnDismiss() throws Exception {
        final String json = new String(Files.readAllBytes(new File("stubs/data/class_map.json").toPath()), StandardCharsets.UTF_8);
        // A TypeToken carries the generic list type, so Gson builds VideoCategory elements rather
        // than untyped maps.
        final ArrayList<VideoDetail.VideoCategory> categories = new Gson().fromJson(new Gson().fromJson(json, JsonObject.class).get("categories"),
                new TypeToken<ArrayList<VideoDetail.VideoCategory>>() {
                }.getType());
        final List<String> reported = new ArrayList<>();
        final ClassTypeChoosePopupWindow.SelectionListener listener = new ClassTypeChoosePopupWindow.SelectionListener() {
            @Override
            public void onSelectionChanged(int selectedIndex, int selectedChapter) {
                reported.add(selectedIndex + "/" + selectedChapter);
            }
        };

        // Opened with tab 1 and chapter 2 chosen, which the first check shows as the bracketed tab
        // and the starred chapter.
        ClassTypeChoosePopupWindow popup = new ClassTypeChoosePopupWindow(activity, 1, 2, categories, 900);
        popup.setSelectionListener(listener);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("基础班 [强化班] 冲刺班 | 第一讲 收入 | 第二讲 费用 | 第三讲 利润*", shown(popup));
        final ViewGroup tabs = popup.getContentView().findViewById(R.id.container);
        // Switching tabs swaps the chapter list, and the star appears only in the tab holding the
        // current pick, coming back when tab 1 is shown again.
        tabs.getChildAt(0).performClick();
        assertEquals("[基础班] 强化班 冲刺班 | 第一章 总论 | 第二章 资产", shown(popup));
        tabs.getChildAt(1).performClick();
        assertEquals("基础班 [强化班] 冲刺班 | 第一讲 收入 | 第二讲 费用 | 第三讲 利润*", shown(popup));
        tabs.getChildAt(0).performClick();
        // Picking chapter 1 under tab 0 closes the popup, and the listener is expected to get
        // "0/1".
        row((RecyclerView) popup.getContentView().findViewById(R.id.rv_chapter), 1).performClick();
        assertFalse(popup.isShowing());
        // Runs work posted by the dismissal before the next popup is built.
        shadowOf(Looper.getMainLooper()).idle();

        popup = new ClassTypeChoosePopupWindow(activity, 1, 2, categories, 900);
        popup.setSelectionListener(listener);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // A fresh popup with the same starting pick, where choosing chapter 0 under tab 1 gives
        // "1/0".
        row((RecyclerView) popup.getContentView().findViewById(R.id.rv_chapter), 0).performClick();

        popup = new ClassTypeChoosePopupWindow(activity, 1, 2, categories, 900);
        popup.setSelectionListener(listener);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) popup.getContentView().findViewById(R.id.container)).getChildAt(2).performClick();
        // Closing after only switching to tab 2 reports that tab with chapter -1, since no chapter
        // was picked there.
        popup.getContentView().findViewById(R.id.iv_close_pop).performClick();
        // One report per popup, in the order the popups were closed.
        assertEquals(Arrays.asList("0/1", "1/0", "2/-1"), reported);
    }
}
