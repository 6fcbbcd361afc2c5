/*
 * Dagger factory that returns the view held by LiveModule; get null-checks it on every call, so a
 * module built with a null view fails at the first request with a NullPointerException.
 */
package tellenix.bokecc.livereplay;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LiveReplayDI_LiveModule_ProvideLiveViewFactory
    implements Factory<LiveReplayContract.ILiveReplayView> {
  private final LiveReplayDI.LiveModule module;

  public LiveReplayDI_LiveModule_ProvideLiveViewFactory(LiveReplayDI.LiveModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public LiveReplayContract.ILiveReplayView get() {
    return Preconditions.checkNotNull(
        module.provideLiveView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LiveReplayContract.ILiveReplayView> create(LiveReplayDI.LiveModule module) {
    return new LiveReplayDI_LiveModule_ProvideLiveViewFactory(module);
  }

  /** Proxies {@link LiveReplayDI.LiveModule#provideLiveView()}. */
  public static LiveReplayContract.ILiveReplayView proxyProvideLiveView(
      LiveReplayDI.LiveModule instance) {
    // Unlike get, this proxy returns the module's view without the null check.
    return instance.provideLiveView();
  }
}
