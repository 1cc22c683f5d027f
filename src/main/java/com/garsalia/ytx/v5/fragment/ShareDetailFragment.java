/*
 * Shows one shared item taken from the fragment arguments under the key "workbean". onCreateView
 * fills the header, attachment count, date and content, then binds the rest through bindDetail.
 * bindDetail sets the image strip, the status tip and the reader range line, which is always made
 * visible and clickable. bindData runs the same bindDetail for later refreshes, but only while the
 * fragment is attached to an activity.
 */
package com.garsalia.ytx.v5.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.frame.ImageUtils;
import com.garsalia.frame.JYFragment;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.DateUtils;
import com.garsalia.ytx.bean.WorkBean;
import com.garsalia.ytx.util.FileUtils;
import com.garsalia.ytx.v5.ApproveDetailActivity;
import com.obnefen.zhcrm.R;

public class ShareDetailFragment extends JYFragment implements
		ApproveDetailView {

	@InjectView(id = R.id.iv_headImg)
	private ImageView iv_headImg;

	@InjectMultiViews(fields = { "tv_date", "tv_userName", "tv_tip" }, ids = {
			R.id.tv_date, R.id.tv_userName, R.id.tv_tip }, index = 1)
	private TextView tv_date, tv_userName, tv_tip;

	@InjectMultiViews(fields = { "tv_content", "tv_range" }, ids = { R.id.tv_content,
			R.id.tv_range }, index = 2)
	private TextView tv_content, tv_range;

	@InjectView(id = R.id.tv_files)
	private TextView tv_files;

	@InjectView(id = R.id.ll_images)
	private LinearLayout ll_images;

	/**
	 * Casts the host activity. The result is null when the fragment is detached, and the cast
	 * throws under any other activity type.
	 */
	public final ApproveDetailActivity getApproveActivity() {
		return (ApproveDetailActivity) getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflateView(R.layout.v5_sharedetail_frag);
		// A missing argument bundle or bean returns the bare layout.
		if (getArguments() == null || getArguments().getSerializable("workbean") == null)
			return view;
		WorkBean workBean = (WorkBean) getArguments().getSerializable("workbean");
		if(workBean != null){
			iv_headImg.setTag(workBean.getHeadImg());
			ImageUtils.displayHeadImage(workBean.getHeadImg(), iv_headImg);
			iv_headImg.setOnClickListener(new ShareHeaderClickListener(this,workBean));
			tv_userName.setOnClickListener(new ShareHeaderClickListener(this,workBean));
			if (workBean.getFileCount() > 0) {
				// The label reads like "附件(3)", and the parent row is shown only when the count is
				// above zero.
				tv_files.setText("附件(" + workBean.getFileCount() + ")");
				((LinearLayout)tv_files.getParent()).setVisibility(View.VISIBLE);
			}

            tv_date.setText(DateUtils.formatTime(workBean.getCreateTime()));
            tv_userName.setText(workBean.getUserName());
			((ApproveDetailActivity)getActivity()).setLinkedText(tv_content, workBean.getContent(),1);
			// This call is made directly, so it skips the attachment check that bindData adds.
			bindDetail(workBean);
		}
		return view;
	}

	@Override
	public final void bindData(final WorkBean workBean) {
		if (getActivity() == null)
			return;
		bindDetail(workBean);
	}

	private void bindDetail(final WorkBean workBean) {
		// The image URLs are split on commas, so getImageUrls must be non-null.
		FileUtils.showImages(ll_images, workBean.getImageUrls().split(","));
		// The tip takes its style from the approve result but its text from the status field.
		FileUtils.setStatusStyle(tv_tip,workBean.getApproveResult(),getActivity());
		tv_tip.setText(FileUtils.getStatusText(workBean.getStatus()));
		
		// 阅读人名字后标注等几人
		String readerNames = "";
		// Up to two readers show the names as given. With 4 readers, "等4人" is appended.
		if(workBean.getReaderCount()<=2){
			readerNames = workBean.getReaderNames();
		}else{
			readerNames = workBean.getReaderNames() + "等" + workBean.getReaderCount() + "人";
		}
		FileUtils.setLabelText(tv_range,readerNames,R.color.color_11);
		((LinearLayout)tv_range.getParent()).setVisibility(View.VISIBLE);
		tv_range.setOnClickListener(new ShareRangeClickListener(this,workBean));
	}
}
