package com.obnefen.zhcrm.module.crm.customobject.presenter;

import android.app.Activity;

import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.crm.customobject.view.contract.CustomObjectView;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 办公数据模板: work objects (colleague feed "-1", tasks "-2", sign-ins "-3", approvals "1",
 * reports "2", user-defined work objects) and the work report list.
 */
public class WorkPresenter extends DataTemplatePresenter {

    /**
     * The presenter is built and shown by the given screen, through DataTemplatePresenter.
     */
    public WorkPresenter(Activity context, CustomObjectView mView) {
        super(context, mView);
    }

    @Override
    public String IpOption(List<NameValuePair> params) {
        // Work reports have a list of their own; approvals and reports use the link list with
        // selType 0, the feed, tasks and sign-ins the work log list, and user-defined objects
        // the normal data list.
        if (isWorkReport) {
            return ApiConfig.WORK_REPORT_LIST_URL;
        }
        if ("1".equals(objectId) || "2".equals(objectId)) {
            // selType goes into the caller's request list, so it is sent only with link-list
            // requests.
            params.add(new BasicNameValuePair("selType", "0"));
            return ApiConfig.LINK_DATA_LIST;
        }
        if ("-1".equals(objectId) || "-2".equals(objectId) || "-3".equals(objectId)) {
            return ApiConfig.WORK_LOG_LIST_URL;
        }
        return ApiConfig.DATA_LIST;
    }

    /**
     * Copies every entry of the presenter's own params map into the request as text. Null values
     * are left out rather than sent as "null", and a null map adds nothing.
     */
    @Override
    public void ownParamsOption(List<NameValuePair> params) {
        if (this.params != null) {
            for (Map.Entry<String, ?> entry : this.params.entrySet()) {
                if (entry.getValue() != null) {
                    params.add(new BasicNameValuePair(entry.getKey(), entry.getValue().toString()));
                }
            }
        }
    }
}
