/*
 * Binds one workflow comment row. It shows the avatar, author, position and date, an optional
 * colored reply-to prefix, the body text, and attachment and image counters. It reads values from
 * CustomerRecord fields that CommentListCallback fills from the comment JSON: title is userId,
 * remark is userName, company is position, email is addTime, job is replyUserName, region is
 * imageUrls, province is fileCount and phone is content. Tapping either counter hands the comment
 * to WorkFlowCommentActivity.CommentClickListener.
 */
package com.obnefen.zhcrm.module.crm.workprocess;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.bean.CustomerRecord;
import com.obnefen.zhcrm.module.features.face.FaceManager;
import com.obnefen.zhcrm.utils.GoalUtils;
import com.obnefen.zhcrm.utils.date.DateUtils;
import com.obnefen.zhcrm.utils.image.ImageCacheHelper;

import java.util.List;

/**
 * 工作流评论列表adapter
 */
class CommentListAdapter extends CommonAdapter {

    final WorkFlowCommentActivity activity;

    CommentListAdapter(WorkFlowCommentActivity activity, Context context, List list, int itemLayoutResId) {
        super(context, list, itemLayoutResId);
        this.activity = activity;
    }

    /**
     * The record argument is not used; the row's data comes from activity.comments at the same
     * position, so that list must match the adapter's list in order and length.
     */
    public void bindComment(ViewHolder holder, CustomerRecord record, int position) {
        ImageView iv_userImage = (ImageView) holder.findView(R.id.iv_userImage);
        TextView tv_userName = (TextView) holder.findView(R.id.tv_userName);
        TextView tv_memo = (TextView) holder.findView(R.id.tv_memo);
        TextView tv_position = (TextView) holder.findView(R.id.tv_position);
        TextView tv_date = (TextView) holder.findView(R.id.tv_date);
        LinearLayout work_image_lin = (LinearLayout) holder.findView(R.id.work_image_lin);
        LinearLayout file_image_lin = (LinearLayout) holder.findView(R.id.file_image_lin);
        TextView file_count_tv = (TextView) holder.findView(R.id.file_count_tv);
        TextView image_count_tv = (TextView) holder.findView(R.id.image_count_tv);

        CustomerRecord comment = activity.comments.get(position);
        file_image_lin.setOnClickListener(activity.new CommentClickListener(comment));
        work_image_lin.setOnClickListener(activity.new CommentClickListener(comment));

        ImageCacheHelper.display(comment.getTitle(), iv_userImage);
        // Province carries the file count as text. Empty or "0" hides the attachment row, while
        // "3" shows "附件(3)".
        if (TextUtils.isEmpty(comment.getProvince()) || "0".equals(comment.getProvince())) {
            file_image_lin.setVisibility(View.GONE);
        } else {
            file_image_lin.setVisibility(View.VISIBLE);
            file_count_tv.setText("附件(" + comment.getProvince() + ")");
        }
        file_image_lin.setOnClickListener(activity.new CommentClickListener(comment));
        String array = comment.getRegion();
        // Region carries comma-separated image URLs, and the counter is the number of split
        // pieces, so "a.jpg,b.jpg" shows "图片(2)". A lone "," splits to zero pieces, because
        // trailing empty strings are dropped, and hides the row.
        if (TextUtils.isEmpty(array) || array.split(",").length == 0) {
            work_image_lin.setVisibility(View.GONE);
        } else {
            work_image_lin.setVisibility(View.VISIBLE);
            image_count_tv.setText("图片" + "(" + array.split(",").length + ")");
        }
        tv_position.setText(comment.getCompany());

        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(comment.getJob())) {
            // A non-empty reply-to name starts the text with "回复@name:", with the name in
            // color_11.
            mSpannableStringBuilder.append(Html.fromHtml("回复<font color='" +
                    mContext.getResources().getColor(R.color.color_11) +
                    "'>@" + comment.getJob() + "</font>:"));
        }
        String content = comment.getPhone();
        int type = comment.getLevel();

        // For a supported level, a leading bracketed tag up to the first "]" is split off and
        // colored. For example, "[Agree]fine" gives a colored "[Agree]" followed by "fine".
        // Without a "]", the whole content stays plain.
        if (!TextUtils.isEmpty(content) && content.startsWith("[") && GoalUtils.isSupportedType(type)) {
            int commentIndex = content.indexOf("]");
            if (commentIndex != -1) {
                String source = content.substring(0, commentIndex + 1);
                mSpannableStringBuilder.append(Html.fromHtml("<font color='" +
                        mContext.getResources().getColor(R.color.color_11) + "'>" + source + "</font>"));
                // When "]" is the last character, the remaining content is an empty string.
                content = content.length() >= commentIndex + 1 ? content.substring(commentIndex + 1) : content;
            }
        }
        // Only the text after any tag goes through expression parsing, and it is appended after
        // the reply prefix and the tag.
        mSpannableStringBuilder.append(FaceManager.getInstance().parseExpressions(mContext, content));
        tv_memo.setText(mSpannableStringBuilder);
        tv_date.setText(DateUtils.formatDate(comment.getEmail()));
        tv_userName.setText(comment.getRemark());
    }

    @Override
    public void convert(ViewHolder viewHolder, Object o, int position) {
        bindComment(viewHolder, (CustomerRecord) o, position);
    }
}
