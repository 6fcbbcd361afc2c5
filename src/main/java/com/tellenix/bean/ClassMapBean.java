/*
 * Holds a course map made of classes (MapVideoDetail), each with its chapters (ChapterBean), plus
 * teachers and a lock mode. The lock mode decides whether locks apply per class or per chapter.
 * unLockClass and unLockChapter clear the matching flag and pass the class's index to an
 * OnUnLockCompleteListener so a view can refresh. loadVideoPlayInfo gives each chapter its newest
 * locally stored play record and its practice result. It then marks the most recently played
 * chapter as the resume point and stores that chapter's index as the class's scroll position.
 * VideoPlayInfoBeanComparator orders play records by update time for that choice.
 */
package com.tellenix.bean;

import android.text.TextUtils;

import com.tellenix.data.DataCenter;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.global.UserInfoManager;
import com.tellenix.util.ListUtils;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.model.VideoPlayInfoBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ClassMapBean extends God {
    /**
     * Possible lockType values, tested by checkLockTypeChapter and checkLockTypeClass. Any other
     * value matches neither, so both unlock methods then change nothing.
     */
    private static final int LOCK_TYPE_CHAPTER = 1;
    private static final int LOCK_TYPE_CLASS = 2;
    private String basepath;

    private int code;
    private int lastPosition;
    private String lockSetting;
    private int lockType;

    private List<TeachersBean> teachers;
    private List<MapVideoDetail> videos;

    /**
     * Returns true when no chapter with a non-empty corrChapterId is still locked in the class at
     * classIndex. Chapters without that id are ignored, so a class with none of them returns true.
     * classIndex must be a valid index into videos.
     */
    public boolean checkClassOverUnLock(int classIndex) {
        boolean isOver = true;

        MapVideoDetail mapVideoClass = getVideos().get(classIndex);

        for (MapVideoDetail.ChapterBean chapterBean : mapVideoClass.getChapters()) {
            if (!TextUtils.isEmpty(chapterBean.getCorrChapterId())) {
                if (chapterBean.checkChapterHasLock()) {
                    isOver = false;
                }
            }
        }
        return isOver;
    }

    public boolean checkLockTypeChapter() {
        return getLockType() == LOCK_TYPE_CHAPTER;
    }

    public boolean checkLockTypeClass() {
        return getLockType() == LOCK_TYPE_CLASS;
    }

    /**
     * Builds one tab per class, in list order. A tab's flag is true only when the class is locked
     * and isVip() is also true.
     */
    public List<TabBean> createTabBeanList() {
        List<TabBean> pageTitles = new ArrayList<>();
        for (int i = 0; i < getVideos().size(); i++) {
            MapVideoDetail mapVideoClass = getVideos().get(i);

            TabBean tabBean = new TabBean(mapVideoClass.getParentName(), mapVideoClass.checkClassHasLock() && mapVideoClass.isVip());
            pageTitles.add(tabBean);
        }
        return pageTitles;
    }

    public String getBasepath() {
        return basepath;
    }

    public int getCode() {
        return code;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public String getLockSetting() {
        return lockSetting;
    }

    public int getLockType() {
        return lockType;
    }

    /**
     * Returns the first class whose id equals classId, or null when none matches. Each element's
     * getClassId() is the receiver of equals, so every class in the list needs a non-null id.
     */
    public MapVideoDetail getMapClassById(String classId) {
        MapVideoDetail mapClass = null;

        for (MapVideoDetail mapVideoClass : getVideos()) {
            if (mapVideoClass.getClassId().equals(classId)) {
                mapClass = mapVideoClass;
                break;
            }
        }
        return mapClass;
    }

    public int getMapClassIndexById(String classId) {
        // The counter starts at -1 and is raised before each comparison, so the first class gets
        // index 0. The method returns -1 when nothing matches.
        int classIndex = -1;
        for (MapVideoDetail mapVideoClass : getVideos()) {
            classIndex++;
            if (mapVideoClass.getClassId().equals(classId)) {
                return classIndex;
            }
        }
        return -1;
    }

    public List<TeachersBean> getTeachers() {
        return teachers;
    }

    public List<MapVideoDetail> getVideos() {
        return videos;
    }

    /**
     * 根据chapter, 查询其所在class的位置
     */
    @Deprecated
    public int queryLastWatchClass(MapVideoDetail.ChapterBean chapter) {
        // Returns the index of the first class whose chapter list holds a chapter equal to the
        // argument. It returns 0 when nothing matches, which looks the same as a match in the
        // first class.
        for (int i = 0; i < videos.size(); i++) {
            for (int j = 0; j < videos.get(i).getChapters().size(); j++) {
                if (videos.get(i).getChapters().get(j).equals(chapter)) {
                    return i;
                }
            }
        }
        return 0;
    }

    public void setBasepath(String basepath) {
        this.basepath = basepath;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public void setLockSetting(String lockSetting) {
        this.lockSetting = lockSetting;
    }

    public void setLockType(int lockType) {
        this.lockType = lockType;
    }

    public void setTeachers(List<TeachersBean> teachers) {
        this.teachers = teachers;
    }


    public void setVideos(List<MapVideoDetail> videos) {
        this.videos = videos;
    }

    /**
     * Acts only in chapter lock mode. Chapters are matched by corrChapterId within the class whose
     * id equals classId, and the listener gets that class's index. The listener is called without
     * a null check, so it must be non-null whenever a chapter is found.
     */
    public void unLockChapter(String classId, String chapterId, OnUnLockCompleteListener onUnLockCompleteListener) {
        List<MapVideoDetail> videoDetails = getVideos();

        for (int i = 0; i < videoDetails.size(); i++) {
            MapVideoDetail videoDetail = videoDetails.get(i);

            if (videoDetail.getClassId().equals(classId)) {
                if (checkLockTypeChapter()) {
                    MapVideoDetail.ChapterBean chapterBeanById = videoDetail.getChapterById(chapterId);

                    if (chapterBeanById != null) {
                        chapterBeanById.setChapterLockState(false);
                        onUnLockCompleteListener.unlockRefreshView(i);
                    }
                }
            }
        }
    }

    /**
     * Acts only in class lock mode, and only on a class that is still locked. An already unlocked
     * class triggers no callback. The listener may be null.
     */
    public void unLockClass(String classId, OnUnLockCompleteListener onUnLockCompleteListener) {
        List<MapVideoDetail> videoDetails = getVideos();

        for (int i = 0; i < videoDetails.size(); i++) {
            MapVideoDetail videoDetail = videoDetails.get(i);

            if (videoDetail.getClassId().equals(classId)) {
                if (checkLockTypeClass() && videoDetail.checkClassHasLock()) {
                    videoDetail.setClassLock(MapVideoDetail.MAP_CLASS_UNLOCK);

                    if (null != onUnLockCompleteListener) {
                        onUnLockCompleteListener.unlockRefreshView(i);
                    }
                }
            }
        }
    }

    public static class TeachersBean extends God {
        private String desc;
        private String img;
        private String name;

        public String getDesc() {
            return desc;
        }

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class MapVideoDetail extends VideoDetail {
        /**
         * Values of classLock, tested by checkClassHasLock and written by unLockClass.
         */
        public static final int MAP_CLASS_LOCK = 1;
        public static final int MAP_CLASS_UNLOCK = 0;

        private List<ChapterBean> chapters;
        private String classDesc;
        private String classId;
        private int classLock;
        private String itemId;
        private String parentAd;
        private int parentId;
        private String parentName;
        private String parentPriceId;
        private int role;
        private int scrollPosition;
        private int testCount;
        private int testOverCount;

        /**
         * Matches on corrChapterId through TextUtils.equals, so a null argument matches a chapter
         * whose id is also null. Returns null when no chapter matches.
         */
        private ChapterBean getChapterById(String corrChapterId) {
            ChapterBean resChapterBean = null;
            for (ChapterBean chapterBean : getChapters()) {
                if (TextUtils.equals(chapterBean.getCorrChapterId(), corrChapterId)) {
                    resChapterBean = chapterBean;
                    break;
                }
            }
            return resChapterBean;
        }

        public boolean checkClassHasLock() {
            return getClassLock() == MAP_CLASS_LOCK;
        }

        public List<ChapterBean> getChapters() {
            return chapters;
        }

        public String getClassDesc() {
            return classDesc;
        }

        public String getClassId() {
            return classId;
        }

        public int getClassLock() {
            return classLock;
        }

        public String getItemId() {
            return itemId;
        }

        public MapTopViewPagerBean getMapTopViewPagerBean() {
            // Builds the header page bean from the chapters, the name, the description and the
            // lock flag. It calls getLocalChangeData on the bean before returning it.
            MapTopViewPagerBean mapTopViewPagerBean = new MapTopViewPagerBean(getChapters(), getParentName(), getClassDesc(), checkClassHasLock());
            mapTopViewPagerBean.getLocalChangeData();
            return mapTopViewPagerBean;
        }

        public String getParenAd() {
            return parentAd;
        }

        public int getParentId() {
            return parentId;
        }

        public String getParentName() {
            return parentName;
        }

        public String getParentPriceId() {
            return parentPriceId;
        }

        public int getRole() {
            return role;
        }

        public int getScrollPosition() {
            return scrollPosition;
        }

        /**
         * 填充Chapter数据, 包含播放信息，做题信息，判断哪一个是上次播放Chapter
         */
        public void loadVideoPlayInfo() {
            // The position starts at 0, so the first chapter becomes the resume point when no
            // chapter has a play record.
            int lastWatchPosition = 0;
            long lastWatchClassUpdateTime = 0;

            List<ChapterBean> chapters = getChapters();
            if (!ListUtils.isEmpty(chapters)) {

                for (int i = 0; i < chapters.size(); i++) {
                    ChapterBean chapterBean = chapters.get(i);

                    //视频播放数据
                    chapterBean.queryVideoInfoLocal();
                    // Every flag is cleared first, so only the chapter chosen after the loop ends
                    // up marked as resume.
                    chapterBean.setChapterResume(false);

                    //判断上次Chapter
                    if (chapterBean.getVideoPlayInfoBean() != null) {
                        long chapterUpdateTime = chapterBean.getVideoPlayInfoBean().getUpdateTime();
                        // The comparison is strict, so on equal update times the earlier chapter
                        // keeps the position, and a time of 0 or less never wins. For example,
                        // chapters with no record, time 500 and time 300 give position 1.
                        if (chapterUpdateTime > lastWatchClassUpdateTime) {
                            lastWatchClassUpdateTime = chapterUpdateTime;
                            lastWatchPosition = i;
                        }
                    }

                    //做题信息
                    chapterBean.setTopicInfo();
                }
            }

            //设置播放状态
            if (!ListUtils.isEmpty(chapters)) {
                // Reached only for a non-empty list, so lastWatchPosition is a valid index here.
                ChapterBean resumeChapter = chapters.get(lastWatchPosition);
                if (resumeChapter != null) {
                    resumeChapter.setChapterResume(true);
                }
            }
            // This also runs for an empty or null chapter list, which leaves the scroll position
            // at 0.
            setScrollPosition(lastWatchPosition);
        }

        @Deprecated
        public int queryLastWatchPosition(ChapterBean chapter) {
            // Returns the index of the last chapter equal to the argument, or 0 when none is
            // equal.
            int position = 0;
            for (int i = 0; i < getChapters().size(); i++) {
                if (chapter.equals(getChapters().get(i))) {
                    position = i;
                }
            }
            return position;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public void setClassLock(int classLock) {
            this.classLock = classLock;
        }

        public void setParenAd(String parentAd) {
            this.parentAd = parentAd;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public void setScrollPosition(int scrollPosition) {
            this.scrollPosition = scrollPosition;
        }

        public class ChapterBean extends VideoDetail.VideoCategory.ChaptersBean {
            /**
             * Values of chapterLock, tested by checkChapterHasLock and written through
             * setChapterLockState.
             */
            private static final int MAP_CHAPTER_LOCK = 1;
            private static final int MAP_CHAPTER_UNLOCK = 0;

            private int chapterLock;
            private boolean chapterResume;
            private String corrChapterId;

            /**
             * Transient: 忽略属性，不进行序列化
             */
            private transient DoTopicInfo mExtractModeInfo;
            /**
             * This field is also transient, so the play record comes from queryVideoInfoLocal
             * after the bean is built, not from the serialized data.
             */
            private transient VideoPlayInfoBean mVideoPlayInfo;

            private String testId;
            private double testScore;
            private int testStatus;

            public boolean checkChapterHasLock() {
                return getChapterLock() == MAP_CHAPTER_LOCK;
            }

            public boolean checkScore() {
                // The test is strictly greater than 60, so a score of exactly 60 returns false.
                boolean isOver60 = false;
                if (getTestScore() > 60) {
                    isOver60 = true;
                }
                return isOver60;
            }

            public int getChapterLock() {
                return chapterLock;
            }

            public String getCorrChapterId() {
                return corrChapterId;
            }

            public DoTopicInfo getExtractModeInfo() {
                return mExtractModeInfo;
            }

            public String getTestId() {
                return testId;
            }

            public double getTestScore() {
                return testScore;
            }

            public int getTestStatus() {
                return testStatus;
            }


            /**
             * 本地查询到的最近播放信息
             */
            public VideoPlayInfoBean getVideoPlayInfoBean() {
                return mVideoPlayInfo;
            }

            /**
             * 判断是否是上次播放的Chapter
             */
            public boolean isChapterResume() {
                return chapterResume;
            }

            /**
             * 加载该Chapter Id对应的所有播放信息，取更新时间最新的，作为该Chapter的播放信息
             */
            public void queryVideoInfoLocal() {
                // Loads every local play record for this chapter's id, turned into a string. When
                // none is found, the existing play record is kept rather than cleared.
                // Collections.max with the comparator picks the record with the latest update
                // time.
                Map<String, VideoPlayInfoBean> bufInfo = VideoDBManager.getInstance()
                        .queryVideoPlayInfoListsByChapterId(getCharpterId() + "");
                List<VideoPlayInfoBean> bufInfoList = new ArrayList<>(bufInfo.values());
                if (bufInfoList.size() > 0) {
                    VideoPlayInfoBean videoPlayInfoBean = Collections.max(bufInfoList, new VideoPlayInfoBeanComparator());
                    setRecentlyVideoPlayInfo(videoPlayInfoBean);
                }
            }

            public void setChapterLock(int chapterLock) {
                this.chapterLock = chapterLock;
            }

            /**
             * True stores MAP_CHAPTER_LOCK and false stores MAP_CHAPTER_UNLOCK. unLockChapter
             * passes false.
             */
            public void setChapterLockState(boolean unLockState) {
                if (unLockState) {
                    setChapterLock(MAP_CHAPTER_LOCK);
                } else {
                    setChapterLock(MAP_CHAPTER_UNLOCK);
                }
            }

            public void setChapterResume(boolean chapterResume) {
                this.chapterResume = chapterResume;
            }

            public void setCorrChapterId(String corrChapterId) {
                this.corrChapterId = corrChapterId;
            }

            /**
             * Returns this so calls can be chained.
             */
            public ChapterBean setExtractModeInfo(DoTopicInfo extractModeInfo) {
                this.mExtractModeInfo = extractModeInfo;
                return this;
            }

            public void setRecentlyVideoPlayInfo(VideoPlayInfoBean recentlyVideoPlayInfo) {
                this.mVideoPlayInfo = recentlyVideoPlayInfo;
            }

            public void setTestId(String testId) {
                this.testId = testId;
            }

            public void setTestScore(double testScore) {
                this.testScore = testScore;
            }

            public void setTestStatus(int testStatus) {
                this.testStatus = testStatus;
            }

            public void setTopicInfo() {
                //做题信息
                String userId = UserInfoManager.getInstance().getUserId();
                DoTopicInfo doTopicInfo = DataCenter.getInstance().getDoTopicInfoManager().getDoTopicInfo(userId,
                        DoTopicInfoSerializeType.EXTRACT, String.valueOf(getCorrChapterId()));
                if (doTopicInfo != null) {
                    setExtractModeInfo(doTopicInfo);

                    double score = 0;
                    int topicCount = doTopicInfo.getTopicCount();
                    // A zero topic count leaves the score at 0 rather than dividing by zero.
                    // Otherwise the score is correct answers out of 100, e.g. 8 correct of 10
                    // gives 80 and 20 of 33 about 60.6.
                    if (topicCount != 0) {
                        score = doTopicInfo.getCorrectCount() * 100.0 / topicCount;
                    }
                    // The computed score is written only while the stored score is -1, so a score
                    // that is already set stays as it is.
                    if (getTestScore() == -1) {
                        setTestScore(score);
                    }
                }
            }

            /**
             * Unlike setTopicInfo, this always overwrites the score. It acts only when the record
             * exists and has at least one topic: for example, 3 correct of 4 gives 75.
             */
            public void updateExtractMode(DoTopicInfo doTopicInfo) {
                if (doTopicInfo != null && doTopicInfo.getTopicCount() != 0) {
                    setTestId(testId);
                    setExtractModeInfo(doTopicInfo);
                    setTestScore(doTopicInfo.getCorrectCount() * 100.0 / doTopicInfo.getTopicCount());
                }
            }

        }
    }

    /**
     * Sorts null before non-null and treats two nulls as equal. Otherwise it orders by ascending
     * updateTime, so Collections.max returns the newest record.
     */
    public static class VideoPlayInfoBeanComparator implements Comparator<VideoPlayInfoBean> {
        @Override
        public int compare(VideoPlayInfoBean t1, VideoPlayInfoBean t2) {
            int i = -1;
            // When t1 is null and t2 is not, this block is skipped and the initial -1 is returned.
            if (!(t1 == null & t2 != null)) {

                boolean t1NotNullT2Null = t1 != null & t2 == null;

                if (t1NotNullT2Null) {
                    i = 1;
                } else {
                    if (!(null == t1 && null == t2)) {
                        long t1UpdateTime = t1.getUpdateTime();
                        long t2UpdateTime = t2.getUpdateTime();

                        if (t1UpdateTime < t2UpdateTime) {
                            i = -1;
                        } else {
                            if (t1UpdateTime == t2UpdateTime) {
                                i = 0;
                            } else {
                                i = 1;
                            }
                        }
                    } else {
                        i = 0;
                    }
                }
            }
            return i;
        }
    }

    /**
     * Receives the index into videos of the class whose lock was just cleared.
     */
    public interface OnUnLockCompleteListener {
        void unlockRefreshView(int position);
    }
}
