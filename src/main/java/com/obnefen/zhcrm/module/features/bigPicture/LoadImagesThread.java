package com.obnefen.zhcrm.module.features.bigPicture;

import com.obnefen.zhcrm.data.DBManager;

/**
 * Reads a sync target's image messages off the main thread.
 */
class LoadImagesThread extends Thread{
    final ImageWebView owner;

    LoadImagesThread(ImageWebView imagewebview) {
        super();
        owner = imagewebview;
    }
    
	@Override
	public void run()
    {
        super.run();
        // Replaces the list on this thread; the pager reads it only after the handler message
        // below.
        owner.imageList = DBManager.getInstance().getMessagesByType(owner.syncMsg.getTargetId(), "2");
        // Hands over to the main thread, where showImagePager builds the pager.
        owner.imageHandler.sendEmptyMessage(1);
    }
}
