package com.sytatia.shell3.live;

import com.tellenix.shell_basic.bean.LivePageBean;
import com.tellenix.shell_basic.bean.LivePageBean.LiveItemBean;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Turns the page into the rows shown: each lesson gets the page's image base path, and a month
 * divider row goes before the first lesson of each month.
 */
class LivePageTransformer implements Observable.Transformer<LivePageBean, List<LiveItemBean>> {

    @Override
    public Observable<List<LiveItemBean>> call(Observable<LivePageBean> observable) {
        return observable.map(new Func1<LivePageBean, List<LiveItemBean>>() {
            @Override
            public List<LiveItemBean> call(LivePageBean pageBean) {
                final List<LiveItemBean> rows = new ArrayList<>();
                for (LiveItemBean item : pageBean.getList()) {
                    item.baseUrl = pageBean.getImgBasePath() == null ? "" : pageBean.getImgBasePath();
                    if (rows.isEmpty() || LiveItemTransformer.monthOf(rows.get(rows.size() - 1).getStartTime())
                            != LiveItemTransformer.monthOf(item.getStartTime())) {
                        rows.add(LiveItemBean.monthDivider(item.getStartTime()));
                    }
                    rows.add(item);
                }
                return rows;
            }
        });
    }
}
