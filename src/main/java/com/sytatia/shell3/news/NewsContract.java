/*
 * Defines how the news screen and its presenter talk to each other. The view offers calls to show
 * a full first page, append later items, report that load-more ended or failed, show an empty
 * message and switch the screen state. The presenter offers refresh and loadMore for the view to
 * trigger.
 */
package com.sytatia.shell3.news;

import android.content.Context;
import android.support.annotation.NonNull;

import com.pokercc.views.StateFrameLayout;
import com.tellenix.contract.mvp.BaseFragmentPresenter;
import com.tellenix.contract.mvp.BaseView;
import com.tellenix.shell_basic.bean.NewsPageBean;

import java.util.List;

interface NewsContract {

  interface NewsView extends BaseView {

    /**
     * 显示空白出去
     *
     * @param msg 提示语
     */
    void showEmpty(String msg);

    /**
     * 展示分页数据
     *
     * @param newsPageBean 要展示的新闻数据
     */
    void showNewsPage(@NonNull NewsPageBean newsPageBean);

    /**
     * 显示加载更多失败
     */
    void showLoadMoreFail();

    /**
     * 展示加载更多结束(没有更多数据)
     */
    void showLoadMoreEnd();

    /**
     * 展示加载完成的数据
     *
     * @param newsItems 要展示的最新数据
     */
    void appendNews(@NonNull List<NewsPageBean.NewsItemBean> newsItems);

    /**
     * 更改视图状态
     *
     * @param viewState
     */
    void showViewState(@NonNull StateFrameLayout.ViewState viewState);
  }

  /**
   * The fragment holds its presenter as this type. refresh and loadMore are package-private, so
   * only code in this package, such as the fragment's listeners, calls them.
   */
  abstract class AbsNewsPresenter extends BaseFragmentPresenter<NewsView> {

    public AbsNewsPresenter(Context context, NewsView viewDelegate) {
      super(context, viewDelegate);
    }

    /**
     * 刷新
     */
    abstract void refresh();

    /**
     * 加载更多
     */
    abstract void loadMore();
  }
}
