/*
 * Forwards a view tap to the given AddAttachmentListFragment by calling its confirmSelection, and
 * keeps no other state.
 */
package com.obnefen.zhcrm.module.features.attachment.fragment;

import android.view.View;

class AddAttachmentCreateListener implements View.OnClickListener {

    final AddAttachmentListFragment fragment;

    AddAttachmentCreateListener(AddAttachmentListFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(View v) {
        fragment.confirmSelection();
    }
}
