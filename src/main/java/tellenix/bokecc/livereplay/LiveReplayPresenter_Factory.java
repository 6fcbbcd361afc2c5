/*
 * Builds LiveReplayPresenter instances for Dagger: get() takes a fresh Context and view from the
 * providers, constructs the presenter, then runs the members injector on it before returning it.
 * create() wraps the same three dependencies in a new factory.
 */
package tellenix.bokecc.livereplay;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class LiveReplayPresenter_Factory implements Factory<LiveReplayPresenter> {
  private final MembersInjector<LiveReplayPresenter> liveReplayPresenterMembersInjector;
  private final Provider<Context> contextProvider;
  private final Provider<LiveReplayContract.ILiveReplayView> viewProvider;

  public LiveReplayPresenter_Factory(
      MembersInjector<LiveReplayPresenter> liveReplayPresenterMembersInjector,
      Provider<Context> contextProvider,
      Provider<LiveReplayContract.ILiveReplayView> viewProvider) {
    // These null checks run only when assertions are enabled; otherwise a null dependency shows up
    // later, when get() uses it.
    assert liveReplayPresenterMembersInjector != null;
    this.liveReplayPresenterMembersInjector = liveReplayPresenterMembersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  @Override
  public LiveReplayPresenter get() {
    // Each call builds a new presenter; no instance is cached here.
    return MembersInjectors.injectMembers(
        liveReplayPresenterMembersInjector,
        new LiveReplayPresenter(contextProvider.get(), viewProvider.get()));
  }

  public static Factory<LiveReplayPresenter> create(
      MembersInjector<LiveReplayPresenter> liveReplayPresenterMembersInjector,
      Provider<Context> contextProvider,
      Provider<LiveReplayContract.ILiveReplayView> viewProvider) {
    return new LiveReplayPresenter_Factory(
        liveReplayPresenterMembersInjector, contextProvider, viewProvider);
  }
}
