/*
 * Compound view that fetches the list of lucky winners for the current product type and shows them
 * in a two-item flipper, one winner per item, cycling through the list. Loading starts when the
 * view is attached and is cancelled when it is detached, through release, which unsubscribes and
 * stops flipping. setViewState shows just one of the loading, error, empty or flipper views, and
 * the error view retries on click. Each time an item is bound, bindFlipperItem fills it with the
 * winner at currentIndex and moves the index on, wrapping to the start.
 */
package com.tellenix.ui.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tellenix.bean.LuckUserList;
import com.tellenix.global.AppGlobal;
import com.tellenix.net.api.ApiManager;
import com.tellenix.ui.activity.LuckBuyHistoryActivity;
import com.tellenix.util.ListUtils;
import com.tellenix.util.Logger;
import com.tellenix.util.StringUtils2;
import com.tellenix.util.rx.DefaultSubscriber;
import com.sytatia.escode.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 幸运购有中奖实时播放位置
 */

public class LuckUserLiveView extends LinearLayout implements MyViewFlipper.FlipListener {

    public static final String TAG = "LuckUserLiveView";

    /**
     * Source-only marker for parameters that take one of the STATE_ constants below.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ViewState {
    }

    public static final int STATE_LOADING = 0;
    public static final int STATE_ERROR = 1;
    public static final int STATE_CONTENT = 2;
    public static final int STATE_EMPTY = 3;
    private MyViewFlipper viewFlipper;
    private Subscription subscription;
    private View errorView;
    /**
     * Last non-empty list received; an empty reply leaves it unchanged.
     */
    private final List<LuckUserList.LuckUserBean> luckUsers=new ArrayList<>();
    private View loadingView;
    private View emptyView;
    /**
     * Index in luckUsers of the next winner to show; kept within 0..size-1 by the wrap in
     * bindFlipperItem and the clamp in loadData.
     */
    private int currentIndex =0;

    public LuckUserLiveView(Context context) {
        this(context, null);
    }

