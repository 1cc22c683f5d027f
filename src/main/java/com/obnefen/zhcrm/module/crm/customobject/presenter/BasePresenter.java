/*
 * Base presenter that holds the activity and a view able to parse its arguments. init passes the
 * saved state to the view's parseArguments. The lifecycle hooks are empty so subclasses can
 * override them. onDestroy clears both references, so nothing may use mContext or mView after it
 * runs.
 */
package com.obnefen.zhcrm.module.crm.customobject.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obnefen.zhcrm.module.crm.customobject.view.contract.ArgumentsParser;

public class BasePresenter<GV extends ArgumentsParser> {

    protected GV mView;

    protected Activity mContext;

    public BasePresenter(Activity mContext, GV mView) {
        this.mContext = mContext;
        this.mView = mView;
    }

    public void init(Bundle savedInstanceState) {
        this.mView.parseArguments(savedInstanceState);
    }

    public void onResume() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onBroadcastReceiver(Context context, Intent intent) {
    }

    public void onPause() {
    }

    public void onDestroy() {
        this.mContext = null;
        this.mView = null;
    }
}
