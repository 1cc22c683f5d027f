/*
 * Renders one email record row from a JSON object: recipient address, add time, subject prefixed
 * with 主题, and an attachment icon. CommonAdapter calls convert for each row, which casts the item
 * to JSONObject and hands it to bindItem.
 */
package com.obnefen.zhcrm.module.crm.emall;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;

import java.util.List;

import org.json.JSONObject;

class EmailAdapter extends CommonAdapter {

  final EmailListActivity activity;

  EmailAdapter(EmailListActivity activity, Context context, List data, int layoutId) {
    super(context, data, layoutId);
    this.activity = activity;
  }

  public void bindItem(ViewHolder viewHolder, JSONObject item, int position) {

    TextView tv_emailName = (TextView) viewHolder.findView(R.id.tv_emailName);
    TextView tv_date = (TextView) viewHolder.findView(R.id.tv_date);
    TextView tv_content = (TextView) viewHolder.findView(R.id.tv_content);
    ImageView iv_file = (ImageView) viewHolder.findView(R.id.iv_file);

    // optString returns an empty string for missing keys, so absent fields show blank rather than
    // throwing.
    tv_emailName.setText(item.optString("toAddress"));
    tv_date.setText(item.optString("addTime"));
    tv_content.setText("主题: " + item.optString("title"));
    //attachflag: 1,是否有附件，1是有附件，否则无附件
    if (item.optInt("attachflag") == 1) {
      iv_file.setVisibility(View.VISIBLE);
    } else {
      iv_file.setVisibility(View.GONE);
    }
  }

  @Override
  public void convert(ViewHolder viewHolder, Object item, int position) {
    // EmailListActivity supplies an ArrayList<JSONObject>, so the cast matches the items it holds.
    bindItem(viewHolder, (JSONObject) item, position);
  }
}
