/*
 * Handles the email list response. On a refresh it first clears the activity's emails, then
 * appends each dataList entry, stores total and the next page number, and posts message 1 to
 * handler7. A network exception posts 102 instead, so the list updates its time and loading state.
 */
package com.obnefen.zhcrm.module.crm.emall;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import org.json.JSONArray;
import org.json.JSONObject;

class EmailListCallback extends NetListener {// 邮件记录列表

  final EmailListActivity activity;
  final boolean refresh;

  EmailListCallback(EmailListActivity activity, boolean refresh) {
    this.activity = activity;
    this.refresh = refresh;
  }

  @Override
  public void netException(JSONObject e, String result) {
    super.netException(e, result);
    activity.handler7.sendEmptyMessage(102);
  }

  @Override
  public void netSuccess(NetResponse netResponse) {
    try {
      if (refresh) {
        activity.emails.clear();
      }
      JSONObject obj = netResponse.json;
      activity.totalCount = obj.optInt("total");
      // currentPage becomes the server's page plus one: page 1 gives 2 for the next load, and a
      // missing page gives 1.
      activity.currentPage = obj.optInt("page") + 1;
      JSONArray array = obj.optJSONArray("dataList");
      if (array != null) {
        for (int i = 0; i < array.length(); i++) {
          JSONObject ob = array.getJSONObject(i);
          activity.emails.add(ob);

        }
      }
      activity.handler7.sendEmptyMessage(1);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
