/*
 * Hosts a screen that either lists the chapters of a topic set or shows a web page with a pay
 * button, as told by the injected presenter. onCreateView binds the layout, obtains a WebView and
 * wires the list listeners; onStart asks the presenter to load, and the presenter answers through
 * the view methods. showPrice and showTopic store the price or topic in fields that the pay button
 * and the list click listener read later. onDestroyView marks the presenter destroyed so results
 * arriving afterwards are dropped.
 */
package com.sytatia.shell3.topic.secretyati;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pokercc.views.StateFrameLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.ITopicDataBridge;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.mvp.BaseFragmentPresenter;
import com.tellenix.contract.mvp.BaseViewFragment;
import com.tellenix.shell_basic.bean.AccurateTopic;
import com.tellenix.shell_basic.bean.OrderDoorBell;
import com.tellenix.shell_basic.bean.OrderType;
import com.sytatia.shell3.R;
import com.sytatia.shell3.topic.adapter.ChapterListAdapter;
import com.sytatia.shell3.view.ExpandListView;

import javax.inject.Inject;

public class AccurateFragment extends BaseViewFragment implements AccurateContract.AccurateView {
    private static final String TAG = "AccurateFragment";
    @BindView(R.id.mRlTips)
    RelativeLayout mRlTips;
    @BindView(R.id.mTvPay)
    QMUIRoundButton mTvPay;
    @BindView(R.id.mTvAdvisory)
    QMUIRoundButton mTvAdvisory;
    @BindView(R.id.mLlLayout)
    LinearLayout mLlLayout;
    @BindView(R.id.mStateLayout)
    StateFrameLayout mStateLayout;
    @BindView(R.id.mTvTipsDesc)
    TextView mTvTipsDesc;
    /**
     * Not bound from the layout; it is created in onCreateView from the app's WebView provider and
     * added to mLlLayout by initViews.
     */
    WebView webView;
    @BindView(R.id.mExpandableListView)
    ExpandListView mExpandableListView;
    Unbinder unbinder;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;

    /**
     * Replaced on each showTopic and null until the first one, which the group-expand listener
     * checks for.
     */
    private ChapterListAdapter adapter;


    @Inject
    AccuratePresenter presenter;
    /**
     * Set only by showPrice; while it is null the pay click does nothing.
     */
    private AccurateTopic.PriceBean price;
    @Inject
    IPageNavigator pageNavigator;
    @Inject
    ITopicDataBridge topicDataBridge;

    @Inject
    IAppInfoBridge appInfoBridge;
    /**
     * Set by showTopic before the list gets an adapter, so any row that can be clicked has a topic
     * to check.
     */
    private AccurateTopic topic;

    public AccurateFragment() {

    }

    // Scrolls the outer scroll view so that the list row at the given position is at the top
    private void scrollToChild(final int nGroupPos) {

        // Posting defers the measurement until after the pending layout, so the group just
        // expanded has its on-screen position; getChildAt counts only rows currently laid out, and
        // a position with no such row gives null and no scroll.
        mExpandableListView.post(new Runnable() {
            @Override
            public void run() {

                View group = mExpandableListView.getChildAt(nGroupPos);

                if (group != null) {
                    int[] location = new int[2];
                    int[] location2 = new int[2];
                    group.getLocationOnScreen(location);
                    mExpandableListView.getLocationOnScreen(location2);
                    // The offset is the row's distance below the list's top edge: with the list at
                    // screen y 300 and the row at 720, scrollY is -(300 - 720) = 420.
                    final int scrollY = -(location2[1] - location[1]);
                    scrollView.scrollTo(0, scrollY);
                }

            }
        });
    }


