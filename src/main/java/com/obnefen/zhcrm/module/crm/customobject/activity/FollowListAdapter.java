/*
 * Binds each follow-up record, held as a JSONObject, into a list row. The feed type picks the icon
 * and decides whether a comment count shows. Memo text, the contact name, image URLs and
 * attachments each decide whether their part of the row is visible. Every clickable part gets a
 * FeedClickListener from the activity, built around the same record, so the activity handles taps.
 * convert is the adapter's entry point and casts each list item to JSONObject before binding.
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
import com.obnefen.zhcrm.utils.date.DateUtils;
import com.obnefen.zhcrm.utils.image.ImageCacheHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 跟进记录adapter
 * 
 */
class FollowListAdapter extends CommonAdapter {
	final FollowListActivity activity;

	FollowListAdapter(FollowListActivity activity,Context context, List datas, int layoutId) {
		super(context, datas, layoutId);
		this.activity = activity;
	}

	public void bindView(ViewHolder holder, JSONObject obj, int position) {
		// The icon resource comes from the activity's mapping of the numeric feedType, and optInt
		// gives 0 when the key is absent.
		int resId = activity.iconForFeedType(obj.optInt("feedType"));
		((ImageView) holder.findView(R.id.iv_tag)).setImageResource(resId);
		TextView tv_titleName = (TextView) holder.findView(R.id.tv_titleName);
		ImageView iv_contentImg = (ImageView) holder.findView(R.id.iv_contentImg);
		ImageView iv_fileTypeImg = (ImageView) holder.findView(R.id.iv_fileTypeImg);
		TextView tv_commentCount = (TextView) holder.findView(R.id.tv_commentCount);
		TextView tv_date = (TextView) holder.findView(R.id.tv_date);
		TextView tv_cotent = (TextView) holder.findView(R.id.tv_cotent);
		TextView tv_gray_cotent = (TextView) holder.findView(R.id.tv_gray_cotent);
		TextView tv_email_content = (TextView) holder.findView(R.id.tv_email_content);
		TextView tv_imgCount = (TextView) holder.findView(R.id.tv_imgCount);
		TextView tv_filesCount = (TextView) holder.findView(R.id.tv_filesCount);
		TextView tv_fileName = (TextView) holder.findView(R.id.tv_fileName);
		TextView tv_fileSize = (TextView) holder.findView(R.id.tv_fileSize);
		TextView tv_about_obj = (TextView) holder.findView(R.id.tv_about_obj);
		TextView tv_about_name_1 = (TextView) holder.findView(R.id.tv_about_name_1);
		TextView tv_about_name_2 = (TextView) holder.findView(R.id.tv_about_name_2);
		tv_titleName.setText(obj.optString("feedTypeName"));
		
		// The related-object label is always 客户, and the customer name fills the second name view.
		tv_about_obj.setText("客户");
		tv_about_name_2.setText(obj.optString("customName"));
		tv_date.setText(DateUtils.formatTime(obj.optString("addTime")));
		tv_cotent.setText(FaceManager.getInstance().parseExpressions(mContext, obj.optString("blackMemo")));
		// Both memo views get an explicit visibility in every branch, so the result never depends
		// on what the row showed before.
		if (!TextUtils.isEmpty(obj.optString("whiteMemo"))) {
			// Feed type 5 is shown in the email view, which is clickable. Other types use the gray
			// text view, and the email view is hidden.
			if (obj.optInt("feedType") == 5) {// 邮件
				tv_gray_cotent.setVisibility(View.GONE);
				tv_email_content.setVisibility(View.VISIBLE);
				tv_email_content.setText(FaceManager.getInstance().parseExpressions(mContext, obj.optString("whiteMemo")));
				tv_email_content.setOnClickListener(activity.new FeedClickListener(obj));
			} else {
				tv_gray_cotent.setTextColor(activity.getResources().getColor(R.color.fontColor_3));
				tv_gray_cotent.setText(FaceManager.getInstance().parseExpressions(mContext, obj.optString("whiteMemo")));
				tv_gray_cotent.setVisibility(View.VISIBLE);
				tv_email_content.setVisibility(View.GONE);
			}
		} else {
			tv_gray_cotent.setVisibility(View.GONE);
			tv_email_content.setVisibility(View.GONE);
		}
		// Visibility is decided from the text just set, so an empty or missing customName hides
		// the view.
		if (!TextUtils.isEmpty(tv_about_name_2.getText().toString())) {
			tv_about_name_2.setVisibility(View.VISIBLE);
			tv_about_name_2.setOnClickListener(activity.new FeedClickListener(obj));
		} else {
			tv_about_name_2.setVisibility(View.GONE);
		}
		// The contact name is hidden when it is empty or when objectId is the string 7. Otherwise
		// it is shown and clickable.
		if(TextUtils.isEmpty(obj.optString("linkManName")) || "7".equals(obj.optString("objectId"))){
			tv_about_name_1.setVisibility(View.GONE);
		} else {
			tv_about_name_1.setText(obj.optString("linkManName"));
			tv_about_name_1.setVisibility(View.VISIBLE);
			tv_about_name_1.setOnClickListener(activity.new FeedClickListener(obj));
		}
		// Feed types 6 and 7 show no comment count, and every other type shows flowCount as text.
		if (obj.optInt("feedType") == 6 || obj.optInt("feedType") == 7) {
			tv_commentCount.setVisibility(View.GONE);
		} else {
			tv_commentCount.setText(obj.optString("flowCount"));
			tv_commentCount.setVisibility(View.VISIBLE);
		}

		// 图片
		if (!TextUtils.isEmpty(obj.optString("imageUrls"))) {
			// imageUrls is a comma-separated list: the first URL is displayed and the count is the
			// number of pieces, so a,b,c displays a and shows 3.
			ImageCacheHelper.displayDefault(obj.optString("imageUrls").split(",")[0], iv_contentImg);
			tv_imgCount.setText("" + obj.optString("imageUrls").split(",").length);
			((View) iv_contentImg.getParent()).setVisibility(View.VISIBLE);
			iv_contentImg.setOnClickListener(activity.new FeedClickListener(obj));
		} else {
			((View) iv_contentImg.getParent()).setVisibility(View.GONE);
		}

		// 附件
		JSONArray attachments = obj.optJSONArray("attachments");// 附件数据
		// Only the first attachment's name, icon and size are shown, while the count covers all
		// attachments and the whole attachment block is clickable.
		if (attachments == null || attachments.length() <= 0) {
			((View) tv_filesCount.getParent()).setVisibility(View.GONE);
		} else {
			JSONObject file = attachments.optJSONObject(0);
			int fileType = AttachmentUtils.getFileIcon(AttachmentUtils.getFileType(file.optString("filedName")),2);// 文件图标
			iv_fileTypeImg.setImageResource(fileType);
			((View) tv_filesCount.getParent()).setVisibility(View.VISIBLE);
			tv_filesCount.setText("" + attachments.length());
			((View) tv_filesCount.getParent()).setOnClickListener(activity.new FeedClickListener(obj));
			tv_fileName.setText(file.optString("filedName"));
			try {
				// filedSize is parsed as a double and truncated to int, so 2048.7 becomes 2048. A
				// missing or malformed value throws, and the size text is left as it was.
				tv_fileSize.setText(AttachmentUtils.formatFileSize((int)Double.parseDouble(file.optString("filedSize"))));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void convert(ViewHolder holder, Object obj, int position) {
		bindView(holder, ((JSONObject) obj), position);
	}

}
