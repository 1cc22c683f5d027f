package com.obnefen.zhcrm.module.work.main;

import android.content.DialogInterface;

/**
 * Dialog confirmation that submits status 5.
 */
class DialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final WorkDetailActivity activity;

    DialogListener(WorkDetailActivity activity)
    {
        this.activity = activity;
    }

    /**
     * which is ignored, so every button this listener is set on submits status 5.
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Action 5 makes SubmitStatusCallback close the screen instead of reloading replies.
        activity.submitStatus(5);
    }
}
