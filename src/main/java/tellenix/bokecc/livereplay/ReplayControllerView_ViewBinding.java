/*
 * Connects ReplayControllerView's annotated fields and click methods to the views inside its
 * inflated layout. The constructor looks up each required child by id, casts it to the field's
 * type and stores it on the target. For the seven clickable views it also attaches a
 * DebouncingOnClickListener that calls the matching click method on the target, and it keeps each
 * of those views in a field. unbind reverses this: it clears the target's view fields, detaches
 * those seven click listeners and drops the target. A second call to unbind then throws.
 */
package tellenix.bokecc.livereplay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ReplayControllerView_ViewBinding<T extends ReplayControllerView> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind checks it to detect a repeated call.
   */
  protected T target;

  /**
   * The clickable views are kept in these fields only so that unbind can remove their click
   * listeners later.
   */
  private View view2131492986;

  private View view2131492991;

  private View view2131492990;

  private View view2131492989;

  private View view2131492988;

  private View view2131492921;

  private View view2131492987;

  /**
   * Must run on the UI thread after the layout has been inflated into source; findRequiredView
   * fails with a message that names the field when a view is missing.
   */
  @UiThread
  public ReplayControllerView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Views with a click handler are first fetched untyped, so the same reference can be cast for
    // the field and kept for removing the listener later.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onMIvBackClicked'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    view2131492986 = view;
    // The debouncing listener filters rapid repeat taps before it forwards to the target;
    // attaching it also makes the view clickable, which is why the target disables its buttons
    // after binding.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMIvBackClicked();
      }
    });
    // Views without click handlers are found and cast in one step and need no tracking.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTopContainer = Utils.findRequiredViewAsType(source, R.id.top_container, "field 'mTopContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_switch_window, "field 'mIvSwitchWindow' and method 'onMIvSwitchWindowClicked'");
    target.mIvSwitchWindow = Utils.castView(view, R.id.iv_switch_window, "field 'mIvSwitchWindow'", ImageView.class);
    view2131492991 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMIvSwitchWindowClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_switch_video, "field 'mIvSwitchVideo' and method 'onMIvSwitchVideoClicked'");
    target.mIvSwitchVideo = Utils.castView(view, R.id.iv_switch_video, "field 'mIvSwitchVideo'", ImageView.class);
    view2131492990 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMIvSwitchVideoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_switch_ppt, "field 'mIvSwitchPpt' and method 'onMIvSwitchPptClicked'");
    target.mIvSwitchPpt = Utils.castView(view, R.id.iv_switch_ppt, "field 'mIvSwitchPpt'", ImageView.class);
    view2131492989 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMIvSwitchPptClicked();
      }
    });
    target.mRightContainer = Utils.findRequiredViewAsType(source, R.id.right_container, "field 'mRightContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_play_button, "field 'mIvPlayButton' and method 'onMIvPlayButtonClicked'");
    target.mIvPlayButton = Utils.castView(view, R.id.iv_play_button, "field 'mIvPlayButton'", ImageView.class);
    view2131492988 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMIvPlayButtonClicked();
      }
    });
    target.mTvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'mTvPosition'", TextView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'mSeekBar'", SeekBar.class);
    target.mTvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'mTvDuration'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_speed, "field 'mBtnSpeed' and method 'onMBtnSpeedClicked'");
    target.mBtnSpeed = Utils.castView(view, R.id.btn_speed, "field 'mBtnSpeed'", Button.class);
    view2131492921 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMBtnSpeedClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_screen, "field 'mIvFullScreen' and method 'onMIvFullScreenClicked'");
    target.mIvFullScreen = Utils.castView(view, R.id.iv_full_screen, "field 'mIvFullScreen'", ImageView.class);
    view2131492987 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMIvFullScreenClicked();
      }
    });
    target.mBottomContainer = Utils.findRequiredViewAsType(source, R.id.bottom_container, "field 'mBottomContainer'", LinearLayout.class);
  }

  /**
   * A subclass that overrides unbind must call super so these bindings are released.
   */
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second call, made after the target reference has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields drops the target's references to its views; the target must not use them
    // afterwards.
    target.mIvBack = null;
    target.mTvTitle = null;
    target.mTopContainer = null;
    target.mIvSwitchWindow = null;
    target.mIvSwitchVideo = null;
    target.mIvSwitchPpt = null;
    target.mRightContainer = null;
    target.mIvPlayButton = null;
    target.mTvPosition = null;
    target.mSeekBar = null;
    target.mTvDuration = null;
    target.mBtnSpeed = null;
    target.mIvFullScreen = null;
    target.mBottomContainer = null;

    // Removing the listeners breaks each view's link back to the target through its click
    // callback.
    view2131492986.setOnClickListener(null);
    view2131492986 = null;
    view2131492991.setOnClickListener(null);
    view2131492991 = null;
    view2131492990.setOnClickListener(null);
    view2131492990 = null;
    view2131492989.setOnClickListener(null);
    view2131492989 = null;
    view2131492988.setOnClickListener(null);
    view2131492988 = null;
    view2131492921.setOnClickListener(null);
    view2131492921 = null;
    view2131492987.setOnClickListener(null);
    view2131492987 = null;

    this.target = null;
  }
}
