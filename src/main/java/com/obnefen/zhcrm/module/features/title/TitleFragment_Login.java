/*
 * Title bar fragment that inflates a header holding a title, back, help, search and commit
 * controls, and lets the hosting activity set them up. onCreateView looks up every view and makes
 * the back button close the activity. All other methods only change those views, so they must run
 * after the fragment's view exists, as when an activity finds it by id after setContentView;
 * before that the fields are null and the calls throw NullPointerException. The help, search and
 * commit setters make their button visible, and a null listener keeps whatever listener was set
 * before.
 */
package com.obnefen.zhcrm.module.features.title;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;

public class TitleFragment_Login extends Fragment {
	private TextView titleView;
	private ImageButton helpButton;
	private ImageButton searchButton;
	private Button commitButton;
	private RelativeLayout headLayout;
	private ImageButton backButton;

	public void hideBackButton() {
		backButton.setVisibility(View.GONE);
	}

	public void setTitleResource (int resId) {
		titleView.setText(resId);
	}

	/**
	 * Sets the image and shows the button in one call; setHelpClickListener does the same without
	 * changing the image.
	 */
	public void setHelpButton (int resId, OnClickListener listener) {
		helpButton.setImageResource(resId);
		helpButton.setVisibility(View.VISIBLE);
		if (listener != null) {
			helpButton.setOnClickListener(listener);
		}
	}

	/**
	 * Replaces the default BackClickListener set in onCreateView; passing null keeps that default.
	 */
	public void setBackClickListener(OnClickListener listener) {
		if (listener != null) {
			backButton.setOnClickListener(listener);
		}
	}

	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}
	
	/**
	 * Empty or null text keeps the button's current label, but the button is shown either way.
	 */
	public void setCommitButton(CharSequence text, OnClickListener listener) {
		if(commitButton != null){
			if(!TextUtils.isEmpty(text)){
				commitButton.setText(text);
			}
		}
		commitButton.setVisibility(View.VISIBLE);
		if (listener != null) {
			commitButton.setOnClickListener(listener);
		}
	}

	public void setHelpSelected (boolean selected) {
		helpButton.setSelected(selected);
	}

	/**
	 * Returns the help ImageButton typed as ImageView, so callers can change its image or
	 * selection state directly.
	 */
	public ImageView getHelpButton () {
		return helpButton;
	}
	
	/**
	 * Takes a color resource id, not a color value; it is resolved through getResources, so the
	 * fragment must be attached.
	 */
	public void setHeadBackgroundColor(int id){
		headLayout.setBackgroundColor(getResources().getColor(id));
	}
	
	public void setSearchButton (int resId, OnClickListener listener) {
		searchButton.setImageResource(resId);
		searchButton.setVisibility(View.VISIBLE);
		if (listener != null) {
			searchButton.setOnClickListener(listener);
		}
	}

	public void setHelpClickListener (OnClickListener listener) {
		helpButton.setVisibility(View.VISIBLE);
		if (listener != null) {
			helpButton.setOnClickListener(listener);
		}
	}

	/**
	 * Changes only the label, and ignores empty text; visibility and listener stay as they are.
	 */
	public void setCommitText(CharSequence text) {
		if(commitButton != null){
			if(!TextUtils.isEmpty(text)){
				commitButton.setText(text);
			}
		}
	}

	public void hideCommitButton(){
		commitButton.setVisibility(View.GONE);
	}

	public void setSearchClickListener (OnClickListener listener) {
		searchButton.setVisibility(View.VISIBLE);
		if (listener != null) {
			searchButton.setOnClickListener(listener);
		}
	}

	public void hideSearchButton() {
		searchButton.setVisibility(View.GONE);
	}

	public void setCommitClickListener(OnClickListener listener) {
		commitButton.setVisibility(View.VISIBLE);
		if (listener != null) {
			commitButton.setOnClickListener(listener);
		}
	}

	public void hideHelpButton () {
		helpButton.setVisibility(View.GONE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout parameters from the XML are not checked
		// against the container.
		View view = inflater.inflate(R.layout.title_login_fragment, null);
		titleView = (TextView) view.findViewById(R.id.tv_title);
		helpButton = (ImageButton) view.findViewById(R.id.iv_help);
		searchButton = (ImageButton) view.findViewById(R.id.iv_search);
		commitButton = (Button) view.findViewById(R.id.btn_commit);
		headLayout = (RelativeLayout) view.findViewById(R.id.layout_head);
		backButton = (ImageButton) view.findViewById(R.id.iv_back);


		// Default back behavior, which any listener passed to setBackClickListener overrides.
		backButton.setOnClickListener(new BackClickListener(this));
		return view;
	}
}
