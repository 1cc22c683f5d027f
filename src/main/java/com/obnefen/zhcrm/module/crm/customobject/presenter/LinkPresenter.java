/*
 * Lists the records linked to a chosen record. The endpoint depends on objectId. Objects "1" and
 * "2" use the link list with selType 0, and "-1", "-2" and "-3" use the special list. Any other
 * object uses the default list. The request carries the linked object, the first selected option's
 * key as dataId, and the linkFiledName intent extra.
 */
package com.obnefen.zhcrm.module.crm.customobject.presenter;

import android.app.Activity;

import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;
import com.obnefen.zhcrm.module.crm.customobject.view.contract.CustomObjectView;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LinkPresenter extends DataTemplatePresenter {

    public LinkPresenter(Activity context, CustomObjectView mView) {
        super(context, mView);
    }

    @Override
    public String IpOption(List<NameValuePair> params) {

        String IP = ApiConfig.DATA_LIST;
        if ("1".equals(objectId) || "2".equals(objectId)) {
            IP = ApiConfig.LINK_DATA_LIST;
            params.add(new BasicNameValuePair("selType", "0"));
        } else if ("-1".equals(objectId) || "-3".equals(objectId) || "-2".equals(objectId)) {
            IP = ApiConfig.SPECIAL_DATA_LIST;
        }
        // The public check runs last, so it overrides every endpoint chosen above. A selType that
        // was already added stays in params.
        if ("1".equals(isPublic)) {//公海
            IP = ApiConfig.PUBLIC_DATA_LIST;
        }
        return IP;
    }

    @Override
    public void ownParamsOption(List<NameValuePair> params) {
        params.add(new BasicNameValuePair("linkObject", linkObjectId));
        // linkDataList must hold at least one entry, because only its first option is sent.
        SelectOption selectOption = linkDataList.get(0);
        params.add(new BasicNameValuePair("dataId", selectOption.getKey()));
        String linkFiledName = mContext.getIntent().getStringExtra("linkFiledName");
        params.add(new BasicNameValuePair("linkFiledName", linkFiledName));
    }

}
