/*
 * Fragment base that keeps its host as a BaseActivity, inflates getLayoutId, calls initViews and
 * registers itself with MainThreadDispatcher from onCreateView until onDestroyView. As a Runnable,
 * run calls getData on the calling thread and posts the result to onDataLoaded on the UI thread.
 */
package com.prisario.gallery.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import gallery.holder.MainThreadDispatcher;

public abstract class BaseFragment extends Fragment implements Runnable {

    protected BaseActivity activity;
    private View rootView;
    private boolean destroyedView;

    @Override
    public void onAttach(@NonNull Activity activity) {
        // The host must be a BaseActivity; any other activity fails this cast.
        this.activity = (BaseActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fallback for when onAttach(Activity) did not set the host.
        if (this.activity == null) {
            this.activity = (BaseActivity) getActivity();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (this.activity == null) {
            this.activity = (BaseActivity) getActivity();
        }
        rootView = createView(inflater);
        destroyedView = false;
        initViews(rootView, inflater, savedInstanceState);
        // Registered after initViews, so the dispatcher sees the fragment only once its views
        // exist; onDestroyView unregisters it.
        MainThreadDispatcher.getInstance().register(this);
        return rootView;
    }

    protected View createView(final LayoutInflater inflater) {
        // Inflated with a null parent, so the root's layout_* attributes are not applied.
        return inflater.inflate(getLayoutId(), null);
    }

    protected abstract int getLayoutId();

    protected Object getData() {
        return null;
    }

    protected void onDataLoaded(Object data) {

    }

    protected abstract void initViews(final View view, final LayoutInflater inflater, Bundle savedInstanceState);

    @Override
    public void onDestroyView() {
        destroyedView = true;
        MainThreadDispatcher.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void run() {
        // getData runs on the calling thread, and the result is posted to the UI thread through
        // the activity, which must be set by then.
        final Object data = getData();
        this.activity.runOnUiThread(() -> onDataLoaded(data));
    }
}
