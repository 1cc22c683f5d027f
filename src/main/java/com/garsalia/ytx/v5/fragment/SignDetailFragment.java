/*
 * Shows one sign-in record taken from the fragment arguments under the key "workbean".
 * onCreateView fills the header, linked customers, a row of thumbnail images, the user flag,
 * attachments, address, the equality marker and the description. It then calls bindData, which
 * sets the status text and style, the copy-to tag and the "已提交至" people line. The thumbnail loop
 * records each shown URL in imageUrls, and each image click gets its own full URL. bindData does
 * nothing when the fragment has no activity.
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

import com.garsalia.frame.ImageUtils;
import com.garsalia.frame.JYFragment;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.ytx.bean.WorkBean;
import com.garsalia.ytx.util.FileUtils;
import com.garsalia.ytx.v5.ApproveDetailActivity;
import com.obnefen.zhcrm.R;

public class SignDetailFragment extends JYFragment implements
		ApproveDetailView {

	@InjectMultiViews(fields = { "tv_result", "tv_userName", "tv_date",
			"tv_customer", "tv_content", "tv_people", "tv_cc_tag" }, ids = {
			R.id.tv_result, R.id.tv_userName, R.id.tv_date, R.id.tv_customer,
			R.id.tv_content, R.id.tv_people, R.id.tv_cc_tag }, index = 1)
	private TextView tv_result, tv_userName, tv_date, tv_customer, tv_content, tv_people,
			tv_cc_tag;

	@InjectMultiViews(fields = { "iv_headImg", "iv_userFlag" }, ids = {
			R.id.iv_headImg, R.id.iv_userFlag }, index = 2)
	private ImageView iv_headImg, iv_userFlag;

	@InjectView(id = R.id.tv_address)
	private TextView tv_address;

	@InjectView(id = R.id.tv_isEqual)
	private TextView tv_isEqual;

	@InjectView(id = R.id.layout_file)
	private LinearLayout layout_file;

	@InjectView(id = R.id.tv_fileNum)
	private TextView tv_fileNum;

	@InjectView(id = R.id.linear_showImage)
	private LinearLayout linear_showImage;

	/**
	 * Holds the URLs displayed so far; it is sized to the split result, so entries for skipped
	 * empty URLs stay null.
	 */
	String[] imageUrls;

	/**
	 * Returns the host cast to ApproveDetailActivity. It is null when detached, and the cast
	 * throws for any other host type.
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
		View view = inflateView(R.layout.v5_signdetail_frg);
		// Without arguments or a bean, the layout is returned unfilled.
		if (getArguments() == null || getArguments().getSerializable("workbean") == null)
			return view;
		final WorkBean workBean = (WorkBean) getArguments().getSerializable("workbean");
		if(workBean != null){
			iv_headImg.setTag(workBean.getHeadImg());
			
			ImageUtils.displayHeadImage(workBean.getHeadImg(), iv_headImg);
			iv_headImg.setOnClickListener(new SignHeaderClickListener(this,workBean));
			tv_userName.setOnClickListener(new SignHeaderClickListener(this,workBean));

			if (!TextUtils.isEmpty(workBean.getCustomerIds())) {
				tv_customer.setVisibility(View.VISIBLE);
				final String customerIds = workBean.getCustomerIds();
				int size;
				// A non-empty string made only of commas splits to length 0, so it still counts as
				// 1 customer.
				if(workBean.getCustomerIds().split(",").length != 0){
					size = workBean.getCustomerIds().split(",").length;
				}else{
					size = 1;
				}
				tv_customer.setText("关联客户(" + size + "): " + workBean.getCustomerNames());
				// The click listener receives only the comma-joined id string, not the bean.
				tv_customer.setOnClickListener(new SignCustomerClickListener(this,customerIds+""));
			} else {
				tv_customer.setVisibility(View.GONE);
			}

			// Existing thumbnails are removed first, so rebuilding the strip does not duplicate
			// them. Without URLs the strip keeps its layout visibility.
			if (!TextUtils.isEmpty(workBean.getImageUrls())) {
				linear_showImage.removeAllViews();

				String[] urls = workBean.getImageUrls().split(",");
				imageUrls = new String[urls.length];
				for (int i = 0; i < urls.length; i++) {
					// An empty URL is skipped and the rest are still shown. A value with a leading
					// comma such as ",a.jpg" has one.
					if (TextUtils.isEmpty(urls[i])) {
						continue;
					} else {
						imageUrls[i] = urls[i];
					}

					View v = LayoutInflater.from(getActivity()).inflate(
							R.layout.v5_approvedetail_image, null);
					ImageView iv = (ImageView) v
							.findViewById(R.id.iv_showImage);
					// The index counts skipped entries. For ",a.jpg,b.jpg", index 1 is "a.jpg",
					// which is the first thumbnail shown, and it gets the 8-pixel side margins.
					if (i == 1) {
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv
								.getLayoutParams();
						params.setMargins(8, 0, 8, 0);
						iv.setLayoutParams(params);
					}

					// The thumbnail request appends the small_pic string resource to the URL. The
					// click listener gets the URL without that suffix.
					ImageUtils.displayImage(imageUrls[i]
							+ getResources().getString(R.string.small_pic), iv);
					iv.setOnClickListener(new SignImageClickListener(this,imageUrls[i]));
					linear_showImage.addView(v);
				}
				linear_showImage.setVisibility(View.VISIBLE);
			}

			// Only a flag value of exactly 1 shows the user flag icon.
			if (workBean.getUserFlag() == 1) {
				iv_userFlag.setVisibility(View.VISIBLE);
			} else {
				iv_userFlag.setVisibility(View.GONE);
			}
			// With a count above zero, the attachment row is shown with a label like "附件(2)" and
			// opens through SignFileClickListener. Otherwise the row is gone.
			if(workBean.getFileCount() > 0){
				layout_file.setVisibility(View.VISIBLE);
				layout_file.setOnClickListener(new SignFileClickListener(this,workBean));
				layout_file.setVisibility(View.VISIBLE);
				layout_file.setOnClickListener( new SignFileClickListener(this,workBean));
				tv_fileNum.setText("附件(" + workBean.getFileCount() + ")");
			}else{
				layout_file.setVisibility(View.GONE);
			}

			tv_userName.setText(workBean.getUserName());
			// The creation time is shown as stored, without DateUtils.formatTime.
			tv_date.setText(workBean.getCreateTime());
			tv_address.setText(workBean.getAddress());
			tv_address.setOnClickListener(new SignAddressClickListener(this));

			// Only an isEqual value of 1 shows the marker.
			if (workBean.getIsEqual() == 1) {
				tv_isEqual.setVisibility(View.VISIBLE);
			} else {
				tv_isEqual.setVisibility(View.GONE);
			}
			// Empty content hides the description. Non-empty content is prefixed with "说明: ".
			if (TextUtils.isEmpty(workBean.getContent())) {
				tv_content.setVisibility(View.GONE);
			} else {
				FileUtils.setLabelText(tv_content, "说明: " + workBean.getContent(),R.color.color_1);
				tv_content.setVisibility(View.VISIBLE);
			}
			((ApproveDetailActivity)getActivity()).setLinkedText(tv_content, workBean.getContent(),2);
			bindData(workBean);
		}
		return view;
	}

	@Override
	public final void bindData(final WorkBean workBean) {
		if (getActivity() == null)
			return;
		// The text comes from the status field, but the colour style comes from the approve
		// result.
		tv_result.setText(FileUtils.getStatusText(workBean.getStatus()));
		FileUtils.setStatusStyle(tv_result, workBean.getApproveResult(),getActivity());
		// 提交对象名字后标注等几人
		String readerNames = "";
		// Every case carries the "已提交至: " prefix. With 3 recipients the text ends in "等3人".
		if(workBean.getReaderCount()<=2){
			readerNames = "已提交至: "+ workBean.getReaderNames();
		}else{
			readerNames = "已提交至: " + workBean.getReaderNames() + "等" + workBean.getReaderCount() + "人";
		}
		FileUtils.setCcText(tv_cc_tag, workBean);
		FileUtils.setLabelText(tv_people, readerNames,R.color.color_11 );
		FileUtils.setReaderListener(tv_people, workBean);

	}
}
