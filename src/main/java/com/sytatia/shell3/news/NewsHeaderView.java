/*
 * Shows a page's headlines as a flipper of title/description items above the news list and reports
 * taps on the item currently shown. setHeadlines rebuilds the list and the flipper together, so
 * flipper child i shows headlines[i]; onClick relies on this to map the displayed child back to
 * its headline. bindNewsPage feeds a page in and installs a listener that opens the tapped
 * headline's detail page through the navigator.
 */
package com.sytatia.shell3.news;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tellenix.contract.IPageNavigator;
import com.tellenix.shell_basic.bean.NewsPageBean;
import com.sytatia.shell3.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 类描述：头条
 *
 */

public class NewsHeaderView extends LinearLayout implements View.OnClickListener {

    /**
     * Kept in the same order as the flipper's children and replaced as a whole by setHeadlines.
     */
    private List<NewsPageBean.HeadlineBean> headlines = new ArrayList<>();

    private String source;
    private ViewFlipper viewFlipper;
    private OnHeadLineClickListener listener;

    public NewsHeaderView(Context context) {
        this(context, null);
    }

    public NewsHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.sh_news_headline, this);
        viewFlipper = findViewById(R.id.view_flipper);
        // The whole header is one click target; onClick works out which headline was tapped from
        // the flipper's current child.
        setOnClickListener(this);

    }

    private void fillHeadlines() {
        for (int i = 0; i < headlines.size(); i++) {
            NewsPageBean.HeadlineBean headlineBean = headlines.get(i);
            // One item per headline, added in list order so the flipper index matches the list
            // index.
            View headLineItem = inflate(getContext(), R.layout.sh_news_head_line_item, null);
            TextView title = headLineItem.findViewById(R.id.tv_title1);
            TextView desc = headLineItem.findViewById(R.id.tv_desc1);
            title.setText(headlineBean.getTitle());
            // An empty description falls back to the title. The bean itself is updated, so the
            // fallback stays in the page data.
            if (TextUtils.isEmpty(headlineBean.getDescription())) {
                headlineBean.setDescription(headlineBean.getTitle());
            }
            desc.setText(headlineBean.getDescription());
            viewFlipper.addView(headLineItem, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setHeadlines(List<NewsPageBean.HeadlineBean> headlines, String source) {
        // A new page replaces the headlines of the one before.
        this.headlines.clear();
        viewFlipper.removeAllViews();
        this.headlines.addAll(headlines);
        this.source = source;

        // An empty list hides the header entirely, so it takes no space above the list. A
        // non-empty list makes it visible again after an earlier empty page.
        if (CollectionUtils.isEmpty(this.headlines)) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            fillHeadlines();
        }
    }

    /**
     * Shows the page's headlines; tapping the one shown opens its detail page.
     */
    public void bindNewsPage(NewsPageBean newsPage, final IPageNavigator navigator) {
        setHeadlines(newsPage.getHeadlines(), newsPage.getBasepath());
        setOnHeadLineClickListener(new OnHeadLineClickListener() {
            @Override
            public void onHeadLineClick(NewsPageBean.HeadlineBean headlineBean) {
                navigator.startNewsDetail(getContext(), String.valueOf(headlineBean.getId()));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps are ignored. With one, a displayed child of 2 resolves to
        // headlines.get(2).
        if (listener != null) {
            int displayedChild = viewFlipper.getDisplayedChild();
            NewsPageBean.HeadlineBean headlineBean = headlines.get(displayedChild);
            if (headlineBean != null) {
                listener.onHeadLineClick(headlineBean);
            }
        }
    }

    public void setOnHeadLineClickListener(OnHeadLineClickListener listener) {
        this.listener = listener;
    }

    public interface OnHeadLineClickListener {
        void onHeadLineClick(NewsPageBean.HeadlineBean headlineBean);
    }
}
