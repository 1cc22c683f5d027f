/*
 * Forwards a view tap to the given AttachmentFragment by calling its openPicker, holding only that
 * fragment reference.
 */
package com.obnefen.zhcrm.module.features.attachment.fragment;

import android.view.View;

class AttachmentFragmentClickListener implements View.OnClickListener {

    final AttachmentFragment fragment;

    AttachmentFragmentClickListener(AttachmentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openPicker();
    }
}
