/*
 * Binds one sales-activity feed row from a JSON item. Text fields are filled first. Then each
 * optional block (memo, related names, comment count, images, attachments) is shown or hidden from
 * its data, so a recycled row takes the visibility that suits its new item. Several views get
 * activity.new FeedClickListener(data), which ties their taps to the item bound here. convert is
 * the CommonAdapter entry point and only casts to JSONObject.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.module.features.attachment.util.AttachmentUtils;
import com.obnefen.zhcrm.module.features.face.FaceManager;
import com.obnefen.zhcrm.utils.image.ImageCacheHelper;
import com.obnefen.zhcrm.utils.date.DateUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class SalesDataListAdapter extends CommonAdapter {
    final SalesDataListActivity activity;

    SalesDataListAdapter(SalesDataListActivity activity, Context context, List list, int itemLayoutId) {
        super(context, list, itemLayoutId);
        this.activity = activity;
    }

    public void bindView(ViewHolder vh, JSONObject data, int position) {
        ImageView iv_tag = (ImageView) vh.findView(R.id.iv_tag);
        // The tag icon comes from the activity's mapping of feedType.
        iv_tag.setImageResource(activity.getRecordIcon(data.optInt("feedType")));
        TextView tv_titleName = (TextView) vh.findView(R.id.tv_titleName);
        ImageView iv_contentImg = (ImageView) vh.findView(R.id.iv_contentImg);
        ImageView iv_fileTypeImg = (ImageView) vh.findView(R.id.iv_fileTypeImg);
        TextView tv_commentCount = (TextView) vh.findView(R.id.tv_commentCount);

        TextView tv_date = (TextView) vh.findView(R.id.tv_date);
        TextView tv_cotent = (TextView) vh.findView(R.id.tv_cotent);
        TextView tv_gray_cotent = (TextView) vh.findView(R.id.tv_gray_cotent);
        TextView tv_email_content = (TextView) vh.findView(R.id.tv_email_content);

        TextView tv_imgCount = (TextView) vh.findView(R.id.tv_imgCount);
        TextView tv_filesCount = (TextView) vh.findView(R.id.tv_filesCount);
        TextView tv_fileName = (TextView) vh.findView(R.id.tv_fileName);
        TextView tv_fileSize = (TextView) vh.findView(R.id.tv_fileSize);

        TextView tv_about_obj = (TextView) vh.findView(R.id.tv_about_obj);
        TextView tv_about_name_1 = (TextView) vh.findView(R.id.tv_about_name_1);
        TextView tv_about_name_2 = (TextView) vh.findView(R.id.tv_about_name_2);

        // These text views are filled unconditionally; optString leaves missing fields as empty
        // text.
        tv_titleName.setText(data.optString("feedTypeName"));
        tv_about_obj.setText(data.optString("businessObjectName"));
        tv_about_name_2.setText(data.optString("businessDataName"));
        tv_about_name_1.setText(data.optString("linkManName"));

        tv_date.setText(DateUtils.formatDate(data.optString("addTime")));
        // Both memo texts pass through FaceManager.parseExpressions with the adapter's context
        // before display.
        tv_cotent.setText(FaceManager.getInstance().parseExpressions(mContext, data.optString("blackMemo")));
        // A non-empty whiteMemo goes to the clickable email view when feedType is 5, and to the
        // grey view for any other type; each branch hides the other view.
        if(!TextUtils.isEmpty(data.optString("whiteMemo"))){
            if(data.optInt("feedType")==5){
                tv_gray_cotent.setVisibility(View.GONE);
                tv_email_content.setVisibility(View.VISIBLE);
                tv_email_content.setText(FaceManager.getInstance().parseExpressions(mContext, data.optString("whiteMemo")));
                // The listener is built from this item's data and replaces any listener left from
                // a previous bind of the row.
                tv_email_content.setOnClickListener(activity.new FeedClickListener(data));
            }else{
                tv_gray_cotent.setTextColor(activity.getResources().getColor(R.color.fontColor_3));
                tv_gray_cotent.setText(FaceManager.getInstance().parseExpressions(mContext, data.optString("whiteMemo")));
                tv_gray_cotent.setVisibility(View.VISIBLE);
                tv_email_content.setVisibility(View.GONE);
            }

        }else{
            // The email view is hidden here as well, so a reused row does not keep showing it.
            tv_gray_cotent.setVisibility(View.GONE);
            tv_email_content.setVisibility(View.GONE);
        }
        // The related data name gets its own click handler only when it has text.
        if(!TextUtils.isEmpty(data.optString("businessDataName"))) {
            tv_about_name_2.setVisibility(View.VISIBLE);
            tv_about_name_2.setOnClickListener(activity.new FeedClickListener(data));
        }else{
            tv_about_name_2.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(data.optString("businessDataName"))){
            tv_about_name_2.setVisibility(View.VISIBLE);
        }else{
            tv_about_name_2.setVisibility(View.GONE);
        }

        // The contact name is hidden when it is empty, and also when objectId is "7".
        if(TextUtils.isEmpty(data.optString("linkManName"))
                || "7".equals(data.optString("objectId"))){
            tv_about_name_1.setVisibility(View.GONE);
        }else{
            tv_about_name_1.setVisibility(View.VISIBLE);
            tv_about_name_1.setOnClickListener(activity.new FeedClickListener(data));
        }

        // The comment count is hidden for feedType 6 and 7; otherwise it shows flowCount.
        if(data.optInt("feedType")==6 || data.optInt("feedType")==7){
            tv_commentCount.setVisibility(View.GONE);
        }else {
            tv_commentCount.setText(data.optString("flowCount"));
            tv_commentCount .setVisibility(View.VISIBLE);
        }

        // 图片
        if(!TextUtils.isEmpty(data.optString("imageUrls"))){
            // imageUrls is a comma-separated list: the first URL is displayed and the number of
            // entries is shown, so "a,b,c" displays a with a count of 3.
            ImageCacheHelper.displayDefault(data.optString("imageUrls").split(",")[0], iv_contentImg);
            tv_imgCount.setText(""+data.optString("imageUrls").split(",").length);
            ((View)iv_contentImg.getParent()).setVisibility(View.VISIBLE);
            // A tap on the preview image goes to a FeedClickListener for this item.
            iv_contentImg.setOnClickListener(activity.new FeedClickListener(data));
        }else{
            ((View)iv_contentImg.getParent()).setVisibility(View.GONE);
        }
        // 文件
        JSONArray attachs= data.optJSONArray("attachments");
        // Only the first attachment is described, and the count shows how many there are. The
        // whole block is hidden when the array is missing or empty.
        if(attachs!=null && attachs.length()>0){
            JSONObject obj = attachs.optJSONObject(0);
            // The icon is picked from the file type that AttachmentUtils derives from filedName.
            iv_fileTypeImg.setImageResource(AttachmentUtils.getFileIconRes(AttachmentUtils.getFileType(obj.optString("filedName")),2));
            ((View)tv_filesCount.getParent()).setVisibility(View.VISIBLE);
            tv_filesCount.setText(""+attachs.length());
            ((View)tv_filesCount.getParent()).setOnClickListener(activity.new FeedClickListener(data));

            tv_fileName.setText(obj.optString("filedName"));
            try {
                // filedSize may arrive as a decimal string, so it is parsed as a double and cut to
                // an int, so "2048.7" becomes 2048. A missing or non-numeric value throws, and the
                // size text is then left as it was.
                tv_fileSize.setText(AttachmentUtils.formatFileSize((int) Double.parseDouble(obj.optString("filedSize"))));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            ((View)tv_filesCount.getParent()).setVisibility(View.GONE);
        }
    }

    @Override
    public void convert(ViewHolder vh, Object item, int position) {
        bindView(vh, (JSONObject) item, position);
    }
}
