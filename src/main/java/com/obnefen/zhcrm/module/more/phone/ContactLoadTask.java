package com.obnefen.zhcrm.module.more.phone;

import com.obnefen.zhcrm.data.DBManager;

class ContactLoadTask
        implements Runnable {
    final DialActivity activity;
    
    ContactLoadTask(DialActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        // Runs off the main thread, then message 2 tells searchHandler the contacts are ready.
        this.activity.contacts = DBManager.getInstance()
                .getAllContacts();
        
        this.activity.searchHandler.sendEmptyMessage(2);
    }
}
