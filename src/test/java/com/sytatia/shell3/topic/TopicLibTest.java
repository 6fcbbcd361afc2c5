/*
 * Tests the topic tab of MainActivity under Robolectric, against a local API server that setUp
 * starts, signs a user into and sets a product on before each test. Most tests build the activity,
 * click the topic tab and idle the main looper. They then check the banner's pager and state text,
 * and the next started activity. Asynchronous loads are polled through waitFor, and one test
 * drives the presenter directly with a proxy view that records its calls. TopicPagesTest reuses
 * the static waitFor and page helpers.
 */
package com.sytatia.shell3.topic;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.routes.ARouter$$Root$$testpages;
import com.sytatia.escode.AppTestSupport;
import com.sytatia.shell3.MainActivity;
import com.sytatia.shell3.R;
import com.sytatia.shell3.topic.secretyati.AccurateFragment;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.widget.banner.ESBanner;
import com.tellenix.shell_basic.bean.AdInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import es.stubserver.EsApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The topic library tab: banner, daily training, shortcut entries and its four tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicLibTest {

    /**
     * Tests that stop the server on purpose set this to null, and later replace it with a
     * restarted one, so tearDown stops only a live server.
     */
    private EsApiServer server;
    private MainActivity activity;

    /**
     * Runs in a fixed order: server, then signed-in user, then product. Every test relies on all
     * three being in place before it launches the activity.
     */
    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer(0);
        AppTestSupport.signIn("1001", "13800000000");
        AppTestSupport.chooseProduct("CJKJ", "初级会计");
    }

    @After
    public void tearDown() {
        // lets ButterKnife's click debouncing (static) enable clicks again for the next test
        shadowOf(Looper.getMainLooper()).idle();
        // Null here means a test stopped the server and never restarted it.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * setup() takes the activity through its whole start lifecycle. The idle afterwards lets the
     * tab switch's fragment work run before a test reads views.
     */
    private void launchTopicTab() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_topic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depends on ESBanner's child order: child 0 is the pager and child 1 is the state text read
     * by bannerState.
     */
    private ViewPager bannerPager() {
        return (ViewPager) ((ESBanner) activity.findViewById(R.id.mBanner)).getChildAt(0);
    }

    private TextView bannerState() {
        return (TextView) ((ESBanner) activity.findViewById(R.id.mBanner)).getChildAt(1);
    }

    /**
     * Idles first so navigation posted by a click runs. getNextStartedActivity consumes the
     * intent, so each call sees the next one. It returns null when nothing started, which tests
     * assert to prove that nothing navigated.
     */
    private String nextPage() {
        shadowOf(Looper.getMainLooper()).idle();
        final Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Package-visible so the other topic tests poll through the same AppTestSupport helper.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        AppTestSupport.waitUntil(condition);
    }

    /**
     * With the first product, the banner shows two ads and hides its state text. Clicking the
     * first page sends an ACTION_VIEW for that ad's link. Switching to a product without ads hides
     * the whole banner while the activity stays up.
     */
    @Test
    public void bannerShowsTheProductsAdsOpensTheirLinksAndHidesWithoutAds() throws Exception {
        launchTopicTab();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for a laid-out page as well as the adapter, because the click below needs
                // child 0 to exist.
                return bannerPager().getAdapter() != null && bannerPager().getChildCount() > 0;
            }
        });
        assertEquals(2, bannerPager().getAdapter().getCount());
        assertEquals(View.GONE, bannerState().getVisibility());
        bannerPager().getChildAt(0).performClick();
        final Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.examplecorp.example/ad/cjkj-sprint", intent.getDataString());

        // The product changes on the live activity, so the test polls visibility instead of
        // relaunching.
        AppTestSupport.chooseProduct("ZJKJ", "中级会计");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.mBanner).getVisibility() == View.GONE;
            }
        });
    }

    /**
     * The presenter hands the view each ad with its image joined to the base path, and hides the
     * banner for a product without ads.
     */
    @Test
    public void adImagesGetTheBasePath() throws Exception {
        // Records, in call order, each ad image from showBanners and every other view method name.
        // Names ending in "Loading" are skipped so loading toggles don't change the counts the
        // waits below depend on.
        final List<String> calls = new ArrayList<>();
        final TopicLibContract.ITopicLibView view = (TopicLibContract.ITopicLibView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{TopicLibContract.ITopicLibView.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("showBanners")) {
                            for (Object item : (List<?>) args[0]) {
                                calls.add(((AdInfo.AdItem) item).adpic);
                            }
                        } else if (!method.getName().endsWith("Loading")) {
                            calls.add(method.getName());
                        }
                        return null;
                    }
                });
        final AppComponent appComponent = AppComponent.obtain(RuntimeEnvironment.getApplication());
        final TopicLibPresenter presenter = new TopicLibPresenter(appComponent.getContext(), view);
        // Both fields are set by hand from the app component before the first loadBannerAds call,
        // because the presenter is built outside the activity.
        presenter.apiService = appComponent.getApiService();
        presenter.appInfoBridge = appComponent.getAppInfoBridge();
        presenter.loadBannerAds();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two entries means the first product's two ad images have arrived.
                return calls.size() == 2;
            }
        });
        AppTestSupport.chooseProduct("ZJKJ", "中级会计");
        presenter.loadBannerAds();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count goes from 2 to 3 when the second product, which has no ads, adds a
                // single "hideBanner".
                return calls.size() == 3;
            }
        });
        assertEquals(Arrays.asList("http://img.examplecorp.example/ad/cjkj-sprint.png", "http://img.examplecorp.example/ad/cjkj-vip.png",
                "hideBanner"), calls);
    }

    /**
     * With the server down, the banner offers a retry and the daily entry neither navigates nor
     * toasts. After a restart, clicking the state text loads the two ads.
     */
    @Test
    public void serverDownOffersARetryOnTheBannerAndTheDailyEntryDoesNothing() throws Exception {
        server.stop();
        // Cleared so tearDown does not stop the server a second time.
        server = null;
        launchTopicTab();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "加载失败，点击重试".contentEquals(bannerState().getText()) && bannerState().getVisibility() == View.VISIBLE;
            }
        });
        activity.findViewById(R.id.mTvMeiriyilian).performClick();
        assertNull(nextPage());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Clicking the state text is the retry; the wait then needs the state text hidden and an
        // adapter set.
        server = AppTestSupport.restartServer();
        bannerState().performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bannerState().getVisibility() == View.GONE && bannerPager().getAdapter() != null;
            }
        });
        assertEquals(2, bannerPager().getAdapter().getCount());
    }

    @Test
    public void dailyTrainingOpensOnlyWhenEnabled() throws Exception {
        launchTopicTab();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The click is repeated inside the poll because the enabled state arrives
                // asynchronously. Clicks before it arrives start nothing, so nextPage stays null
                // until DailyContestPage opens.
                activity.findViewById(R.id.mTvMeiriyilian).performClick();
                return ARouter$$Root$$testpages.DailyContestPage.class.getName().equals(nextPage());
            }
        });

        AppTestSupport.chooseProduct("ZJKJ", "中级会计");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                activity.findViewById(R.id.mTvMeiriyilian).performClick();
                // For the second product, the same entry shows a toast instead of opening a page.
                return "此功能暂未启".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Confirms that the clicks made after the switch queued no activity.
        assertNull(nextPage());
    }

    @Test
    public void fourTabsWithTheFourthLockedAndShortcutsOpenTheirPages() throws Exception {
        launchTopicTab();
        // The fourth tab shows its lock icon, yet selecting it below still moves the pager to
        // index 3.
        assertEquals(Arrays.asList("章节练习", "模拟考试", "历年真题", "绝密押题 [lock]"), tabTitles());
        final TabLayout tabs = activity.findViewById(R.id.mTabLayout);
        tabs.getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.mViewPager)).getCurrentItem());

        // Each shortcut starts its own routed page; nextPage consumes each intent before the next
        // click.
        activity.findViewById(R.id.mTvGaopinkaoti).performClick();
        assertEquals(ARouter$$Root$$testpages.HighFrequencyPage.class.getName(), nextPage());
        activity.findViewById(R.id.mTvAnswerQuestion).performClick();
        assertEquals(ARouter$$Root$$testpages.AnswerBoardPage.class.getName(), nextPage());
        activity.findViewById(R.id.mTvPowerUp).performClick();
        assertEquals(ARouter$$Root$$testpages.PowerUpPage.class.getName(), nextPage());

        // the tab's view is destroyed and made again (as when it comes back from the back stack)
        final Fragment topicLib = page(activity, AccurateFragment.class).getParentFragment();
        // commitNow runs detach and attach synchronously. The tab must rebuild the same four
        // titles, lock included, and a four-page adapter.
        topicLib.getFragmentManager().beginTransaction().detach(topicLib).commitNow();
        topicLib.getFragmentManager().beginTransaction().attach(topicLib).commitNow();
        assertEquals(Arrays.asList("章节练习", "模拟考试", "历年真题", "绝密押题 [lock]"), tabTitles());
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.mViewPager)).getAdapter().getCount());
    }

    /**
     * The tabs' titles, a locked one with " [lock]".
     */
    private List<String> tabTitles() {
        // Each tab has a custom view, and "locked" means iv_tab_lock is visible. For example, the
        // fourth tab reads "绝密押题 [lock]".
        final TabLayout tabs = activity.findViewById(R.id.mTabLayout);
        final List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            final View tab = tabs.getTabAt(i).getCustomView();
            final boolean locked = tab.findViewById(R.id.iv_tab_lock).getVisibility() == View.VISIBLE;
            titles.add(((TextView) tab.findViewById(R.id.tv_title)).getText() + (locked ? " [lock]" : ""));
        }
        return titles;
    }

    /**
     * The page of this class among the topic library's tabs.
     */
    static <T extends Fragment> T page(MainActivity activity, Class<T> type) {
        // Searches three levels: the activity's fragments, their child fragments, then the child
        // pages of a TopicLibFragment. It returns the first instance of the type it finds.
        for (Fragment main : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment tab : main.getChildFragmentManager().getFragments()) {
                if (tab instanceof TopicLibFragment) {
                    for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                        if (type.isInstance(page)) {
                            return type.cast(page);
                        }
                    }
                }
            }
        }
        // Failing as an assertion names the page class that was missing.
        throw new AssertionError("no " + type.getSimpleName());
    }
}
