/*
 * Robolectric tests of the student live screen against a local API server. Each test signs a user
 * in and enters a room through the app's page navigator, then waits until the screen's views
 * reflect what the server reports. enter triggers navigation, openLive picks up the started
 * intent, builds the activity and hands it a surface, and the wait helpers poll until a view, tip
 * text or toast matches. Every live screen built is kept in opened so tearDown can destroy it
 * before the server stops. click is also used by the push screen's test.
 */
package com.bokecc.dwlivedemo_new.activity;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytatia.escode.AppTestSupport;
import com.sytatia.shell3.MainActivity;
import com.tellenix.contract.AppComponent;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import es.stubserver.EsApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PcLivePlayTest {

    /**
     * The server treats these rooms differently: the first is already live, while the second has
     * not started until a push begins in the second test.
     */
    private static final String ROOM_LIVING = "ROOM_CC_KUAIJI_0001";
    private static final String ROOM_NOT_STARTED = "ROOM_CC_KUAIJI_0002";

    private EsApiServer server;
    private MainActivity main;
    /**
     * Holds the controllers of the screens built by openLive, so that tearDown can destroy them
     * and no screen outlives the server.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer(0);
        AppTestSupport.signIn("1001", "13800000000");
        AppTestSupport.chooseProduct("CJKJ", "初级会计");
        // setup runs the main activity through create, start and resume, so the navigator can
        // start other activities from it.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * What the live tab does for a living CC lesson.
     */
    private void enter(String roomId, String password) {
        final AppComponent appComponent = AppComponent.obtain(main);
        // A refused login starts no screen, as the second test checks, and a successful one starts
        // it only later, which is why openLive polls for the started activity.
        appComponent.getPageNavigator().startBokeccLive(main, appComponent.getAppStaticConfig().getBokeccPlayApiKey(),
                roomId, password, null, "101", "1001", "13800000000", "学员1001");
    }

    /**
     * The live screen the navigator started, once the device has given it its video surface.
     */
    private PcLivePlayActivity openLive() throws Exception {
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent queued and the get below removes it, so a later openLive
                // sees only newer starts.
                return shadowOf(main).peekNextStartedActivity() != null;
            }
        });
        final Intent intent = shadowOf(main).getNextStartedActivity();
        // Building from the navigator's own intent gives the screen the room extras exactly as the
        // app passed them.
        final ActivityController<PcLivePlayActivity> controller = Robolectric.buildActivity(PcLivePlayActivity.class, intent).setup();
        opened.add(controller);
        final PcLivePlayActivity live = controller.get();
        // Robolectric provides no real surface, so the test calls the screen's own listener with a
        // 1280x720 texture to hand it one.
        live.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
        return live;
    }

    private static void waitVisible(final View view) throws Exception {
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getVisibility() == View.VISIBLE;
            }
        });
    }

    private static void waitTips(final PcLivePlayActivity live, final String tips) throws Exception {
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tips.equals(live.tvPcPortraitStatusTips.getText().toString());
            }
        });
        // The tip must be visible as well as holding the expected text.
        assertEquals(View.VISIBLE, live.tvPcPortraitStatusTips.getVisibility());
    }

    private static void waitToast(final String text) throws Exception {
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the newest toast's text is read, so each wait has to happen before a later
                // toast replaces it.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Clicks as a user would, a frame after any earlier click: ButterKnife lets one click through
     * until the next frame, and a test that ended right after a click leaves that frame undone.
     */
    static void click(View view) throws Exception {
        // The flag is a static field shared by every debouncing listener, and setting it lets this
        // click through even if the earlier click's frame has not run.
        final Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        view.performClick();
        // Running the main looper's queue carries out the posted re-enable and any work the click
        // posted, so the assertions that follow see its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLivingLessonPlaysWithTheLivingSignAndItsChatFliesAsBarrage() throws Exception {
        enter(ROOM_LIVING, "123456");
        final PcLivePlayActivity live = openLive();
        // each message flies across and goes: note them as they come
        final List<String> barrage = new ArrayList<>();
        // Barrage views are removed once they have flown across, so listing the children at the
        // end could miss messages; the listener records each one as it is added.
        live.blPcBarrage.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                barrage.add(((TextView) child).getText().toString());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });

        waitVisible(live.livingSign);
        // Once playing, the screen hides both the status tip and the spinner.
        assertEquals(View.GONE, live.tvPcPortraitStatusTips.getVisibility());
        assertEquals(View.GONE, live.pcPortraitProgressBar.getVisibility());

        // the room's public messages fly over the video; the private one to the teacher does not
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return barrage.size() >= 2;
            }
        });
        // Only the two public messages appear, in arrival order, and the emoji code stays as plain
        // text in the barrage.
        assertEquals(Arrays.asList("小张: 老师好", "小李: 今天讲第三章吗[em2_01]"), barrage);

        // tapping the video shows the controls, tapping again hides them
        click(live.rlLiveTopLayout);
        // Each tap on the video toggles the visibility of the controls layout.
        assertEquals(View.VISIBLE, live.rlPortraitLayout.getVisibility());
        click(live.rlLiveTopLayout);
        assertEquals(View.GONE, live.rlPortraitLayout.getVisibility());
    }

    @Test
    public void aRefusedLoginAndALiveNotStartedShowTheirTips() throws Exception {
        enter(ROOM_LIVING, "654321");
        // A wrong password and an unknown room each end at a toast.
        waitToast("密码错误");
        enter("ROOM_CC_KUAIJI_9999", "123456");
        waitToast("直播间不存在");
        // Null proves that neither refused attempt started an activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        enter(ROOM_NOT_STARTED, "123456");
        final PcLivePlayActivity live = openLive();
        // A room that has not started still opens the screen and shows its tip, with no spinner
        // and no living sign.
        waitTips(live, "直播未开始");
        assertEquals(View.GONE, live.pcPortraitProgressBar.getVisibility());
        assertEquals(View.GONE, live.livingSign.getVisibility());

        // the teacher starts pushing: the live plays; the teacher stops: it has ended
        final ActivityController<PushActivity> push = Robolectric.buildActivity(PushActivity.class, new Intent(main, PushActivity.class)
                .putExtra(PushActivity.EXTRA_USER_ID, "es-play-key")
                .putExtra(PushActivity.EXTRA_ROOM_ID, ROOM_NOT_STARTED)
                .putExtra(PushActivity.EXTRA_USER_NAME, "李老师")
                .putExtra(PushActivity.EXTRA_PASSWORD, "push-0002")).setup();
        // Once the push screen starts pushing to the same room, the viewer's screen shows the
        // living sign.
        waitVisible(live.livingSign);
        // Closing the push screen stops the push, and the viewer sees this as the live having
        // ended.
        click(push.get().findViewById(com.bokecc.dwlivedemo_new.R.id.id_push_close));
        // Destroyed here because opened only holds the screens built by openLive.
        push.pause().stop().destroy();
        waitTips(live, "直播已结束");
        assertEquals(View.GONE, live.livingSign.getVisibility());
    }
}
