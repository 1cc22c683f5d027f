/*
 * Dialog click handler that hands the chosen index, along with the title and options it was
 * created with, to the detail activity's convertToCustomer.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.DialogInterface;

class ChoiceClickListener implements android.content.DialogInterface.OnClickListener {
    final CommentObjectDetailActivity activity;
    final String title;

    final String[] options;

    ChoiceClickListener(CommentObjectDetailActivity activity,
                        String title, String[] options) {
        this.activity = activity;
        this.title = title;
        this.options = options;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The index `which` is passed on unchanged; mapping it onto the options array is left to
        // convertToCustomer.
        activity.convertToCustomer(title, options, dialog, which);
    }
}
