/*
 * Fills a CRM record detail from a WorkBean passed in the arguments under "workbean". It shows
 * head image and name, an image strip built from a comma-separated URL list, the record content,
 * an optional reminder time, related customers and the date. It then calls showRecord for the
 * status label and recipients line. showDetail, from ApproveDetailView, reruns only showRecord and
 * only while attached to an activity; listeners bound to this fragment and the bean handle taps on
 * head, name, images, customers and recipients.
 */
package com.garsalia.ytx.v5.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.frame.ImageLoadHelper;
import com.garsalia.frame.JYFragment;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.ytx.bean.WorkBean;
import com.garsalia.ytx.util.FileUtils;
import com.garsalia.ytx.v5.ApproveDetailActivity;
import com.obnefen.zhcrm.R;

public class CRMDetailFrament extends JYFragment implements ApproveDetailView {
	/**
	 * Each text view field repeats the same paired fields/ids arrays, matched by position; a new
	 * view needs its name and id at the same index in every copy.
	 */
	@InjectMultiViews(fields = { "tv_result", "tv_userName",
			"tv_date", "tv_content", "tv_people", "tv_warnTime", "tv_customer" }, ids = {
			R.id.tv_result, R.id.tv_userName, R.id.tv_date,
			R.id.tv_content, R.id.tv_people, R.id.tv_warnTime, R.id.tv_customer}, index = 1)
	private TextView tv_content;
	@InjectMultiViews(fields = { "tv_result", "tv_userName",
			"tv_date", "tv_content", "tv_people", "tv_warnTime", "tv_customer" }, ids = {
			R.id.tv_result, R.id.tv_userName, R.id.tv_date,
			R.id.tv_content, R.id.tv_people, R.id.tv_warnTime, R.id.tv_customer}, index = 1)
	private TextView tv_result;

	@InjectMultiViews(fields = { "tv_result", "tv_userName",
			"tv_date", "tv_content", "tv_people", "tv_warnTime", "tv_customer" }, ids = {
			R.id.tv_result, R.id.tv_userName, R.id.tv_date,
			R.id.tv_content, R.id.tv_people, R.id.tv_warnTime, R.id.tv_customer}, index = 1)
	private TextView tv_people;
	@InjectMultiViews(fields = { "tv_result", "tv_userName",
			"tv_date", "tv_content", "tv_people", "tv_warnTime", "tv_customer" }, ids = {
			R.id.tv_result, R.id.tv_userName, R.id.tv_date,
			R.id.tv_content, R.id.tv_people, R.id.tv_warnTime, R.id.tv_customer}, index = 1)
	private TextView tv_warnTime;
	@InjectMultiViews(fields = { "tv_result", "tv_userName",
			"tv_date", "tv_content", "tv_people", "tv_warnTime", "tv_customer" }, ids = {
			R.id.tv_result, R.id.tv_userName, R.id.tv_date,
			R.id.tv_content, R.id.tv_people, R.id.tv_warnTime, R.id.tv_customer}, index = 1)
	private TextView tv_userName;
	@InjectMultiViews(fields = { "tv_result", "tv_userName",
			"tv_date", "tv_content", "tv_people", "tv_warnTime", "tv_customer" }, ids = {
			R.id.tv_result, R.id.tv_userName, R.id.tv_date,
			R.id.tv_content, R.id.tv_people, R.id.tv_warnTime, R.id.tv_customer}, index = 1)
	private TextView tv_date;
	@InjectMultiViews(fields = { "tv_result", "tv_userName",
			"tv_date", "tv_content", "tv_people", "tv_warnTime", "tv_customer" }, ids = {
			R.id.tv_result, R.id.tv_userName, R.id.tv_date,
			R.id.tv_content, R.id.tv_people, R.id.tv_warnTime, R.id.tv_customer}, index = 1)
	private TextView tv_customer;

	@InjectView(id = R.id.iv_headImg)
	private ImageView iv_headImg;

	@InjectView(id = R.id.tv_fileNum)
	private TextView tv_fileNum;

	@InjectView(id = R.id.linear_showImage)
	private LinearLayout linear_showImage;

	@InjectView(id = R.id.layout_file)
	private LinearLayout layout_file;

