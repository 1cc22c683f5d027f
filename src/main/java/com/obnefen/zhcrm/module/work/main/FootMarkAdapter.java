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

/**
 * List adapter for footmark records; each item is a JSONObject.
 */
class FootMarkAdapter extends CommonAdapter
{

    final FootMarksActivity activity;

    FootMarkAdapter(FootMarksActivity footmarksactivity, Context context, List list, int i)
    {
        super(context, list, i);
        activity = footmarksactivity;
    }

    public void bindItem(ViewHolder viewholder, JSONObject jsonobject, int i)
    {
        TextView textview = (TextView)viewholder.findView(R.id.tv_typeName);
        TextView textview1 = (TextView)viewholder.findView(R.id.tv_time);
        ((ImageView)viewholder.findView(R.id.iv_head)).setImageResource(activity.iconForType(jsonobject.optString("businessObjectId")));
        TextView textview2 = (TextView)viewholder.findView(R.id.tv_content);
        TextView textview3 = (TextView)viewholder.findView(R.id.tv_replyContent);
        textview.setText(jsonobject.optString("businessObjectName"));
        textview1.setText(DateUtils.formatTime(jsonobject.optString("addTime")));
        // With a trackDataName, it is appended in quotes inside a font tag coloured with
        // fontColor_3, after the tracksStr text, and the whole is rendered as HTML.
        if (!TextUtils.isEmpty(jsonobject.optString("trackDataName")))
            textview2.setText(Html.fromHtml((new StringBuilder(String.valueOf(jsonobject.optString("tracksStr")))).append("<font color='").append(activity.getResources().getColor(R.color.fontColor_3)).append("'>  \"").append(jsonobject.optString("trackDataName")).append("\"</font>").toString()));
        else
            textview2.setText(Html.fromHtml(jsonobject.optString("tracksStr")));
        if (!TextUtils.isEmpty(jsonobject.optString("trackContent")))
        {
            // 0 is View.VISIBLE and 8 below is View.GONE, so the reply row takes no space when
            // trackContent is empty.
            textview3.setVisibility(View.VISIBLE);
            textview3.setText(jsonobject.optString("trackContent"));
        } else
        {
            textview3.setVisibility(View.GONE);
        }
    }

    @Override
    public void convert(ViewHolder viewholder, Object obj, int i)
    {
        // The cast fails if the list holds anything but JSONObject items.
        bindItem(viewholder, (JSONObject)obj, i);
    }
}
