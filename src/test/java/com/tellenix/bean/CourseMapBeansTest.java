/*
 * Robolectric tests that parse the "classMap" member of a stub JSON file into a ClassMapBean. They
 * then check the bean's tabs, its lookups by id, its lock and unlock rules, and how saved play and
 * topic records load into its chapters. setUp signs in user "1001", chooses a product, starts a
 * stub API server and builds a MainActivity, and tearDown stops that server. The activity is used
 * only when asking a TestPaperItemBean for its view state. Each test gets a freshly parsed map, so
 * unlocks made in one test never reach another.
 */
package com.tellenix.bean;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sytatia.escode.AppTestSupport;
import com.sytatia.shell3.MainActivity;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.data.DataCenter;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.func.testpaper.viewstate.ExpiredViewState;
import com.tellenix.func.testpaper.viewstate.JoinedViewState;
import com.tellenix.func.testpaper.viewstate.NotJoinedViewState;
import com.tellenix.func.testpaper.viewstate.NotStartedViewState;
import com.tellenix.func.testpaper.viewstate.OngoingViewState;
import com.tellenix.func.testpaper.viewstate.OverViewState;
import com.tellenix.func.testpaper.viewstate.TimeOutViewState;
import com.tellenix.global.UserInfoManager;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.model.VideoPlayInfoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import es.stubserver.EsApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CourseMapBeansTest {

    private EsApiServer server;
    private MainActivity activity;
    /**
     * Parsed again in every setUp; the unlock test changes it in place.
     */
    private ClassMapBean map;

    @Before
    public void setUp() throws Exception {
        // The server started here is the one tearDown stops, so each test runs against its own
        // stub server.
        server = AppTestSupport.startServer(0);
        // The signed-in user id "1001" matters to the record test: topic records saved under
        // another user id are expected not to reach any chapter.
        AppTestSupport.signIn("1001", "13800000000");
        AppTestSupport.chooseProduct("CJKJ", "初级会计");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final String json = new String(Files.readAllBytes(new File("stubs/data/class_map.json").toPath()), StandardCharsets.UTF_8);
        // Gson parses twice: first the whole file into a JsonObject to pick its "classMap" member,
        // then that subtree alone into ClassMapBean.
        map = new Gson().fromJson(new Gson().fromJson(json, JsonObject.class).get("classMap"), ClassMapBean.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tabsShowTheLockOnLockedVipClassesOnlyAndClassesAreFoundById() {
        final List<String> tabs = new ArrayList<>();
        for (TabBean tab : map.createTabBeanList()) {
            // Each tab becomes its title plus " [lock]" when isLock is true, so the expected list
            // shows that only the first tab is locked.
            tabs.add(tab.getTitle() + (tab.isLock() ? " [lock]" : ""));
        }
        assertEquals(Arrays.asList("基础班 [lock]", "强化班", "冲刺班"), tabs);
        assertEquals("强化班", map.getMapClassById("c2").getParentName());
        // An unknown id gives null from getMapClassById and -1 from getMapClassIndexById, while
        // known ids give their list position, c1 at 0 and c3 at 2.
        assertNull(map.getMapClassById("c9"));
        assertEquals(0, map.getMapClassIndexById("c1"));
        assertEquals(2, map.getMapClassIndexById("c3"));
        assertEquals(-1, map.getMapClassIndexById("c9"));
    }

    @Test
    public void chaptersUnlockOnlyUnderTheChapterLockTypeAndClassesOnlyUnderTheClassLockType() {
        // Collects every position handed to the listener; the final assertion expects exactly two
        // callbacks, 0 then 1, across all five unlock calls.
        final List<Integer> refreshed = new ArrayList<>();
        final ClassMapBean.OnUnLockCompleteListener listener = new ClassMapBean.OnUnLockCompleteListener() {
            @Override
            public void unlockRefreshView(int position) {
                refreshed.add(position);
            }
        };
        // Under the lock type the JSON starts with, unlocking a whole class leaves c2 locked.
        map.unLockClass("c2", listener);
        assertTrue(map.getMapClassById("c2").checkClassHasLock());
        // Class 0 is expected to be not fully unlocked until chapter k2 opens, and fully unlocked
        // right after.
        assertFalse(map.checkClassOverUnLock(0));
        map.unLockChapter("c1", "k2", listener);
        assertFalse(map.getVideos().get(0).getChapters().get(1).checkChapterHasLock());
        assertTrue(map.checkClassOverUnLock(0));

        // Switching to lock type 2 reverses the rules: a chapter unlock no longer opens k3, but a
        // class unlock opens c2.
        map.setLockType(2);
        map.unLockChapter("c2", "k3", listener);
        assertTrue(map.getVideos().get(1).getChapters().get(0).checkChapterHasLock());
        map.unLockClass("c2", listener);
        // The repeated call only checks that unlocking an already unlocked class still ends in the
        // same state and adds nothing past the two expected callbacks.
        map.unLockClass("c2", listener);
        assertFalse(map.getMapClassById("c2").checkClassHasLock());
        assertEquals(Arrays.asList(0, 1), refreshed);
    }

    private static void saveRecord(String videoId, String chapterId, long time) {
        // The time argument is what the test later reads back as the record's update time.
        VideoDBManager.getInstance().saveVideoPlayInfo(new VideoPlayInfoBean(videoId, chapterId, 30, time));
    }

    @Test
    public void loadingTakesEachChaptersNewestRecordMarksTheLastWatchedAndFillsMissingScores() {
        // Chapter 2101 gets three records timed 100, 250 and 180, so its newest is 250; chapter
        // 2102 gets one at 200.
        saveRecord("v1", "2101", 100);
        saveRecord("v2", "2101", 250);
        saveRecord("v3", "2101", 180);
        saveRecord("v4", "2102", 200);
        // The topic records are stamped with the current time.
        final long now = System.currentTimeMillis();
        DataCenter.getInstance().getDoTopicInfoManager().saveDoTopicInfo("1001", DoTopicInfoSerializeType.EXTRACT, "k1", new DoTopicInfo(10, 8, now, 60000));
        DataCenter.getInstance().getDoTopicInfoManager().saveDoTopicInfo("1001", DoTopicInfoSerializeType.EXTRACT, "k2", new DoTopicInfo(10, 3, now, 60000));
        // Saved under user "2002", not the signed-in "1001", so the second class's chapter is
        // expected to keep a score of -1.
        DataCenter.getInstance().getDoTopicInfoManager().saveDoTopicInfo("2002", DoTopicInfoSerializeType.EXTRACT, "k3", new DoTopicInfo(10, 9, now, 60000));

        final ClassMapBean.MapVideoDetail basic = map.getVideos().get(0);
        basic.loadVideoPlayInfo();
        final List<ClassMapBean.MapVideoDetail.ChapterBean> chapters = basic.getChapters();
        assertEquals(250, chapters.get(0).getVideoPlayInfoBean().getUpdateTime());
        assertEquals(200, chapters.get(1).getVideoPlayInfoBean().getUpdateTime());
        assertNull(chapters.get(2).getVideoPlayInfoBean());
        // Only the chapter holding the newest record across the class, 250 against 200, is flagged
        // for resume, and the scroll position points at it.
        assertEquals(Arrays.asList(true, false, false), resumeFlags(chapters));
        assertEquals(0, basic.getScrollPosition());
        // Chapter 0 expects 80, matching 8 correct of 10 in k1's record. Chapter 1 expects 75
        // although k2's record has 3 of 10, yet its extract info still carries that correct count
        // of 3. Chapter 2 has no record and stays at -1.
        assertEquals(80, chapters.get(0).getTestScore(), 0);
        assertEquals(75, chapters.get(1).getTestScore(), 0);
        assertEquals(3, chapters.get(1).getExtractModeInfo().getCorrectCount());
        assertEquals(-1, chapters.get(2).getTestScore(), 0);
        final MapTopViewPagerBean top = basic.getMapTopViewPagerBean();
        assertEquals(2, top.getWatchedCount());
        assertEquals(2, top.getPassedCount());

        // A record at 400 for chapter 2102 now beats 250, so reloading the same detail moves the
        // resume flag and the scroll position to chapter 1.
        saveRecord("v5", "2102", 400);
        basic.loadVideoPlayInfo();
        // The same chapters list object is read again, so loadVideoPlayInfo updates these chapter
        // beans in place.
        assertEquals(Arrays.asList(false, true, false), resumeFlags(chapters));
        assertEquals(1, basic.getScrollPosition());

        final ClassMapBean.MapVideoDetail other = map.getVideos().get(1);
        other.loadVideoPlayInfo();
        assertEquals(-1, other.getChapters().get(0).getTestScore(), 0);
        // The second class has a single chapter, and that chapter is expected to be flagged for
        // resume.
        assertEquals(Arrays.asList(true), resumeFlags(other.getChapters()));
    }

    private static List<Boolean> resumeFlags(List<ClassMapBean.MapVideoDetail.ChapterBean> chapters) {
        final List<Boolean> flags = new ArrayList<>();
        for (ClassMapBean.MapVideoDetail.ChapterBean chapter : chapters) {
            flags.add(chapter.isChapterResume());
        }
        return flags;
    }

    /**
     * Builds a paper from status, ustatus and a record set straight on its field, and returns the
     * simple class name of the view state, or null when getViewState gives none.
     */
    private String state(int status, int ustatus, DoTopicInfo record) {
        final TestPaperItemBean paper = new TestPaperItemBean();
        paper.setStatus(status);
        paper.setUstatus(ustatus);
        paper.doTopicInfo = record;
        final Object state = paper.getViewState(activity);
        return state == null ? null : state.getClass().getSimpleName();
    }

    @Test
    public void aTestPaperGivesTheStateOfItsStatusTheUsersJoinTheLoginAndTheRecordsTime() {
        final long now = System.currentTimeMillis();
        // Both records differ only in their time values: timedOut is dated an hour back with a
        // 60000 span, and running is dated now with a 3600000 span.
        final DoTopicInfo timedOut = new DoTopicInfo(10, 2, now - 3600000, 60000);
        final DoTopicInfo running = new DoTopicInfo(10, 2, now, 3600000);

        // The expected table runs like this. Status 0 with ustatus 1 gives Joined. Status 0 with
        // ustatus 0 gives Expired for timedOut and Over otherwise. Status 1 with ustatus 1 gives
        // Joined. Status 1 with ustatus 0 gives TimeOut, Ongoing or NotJoined by record. Status 2
        // gives NotStarted, and status 3 gives no state.
        assertEquals(JoinedViewState.class.getSimpleName(), state(0, 1, timedOut));
        assertEquals(ExpiredViewState.class.getSimpleName(), state(0, 0, timedOut));
        assertEquals(OverViewState.class.getSimpleName(), state(0, 0, running));
        assertEquals(OverViewState.class.getSimpleName(), state(0, 0, null));
        assertEquals(JoinedViewState.class.getSimpleName(), state(1, 1, null));
        assertEquals(TimeOutViewState.class.getSimpleName(), state(1, 0, timedOut));
        assertEquals(OngoingViewState.class.getSimpleName(), state(1, 0, running));
        assertEquals(NotJoinedViewState.class.getSimpleName(), state(1, 0, null));
        assertEquals(NotStartedViewState.class.getSimpleName(), state(2, 1, running));
        assertNull(state(3, 0, null));

        // After switching to a guest user, status 1 with ustatus 1 yields NotJoined rather than
        // Joined, so the login takes part in the choice.
        UserInfoManager.getInstance().setUserInfo(new UserInfoManager.UserInfo("", "", "游客"));
        assertEquals(NotJoinedViewState.class.getSimpleName(), state(1, 1, running));
    }
}