    public LuckUserLiveView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LuckUserLiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_luck_user_live,this);
        errorView = findViewById(R.id.ll_loading_error);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();

            }
        });
        loadingView = findViewById(R.id.ll_loading);
        emptyView = findViewById(R.id.ll_loading_empty);
        viewFlipper = (MyViewFlipper) findViewById(R.id.view_flipper);
        // Only two item views are inflated; bindFlipperItem refills them in turn, so the list can
        // have any length.
        for (int i = 0; i < 2; i++) {
            View childView = LayoutInflater.from(getContext()).inflate(R.layout.item_luck_buy_live, viewFlipper, false);
            viewFlipper.addView(childView, ListUtils.defaultLayoutParams());
        }
        viewFlipper.setFlipListener(this);

        // Stays in the loading state until attaching the view starts the request.
        setViewState(STATE_LOADING);
    }

    /**
     * Cancels the pending request, if any, and stops flipping; loadData calls it first so an
     * earlier request cannot deliver results after a newer one starts.
     */
    public void release() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (viewFlipper != null) {
            viewFlipper.stopFlipping();
        }
    }

    /**
     * viewIndex is 1-based, so 1 means the first child. Example with three winners and
     * currentIndex 0: entering the content state binds child 1 with winner 0 and child 2 with
     * winner 1, leaving currentIndex at 2; the next bind shows winner 2 and wraps currentIndex to
     * 0. Any exception, such as from an empty list, is logged and the item keeps its old content.
     */
    @Override
    public void bindFlipperItem(int viewIndex) {
        try {
            View childView = viewFlipper.getChildAt(viewIndex - 1);
            if (childView == null) {
                Logger.log(TAG, "childView =null");
            } else {
                CircleImageView mUserIcon = (CircleImageView) childView.findViewById(R.id.user_icon);
                // Children whose layout lacks the user icon are left untouched.
                if (mUserIcon != null) {
                    TextView mTvTitle = (TextView) childView.findViewById(R.id.tv_title1);
                    TextView mTvDesc = (TextView) childView.findViewById(R.id.tv_desc1);
                    LuckUserList.LuckUserBean luckUser = luckUsers.get( currentIndex);
                    // The avatar is loaded only when a URL is present; otherwise the image view
                    // keeps whatever it showed before.
                    if (StringUtils2.isNotEmpty(luckUser.getUserIconUrl())) {
                        Picasso.with(mUserIcon.getContext()).load(luckUser.getUserIconUrl())
                                .placeholder(R.drawable.ic_luck_buy_icon_place_holder)
                                .error(R.drawable.ic_luck_buy_icon_place_holder)
                                .into(mUserIcon);
                    }
                    mTvTitle.setText(StringUtils2.formatUsername(luckUser.getUsername()));


                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    // getGetTime is read as milliseconds since the epoch, as Date(long) expects,
                    // and shown as a date in the default locale.
                    String dateStr = dateFormat.format(new Date(luckUser.getGetTime()));
                    CharSequence  luckEventStr =StringUtils2.colorText( luckUser.getEvent_name()
                            ,getContext().getResources().getColor(R.color.textColorRed));
                    SpannableStringBuilder  timeEventStr =new    SpannableStringBuilder ();
                    // Description is the date, a gap, the Chinese word for winning a prize, then
                    // the event name in red.
                    timeEventStr.append(dateStr).append("    中奖").append(luckEventStr);
                    mTvDesc.setText(timeEventStr);

                    //更新下一条信息
                    currentIndex++;
                    if (currentIndex >= luckUsers.size()) {
                        currentIndex = 0;
                    }
                }

            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }


    /**
     * The request runs on the IO scheduler and results arrive on the main thread, where the views
     * may be touched. onCompleted picks content or empty from whatever luckUsers holds, so an
     * empty reply after a good one still shows the earlier winners.
     */
    public void loadData() {
        release();

        setViewState(STATE_LOADING);

        subscription = ApiManager.getApi()
                .getLuckUserList( AppGlobal.getInstance().getProductType())
                .map(new Func1<LuckUserList, List<LuckUserList.LuckUserBean>>() {
                    @Override
                    public List<LuckUserList.LuckUserBean> call(LuckUserList luckUserList) {
                        return luckUserList.getLuckUserBeen();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<LuckUserList.LuckUserBean>>() {
                    @Override
                    public void onCompleted() {
                        refreshState();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        setViewState(STATE_ERROR);
                    }

                    @Override
                    public void onNext(List<LuckUserList.LuckUserBean> luckUserBeen) {
                        // The list is replaced only when the reply has entries; the clamp keeps an
                        // old index in range, e.g. index 7 with a new list of 5 becomes 4.
                        if (!ListUtils.isEmpty(luckUserBeen)) {
                            luckUsers.clear();
                            luckUsers.addAll(luckUserBeen);
                            //防止之前索引越界
                            currentIndex = Math.min(luckUserBeen.size()-1,  currentIndex);
                        }
                    }
                });
    }

    /**
     * Chooses between content and empty from the stored list alone, whatever the last reply held.
     */
    public void refreshState() {
        if (ListUtils.isEmpty(luckUsers)) {
            setViewState(STATE_EMPTY);
        } else {
            setViewState(STATE_CONTENT);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Every attach starts a fresh request; detaching cancels it through release.
        loadData();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    /**
     * Everything is hidden first so only the view for the given state ends up visible. Loading and
     * content make the whole view open the history screen on click; error and empty remove that
     * listener, leaving the error view's own retry click. Content starts flipping and binds both
     * children right away, so they show the next two winners from currentIndex rather than blank
     * items.
     */
    public void setViewState(@ViewState int state) {

        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(GONE);
        viewFlipper.setVisibility(GONE);
        switch (state) {
            case STATE_LOADING:
                loadingView.setVisibility(VISIBLE);
                viewFlipper.stopFlipping();


                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LuckBuyHistoryActivity.start(v.getContext());
                    }
                });

                break;
            case STATE_ERROR:
                errorView.setVisibility(VISIBLE);
                setOnClickListener(null);
                viewFlipper.stopFlipping();
                break;
            case STATE_CONTENT:
                viewFlipper.setVisibility(VISIBLE);
                viewFlipper.startFlipping();
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LuckBuyHistoryActivity.start(v.getContext());
                    }
                });
                bindFlipperItem(1);
                bindFlipperItem(2);

                break;
            case STATE_EMPTY:
                setOnClickListener(null);
                emptyView.setVisibility(VISIBLE);
                viewFlipper.stopFlipping();
                break;
        }
    }

}
