/*
 * Pager adapter over a list of chat messages that leaves the building of each page's view to the
 * owning image viewer, passing it only the page position.
 */
package com.obnefen.zhcrm.module.features.bigPicture;

import android.view.View;

import com.obnefen.zhcrm.app.JYAbstractViewPagerAdapter;
import com.obnefen.zhcrm.module.sync.model.ChatMessage;

import java.util.List;

class ImagePagerAdapter extends JYAbstractViewPagerAdapter<ChatMessage> {
	final ImageWebView owner;
	
	ImagePagerAdapter(ImageWebView imageBitmap, List<ChatMessage> list) {
		super(list);
		owner = imageBitmap;
	}

	@Override
	public View createView(int position) {
		return owner.createPageView(position);
	}

}
