/*
 * Applies list-load results to the activity's lv_record. Message 101 marks the last page and turns
 * off bottom refresh. Message 102, sent on a network error, only stamps the time and stops
 * loading. Any other code, such as 1 after a successful load, redraws the adapter from itemList.
 */
package com.obnefen.zhcrm.module.more.skyDrives;

import android.os.Handler;
import android.os.Message;

class SkyDrivesHandler extends Handler {
    final SkyDrivesActivity activity;

    SkyDrivesHandler(SkyDrivesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 101:
                this.activity.lv_record.setLastLoading(true);
                this.activity.lv_record.setLoading(2);
                this.activity.lv_record.setBottomRefresh(false);
                break;
            case 102:
                this.activity.lv_record.setUpdateTime();
                this.activity.lv_record.setLoading(2);
                break;                
            default:
                this.activity.adapter.refreshList(this.activity.itemList);
                // Scrolls back to the top when itemList holds exactly pageSize items, as it does
                // after one full page.
                if(this.activity.itemList.size()==this.activity.pageSize){
                    this.activity.lv_record.setSelection(0);
                }
                this.activity.lv_record.setUpdateTime();
                this.activity.lv_record.setLoading(2);
                break;
        }

    }
}
