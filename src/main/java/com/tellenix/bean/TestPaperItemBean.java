/*
 * Describes one test paper in a list: its schedule, its counts, a paper status code, the user's
 * join status code and an optional local answer record. getViewState combines the paper status,
 * the join status, the login state and that record to choose which TestPaperViewState
 * implementation the UI shows.
 */
package com.tellenix.bean;

import android.content.Context;
import android.support.annotation.Nullable;

import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.func.testpaper.viewstate.ExpiredViewState;
import com.tellenix.func.testpaper.viewstate.JoinedViewState;
import com.tellenix.func.testpaper.viewstate.NotJoinedViewState;
import com.tellenix.func.testpaper.viewstate.NotStartedViewState;
import com.tellenix.func.testpaper.viewstate.OngoingViewState;
import com.tellenix.func.testpaper.viewstate.OverViewState;
import com.tellenix.func.testpaper.viewstate.TestPaperViewState;
import com.tellenix.func.testpaper.viewstate.TimeOutViewState;
import com.tellenix.global.UserInfoManager;

public class TestPaperItemBean extends God {

    /**
     * Values of status (0 over, 1 ongoing, 2 not begun) and of ustatus (1 joined, 0 not joined).
     */
    private static final int TEST_CURRENT = 1;
    private static final int TEST_HAS_OVER = 0;
    private static final int USER_HAS_JOIN = 1;
    private static final int USER_NOT_JOIN = 0;
    protected long beginTime;
    protected int duration;
    protected long endTime;
    protected int numbers;
    protected int status;
    protected String testId;
    protected String testName;
    protected int total;
    protected int ustatus;
    private static final int TEST_NOT_BEGIN = 2;
    /**
     * The user's local answer record for this paper. When it is null, getViewState shows the
     * ongoing paper as not joined instead of as ongoing or timed out.
     */
    @Nullable
    public DoTopicInfo doTopicInfo;

    public long getBeginTime() {
        return beginTime;
    }

    public int getDuration() {
        return duration;
    }

    public long getDurationMillisecond() {
        // Converts the duration from minutes to milliseconds: for example, 90 gives 5,400,000.
        return duration * 60 * 1000;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getNumbers() {
        return numbers;
    }

    public int getStatus() {
        return status;
    }

    public String getTestId() {
        return testId;
    }

    public String getTestName() {
        return testName;
    }

    public int getTotal() {
        return total;
    }

    public int getUstatus() {
        return ustatus;
    }

    public TestPaperViewState getViewState(Context context) {
        //用户当前是否参与
        int currentUserStatus = getUstatus();
        //上次的做题记录
        DoTopicInfo lastUserStatus = doTopicInfo;
        //试卷当前状态 用户当前的状态通过试卷状态来控制
        int currentTestStatus = getStatus();
        // Stays null when status is none of the three known values, so callers can receive null.
        TestPaperViewState state = null;
        //判断试卷当前状态 如果用户参与过的  就会直接进入到用户参与状态
        switch (currentTestStatus) {
            //如果试卷当前状态已结束
            case TEST_HAS_OVER:
                //判断用户当前状态  如果用户已经参加测试, 则进入用户参加过的状态
                if (ustatus == USER_HAS_JOIN) {
                    state = new JoinedViewState();
                } else {
                    //如果lastUserStatus已存在  并且其中记录的时间 超过了时间限制 就进入时间超时页面，否则进入试卷已结束页面
                    if (lastUserStatus != null && lastUserStatus.calcIsTimeOut()) {
                        state = new ExpiredViewState();
                    } else {
                        state = new OverViewState();
                    }
                }
                break;
            //如果试卷处于进行中
            case TEST_CURRENT:
                // A logged-out user always gets NotJoinedViewState, whatever the join status or
                // local record.
                if (UserInfoManager.getInstance().isLogin()) {
                    if (currentUserStatus == USER_HAS_JOIN) {
                        state = new JoinedViewState();
                    } else {
                        //如果lastUserStatus已存在  并且其中记录的时间 超过了时间限制 就进入时间超时页面，否则进入在线答题界面
                        if (lastUserStatus != null) {
                            if (lastUserStatus.calcIsTimeOut()) {
                                state = new TimeOutViewState();
                            } else {
                                state = new OngoingViewState();
                            }
                        } else {
                            state = new NotJoinedViewState();
                        }
                    }
                } else {
                    state = new NotJoinedViewState();
                }
                break;
            //如果试卷将要开始
            case TEST_NOT_BEGIN:
                state = new NotStartedViewState();
                break;
        }
        return state;
    }

    /**
     * True only for an ongoing paper the user has not joined. Papers that are finished or not yet
     * begun return false.
     */
    public boolean isCurrentNotAttach() {
        return getUstatus() == TestPaperItemBean.USER_NOT_JOIN &&
                (getStatus() == TestPaperItemBean.TEST_CURRENT);
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setNumbers(int numbers) {
        this.numbers = numbers;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setUstatus(int ustatus) {
        this.ustatus = ustatus;
    }
}
