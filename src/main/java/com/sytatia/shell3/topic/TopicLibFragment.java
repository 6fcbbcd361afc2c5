/*
 * Hosts the topic-library screen: a banner, shortcut entries and a four-tab pager of practice
 * fragments, with data supplied by TopicLibPresenter. onCreatePresenter builds the Dagger
 * component that injects the navigator and the presenter. onCreateView inflates the layout, binds
 * views with ButterKnife and builds the pager with custom tab views, and onStart asks the
 * presenter to prepare. The presenter calls back into the view methods to show the banner and its
 * loading or error state, and to report the daily-training state, which the daily-training click
 * handler later reads.
 */
package com.sytatia.shell3.topic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IESUriHandler;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.mvp.BaseFragmentPresenter;
import com.tellenix.contract.mvp.BaseViewFragment;
import com.tellenix.contract.util.ToastUtil;
import com.tellenix.contract.widget.banner.ESBanner;
import com.sytatia.shell3.R;
import com.sytatia.shell3.topic.adapter.TopicPagerAdapter;
import com.sytatia.shell3.topic.chapterpractice.ChapterPracticeFragment;
import com.sytatia.shell3.topic.pastexampapers.PastExamPapersFragment;
import com.sytatia.shell3.topic.practicetest.PracticeTestFragment;
import com.sytatia.shell3.topic.secretyati.AccurateFragment;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import module.TopicLibModule;

public class TopicLibFragment extends BaseViewFragment implements TopicLibContract.ITopicLibView {
    private static final String TAG = "TopicLibFragment";

    @Inject
    IPageNavigator pageNavigator;
    @Inject
    TopicLibPresenter presenter;

    Unbinder unbinder;
    /**
     * Last state reported by the presenter, and null until the first report; the daily-training
     * click handler reads it.
     */
    TopicLibContract.ITopicLibView.DailyTrainingState trainingState;

    private TopicPagerAdapter pagerAdapter;
    private ChapterPracticeFragment chapterPracticeFragment;
    private PracticeTestFragment practiceTestFragment;
    private PastExamPapersFragment pastExamPapersFragment;
    private AccurateFragment accurateFragment;

    @BindView(R.id.mTabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;
    @BindView(R.id.mLlTopView)
    LinearLayout mLlTopView;
    @BindView(R.id.mTvMeiriyilian)
    TextView mTvMeiriyilian;
    @BindView(R.id.mBanner)
    ESBanner mBanner;
    @BindView(R.id.mTvGaopinkaoti)
    TextView mTvGaopinkaoti;
    @BindView(R.id.mTvPowerUp)
    TextView mTvPowerUp;
    @BindView(R.id.mTvAnswerQuestion)
    TextView mTvAnswerQuestion;
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;

    /**
     * Title and fragment for each page, handed to TopicPagerAdapter and refilled each time the
     * view is built.
     */
    List<Pair<CharSequence, Fragment>> tabPairs = new ArrayList<>();
    List<String> tabTitles = new ArrayList<>();

    /**
     * Only the state is kept; this view does not display the joined flag or the count.
     */
    @Override
    public void updateDailyTrainingState(@NonNull TopicLibContract.ITopicLibView.DailyTrainingState state,
                                         boolean hasJoined,
                                         int todayJoinedCount) {
        trainingState = state;
    }

    /**
     * Needs the custom view that setupTabs installs, since getCustomView returns null without it.
     * A selected tab gets 15sp bold dark text, the black lock and the underline. An unselected tab
     * gets 13sp normal grey text, the gray lock and no underline. The lock shows only at position
     * 3.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        View tabCustomView = tab.getCustomView();
        ImageView ivLock = tabCustomView.findViewById(R.id.iv_tab_lock);
        TextView mTvTitle = tabCustomView.findViewById(R.id.tv_title);
        View mIvLine = tabCustomView.findViewById(R.id.iv_line);
        ivLock.setVisibility(View.VISIBLE);
        ivLock.setVisibility(tab.getPosition() == 3 ? View.VISIBLE : View.GONE);
        if (isSelected) {
            mTvTitle.setTextSize(15);
            mTvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mTvTitle.setTextColor(Color.parseColor("#202020"));
            ivLock.setImageResource(R.drawable.sh_tab_lock_black);
            mIvLine.setVisibility(View.VISIBLE);
        } else {
            mTvTitle.setTextColor(Color.parseColor("#7a7a7a"));
            mTvTitle.setTextSize(13);
            mTvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            ivLock.setImageResource(R.drawable.sh_tab_lock_gray);
            mIvLine.setVisibility(View.GONE);
        }
    }

    public static TopicLibFragment newInstance() {
        Bundle args = new Bundle();

        TopicLibFragment fragment = new TopicLibFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupViewPager() {
        chapterPracticeFragment = ChapterPracticeFragment.newInstance();
        practiceTestFragment = PracticeTestFragment.newInstance();
        pastExamPapersFragment = PastExamPapersFragment.newInstance();
        accurateFragment = AccurateFragment.newInstance();

        // The order fixes tab positions: index 0 starts styled as selected and index 3 gets the
        // lock. The titles in setupTabs must follow the same order. A view made again starts over.
        tabPairs.clear();
        tabPairs.add(Pair.create("章节练习", chapterPracticeFragment));
        tabPairs.add(Pair.create("模拟考试", practiceTestFragment));
        tabPairs.add(Pair.create("历年真题", pastExamPapersFragment));
        tabPairs.add(Pair.create("绝密押题", accurateFragment));
        pagerAdapter = new TopicPagerAdapter(getChildFragmentManager(), tabPairs);
        // With four pages, a limit of 3 keeps every page instantiated: on page 0, pages 1 to 3
        // stay created, so switching tabs does not rebuild a page.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(pagerAdapter);
        // Creates one tab per adapter page; it must run before setupTabs, or getTabAt would return
        // null there.
        mTabLayout.setupWithViewPager(mViewPager);

        setupTabs();

        // Added after setupTabs because both callbacks restyle the custom views. Reselecting a tab
        // does nothing.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
                updateTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Needs at least as many titles as adapter pages, or createTabView throws
     * IndexOutOfBoundsException. The title in each custom view comes from this list, not from
     * tabPairs.
     */
    private void setupTabs() {
        tabTitles.clear();
        tabTitles.add("章节练习");
        tabTitles.add("模拟考试");
        tabTitles.add("历年真题");
        tabTitles.add("绝密押题");
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            mTabLayout.getTabAt(i).setCustomView(createTabView(getContext(), i, tabTitles));
        }
    }

