/*
 * A Runnable wrapper that lets startLoading run PhotoFragment.loadPhotos on a plain worker thread;
 * run passes the stored list, which loadPhotos may shrink on failures.
 */
package com.obnefen.zhcrm.module.features.image.fragment;

import java.util.ArrayList;

final class PhotoLoadTask implements Runnable {

    private final ArrayList list;

    private final PhotoFragment fragment;

    private PhotoLoadTask(PhotoFragment fragment, ArrayList list) {
        this.fragment = fragment;
        this.list = list;
    }

    public static Runnable create(PhotoFragment fragment, ArrayList list) {
        return new PhotoLoadTask(fragment, list);
    }

    @Override
    public void run() {
        this.fragment.loadPhotos(list);
    }
}
