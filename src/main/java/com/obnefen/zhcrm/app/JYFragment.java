package com.obnefen.zhcrm.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.obnefen.zhcrm.annotation.AnnotaionHelper;

/**
 * Base fragment: injectView inflates the fragment's layout (in onCreateView) and binds its
 * annotated fields and handlers to it.
 */
public class JYFragment extends Fragment {

	public View injectView(int layoutId) {
		View view = LayoutInflater.from(getActivity()).inflate(layoutId, null);
		// Fields are bound before the view is returned, so onCreateView can use them right away.
		AnnotaionHelper.getInstance().injectAll(this, view);
		return view;
	}

	public View inflateLayout(int layoutId) {
		return injectView(layoutId);
	}

	public View inflateView(int layoutId) {
		return injectView(layoutId);
	}

	public JYApplication getApp() {
		// Needs the fragment to be attached (getActivity non-null). It throws ClassCastException
		// when the application is not a JYApplication.
		return (JYApplication) getActivity().getApplication();
	}

	public void hideView(View view) {
		if (view != null)
			view.setVisibility(View.GONE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Hands the hook the same bundle, which is null on a first start.
		onViewStateRestored(savedInstanceState);
	}

	/**
	 * Called once the fragment's activity is created, with the state saved in
	 * onSaveInstanceState (null on a first start).
	 */
	public void onViewStateRestored(Bundle savedInstanceState) {

	}
}
