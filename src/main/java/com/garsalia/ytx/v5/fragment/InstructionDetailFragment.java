/*
 * Shows the details of one task, taken from a WorkBean passed in the fragment arguments under
 * "workbean". onCreateView inflates the layout and sets the shared title fragment's text. It then
 * fills the header, the time rows, the file count and the content from the bean, and ends by
 * calling bindWorkBean. bindWorkBean works out the status label, cc users, status tip and images.
 * It is public through ApproveDetailView, so code holding this view can pass in a bean again. The
 * hosting activity must be an ApproveDetailActivity that holds a TitleFragment_Login at
 * title_fragment.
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

import com.garsalia.frame.JYFragment;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.ytx.bean.WorkBean;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.garsalia.ytx.util.FileUtils;
import com.garsalia.ytx.v5.ApproveDetailActivity;
import com.obnefen.zhcrm.R;

public class InstructionDetailFragment extends JYFragment implements ApproveDetailView {

	/**
	 * Each id is paired with the field name at the same position in the fields array, so the two
	 * arrays must keep the same length and order.
	 */
	@InjectMultiViews(ids = { R.id.tv_tip, R.id.tv_userName, R.id.tv_date,
			R.id.tv_content, R.id.tv_cc, R.id.tv_status, R.id.tv_beginTime,
			R.id.tv_endTime }, fields = { "tv_tip", "tv_userName", "tv_date",
			"tv_content", "tv_cc", "tv_status", "tv_beginTime", "tv_endTime" }, index = 1)
	private TextView tv_tip, tv_userName, tv_date, tv_content, tv_cc,
			tv_status, tv_beginTime, tv_endTime;
	@InjectMultiViews(ids = { R.id.iv_headImg }, fields = { "iv_headImg" }, index = 2)
	private ImageView iv_headImg;

	@InjectView(id = R.id.tv_files)
	private TextView tv_files;
	@InjectView(id = R.id.ll_images)
	private LinearLayout ll_images;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast on the next statement assumes the fragment at title_fragment is a
		// TitleFragment_Login; the title is set again each time the view is created.
		View view = inflateView(R.layout.v5_instructiondetail_frag);
		((TitleFragment_Login) getActivity().getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment)).setTitle("任务");
		if (getArguments() != null) {
			// With no arguments or no "workbean" entry, nothing is filled and bindWorkBean is
			// never called, so every view keeps its layout default.
			if (getArguments().getSerializable("workbean") != null) {
				WorkBean workBean = (WorkBean) getArguments().getSerializable(
						"workbean");
				if (workBean != null) {
					iv_headImg.setTag(workBean.getHeadImg());
					com.garsalia.frame.ImageLoaderUtil.displayImage(workBean
							.getHeadImg(), iv_headImg);
					// The avatar and the user name each get their own listener, built with this
					// fragment and the same bean.
					iv_headImg.setOnClickListener(new DetailClickListener(this, workBean));
					tv_userName.setOnClickListener(new DetailClickListener(this, workBean));
					tv_userName.setText(workBean.getUserName());
					tv_date.setText(workBean.getDate());
					tv_tip.setText(FileUtils.getTypeName(workBean.getType()));
					tv_beginTime.setText(workBean.getBeginTime());
					tv_endTime.setText(workBean.getEndTime());
					((LinearLayout) (tv_beginTime.getParent()))
							.setVisibility(View.VISIBLE);
					((LinearLayout) (tv_endTime.getParent()))
							.setVisibility(View.VISIBLE);
					// The file row is shown only for a positive count, e.g. 3 gives "3个"; with 0
					// the row keeps its layout visibility.
					if (workBean.getFileCount() > 0) {
						tv_files.setText(workBean.getFileCount() + "个");
						((LinearLayout) (tv_files.getParent()))
								.setVisibility(View.VISIBLE);
					}
					// The prefixed, coloured text is set first; the activity's setLinkedText then
					// gets the bare content and 2, so whatever it writes to tv_content comes last.
					FileUtils.setColoredText(tv_content, "任务内容:  " + workBean.getContent(), R.color.color_1);
					((ApproveDetailActivity) getActivity()).setLinkedText(
							tv_content, workBean.getContent(),
							2);
					// Status, cc, tip and images are handled in bindWorkBean, so the same code
					// serves both first display and any later call.
					bindWorkBean(workBean);
				}
			}
		}
		return view;
	}

	@Override
	public void bindWorkBean(WorkBean work) {
		if (getActivity() != null) {
			String type = FileUtils.getTypeName(work.getType());
			// an overdue task that is not in status 5 or 7 is shown as expired
			if (work.getOverdue() == 1 && work.getStatus() != 5
					&& work.getStatus() != 7) {
				tv_status.setText("任务-过期");
				tv_status.setBackgroundDrawable(getActivity().getResources()
						.getDrawable(R.drawable.icon_yellow));
			} else if (TextUtils.isEmpty(FileUtils.getStatusName(work.getStatus()))) {
				tv_status.setText(type);
			} else {
				tv_status.setText(type + "-"
						+ FileUtils.getStatusName(work.getStatus()));

			}
			FileUtils.showCcUsers(tv_cc, work);
			// tv_tip already holds the type name from onCreateView; showStatusTip runs afterwards
			// with the status, so whatever it writes is the final tip.
			FileUtils.showStatusTip(tv_tip, work.getStatus(), getActivity());
			// The image list is one comma-separated string, e.g. "a,b" yields two entries for
			// showImages.
			FileUtils.showImages(ll_images, work.getImages().split(","));
		}
	}
}
