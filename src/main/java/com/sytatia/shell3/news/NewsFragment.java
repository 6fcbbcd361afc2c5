/*
 * Hosts the news list: a swipe-refreshable RecyclerView inside a state layout, with a headline
 * header on top. onCreatePresenter builds the dependency graph and injects the presenter and the
 * navigator. onViewCreated sets up the list and routes both pull-to-refresh and reload taps to
 * presenter.refresh(). The presenter then drives the screen through the view methods: showNewsPage
 * builds a new adapter for the first page, appendNews and the load-more methods update that
 * adapter, and showViewState switches the state layout. The adapter exists only once showNewsPage
 * has run, so the adapter-touching calls depend on it having run first.
 */
package com.sytatia.shell3.news;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pokercc.views.StateFrameLayout;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.mvp.BaseFragmentPresenter;
import com.tellenix.contract.mvp.BaseViewFragment;
import com.tellenix.contract.widget.swipe_refresh.ESSwipeRefreshLayout;
import com.tellenix.shell_basic.bean.NewsPageBean;
import com.sytatia.shell3.R;
import com.sytatia.shell3.R2;

import java.util.List;

import javax.inject.Inject;

/**
 * 类描述：新闻界面
 *
 */

public class NewsFragment extends BaseViewFragment implements NewsContract.NewsView {

  @BindView(R2.id.stateLayout)
  StateFrameLayout stateLayout;
  @BindView(R2.id.recyclerView)
  RecyclerView recyclerView;
  @BindView(R2.id.mSwipeRefresh)
  ESSwipeRefreshLayout mSwipeRefresh;

  private NewsHeaderView headLine;
  private NewsAdapter newsAdapter;

  @Inject
  NewsContract.AbsNewsPresenter presenter;

  @Inject
  IPageNavigator pageNavigator;

  public static NewsFragment newInstance() {
    Bundle args = new Bundle();
    NewsFragment fragment = new NewsFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void showLoadMoreEnd() {
    newsAdapter.loadMoreEnd();
  }

  @Override
  public void showViewState(@NonNull StateFrameLayout.ViewState viewState) {
    stateLayout.showViewState(viewState);
    // Keeps the pull-to-refresh spinner in step with the screen state: it spins only for LOADING,
    // and any other state stops it.
    mSwipeRefresh.setRefreshing(viewState == StateFrameLayout.ViewState.LOADING);
  }

  @Override
  public void showNewsPage(@NonNull NewsPageBean newspage) {

    // Each first page gets a new adapter, which drops items appended by earlier load-more calls.
    // The base path goes along so rows can build their image URLs.
    newsAdapter = new NewsAdapter(newspage.getList(),newspage.getBasepath(),pageNavigator);
    newsAdapter.bindToRecyclerView(recyclerView);

    newsAdapter.disableLoadMoreIfNotFullPage();
    newsAdapter.setEnableLoadMore(true);
    headLine.bindNewsPage(newspage,pageNavigator);
    // The header view is reused across pages and still sits in the previous adapter's header
    // container. Android rejects adding a view that already has a parent, so it is detached first.
    if (headLine.getParent() != null) {
      ((ViewGroup) headLine.getParent()).removeView(headLine);
    }
    newsAdapter.removeAllHeaderView();
    newsAdapter.addHeaderView(headLine);

    // Scrolling to the end asks the presenter for the next page, which answers through appendNews,
    // showLoadMoreEnd or showLoadMoreFail.
    newsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
      @Override
      public void onLoadMoreRequested() {
        presenter.loadMore();
      }
    }, recyclerView);
  }

  @Override
  public void showEmpty(String msg) {
    stateLayout.showViewState(StateFrameLayout.ViewState.EMPTY, msg, null);
  }

  @Override
  public void appendNews(@NonNull List<NewsPageBean.NewsItemBean> newsItems) {
    // Adds the next page after the current items and ends the adapter's loading footer, so a later
    // scroll can request again.
    newsAdapter.addData(newsItems);
    newsAdapter.loadMoreComplete();
  }

  @Override
  public void showLoadMoreFail() {
    newsAdapter.loadMoreFail();
  }

  @Override
  protected BaseFragmentPresenter onCreatePresenter(@NonNull AppComponent appComponent) {
    // Builds the component with this fragment as the module's view and fills the @Inject fields.
    // The presenter returned is the one just injected.
    NewsComponent
        .builder()
        .appComponent(appComponent)
        .newsModuleBuilder(new NewsModule.NewsModuleBuilder(this))
        .build()
        .inject(this);
    return presenter;
  }

  Unbinder unbinder;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.sh_news_fragment, container, false);
    // Binds the @BindView fields to the inflated layout. The unbinder is released in
    // onDestroyView.
    unbinder = ButterKnife.bind(this, rootView);
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // A fresh header is made for each new view and is filled in later by showNewsPage.
    headLine = new NewsHeaderView(requireContext());

    recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
    DividerItemDecoration itemDecoration = new DividerItemDecoration(requireContext(),
        DividerItemDecoration.VERTICAL);
    itemDecoration.setDrawable(getResources().getDrawable(R.drawable.xtk_list_divider));

    recyclerView.addItemDecoration(itemDecoration);

    stateLayout.setOnReloadListener(new StateFrameLayout.OnReloadListener() {
      @Override
      public void onReload(View view) {
        presenter.refresh();
      }
    });

    mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        presenter.refresh();
      }
    });
  }


}
