package tellenix.bokecc.livereplay;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sytatia.escode.AppTestSupport;
import com.sytatia.shell3.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import es.stubserver.EsApiServer;
import tellenix.bokercc.PokerccTextureView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveReplayTest {

    private EsApiServer server;
    private ActivityController<LiveReplayActivity> controller;
    private LiveReplayActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer(0);
        AppTestSupport.signIn("1001", "13800000000");
        AppTestSupport.chooseProduct("CJKJ", "初级会计");
        setNetwork(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    private static void setNetwork(int type) {
        final ConnectivityManager manager = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * From the app's start, the replay route with the extras the navigator gives.
     */
    private void openReplay(String recordId, String password) {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ARouter.getInstance().build("/bokecc_live_replay/entrance")
                .withString("cc_id", main.getString(com.sytatia.escode.R.string.bokecc_play_api_key))
                .withString("room_id", "ROOM_CC_KUAIJI_0003")
                .withString("record_id", recordId)
                .withString("nick_name", "学员1001")
                .withLong("user_id", 1001)
                .withString("recommend_product_Id", "12")
                .withString("password", password)
                .navigation(main);
        final Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveReplayActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(LiveReplayActivity.class, intent).setup();
        activity = controller.get();
        // the device's renderer hands the video view its surface
        final PokerccTextureView textureView = activity.findViewById(R.id.texture_view);
        textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void waitUntil(Callable<Boolean> condition) throws Exception {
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

    private static void play(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    private void click(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void seek(int progress) {
        final SeekBar seekBar = view(R.id.seek_bar);
        final SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(progress);
        listener.onStopTrackingTouch(seekBar);
    }

    /**
     * The chat rows shown: "name: message", a broadcast as "[message]".
     */
    private List<String> chat() {
        final RecyclerView list = view(R.id.chat_container);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        final List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            final View row = list.getChildAt(i);
            final TextView broadcast = row.findViewById(R.id.pc_chat_system_broadcast);
            if (broadcast.getVisibility() == View.VISIBLE) {
                rows.add("[" + broadcast.getText() + "]");
            } else {
                rows.add(((TextView) row.findViewById(R.id.pc_chat_single_name)).getText() + ": "
                        + ((TextView) row.findViewById(R.id.pc_chat_single_msg)).getText());
            }
        }
        return rows;
    }

    private void waitForChat(final String... expected) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Arrays.asList(expected).equals(chat());
            }
        });
    }

    private void doubleTap() {
        final View touchView = view(R.id.touch_view);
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
        waitForText(R.id.tv_duration, "02:00");

        play(13000);
        waitForText(R.id.tv_position, "00:13");
        waitForChat("小王: 老师好[em2_01]", "我: 声音很清楚");
        assertTrue(((SeekBar) view(R.id.seek_bar)).getProgress() >= 10);

        play(20000);
        waitForChat("小王: 老师好[em2_01]", "我: 声音很清楚", "[课后作业已发布]");
    }
}
