/*
 * Shows one work report taken from the fragment arguments under the key "workbean". onCreateView
 * inflates the layout, fills the header, customer, attachment, period and content views from the
 * bean, and then calls bindData. bindData fills the copy-to text, the image strip and the reader
 * line, and it can be called again through ApproveDetailView to refresh those parts. For any
 * report type other than 6, building the view also clears three cached report strings in
 * UserSession.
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
import com.garsalia.frame.common.DateUtils;
import com.garsalia.ytx.bean.WorkBean;
import com.garsalia.ytx.util.FileUtils;
import com.garsalia.ytx.util.UserSession;
import com.garsalia.ytx.v5.ApproveDetailActivity;
import com.obnefen.zhcrm.R;

public class ReportDetailFragment extends JYFragment implements
		ApproveDetailView {

	@InjectView(id = R.id.iv_headImg)
	private ImageView iv_headImg;

	@InjectMultiViews(fields = { "tv_result", "tv_userName", "tv_date",
			"tv_content", "tv_leaveDate","tv_customer"}, ids = { R.id.tv_result,
			R.id.tv_userName, R.id.tv_date, R.id.tv_content,
			R.id.tv_leaveDate, R.id.tv_customer }, index = 1)
	private TextView tv_result, tv_userName, tv_date, tv_content, tv_leaveDate,tv_customer;

	@InjectMultiViews(fields = { "tv_cc", "tv_tip", "tv_reader" }, ids = {
			R.id.tv_cc, R.id.tv_tip, R.id.tv_reader }, index = 2)
	private TextView tv_cc, tv_tip, tv_reader;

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
		View view = inflateView(R.layout.v5_reportdetail_frag);
		// With no arguments or no bean, the inflated layout is returned with none of its views
		// filled.
		if (getArguments() == null || getArguments().getSerializable("workbean") == null)
			return view;
		final WorkBean workBean = (WorkBean) getArguments().getSerializable("workbean");
		
		if(workBean != null){
			// Type 6 keeps the cached report strings. Every other type resets the three keys to
			// empty strings.
			if(workBean.getType() != 6){
				// 清空报告缓存
				UserSession.putString("报告0", "");
				UserSession.putString("报告1", "");
				UserSession.putString("报告3", "");
			}
			
			iv_headImg.setTag(workBean.getHeadImg());
			
			ImageUtils.displayHeadImage(workBean.getHeadImg(), iv_headImg);

			// The avatar and the name each get their own listener instance built from the same
			// fragment and bean.
			iv_headImg.setOnClickListener(new ReportHeaderClickListener(this,workBean));
			tv_userName.setOnClickListener(new ReportHeaderClickListener(this,workBean));
			
			tv_userName.setText(workBean.getUserName());
			tv_date.setText(DateUtils.formatTime(workBean.getCreateTime()));
			
			FileUtils.setLabelText(tv_tip,workBean.getTypeName(),R.color.color_1);

			// The attachment row is the parent of tv_files and stays in its layout default state
			// unless the count is above zero. The cast needs that parent to be a LinearLayout.
			if (workBean.getFileCount() > 0) {
				tv_files.setText(workBean.getFileCount() + "个");
				((LinearLayout)tv_files.getParent()).setVisibility(View.VISIBLE);
			}
			if(!TextUtils.isEmpty(workBean.getCustomerIds())){
				((LinearLayout)tv_customer.getParent()).setVisibility(View.VISIBLE);
				int size;
				// Splitting drops trailing empty strings, so "a,b" counts 2, while "," splits to
				// length 0 and the count falls back to 1.
				if(workBean.getCustomerIds().split(",").length != 0){
					size = workBean.getCustomerIds().split(",").length;
				}else{
					size = 1;
				}
				tv_customer.setText("关联客户("+ size +"): "+ workBean.getCustomerNames());
				tv_customer.setOnClickListener(new ReportCustomerClickListener(this, workBean));

			}
			final String type = workBean.getTypeName();
			final String start = workBean.getStartDate();
			final String end = workBean.getEndDate();
			String date = null;
			
			// "日报" shows only the formatted start date. "月报", "周报" and any other non-empty type
			// show "start至end". An empty type leaves date null.
			if (TextUtils.isEmpty(type)) {
				date = null;
			} else if(type.equals("日报")){
                date = FileUtils.formatDate(start);
			}else if(type.equals("月报")){
				date = FileUtils.formatDate(start)+"至"+FileUtils.formatDate(end);
			}else if(type.equals("周报")){
				date = FileUtils.formatDate(start)+"至"+FileUtils.formatDate(end);
			}else{
                date = FileUtils.formatDate(start)+"至"+FileUtils.formatDate(end);
			}
            FileUtils.setLabelText(tv_leaveDate,date,R.color.color_1 );
            FileUtils.setLabelText(tv_content,"报告内容: "+ workBean.getContent(),R.color.color_1);

            ((ApproveDetailActivity)getActivity()).setLinkedText(tv_content, workBean.getContent(),2);
			bindData(workBean);
		}
		return view;
	}

	@Override
	public final void bindData(final WorkBean workBean) {
		// Once the fragment is detached, a refresh call returns without touching any views.
		if (getActivity() == null)
			return;
		FileUtils.setCcText(tv_cc,workBean);
		// getImageUrls must not be null here, because it is split directly.
		FileUtils.showImages(ll_images, workBean.getImageUrls().split(","));
		// 阅读人名字后标注等几人
		String readerNames = "";
		// Two or fewer readers show the names alone. With 5 readers the text becomes the names
		// followed by "等5人".
		if(workBean.getReaderCount()<=2){
			readerNames = workBean.getReaderNames();
		}else{
			readerNames = workBean.getReaderNames() + "等" + workBean.getReaderCount() + "人";
		}
		tv_reader.setText(readerNames);
		
	}

}
