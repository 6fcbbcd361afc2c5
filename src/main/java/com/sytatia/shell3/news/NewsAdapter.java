/*
 * Quick adapter for news items. It creates its own NewsViewHolder for each row so that every
 * holder carries the page navigator, and it binds each item together with the page's image base
 * path.
 */
package com.sytatia.shell3.news;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sytatia.shell3.R;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.shell_basic.bean.NewsPageBean;

import java.util.List;

/**
 * The news list: one NewsViewHolder row per item, images under the page's base path.
 */
class NewsAdapter extends BaseQuickAdapter<NewsPageBean.NewsItemBean, NewsViewHolder> {

    private final String basePath;
    private final IPageNavigator pageNavigator;

    NewsAdapter(List<NewsPageBean.NewsItemBean> data, String basePath, IPageNavigator pageNavigator) {
        super(R.layout.sh_news_item, data);
        this.basePath = basePath;
        this.pageNavigator = pageNavigator;
    }

    @Override
    protected NewsViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Overridden so each holder is built with the navigator it needs for clicks.
        return new NewsViewHolder(parent, pageNavigator);
    }

    @Override
    protected void convert(NewsViewHolder helper, NewsPageBean.NewsItemBean item) {
        // The same base path applies to every item of the list.
        helper.bindItem(item, basePath);
    }
}
