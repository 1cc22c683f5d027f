package com.obnefen.zhcrm.module.features.attachment.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

class SdCardReceiver extends BroadcastReceiver {

    final FileChooserActivity activity;

    SdCardReceiver(FileChooserActivity activity){
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any broadcast this receiver gets is treated as the card being missing: its files can no
        // longer be listed, so the chooser closes.
        Toast.makeText(context, "检测不到内存卡.", Toast.LENGTH_LONG).show();
        activity.finish();
    }
}
