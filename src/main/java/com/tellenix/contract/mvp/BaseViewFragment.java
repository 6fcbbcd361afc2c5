package com.tellenix.contract.mvp;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.tellenix.contract.AppComponent;

/**
 * Fragment that creates its presenter from the AppComponent and tells it when its view comes and
 * goes.
 */
public abstract class BaseViewFragment extends Fragment {

    private BaseFragmentPresenter presenter;

    /**
     * Injects the fragment and returns its presenter.
     */
    protected abstract BaseFragmentPresenter onCreatePresenter(@NonNull AppComponent appComponent);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = onCreatePresenter(AppComponent.obtain(requireContext()));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.onViewCreated();
    }

    @Override
    public void onDestroyView() {
        presenter.onBeforeViewDestroy();
        super.onDestroyView();
    }
}
