/*
 * Network callback for the sales chart request. On success the JSON response is handed to the
 * activity's renderCards, and on failure the error message is shown. The loading view is hidden in
 * all three outcomes, including a JSONException thrown while rendering.
 */
package com.obnefen.zhcrm.module.crm.saleschart;

import android.view.View;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.utils.CommonUtils;

import org.json.JSONException;

class SaleChartNetCallback extends NetListener
{
    final SaleChartTestActivity activity;

    SaleChartNetCallback(SaleChartTestActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void netException(Throwable throwable, String JYExceptionMsg)
    {
        activity.lin_loading.setVisibility(View.GONE);
        CommonUtils.showInfoMsg(JYExceptionMsg);
    }

    @Override
    public void netSuccess(NetResponse response)
    {
        try
        {
            activity.lin_loading.setVisibility(View.GONE);
            AppLog.e("SaleChartTestActivity-netSuccess", response.json.toString());
            activity.renderCards(response.json);
        }
        catch (JSONException e)
        {
            // A render failure only hides the loading view and prints the trace. Unlike
            // netException, it shows no message.
            activity.lin_loading.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }
}
