/*
 * Binds footprint records, each a JSONObject, to rows of the footprints list. The generic convert
 * hook casts each item and passes it to bindItem. bindItem fills in the icon, type name, formatted
 * time, an HTML content line and an optional reply line, and leaves the icon choice to the owning
 * activity by business object id.
 */
package com.obnefen.zhcrm.module.work.main;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.utils.date.DateUtils;

import java.util.List;

import org.json.JSONObject;

class FootMarkAdapter extends CommonAdapter
{

    final FootMarksActivity activity;

    FootMarkAdapter(FootMarksActivity activity, Context context, List datas, int itemLayoutId)
    {
        super(context, datas, itemLayoutId);
        this.activity = activity;
    }

    public void bindItem(ViewHolder holder, JSONObject record, int position)
    {
        TextView typeNameView = (TextView)holder.findView(R.id.tv_typeName);
        TextView timeView = (TextView)holder.findView(R.id.tv_time);
        ((ImageView)holder.findView(R.id.iv_head)).setImageResource(activity.iconForType(record.optString("businessObjectId")));
        TextView contentView = (TextView)holder.findView(R.id.tv_content);
        TextView replyContentView = (TextView)holder.findView(R.id.tv_replyContent);
        typeNameView.setText(record.optString("businessObjectName"));
        timeView.setText(DateUtils.formatTime(record.optString("addTime")));
        // When trackDataName is present, it is appended in quotes after tracksStr inside a font
        // tag coloured with the int from getColor. For tracksStr "Edited" and trackDataName
        // "Acme", the row shows Edited followed by the quoted, coloured Acme.
        if (!TextUtils.isEmpty(record.optString("trackDataName")))
            contentView.setText(Html.fromHtml((new StringBuilder(String.valueOf(record.optString("tracksStr")))).append("<font color='").append(activity.getResources().getColor(R.color.fontColor_3)).append("'>  \"").append(record.optString("trackDataName")).append("\"</font>").toString()));
        else
            contentView.setText(Html.fromHtml(record.optString("tracksStr")));
        // Both branches set the visibility, so the reply line depends only on the current record.
        if (!TextUtils.isEmpty(record.optString("trackContent")))
        {
            replyContentView.setVisibility(View.VISIBLE);
            replyContentView.setText(record.optString("trackContent"));
        } else
        {
            replyContentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position)
    {
        // Items must be JSONObjects; anything else fails with a ClassCastException.
        bindItem(holder, (JSONObject)item, position);
    }
}
