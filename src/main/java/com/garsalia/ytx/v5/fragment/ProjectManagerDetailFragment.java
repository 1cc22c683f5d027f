/*
 * Shows the detail of one work item: avatar and name, a strip of thumbnail images, an attachment
 * count, date, linked content text, a result label and a visibility note. Every value comes from a
 * WorkBean passed as the "workbean" argument and is bound in onCreateView. showDetail lets the
 * host push a bean later, but it only re-binds the result and visibility fields through
 * bindDetail. Clicks on the avatar, name, images, attachment row and visibility text go to
 * separate listener objects that each receive this fragment.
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

import com.garsalia.frame.ImageLoader;
import com.garsalia.frame.JYFragment;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.ytx.bean.WorkBean;
import com.garsalia.ytx.util.WorkBeanUtils;
import com.garsalia.ytx.v5.ApproveDetailActivity;
import com.obnefen.zhcrm.R;

/**
 * 项目管理详情页
 */
public class ProjectManagerDetailFragment extends JYFragment implements ApproveDetailView{
	
	@InjectView(id = R.id.layout_file)
	private LinearLayout layout_file;
	
	@InjectView(id = R.id.tv_fileNum)
	private TextView tv_fileNum;
	
	@InjectMultiViews(ids = { R.id.tv_result, R.id.tv_userName, R.id.tv_date, R.id.tv_content,R.id.tv_people }, fields = {
			"tv_result", "tv_userName", "tv_date", "tv_content","tv_people" }, index = 1)
	private TextView tv_result, tv_userName, tv_date, tv_content,tv_people;

	@InjectView(id = R.id.iv_headImg)
	private ImageView iv_headImg;

	@InjectView(id = R.id.linear_showImage)
	private LinearLayout linear_showImage;

	/**
	 * Holds the split URLs and has the same length as the split array. Entries after a blank one
	 * stay null.
	 */
	String[] imageUrls;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * The cast throws ClassCastException when the hosting activity is not an
	 * ApproveDetailActivity.
	 */
	public final ApproveDetailActivity getApproveActivity() {
		return (ApproveDetailActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflateView(R.layout.v5_sharedetail_frag);
		if (getArguments() != null) {
			if (getArguments().getSerializable("workbean") != null) {
				WorkBean workBean = (WorkBean) getArguments().getSerializable(
						"workbean");
				if (workBean != null) {
					// The avatar URL is stored on the view as its tag before the image is loaded.
					iv_headImg.setTag(workBean.getHeadImage());
					ImageLoader.displayAvatar(workBean.getHeadImage(), iv_headImg);
					iv_headImg
							.setOnClickListener(new ApproveDetailClickListener(
									this, workBean));
					tv_userName
							.setOnClickListener(new ApproveDetailClickListener(
									this, workBean));
					if (!TextUtils.isEmpty(workBean.getImages())) {
						linear_showImage.removeAllViews();
						// The images field is a comma-separated list of URLs; a blank entry hides
						// the whole strip.
						String[] temp = workBean.getImages().split(",");
						imageUrls = new String[temp.length];
						for(int num =0;num<temp.length;num ++){
							if (TextUtils.isEmpty(temp[num])) {
								linear_showImage.setVisibility(View.GONE);
								// Leaving the loop here still lets the attachment, date, user and
								// content binding below run for this bean.
								break;
							}else {
								imageUrls[num] = temp[num];
							}	
							View layout = LayoutInflater.from(getActivity()).inflate(
									R.layout.v5_approvedetail_image, null);
							ImageView iv_showImage = (ImageView) layout.findViewById(R.id.iv_showImage);
							// Only the second image (index 1) gets 8-pixel left and right margins,
							// which separates it from the images on either side.
							if(num == 1){
								LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_showImage.getLayoutParams();
								params.setMargins(8, 0, 8, 0);
								iv_showImage.setLayoutParams(params);
								
							}
							// The small_pic string resource is appended to each URL before it is
							// loaded into the thumbnail.
							ImageLoader.displayImage(imageUrls[num]+getResources().getString(R.string.small_pic), iv_showImage);
							iv_showImage
									.setOnClickListener(new ImageClickListener(this, imageUrls[num]));
							linear_showImage.addView(layout);
						}
						// The strip is shown only if every split entry added a child. For "a,,b"
						// the loop adds one child and stops at index 1, so 1 ≠ 3 and the strip
						// stays GONE. String.split drops trailing empty entries, so "a,b," yields
						// two entries and shows both.
						if (linear_showImage.getChildCount() == temp.length) {
							linear_showImage.setVisibility(View.VISIBLE);
						}
					}

					
					// A count of zero or less hides the attachment row and sets no click listener.
					if(workBean.getFileCount() > 0){
						layout_file.setVisibility(View.VISIBLE);
						layout_file.setOnClickListener(new AttachmentFileClickListener(this, workBean));
						tv_fileNum.setText("附件("+ workBean.getFileCount() + ")");
					}else{
						layout_file.setVisibility(View.GONE);
					}
					
					tv_date.setText(workBean.getDate());
					tv_userName.setText(workBean.getUserName());
					((ApproveDetailActivity) getActivity()).setLinkedText(tv_content,
							workBean.getContent(), 1);
					bindDetail(workBean);
				}
			}
		}
		return view;
	}
	
	
	@Override
	public final void showDetail(WorkBean workBean) {
		// Does nothing while the fragment is detached, because bindDetail needs an activity for
		// styling.
		if (getActivity() == null) {
			return;
		}
		bindDetail(workBean);

	}
	
	/**
	 * The style comes from the result state, and the text from the result value. The visibility
	 * label is always the same fixed text in color_11.
	 */
	private void bindDetail(WorkBean bean){
		WorkBeanUtils.applyResultStyle(tv_result, bean.getResultState(), getActivity());
		tv_result.setText(WorkBeanUtils.getResultText(bean.getResult()));
		WorkBeanUtils.setColoredText(tv_people, "项目成员可见", R.color.color_11);
		tv_people.setOnClickListener(new TeamVisibilityClickListener(this, bean));
	}

}
