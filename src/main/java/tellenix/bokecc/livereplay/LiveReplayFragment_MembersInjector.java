/*
 * Fills LiveReplayFragment's presenter field from a Provider. Each injectMembers call takes a new
 * get() from the provider and writes straight into the package-private field, so the class has to
 * stay in the fragment's package.
 */
package tellenix.bokecc.livereplay;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LiveReplayFragment_MembersInjector
    implements MembersInjector<LiveReplayFragment> {
  private final Provider<LiveReplayContract.AbsLiveReplayPresenter> presenterProvider;

  public LiveReplayFragment_MembersInjector(
      Provider<LiveReplayContract.AbsLiveReplayPresenter> presenterProvider) {
    // Checked only when the JVM runs with assertions enabled.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<LiveReplayFragment> create(
      Provider<LiveReplayContract.AbsLiveReplayPresenter> presenterProvider) {
    return new LiveReplayFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(LiveReplayFragment instance) {
    // A null target is rejected before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }

  public static void injectPresenter(
      LiveReplayFragment instance,
      Provider<LiveReplayContract.AbsLiveReplayPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
