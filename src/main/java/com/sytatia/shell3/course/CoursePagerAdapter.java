/*
 * Turns the course info's groups into pager pages. Each page is a RecyclerView built on demand
 * that lists the group's chapters. The page view itself is the object the pager tracks, and it is
 * removed again when the pager destroys the page. setCourseInfo replaces all groups at once, and
 * tapping any chapter opens the same navigator page.
 */
package com.sytatia.shell3.course;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sytatia.shell3.R;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.shell_basic.bean.CourseInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;

/**
 * One page per course group, titled with the group's name, listing its chapters.
 */
class CoursePagerAdapter extends PagerAdapter {

    private final IPageNavigator navigator;
    /**
     * The adapter's own list, filled and emptied only by setCourseInfo.
     */
    private final List<CourseInfo.VipsBean> groups = new ArrayList<>();

    CoursePagerAdapter(IPageNavigator navigator) {
        this.navigator = navigator;
    }

    /**
     * Clears before adding, so a second call replaces the groups instead of appending to them; the
     * notify makes the pager read the count again.
     */
    void setCourseInfo(CourseInfo courseInfo) {
        groups.clear();
        groups.addAll(courseInfo.getVips());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return groups.get(position).getName();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself, so comparing references is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final CourseInfo.VipsBean group = groups.get(position);
        final List<CourseItemDataWrapper> items = new ArrayList<>();
        // A group whose catalogs are null gets an empty page instead of failing.
        for (CourseInfo.VipsBean.CatalogsBean chapter : ObjectUtils.defaultIfNull(group.getCatalogs(), Collections.<CourseInfo.VipsBean.CatalogsBean>emptyList())) {
            items.add(new CourseItemDataWrapper(CourseItemDataWrapper.CourseItemType.MY_COURSE, chapter));
        }
        final RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(container.getContext()).inflate(R.layout.sh_course_page, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(container.getContext()));
        final ChapterAdapter adapter = new ChapterAdapter(group, items);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked position is not used: every chapter opens the same page.
                navigator.start_tingkeditu(view.getContext());
            }
        });
        recyclerView.setAdapter(adapter);
        container.addView(recyclerView);
        return recyclerView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Pages are not cached, so coming back to a page builds its list again.
        container.removeView((View) object);
    }

    /**
     * A group's chapters; the one holding the group's newest video record is marked as last
     * watched.
     */
    private static class ChapterAdapter extends BaseQuickAdapter<CourseItemDataWrapper, BaseViewHolder> {
        /**
         * Kept so each chapter's record can be compared with the group's newest one.
         */
        private final CourseInfo.VipsBean group;

        ChapterAdapter(CourseInfo.VipsBean group, List<CourseItemDataWrapper> items) {
            super(R.layout.sh_course_item, items);
            this.group = group;
        }

        @Override
        protected void convert(BaseViewHolder helper, CourseItemDataWrapper item) {
            final CourseInfo.VipsBean.CatalogsBean chapter = (CourseInfo.VipsBean.CatalogsBean) item.getData();
            helper.setText(R.id.tv_chapter_name, chapter.getName());
            // This is a reference comparison: the mark shows only when the chapter holds the very
            // same record object as the group, not an equal copy, and a null record never shows
            // it.
            helper.setVisible(R.id.tv_last_watched, chapter.videoRecorderInfo != null && chapter.videoRecorderInfo == group.videoRecorderInfo);
        }
    }
}
