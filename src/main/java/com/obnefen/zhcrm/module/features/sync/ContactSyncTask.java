package com.obnefen.zhcrm.module.features.sync;

/**
 * A running read of the local contacts that its screen stops when it closes; SendMessageActivity
 * holds one (none while no read runs) and cancels it in onDestroy.
 */
public class ContactSyncTask {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }
}
