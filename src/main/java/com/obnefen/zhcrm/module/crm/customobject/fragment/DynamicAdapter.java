/*
 * Binds one feed entry, held as a JSONObject, into a reused list row. The row gets an icon, title
 * and time, the main text with expressions parsed, and an optional email or grey memo. It also
 * gets a comment count, the first image with an image count, and the first attachment with a file
 * count. The owning ObjectDynamicFragment supplies the icon for each feedType, colours and the
 * DynamicClickListener instances for the email text, image and file area. convert is the
 * CommonAdapter hook and only casts and forwards to bindView. Each optional block sets visibility
 * in both branches, because a recycled row would otherwise keep the previous entry's state.
 */
package com.obnefen.zhcrm.module.crm.customobject.fragment;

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
import com.obnefen.zhcrm.utils.date.DateUtils;
import com.obnefen.zhcrm.utils.image.ImageCacheHelper;

import org.json.JSONArray;
import org.json.JSONObject;

class DynamicAdapter
        extends CommonAdapter {
    /**
     * Owning fragment, used for icons and resources and to create its inner click listeners.
     */
    final ObjectDynamicFragment fragment;

    DynamicAdapter(ObjectDynamicFragment objectDynamicFragment, Context context, int layoutId) {
        super(context, layoutId);
        this.fragment = objectDynamicFragment;
    }

    public void bindView(ViewHolder holder, final JSONObject obj, int position) {
        ImageView ivTag = (ImageView) holder.findView(R.id.iv_tag);
        int objectTypeId = obj.optInt("feedType");
        ivTag.setImageResource(this.fragment.getFeedIcon(objectTypeId));// 标题icon
        TextView title = (TextView) holder.findView(R.id.tv_titleName);
        ImageView contentImg = (ImageView) holder.findView(R.id.iv_contentImg);// 内容图片
        ImageView iv_fileTypeImg = (ImageView) holder.findView(R.id.iv_fileTypeImg);
        TextView commentCount = (TextView) holder.findView(R.id.tv_commentCount);// 评论数
        TextView date = (TextView) holder.findView(R.id.tv_date);// 时间
        TextView content = (TextView) holder.findView(R.id.tv_cotent);// 内容
        TextView gray_content = (TextView) holder.findView(R.id.tv_gray_cotent);// 灰色内容
        TextView emailContent = (TextView) holder.findView(R.id.tv_email_content);// 邮件内容
        TextView tv_imgCount = (TextView) holder.findView(R.id.tv_imgCount);// 图片数
        TextView tv_filesCount = (TextView) holder.findView(R.id.tv_filesCount);// 文件数
        TextView tv_fileName = (TextView) holder.findView(R.id.tv_fileName);// 文件名
        TextView tv_fileSize = (TextView) holder.findView(R.id.tv_fileSize);// 文件大小

        title.setText(obj.optString("feedTypeName"));
        date.setText(DateUtils.formatDateTime(obj.optString("addTime")));
        content.setText(FaceManager.getInstance().parseExpressions(this.mContext, obj.optString("blackMemo")));// 内容中展示表情
        // whiteMemo decides the second text line: type 5 puts it in the clickable email view, any
        // other type in the grey view, and an empty value hides both.
        if (!TextUtils.isEmpty(obj.optString("whiteMemo"))) {
            if (obj.optInt("feedType") == 5) {// 写邮件
                gray_content.setVisibility(View.GONE);
                emailContent.setVisibility(View.VISIBLE);
                emailContent.setText(FaceManager.getInstance().parseExpressions(this.mContext, obj.optString("whiteMemo")));// 内容中展示表情
                emailContent.setOnClickListener(this.fragment.new DynamicClickListener(obj));
            } else {
                gray_content.setTextColor(this.fragment.getResources().getColor(R.color.fontColor_3));
                gray_content.setText(FaceManager.getInstance().parseExpressions(this.mContext, obj.optString("whiteMemo")));// 内容中展示表情
                gray_content.setVisibility(View.VISIBLE);
                emailContent.setVisibility(View.GONE);
            }
        } else {
            gray_content.setVisibility(View.GONE);
            emailContent.setVisibility(View.GONE);
        }
        // Types 6 and 7 (follow plan and sign-in in the fragment's constants) never show a comment
        // count; other types show flowCount as raw text.
        if (obj.optInt("feedType") == 6
                || obj.optInt("feedType") == 7) {
            commentCount.setVisibility(View.GONE);
        } else {
            commentCount.setText(obj.optString("flowCount"));
            commentCount.setVisibility(View.VISIBLE);
        }
        // 内容中的图片
        if (!TextUtils.isEmpty(obj.optString("imageUrls"))) {

            // imageUrls is comma-separated: only the first URL is loaded and the count is the
            // number of pieces, e.g. "a.jpg,b.jpg" shows a.jpg with count 2; split drops trailing
            // empty pieces.
            ImageCacheHelper.displayDefault(obj.optString("imageUrls").split(",")[0], contentImg);
            tv_imgCount.setText("" + obj.optString("imageUrls").split(",").length);
            ((View) contentImg.getParent()).setVisibility(View.VISIBLE);
            contentImg.setOnClickListener(this.fragment.new DynamicClickListener(obj));
        } else {
            ((View) contentImg.getParent()).setVisibility(View.GONE);
        }

        // 附件
        JSONArray attachments = obj.optJSONArray("attachments");
        // Only the first attachment's filedName drives the icon and file name, while the count
        // covers all entries.
        if (attachments != null && attachments.length() > 0) {
            JSONObject attachmentObj = attachments.optJSONObject(0);
            iv_fileTypeImg.setImageResource(AttachmentUtils.getFileIcon(AttachmentUtils.getFileType(attachmentObj.optString("filedName")), 2));
            ((View) tv_filesCount.getParent()).setVisibility(View.VISIBLE);
            tv_filesCount.setText(attachments.length() + "");
            ((View) tv_filesCount.getParent()).setOnClickListener(this.fragment.new DynamicClickListener(obj));
            tv_fileName.setText(attachmentObj.optString("filedName"));
            // filedSize arrives as a string that may be decimal and is truncated to int, e.g.
            // "1536.7" becomes 1536; an empty or non-numeric value throws, is printed, and leaves
            // the size text unchanged.
            try {
                tv_fileSize.setText(AttachmentUtils.formatFileSize((int) (Double.parseDouble(attachmentObj.optString("filedSize")))));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            ((View) tv_filesCount.getParent()).setVisibility(View.GONE);
        }
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        // Items must be JSONObject or the cast throws.
        bindView(holder, (JSONObject) item, position);
    }
}