	/**
	 * Holds the image URLs from the last onCreateView, one slot per comma-separated entry; slots
	 * after an empty entry stay null.
	 */
	String[] imageUrls;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflateView(R.layout.v5_crm_frg);
		if (getArguments() != null && getArguments().getSerializable("workbean") != null) {
			WorkBean workBean = (WorkBean) getArguments().getSerializable("workbean");
			if (workBean == null) return view;
			iv_headImg.setTag(workBean.getHeadImg());

			ImageLoadHelper.loadHeadImage(workBean.getHeadImg(), iv_headImg);
			iv_headImg.setOnClickListener(new CRMHeadClickListener(this, workBean));
			tv_userName.setOnClickListener(new CRMHeadClickListener(this, workBean));
			// The label lets break images jump past the end of this if, skipping the VISIBLE call
			// below.
			images: if (!TextUtils.isEmpty(workBean.getImages())) {
				// Removes any children already in the strip before one view is added per URL.
				linear_showImage.removeAllViews();

				String[] imagePath = workBean.getImages().split(",");
				imageUrls = new String[imagePath.length];
				// An empty entry between commas, such as "a,,b", hides the whole image strip and
				// skips the remaining images. Content, warn time, customers, date, name and record
				// are still shown.
				for (int i = 0; i < imagePath.length; i++) {
					if(TextUtils.isEmpty(imagePath[i])){
						linear_showImage.setVisibility(View.GONE);
						break images;
					}
					imageUrls[i] = imagePath[i];
					View v = LayoutInflater.from(getActivity()).inflate(R.layout.v5_approvedetail_image, null);
					ImageView imageView = (ImageView) v.findViewById(R.id.iv_showImage);
					// Only the second image gets 8-pixel left and right margins (setMargins takes
					// pixels), spacing it from its neighbours.
					if (i == 1) {
						LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) imageView.getLayoutParams();
						params.setMargins(8, 0, 8, 0);
						imageView.setLayoutParams(params);
					}
					// The R.string.small_pic resource text is appended to each URL before loading,
					// while the click listener receives the URL without it.
					ImageLoadHelper.loadImage(imageUrls[i] + getResources().getString(R.string.small_pic), imageView);

					imageView.setOnClickListener(new CRMImageClickListener(this, imageUrls[i]));
					linear_showImage.addView(v);
				}
				linear_showImage.setVisibility(View.VISIBLE);
			}

			FileUtils.setColorText(tv_content, "记录内容: " + workBean.getContent(), R.color.color_1);

			// The reminder row is set hidden or visible on both branches, so its state always
			// matches the current bean.
			if (TextUtils.isEmpty(workBean.getWarnTime())) {
				tv_warnTime.setVisibility(View.GONE);
			} else {
				tv_warnTime.setVisibility(View.VISIBLE);
				FileUtils.setColorText(tv_warnTime, "提醒时间: " + workBean.getWarnTime(), R.color.color_1);
			}

			if (!TextUtils.isEmpty(workBean.getRelatedCustomers())) {
				tv_customer.setVisibility(View.VISIBLE);
				int customers = 1;
				// A string of only commas splits to length 0, so the count stays 1; "A,B" gives
				// "关联客户(2): A,B".
				if (workBean.getRelatedCustomers().split(",").length != 0) {
					customers = workBean.getRelatedCustomers().split(",").length;
				}
				tv_customer.setText("关联客户(" + customers + "): " + workBean.getRelatedCustomers());
				tv_customer.setOnClickListener(new CRMCustomerClickListener(this, workBean));
			}else{
				tv_customer.setVisibility(View.GONE);
			}
			tv_date.setText(workBean.getDate());
			tv_userName.setText(workBean.getUserName());
			showRecord(workBean);
		}
		return view;
	}

	/**
	 * 显示记录信息
	 */
	private void showRecord(WorkBean workBean) {
		FileUtils.setStatusStyle(tv_result, workBean.getStatus(),getActivity());

		// The label text comes from the record type via FileUtils.getTypeName, while its style
		// follows the status.
		tv_result.setText(FileUtils.getTypeName(workBean.getType()));

		if(!TextUtils.isEmpty(workBean.getReceiverNames())){
			String name = "";
			// Two or fewer receivers list the names only; a count of 5 with names "A,B" gives
			// "提交至: A,B等5人". The recipients line is tappable only in this branch.
			if (workBean.getReceiverCount() <= 2) {
				name = "提交至: " + workBean.getReceiverNames();
			} else {
				name = "提交至: " + workBean.getReceiverNames() + "等" + workBean.getReceiverCount() + "人";
			}
			tv_people.setOnClickListener(new CRMPeopleClickListener(this, workBean));
			FileUtils.setColorText(tv_people, name, R.color.color_11);
		}else{
			// Without receiver names the line reads "本人可见" and gets no click listener.
			FileUtils.setColorText( tv_people,"本人可见", R.color.color_1);
		}
	}

	@Override
	public final void showDetail(WorkBean workBean) {
		if (getActivity() != null) {
			showRecord(workBean);
		}
	}

	/**
	 * Casts the host activity, so calling it under any other activity throws ClassCastException;
	 * it returns null when detached.
	 */
	public final ApproveDetailActivity getApproveActivity() {
		return ((ApproveDetailActivity) getActivity());
	}
}
