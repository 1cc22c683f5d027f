/*
 * Forwards a view tap to the given AddAttachmentListFragment by calling its showDeleteAllDialog,
 * and keeps no other state.
 */
package com.obnefen.zhcrm.module.features.attachment.fragment;

import android.view.View;

class AddAttachmentActionListener implements View.OnClickListener {

    final AddAttachmentListFragment fragment;

    AddAttachmentActionListener(AddAttachmentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showDeleteAllDialog();
    }
}