    public static AccurateFragment newInstance() {
        Bundle args = new Bundle();

        AccurateFragment fragment = new AccurateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews() {
        // The WebView must already exist here, since it is added to fill mLlLayout.
        mLlLayout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A reload request from the state layout reruns the presenter's whole fetch.
        mStateLayout.setOnReloadListener(new StateFrameLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                presenter.loadData();
            }
        });


        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    // A row opens a chapter page only when the topic is vip8, passing the chapter
                    // id and name and its unit's name; either way the click is consumed by
                    // returning true.
                    if(topic.isIsvip8()){
                        AccurateTopic.Unit.Chapter children = (AccurateTopic.Unit.Chapter) adapter.getChild(groupPosition, childPosition);
                        AccurateTopic.Unit group = (AccurateTopic.Unit) adapter.getGroup(groupPosition);
                        topicDataBridge.startVipTopicPage(v.getContext(),children.getCharpterId(),children.getCharpterName(),group.getCharpterName());
                    }
                return true;
            }
        });
        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapsing every other group keeps at most one unit open; the null check covers
                // an expand before showTopic has set an adapter.
                if (adapter != null) {
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        if (groupPosition != i) {
                            mExpandableListView.collapseGroup(i);
                        }
                    }
                }

            }
        });
    }

    @Override
    public void showEmpty() {
        // Uses the same tip text and disabled pay button as showWebPage, but the tips bar and web
        // page stay hidden and the state layout shows its empty view with its own message.
        mRlTips.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        mExpandableListView.setVisibility(View.GONE);
        mTvTipsDesc.setText("预计考试前一个月上线");
        mTvPay.setEnabled(false);
        ((QMUIRoundButtonDrawable) mTvPay.getBackground()).setBgData(ColorStateList.valueOf(0xFFFBE8B4));
        mStateLayout.showViewState(StateFrameLayout.ViewState.EMPTY, "暂无押题密卷", null);
    }

    @Override
    public void showViewState(StateFrameLayout.ViewState viewState) {
        mStateLayout.showViewState(viewState);
        if (viewState != StateFrameLayout.ViewState.LOADING) {
        }
    }

    @Override
    public void showTopic(AccurateTopic topic, boolean hasDoTopic, int groupIndex, int childIndex) {
        // Kept for the child click listener, which reads isIsvip8 from it.
        this.topic = topic;
        mRlTips.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        mExpandableListView.setVisibility(View.VISIBLE);

        // A fresh adapter on every call rebuilds the list from the new chapters and the vip8 flag.
        adapter = new ChapterListAdapter(topic.getCharpters(),topic.isIsvip8());
        mExpandableListView.setAdapter(adapter);
        // When a last-practised chapter exists its group is opened and the outer scroll moves
        // toward it; the target row is groupIndex + childIndex, so group 1, child 2 gives row 3.
        if (hasDoTopic) {
            mExpandableListView.expandGroup(groupIndex);
            scrollToChild(groupIndex + childIndex);
        }
    }

    @Override
    public void showWebPage(String url) {
        mRlTips.setVisibility(View.VISIBLE);
        webView.setVisibility(View.VISIBLE);
        mExpandableListView.setVisibility(View.GONE);
        mTvTipsDesc.setText("预计考试前一个月上线");
        // The pay button is disabled in this mode, so onMTvPayClick cannot fire from it.
        mTvPay.setEnabled(false);
        ((QMUIRoundButtonDrawable) mTvPay.getBackground()).setBgData(ColorStateList.valueOf(0xFFFBE8B4));
        webView.loadUrl(url);
    }

    @Override
    public void showPrice(String url, AccurateTopic.PriceBean price) {
        // Kept for onMTvPayClick, which builds the order from it.
        this.price = price;
        mRlTips.setVisibility(View.VISIBLE);
        webView.setVisibility(View.VISIBLE);
        mExpandableListView.setVisibility(View.GONE);
        // The {price} placeholder in the tip is replaced by String.valueOf of the price.
        mTvTipsDesc.setText("￥{price}元,与纸质版押题内容相同".replace("{price}",String.valueOf(price.getPrice())));
        mTvPay.setEnabled(true);
        ((QMUIRoundButtonDrawable) mTvPay.getBackground()).setBgData(ColorStateList.valueOf(0xFFFFD630));
        webView.loadUrl(url);
    }

    @Override
    protected BaseFragmentPresenter onCreatePresenter(@NonNull AppComponent appComponent) {
        // Building the component injects presenter, pageNavigator, topicDataBridge and
        // appInfoBridge into this fragment, so presenter is set by the time it is returned; the
        // module is handed this fragment.
        AccurateComponent.builder().appComponent(appComponent)
                .accurateModule(new AccurateComponent.AccurateModule(this))
                .build().inject(this);
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.sh_secret_yati_fragment, container, false);
        // Binding must come before initViews, which uses the bound list, state layout and linear
        // layout.
        unbinder = ButterKnife.bind(this, contentView);
        // A WebView is fetched from the app-wide provider on each view creation rather than
        // inflated from the layout.
        webView = AppComponent.obtain(requireContext()).getWebViewProvider().getWebView(inflater.getContext(), null);
        initViews();

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Marks the presenter so fetch or progress results finishing after the view is gone are
        // not pushed to it; the presenter's onViewCreated clears the flag again.
        presenter.setDestroyed(true);

    }

    @OnClick(R.id.mTvAdvisory)
    public void onMTvAdvisoryClick() {

        pageNavigator.startChatWithService(getContext());
    }

    @OnClick(R.id.mTvPay)
    public void onMTvPayClick() {
        // Without a price from showPrice there is nothing to order.
        if(price!=null) {
            OrderDoorBell doorBell = new OrderDoorBell(OrderType.AccurateTopic,price.getId() + "", price.getName(), price.getPrice(), false);
            // The order is passed to the navigator field by field, with the order type as its enum
            // ordinal and the extra data as a string.
            pageNavigator.startOrder(getActivity(), doorBell.getId(), doorBell.getProductName(), doorBell.getOrderType().ordinal(), doorBell.getPrice(),
                    doorBell.getPrivilegePrice(), doorBell.getPrivilegeDesc(), doorBell.getBuyCountLimit(), doorBell.isNeedUserMailAddress(), doorBell.getData().toString());

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loading on every start refreshes chapter progress when the fragment becomes visible
        // again.
        presenter.loadData();
    }
}
