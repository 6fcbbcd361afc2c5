/*
 * Looks up each bound view in the inflated root by id, checks it against the field's declared type
 * and stores it in the fragment's package-private field. Building an instance binds everything at
 * once, and unbind clears every field again. LiveReplayFragment keeps this object as its Unbinder
 * and calls unbind in onDestroyView.
 */
package tellenix.bokecc.livereplay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tellenix.bokercc.AutoHeightVideoViewContainer;

public class LiveReplayFragment_ViewBinding<T extends LiveReplayFragment> implements Unbinder {
  protected T target;

  @UiThread
  public LiveReplayFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the layout or the view is not of
    // the given class; the quoted text names the field in that error.
    target.videoAndDocContainerView = Utils.findRequiredViewAsType(source, R.id.video_and_doc_container, "field 'videoAndDocContainerView'", ReplayVideoAndDocContainerView.class);
    target.landscapeChatView = Utils.findRequiredViewAsType(source, R.id.landscape_chat_view, "field 'landscapeChatView'", ReplayLandscapeChatView.class);
    target.autoHeightVideoViewContainer = Utils.findRequiredViewAsType(source, R.id.video_view_container, "field 'autoHeightVideoViewContainer'", AutoHeightVideoViewContainer.class);
    target.portraitChatView = Utils.findRequiredViewAsType(source, R.id.portrait_chat_view, "field 'portraitChatView'", ReplayPortraitChatView.class);
    target.stateView = Utils.findRequiredViewAsType(source, R.id.state_view, "field 'stateView'", ReplayStateView.class);
    target.controllerView = Utils.findRequiredViewAsType(source, R.id.controller_view, "field 'controllerView'", ReplayControllerView.class);
    // touchView is declared as a plain View, so it needs no type check.
    target.touchView = Utils.findRequiredView(source, R.id.touch_view, "field 'touchView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because target is cleared at the end, a second unbind on the same instance throws here
    // instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.videoAndDocContainerView = null;
    target.landscapeChatView = null;
    target.autoHeightVideoViewContainer = null;
    target.portraitChatView = null;
    target.stateView = null;
    target.controllerView = null;
    target.touchView = null;

    this.target = null;
  }
}
