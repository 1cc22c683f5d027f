/*
 * Main-thread handler that ignores the message contents and, for any message it receives, asks the
 * owning image viewer to build its pager.
 */
package com.obnefen.zhcrm.module.features.bigPicture;

import android.os.Handler;
import android.os.Message;

class ImageHandler extends Handler{
	final ImageWebView owner;

	ImageHandler(ImageWebView imagewebview) {
        super();
        owner = imagewebview;
    }
	
	@Override
	public void handleMessage(Message message)
    {
        super.handleMessage(message);
        owner.showImagePager();
    }
}
