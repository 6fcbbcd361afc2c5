/*
 * Robolectric tests that drive the replay activity end to end against a local API server. setUp
 * starts the server, signs a user in, picks a product and reports Wi-Fi. Each test then opens the
 * activity with the intent that the main activity's page navigator starts, hands the video view a
 * surface, and advances the main looper's clock with play. Between steps it polls until the
 * overlay, position text or chat rows match. The helpers flatten the overlay and the chat list
 * into plain strings, so the assertions compare text; tearDown closes any activity still open and
 * stops the server.
 */
package tellenix.bokecc.livereplay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sytatia.escode.AppTestSupport;
import com.sytatia.shell3.MainActivity;
import com.tellenix.contract.AppComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import es.stubserver.EsApiServer;
import tellenix.bokercc.PokerccTextureView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics gives views real text measurement and layout, which assertReadable's line-height
 * check and the chat list's layout pass rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveReplayTest {

    /**
     * Reassigned when a test restarts the server, so tearDown stops the one that is running.
     */
    private EsApiServer server;
    /**
     * Stays null until openReplay, for instance in the test whose activity fails to build, which
     * is why tearDown checks it.
     */
    private ActivityController<LiveReplayActivity> controller;
    private LiveReplayActivity activity;

    @Before
    public void setUp() throws Exception {
        // The app's requests go to this server from here on; it must run before any page opens.
        server = AppTestSupport.startServer(0);
        AppTestSupport.signIn("1001", "13800000000");
        AppTestSupport.chooseProduct("CJKJ", "初级会计");
        // Wi-Fi by default keeps the mobile-network notice away; the mobile test overrides it
        // before opening the page.
        setNetwork(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() {
        // Closes the last activity opened; tests that open several close the earlier ones
        // themselves.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    private static void setNetwork(int type) {
        final ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected, available network of the given type with subtype 0, which is what the
        // activity reads as the active network.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * From the app's start, the replay page as the navigator opens it (the live tab's replay
     * action), as the intent it starts.
     */
    private static Intent route(String ccId, String recordId, String password) {
        // setup runs the main activity through create, start and resume, so its component and
        // navigator exist.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppComponent.obtain(main).getPageNavigator().startBokeccLiveReplay(main, ccId, "ROOM_CC_KUAIJI_0003", password,
                "LIVE_0003", recordId, "12", "1001", "13800000000", "学员1001");
        // The started intent is only recorded, not launched; the test builds the replay activity
        // from it.
        final Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveReplayActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void openReplay(String recordId, String password) {
        controller = Robolectric.buildActivity(LiveReplayActivity.class,
                route(RuntimeEnvironment.getApplication().getString(com.sytatia.escode.R.string.bokecc_play_api_key), recordId, password)).setup();
        activity = controller.get();
        // the device's renderer hands the video view its surface
        final PokerccTextureView textureView = activity.findViewById(R.id.texture_view);
        // No real renderer creates the surface, so the listener is called by hand at 640 by 360,
        // as the view would be when it is drawn.
        textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
    }

    private <T extends View> T view(int id) {
        // The cast to T is unchecked, so asking for the wrong view type fails with
        // ClassCastException in the caller.
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void waitUntil(Callable<Boolean> condition) throws Exception {
        // The condition is called repeatedly until it returns true, so callers may read views that
        // background work is still changing.
        AppTestSupport.waitUntil(condition);
    }

    private void waitForText(final int id, final String expected) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(text(id));
            }
        });
    }

    /**
     * The overlay's message and button, or "playing" when it is hidden.
     */
    private String state() {
        // An invisible overlay means playback; a visible one with its button gives, for example,
        // "密码错误/重试", and without the button gives "loading".
        if (view(R.id.state_view).getVisibility() != View.VISIBLE) {
            return "playing";
        }
        return view(R.id.button).getVisibility() == View.VISIBLE ? text(R.id.title) + "/" + text(R.id.button) : "loading";
    }

    private void waitForState(final String expected) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(state());
            }
        });
    }

    /**
     * The overlay's message and button label read over the document behind it: the overlay is
     * dark and opaque, and the label's line fits inside the button.
     */
    private void assertReadable() {
        // The background must be a plain ColorDrawable, or the cast throws. Alpha 0xFF means fully
        // opaque, and luminance under 0.1 means near black.
        final int background = ((ColorDrawable) view(R.id.state_view).getBackground()).getColor();
        assertEquals(0xFF, Color.alpha(background));
        assertTrue(Color.luminance(background) < 0.1f);
        final TextView button = view(R.id.button);
        // The height left inside the padding must hold at least one full line, so the label is not
        // clipped.
        assertTrue(button.getHeight() - button.getTotalPaddingTop() - button.getTotalPaddingBottom() >= button.getLineHeight());
    }

    private static void play(long millis) {
        // Moves the paused main looper's clock ahead and runs every task that falls due in that
        // window; the player's position follows it, so play(13000) shows "00:13".
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    private void click(int id) {
        view(id).performClick();
        // Runs whatever the click posted before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void seek(int progress) {
        final SeekBar seekBar = view(R.id.seek_bar);
        final SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        // Wrapping setProgress in start and stop tracking imitates a user drag, so the drag-end
        // handling runs. The bar's range is a percentage: 50 on a 02:00 record gives 01:00.
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(progress);
        listener.onStopTrackingTouch(seekBar);
    }

    /**
     * The chat rows shown: "name: message", a broadcast as "[message]".
     */
    private List<String> chat() {
        final RecyclerView list = view(R.id.chat_container);
        // A measure and layout pass makes the RecyclerView bind rows as children; only rows inside
        // the 2000 px height are counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        final List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            final View row = list.getChildAt(i);
            final TextView broadcast = row.findViewById(R.id.pc_chat_system_broadcast);
            // A row shows either its broadcast text or a name and message pair; the visible
            // broadcast view decides which.
            if (broadcast.getVisibility() == View.VISIBLE) {
                rows.add("[" + broadcast.getText() + "]");
            } else {
                rows.add(((TextView) row.findViewById(R.id.pc_chat_single_name)).getText() + ": "
                        + shown(((TextView) row.findViewById(R.id.pc_chat_single_msg)).getText()));
            }
        }
        return rows;
    }

    /**
     * The text with each emoji image shown as "☺".
     */
    private static String shown(CharSequence text) {
        final StringBuilder shown = new StringBuilder(text);
        if (text instanceof Spanned) {
            final ImageSpan[] images = ((Spanned) text).getSpans(0, text.length(), ImageSpan.class);
            // Replacing from the last span back keeps earlier offsets valid. With spans at 2–5 and
            // 7–10, replacing 7–10 first leaves 2–5 where it was, even though "☺" is shorter.
            for (int i = images.length - 1; i >= 0; i--) {
                shown.replace(((Spanned) text).getSpanStart(images[i]), ((Spanned) text).getSpanEnd(images[i]), "☺");
            }
        }
        return shown.toString();
    }

    private void waitForChat(final String... expected) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Order and count must match exactly; with no arguments it waits for an empty
                // list.
                return Arrays.asList(expected).equals(chat());
            }
        });
    }

    private void doubleTap() {
        final View touchView = view(R.id.touch_view);
        // The clock stays paused, so the four events sit on fixed times. Two 50 ms taps start 150
        // ms apart at one point, inside Android's default 300 ms double-tap timeout.
        final long t = SystemClock.uptimeMillis();
        touchView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        touchView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        touchView.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 100, 100, 0));
        touchView.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void replayLogsInPlaysAndRevealsTheChatByPlaybackTime() throws Exception {
        openReplay("REC_0003_1", "123456");
        waitForState("playing");
        assertTrue(view(R.id.seek_bar).isEnabled());
        assertEquals("第二章 会计要素", text(R.id.tv_title));
        // Duration and title come from the record once it has loaded, so they are polled rather
        // than read at once.
        waitForText(R.id.tv_duration, "02:00");

        play(13000);
        waitForText(R.id.tv_position, "00:13");
        waitForChat("小王: 老师好☺", "我: 声音很清楚");
        // 13 s of 120 s is about 10.8 percent, so the bar reads at least 10.
        assertTrue(((SeekBar) view(R.id.seek_bar)).getProgress() >= 10);

        play(20000);
        // By 33 s the broadcast has come due and is listed after the two chat rows.
        waitForChat("小王: 老师好☺", "我: 声音很清楚", "[课后作业已发布]");

        // seeking: 50% is the middle, and the chat follows the position both ways
        seek(50);
        waitForText(R.id.tv_position, "01:00");
        play(10000);
        // From 01:00 plus 10 s, every message timed up to 01:10 is shown, including those skipped
        // over by the seek.
        waitForChat("小王: 老师好☺", "我: 声音很清楚", "[课后作业已发布]", "小李: 第二章开始了", "小张: 收到☺");
        seek(0);
        waitForText(R.id.tv_position, "00:00");
        waitForChat();
        // An empty chat brings back the placeholder.
        assertEquals(View.VISIBLE, view(R.id.empty_place_holder).getVisibility());

        // reading the first message while more come: they wait behind the button, and a seek back
        // before the first message clears them with the list
        play(13000);
        waitForChat("小王: 老师好☺", "我: 声音很清楚");
        final RecyclerView list = view(R.id.chat_container);
        // Shrinking the list to one row leaves the reader on the first message, so later messages
        // do not scroll into view.
        list.getLayoutParams().height = list.getChildAt(0).getHeight();
        list.requestLayout();
        play(20000);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view(R.id.btn_have_new_msg).getVisibility() == View.VISIBLE;
            }
        });
        seek(0);
        waitForText(R.id.tv_position, "00:00");
        // The seek hides the new-message button at once, before the list has emptied.
        assertEquals(View.GONE, view(R.id.btn_have_new_msg).getVisibility());
        waitForChat();

        // when the view's texture goes, TextureView is left to release it
        final PokerccTextureView textureView = view(R.id.texture_view);
        // A true return is Android's signal that TextureView releases the SurfaceTexture itself.
        assertTrue(textureView.getSurfaceTextureListener().onSurfaceTextureDestroyed(new SurfaceTexture(0)));
    }

    @Test
    public void doubleTapPausesAndResumesAndTheEndOffersAReplay() throws Exception {
        openReplay("REC_0003_2", "123456");
        waitForState("playing");
        // The play button is selected exactly while playback runs.
        assertTrue(view(R.id.iv_play_button).isSelected());

        doubleTap();
        assertFalse(view(R.id.iv_play_button).isSelected());
        // Three seconds pass while paused, to show playback does not resume by itself.
        play(3000);
        doubleTap();
        waitForState("playing");
        assertTrue(view(R.id.iv_play_button).isSelected());

        // the last seek stops short of the end, which then comes by itself
        seek(100);
        waitForText(R.id.tv_position, "01:29");
        play(1000);
        waitForState("播放完成/重播");
        assertReadable();
        // At the end the overlay offers a replay, and the play button shows the paused state.
        assertFalse(view(R.id.iv_play_button).isSelected());

        click(R.id.button);
        waitForState("playing");
        play(2000);
        // The replay starts from the beginning: 2 s of clock gives "00:02".
        waitForText(R.id.tv_position, "00:02");
    }

    @Test
    public void fullScreenCyclesTheSpeedAndTheSwitchesChangeTheWindows() throws Exception {
        openReplay("REC_0003_1", "123456");
        waitForState("playing");
        // The speed button exists only in full screen.
        assertEquals(View.GONE, view(R.id.btn_speed).getVisibility());

        click(R.id.iv_full_screen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        // Robolectric does not rotate on a requested orientation, so the landscape qualifier and a
        // configuration change apply it by hand.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(View.GONE, view(R.id.portrait_chat_view).getVisibility());
        final List<String> speeds = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            click(R.id.btn_speed);
            speeds.add(text(R.id.btn_speed));
        }
        // Four clicks run through the cycle and return to 1.0x.
        assertEquals(Arrays.asList("1.2x", "1.5x", "2.0x", "1.0x"), speeds);
        click(R.id.btn_speed);
        click(R.id.btn_speed);
        // Three more clicks set 2.0x, so 10 s of clock moves the position from 00:00 to 00:20.
        click(R.id.btn_speed);
        seek(0);
        play(10000);
        waitForText(R.id.tv_position, "00:20");

        // back leaves full screen and keeps the page
        final View root = activity.getSupportFragmentManager().findFragmentByTag("live").getView();
        // The back key goes to the fragment's root view; a true return means it was consumed, not
        // passed on to finish the activity.
        assertTrue(root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, view(R.id.portrait_chat_view).getVisibility());
        assertFalse(activity.isFinishing());

        // the window switch puts the video large and the document small
        final View video = view(R.id.texture_view);
        final View doc = view(R.id.doc_view);
        // The document starts in the large window.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, doc.getLayoutParams().width);
        click(R.id.iv_switch_window);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, video.getLayoutParams().width);
        // After the switch the document has a fixed positive width, which is the small window, and
        // the small-window toggle changes from video to document.
        assertTrue(doc.getLayoutParams().width > 0);
        assertEquals(View.GONE, view(R.id.iv_switch_video).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.iv_switch_ppt).getVisibility());
        click(R.id.iv_switch_ppt);
        assertEquals(View.GONE, doc.getVisibility());
        click(R.id.iv_switch_ppt);
        assertEquals(View.VISIBLE, doc.getVisibility());
        click(R.id.iv_switch_window);
        // Switching back puts the video in the small window again, where its own toggle hides and
        // shows it.
        click(R.id.iv_switch_video);
        assertEquals(View.GONE, video.getVisibility());
        click(R.id.iv_switch_video);
        assertEquals(View.VISIBLE, video.getVisibility());
    }

    @Test
    public void aRefusedLoginShowsItsMessageAndRetries() throws Exception {
        openReplay("REC_0003_1", "000000");
        waitForState("密码错误/重试");
        assertReadable();
        // Each refusal gets a fresh activity; the previous one is closed first.
        controller.pause().stop().destroy();

        openReplay("REC_0003_9", "123456");
        waitForState("回放不存在/重试");
        controller.pause().stop().destroy();

        server.stop();
        openReplay("REC_0003_1", "123456");
        waitForState("网络异常/重试");
        // The new server replaces the stopped one, so tearDown stops the right instance.
        server = AppTestSupport.restartServer();
        click(R.id.button);
        waitForState("playing");
        assertEquals("第二章 会计要素", text(R.id.tv_title));
    }

    @Test
    public void onAMobileNetworkTheNoticeComesFirst() throws Exception {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        openReplay("REC_0003_1", "123456");
        waitForState("当前是移动网络，是否继续/继续");
        play(3000);
        // The notice does not time out: three seconds later it is still waiting for the button.
        assertEquals("当前是移动网络，是否继续/继续", state());

        click(R.id.button);
        waitForState("playing");
    }

    @Test(expected = IllegalArgumentException.class)
    public void aMissingExtraStopsTheActivity() {
        // A null id makes the activity throw while building, so controller stays null and tearDown
        // skips it.
        Robolectric.buildActivity(LiveReplayActivity.class, route(null, "REC_0003_1", "123456")).setup();
    }
}
