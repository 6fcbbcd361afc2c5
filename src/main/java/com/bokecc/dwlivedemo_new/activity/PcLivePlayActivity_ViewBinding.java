/*
 * Binds the views of a layout into fields of a PcLivePlayActivity, wires one click handler, and
 * releases both on unbind. The constructor looks up each view in source by resource id, casts it
 * to the field's type and stores it straight into the target. It also keeps the top layout view so
 * unbind can later detach its listener. unbind is meant to run once after construction, and a
 * second call throws because target is cleared at its end.
 */
package com.bokecc.dwlivedemo_new.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bokecc.dwlivedemo_new.R;
import com.bokecc.dwlivedemo_new.view.BarrageLayout;

import tellenix.bokercc.AutoHeightVideoViewContainer;
import tellenix.bokercc.PokerccTextureView;

public class PcLivePlayActivity_ViewBinding<T extends PcLivePlayActivity> implements Unbinder {
  /**
   * Set to null at the end of unbind, and a null value marks the bindings as already cleared.
   */
  protected T target;

  /**
   * Held apart from the target's field so unbind can still reach the view to remove its listener
   * after that field is nulled.
   */
  private View rlLiveTopLayoutView;

  @UiThread
  public PcLivePlayActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup throws if source lacks the id or the view has another type, and the
    // quoted text names the field in that error.
    target.pc_live_main = Utils.findRequiredViewAsType(source, R.id.pc_live_main, "field 'pc_live_main'", LinearLayout.class);
    target.textureView = Utils.findRequiredViewAsType(source, R.id.textureview_pc_live_play, "field 'textureView'", PokerccTextureView.class);
    target.blPcBarrage = Utils.findRequiredViewAsType(source, R.id.bl_pc_barrage, "field 'blPcBarrage'", BarrageLayout.class);
    View view;
    // The description names both the field and the handler because this one view serves both.
    view = Utils.findRequiredView(source, R.id.rl_pc_live_top_layout, "field 'rlLiveTopLayout' and method 'onPlayOnClick'");
    target.rlLiveTopLayout = Utils.castView(view, R.id.rl_pc_live_top_layout, "field 'rlLiveTopLayout'", RelativeLayout.class);
    rlLiveTopLayoutView = view;
    // Debounced, so a burst of taps does not call onPlayOnClick repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayOnClick(v);
      }
    });
    target.rlLandscapeLayout = Utils.findRequiredViewAsType(source, R.id.rl_pc_landscape_layout, "field 'rlLandscapeLayout'", RelativeLayout.class);
    target.rlPortraitLayout = Utils.findRequiredViewAsType(source, R.id.rl_pc_portrait_layout, "field 'rlPortraitLayout'", RelativeLayout.class);
    target.rlSoundLayout = Utils.findRequiredViewAsType(source, R.id.rl_sound_layout, "field 'rlSoundLayout'", RelativeLayout.class);
    target.rlLiveInfosLayout = Utils.findRequiredViewAsType(source, R.id.pc_live_infos_layout, "field 'rlLiveInfosLayout'", RelativeLayout.class);
    target.livingSign = Utils.findRequiredViewAsType(source, R.id.tv_living, "field 'livingSign'", TextView.class);
    target.topContainer = Utils.findRequiredViewAsType(source, R.id.top_container, "field 'topContainer'", AutoHeightVideoViewContainer.class);
    target.tvPcPortraitStatusTips = Utils.findRequiredViewAsType(source, R.id.tv_pc_portrait_prepare, "field 'tvPcPortraitStatusTips'", TextView.class);
    target.pcPortraitProgressBar = Utils.findRequiredViewAsType(source, R.id.pc_portrait_progressBar, "field 'pcPortraitProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pc_live_main = null;
    target.textureView = null;
    target.blPcBarrage = null;
    target.rlLiveTopLayout = null;
    target.rlLandscapeLayout = null;
    target.rlPortraitLayout = null;
    target.rlSoundLayout = null;
    target.rlLiveInfosLayout = null;
    target.livingSign = null;
    target.topContainer = null;
    target.tvPcPortraitStatusTips = null;
    target.pcPortraitProgressBar = null;

    // Removing the listener drops the anonymous class's reference to target, so the view no longer
    // keeps the activity reachable.
    rlLiveTopLayoutView.setOnClickListener(null);
    rlLiveTopLayoutView = null;

    // Cleared last, so any later unbind call fails at the guard above.
    this.target = null;
  }
}
