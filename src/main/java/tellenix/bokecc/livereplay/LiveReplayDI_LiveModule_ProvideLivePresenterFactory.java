/*
 * Dagger factory for the presenter binding: each get pulls a LiveReplayPresenter from the
 * provider, passes it through LiveModule.provideLivePresenter and rejects a null result with a
 * NullPointerException.
 */
package tellenix.bokecc.livereplay;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LiveReplayDI_LiveModule_ProvideLivePresenterFactory
    implements Factory<LiveReplayContract.AbsLiveReplayPresenter> {
  private final LiveReplayDI.LiveModule module;

  private final Provider<LiveReplayPresenter> presenterProvider;

  public LiveReplayDI_LiveModule_ProvideLivePresenterFactory(
      LiveReplayDI.LiveModule module,
      Provider<LiveReplayPresenter> presenterProvider) {
    // The asserts run only when assertions are enabled; otherwise null arguments are stored and
    // fail later, inside get.
    assert module != null;
    this.module = module;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public LiveReplayContract.AbsLiveReplayPresenter get() {
    return Preconditions.checkNotNull(
        module.provideLivePresenter(presenterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LiveReplayContract.AbsLiveReplayPresenter> create(
      LiveReplayDI.LiveModule module,
      Provider<LiveReplayPresenter> presenterProvider) {
    return new LiveReplayDI_LiveModule_ProvideLivePresenterFactory(
        module,
        presenterProvider);
  }

  /** Proxies {@link LiveReplayDI.LiveModule#provideLivePresenter(LiveReplayPresenter)}. */
  public static LiveReplayContract.AbsLiveReplayPresenter proxyProvideLivePresenter(
      LiveReplayDI.LiveModule instance,
      Object presenter) {
    // Takes Object and casts it, so an argument that is not a LiveReplayPresenter throws
    // ClassCastException here instead of failing at compile time.
    return instance.provideLivePresenter((LiveReplayPresenter) presenter);
  }
}
