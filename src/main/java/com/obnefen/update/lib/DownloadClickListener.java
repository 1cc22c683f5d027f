/*
 * Closes the update dialog, then starts DownLoadIntentService with the update action and the
 * download address in the "URL" extra.
 */
package com.obnefen.update.lib;

import android.content.Intent;
import android.view.View;

class DownloadClickListener implements View.OnClickListener {
	
	final UpdateDialogFragment fragment;
	final String url;

	DownloadClickListener(UpdateDialogFragment fragment, String url) {
		this.fragment = fragment;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		fragment.dismiss();
		// The action string and the "URL" extra key form the request the service receives.
		Intent intent = new Intent(fragment.getActivity(), DownLoadIntentService.class);
		intent.setAction("com.obnefen.service.DownLoadIntentService.UPDATE");
		intent.putExtra("URL", url);
		fragment.getActivity().startService(intent);
	}

}
