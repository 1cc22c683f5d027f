package com.obnefen.zhcrm.module.crm.customobject.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.module.crm.customobject.presenter.BasePresenter;

/**
 * Screen driven by a presenter: the subclass creates it in createPresenter, the presenter then
 * has the screen parse its arguments, and gets the screen's resume, pause, results, refresh
 * broadcasts (the actions of createRefreshFilter) and destruction.
 */
public abstract class PreActivity<P extends BasePresenter> extends JYActivity {

    public P presenter;

    protected abstract void createPresenter();

    /** Actions of the in-app broadcasts handed to the presenter; none by default. */
    public IntentFilter createRefreshFilter() {
        return null;
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    public IntentFilter createIntentFilter() {
        // JYActivity listens for the actions of createRefreshFilter; null means no extra
        // broadcasts.
        return createRefreshFilter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createPresenter has to assign presenter, because every later callback here calls it.
        createPresenter();
        // savedInstanceState is null on a fresh start.
        presenter.init(savedInstanceState);
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
        presenter.onBroadcastReceiver(context, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The presenter is torn down before the activity's own onDestroy runs.
        presenter.onDestroy();
        super.onDestroy();
    }
}
