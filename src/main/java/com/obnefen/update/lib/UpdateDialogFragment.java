/*
 * Shows the update notice as a frameless dialog. newInstance packs the response fields into the
 * arguments bundle, and onCreateView inflates the layout, shows the description and wires the
 * buttons. The download button always dismisses the dialog and starts the download. With isMust 1,
 * the close button is hidden and cancelling by outside touch or by the back key is blocked; any
 * other value leaves the dialog closable.
 */
package com.obnefen.update.lib;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class UpdateDialogFragment extends DialogFragment {
	
	
	/**
	 * The framework recreates fragments through a public no-argument constructor, so all data must
	 * travel in the arguments bundle.
	 */
	public UpdateDialogFragment(){

	}
	
	public static UpdateDialogFragment newInstance(String desc, String lastVersion, String fileSize, String address, int isMust){
		UpdateDialogFragment dialogFragment = new UpdateDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("FILE_SIZE", fileSize);
		bundle.putString("DESC", desc);
		bundle.putString("LAST_VERSION", lastVersion);
		bundle.putString("ADDRESS", address);
		bundle.putInt("IS_MUST", isMust);
		dialogFragment.setArguments(bundle);
		return dialogFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set in onCreate so the style applies when the dialog is built.
		setStyle(STYLE_NO_FRAME, ResourceIds.StyleIds.UpdateAlertDialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View dialog = inflater.inflate(ResourceIds.LayoutIds.dialog_update_layout, null);
		Bundle bundle = getArguments();

		bundle.getString("LAST_VERSION");
		bundle.getString("FILE_SIZE");
		String desc = bundle.getString("DESC");
		String address = bundle.getString("ADDRESS");
		// getInt returns 0 when the key is absent, which selects the optional branch.
		int isMust = bundle.getInt("IS_MUST");

		ImageView negativeButton = (ImageView) dialog.findViewById(ResourceIds.ViewIds.negativeButton);
		negativeButton.setOnClickListener(new DismissClickListener(this));
		TextView positiveButton = (TextView) dialog.findViewById(ResourceIds.ViewIds.positiveButton);
		TextView content = (TextView) dialog.findViewById(ResourceIds.ViewIds.tv_content);
		content.setText(desc);
		/**
		 * 	1= 强制升级   其他=可选升级
		 */

		if (isMust == 1) {
			negativeButton.setVisibility(View.GONE);
			// Along with the key listener below, this leaves the download button as the only way
			// out of the dialog.
			setCancelable(false);
			getDialog().setCanceledOnTouchOutside(false);
			getDialog().setOnKeyListener(new DismissKeyListener(this));
		} else {
			negativeButton.setVisibility(View.VISIBLE);
			setCancelable(true);
		}

		positiveButton.setOnClickListener(new DownloadClickListener(this, address));
		return dialog;
	}

}