    /**
     * Inflates one tab item without a parent. Position 0 starts in the selected style because tab
     * 0 is already selected when the listener is added, so no callback styles it. Position 3 gets
     * the lock. Later changes go through updateTabStyle.
     */
    public View createTabView(Context context, int position, List<String> tabTitles) {
        View tabAtView = LayoutInflater.from(context).inflate(R.layout.sh_tab_item, null);
        TextView mTvPageTitle = tabAtView.findViewById(R.id.tv_title);
        ImageView ivLock = tabAtView.findViewById(R.id.iv_tab_lock);
        if (position == 3) {
            ivLock.setVisibility(View.VISIBLE);
        } else {
            ivLock.setVisibility(View.GONE);
        }
        View mIvLine = tabAtView.findViewById(R.id.iv_line);
        mTvPageTitle.setText(tabTitles.get(position));
        if (position == 0) {
            mTvPageTitle.setTextSize(15);
            mIvLine.setVisibility(View.VISIBLE);
            mTvPageTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mTvPageTitle.setTextColor(Color.parseColor("#202020"));
        }
        return tabAtView;
    }

    @Override
    public void showLoading() {
        mBanner.showLoading();
    }

    @Override
    public void showBanners(List<? extends ESBanner.BannerItemData> items) {
        // Made visible again because hideBanner may have hidden it after an empty load. A click on
        // an item opens its link URL through the IESUriHandler service that ARouter returns.
        mBanner.setVisibility(View.VISIBLE);
        mBanner.setData(items, R.drawable.sh_place_holder_banner, new ESBanner.OnBannerClickListener() {
            @Override
            public void onBannerClick(ESBanner.BannerItemData item) {
                ARouter.getInstance().navigation(IESUriHandler.class).start(requireContext(), item.getLinkUrl());
            }
        });
    }

    @Override
    public void hideBanner() {
        mBanner.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showLoadError() {
        // Shows an error state whose click retries loadBannerAds, which then calls showLoading
        // again on subscribe.
        mBanner.setVisibility(View.VISIBLE);
        mBanner.showLoadError(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadBannerAds();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    @Override
    protected BaseFragmentPresenter onCreatePresenter(@NonNull AppComponent appComponent) {
        // Builds the component with this fragment as the view for TopicLibModule and injects
        // pageNavigator and presenter. The presenter must be injected before it is returned.
        TopicLibComponent.builder().appComponent(appComponent)
                .topicLibModule(new TopicLibModule(this))
                .build()
                .inject(this);

        return presenter;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.sh_topic_lib_fragment, container, false);
        // The views must be bound before setupViewPager uses mViewPager and mTabLayout.
        // onDestroyView releases the bindings.
        unbinder = ButterKnife.bind(this, view);
        setupViewPager();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Opens the daily-training page only for ENABLE and shows a toast for UNABLE. A tap does
     * nothing while the state is null, LOADING or GAIN_ERROR.
     */
    @OnClick(R.id.mTvMeiriyilian)
    public void onMTvMeiRiJinsaiClick() {
        if (trainingState == TopicLibContract.ITopicLibView.DailyTrainingState.UNABLE) {
            ToastUtil.show(getContext(), "此功能暂未启");
        } else if (trainingState == TopicLibContract.ITopicLibView.DailyTrainingState.ENABLE) {
            pageNavigator.start_meirijinsai(getContext());
        }
    }

    @OnClick(R.id.mTvGaopinkaoti)
    public void onGaoPinKaoTiClick() {
        pageNavigator.start_gaopinkaodian(getContext());
    }

    @OnClick(R.id.mTvAnswerQuestion)
    public void onAnswerQuestion() {
        pageNavigator.startAnswerBoard(getContext());
    }

    @OnClick(R.id.mTvPowerUp)
    public void onPowerUpClick() {
        pageNavigator.startPowerUp(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment starts, in addition to the call from the presenter's
        // onViewCreated.
        presenter.prepare();
    }
}
