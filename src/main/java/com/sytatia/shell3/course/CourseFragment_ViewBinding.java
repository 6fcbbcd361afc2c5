/*
 * Binds CourseFragment's fields to views in a given root and wires the two header rows' clicks to
 * the fragment's handlers, and unbind reverses it. The constructor expects the UI thread and a
 * root holding every referenced id, and unbind may be called only once per binding.
 */
package com.sytatia.shell3.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.pokercc.views.StateFrameLayout;
import com.tellenix.contract.widget.swipe_refresh.ESSwipeRefreshLayout;
import com.sytatia.shell3.R;

public class CourseFragment_ViewBinding implements Unbinder {
  private CourseFragment target;

  private View videoDownloadView;

  private View courseMapView;

  @UiThread
  public CourseFragment_ViewBinding(final CourseFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, using the description to name the field and
    // method; the view is kept so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.ll_video_download, "field 'mLlVideoDownload' and method 'onMllVideoDownloadClick'");
    target.mLlVideoDownload = Utils.castView(view, R.id.ll_video_download, "field 'mLlVideoDownload'", LinearLayout.class);
    videoDownloadView = view;
    // DebouncingOnClickListener drops repeated clicks that arrive before the next frame, across
    // all views using it, so a double tap opens the page once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onMllVideoDownloadClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_course_map, "field 'mLlCourseMap' and method 'onMLlCourseMapClick'");
    target.mLlCourseMap = Utils.castView(view, R.id.ll_course_map, "field 'mLlCourseMap'", LinearLayout.class);
    courseMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onMLlCourseMapClick();
      }
    });
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", ESSwipeRefreshLayout.class);
    target.mStateLayout = Utils.findRequiredViewAsType(source, R.id.state_layout, "field 'mStateLayout'", StateFrameLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseFragment target = this.target;
    // A second call throws here, before it could reach the already-nulled view references below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlVideoDownload = null;
    target.mLlCourseMap = null;
    target.mRefreshLayout = null;
    target.mStateLayout = null;
    target.mTabLayout = null;
    target.mViewPager = null;

    videoDownloadView.setOnClickListener(null);
    videoDownloadView = null;
    courseMapView.setOnClickListener(null);
    courseMapView = null;
  }
}
