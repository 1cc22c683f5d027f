/*
 * Fills an approval detail screen from a WorkBean passed in the fragment arguments under the key
 * "workbean". onCreateView inflates the layout and sets the shared rows: head image, name, date,
 * customers and file count. It then switches on the bean's type to choose which extra rows are
 * filled and made visible. Last, it calls showDetail for the pending-approver line, copy names and
 * image strip. showDetail is also public through ApproveDetailView, so it can run again later, and
 * it touches the views only while the fragment has an activity; without the argument the inflated
 * layout is returned unfilled.
 */
package com.garsalia.ytx.v5.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.frame.ImageLoadHelper;
import com.garsalia.frame.JYFragment;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.common.DateUtils;
import com.garsalia.ytx.bean.WorkBean;
import com.garsalia.ytx.util.FileUtils;
import com.obnefen.zhcrm.R;

public class ApproveDetailFragment extends JYFragment implements ApproveDetailView {

    /**
     * Every text view field below carries the same fields/ids pair of arrays, matched by position:
     * "tv_customer" is fifth in both and pairs with R.id.tv_customer. The fields are never
     * assigned in this class, yet onCreateView dereferences them right after inflateView, so they
     * must be filled by then. Adding a view means inserting its name and id at the same position
     * in both arrays, in each copy.
     */
    @InjectMultiViews(fields = {
            "tv_userName",
            "tv_date",
            "tv_content",
            "tv_tip",
            "tv_customer",
            "tv_Pending_approval",
            "tv_beginTime",
            "tv_endTime",
            "tv_countDayTime",
            "tv_files",
            "tv_cc"
    }, ids = {
            R.id.tv_userName,
            R.id.tv_date,
            R.id.tv_content,
            R.id.tv_tip,
            R.id.tv_customer,
            R.id.tv_Pending_approval,
            R.id.tv_beginTime,
            R.id.tv_endTime,
            R.id.tv_countDayTime,
            R.id.tv_files,
            R.id.tv_cc
    }, index = 1)
    private TextView tv_userName;
    @InjectMultiViews(fields = {
            "tv_userName",
            "tv_date",
            "tv_content",
            "tv_tip",
            "tv_customer",
            "tv_Pending_approval",
            "tv_beginTime",
            "tv_endTime",
            "tv_countDayTime",
            "tv_files",
            "tv_cc"
    }, ids = {
            R.id.tv_userName,
            R.id.tv_date,
            R.id.tv_content,
            R.id.tv_tip,
            R.id.tv_customer,
            R.id.tv_Pending_approval,
            R.id.tv_beginTime,
            R.id.tv_endTime,
            R.id.tv_countDayTime,
            R.id.tv_files,
            R.id.tv_cc
    }, index = 1)
    private TextView tv_content;
    @InjectMultiViews(fields = {
            "tv_userName",
            "tv_date",
            "tv_content",
            "tv_tip",
            "tv_customer",
            "tv_Pending_approval",
            "tv_beginTime",
            "tv_endTime",
            "tv_countDayTime",
            "tv_files",
            "tv_cc"
    }, ids = {
            R.id.tv_userName,
            R.id.tv_date,
            R.id.tv_content,
            R.id.tv_tip,
            R.id.tv_customer,
            R.id.tv_Pending_approval,
            R.id.tv_beginTime,
            R.id.tv_endTime,
            R.id.tv_countDayTime,
            R.id.tv_files,
            R.id.tv_cc
    }, index = 1)
    private TextView tv_date;
    @InjectMultiViews(fields = {
            "tv_userName",
            "tv_date",
            "tv_content",
            "tv_tip",
            "tv_customer",
            "tv_Pending_approval",
            "tv_beginTime",
            "tv_endTime",
            "tv_countDayTime",
            "tv_files",
            "tv_cc"
    }, ids = {
            R.id.tv_userName,
            R.id.tv_date,
            R.id.tv_content,
            R.id.tv_tip,
            R.id.tv_customer,
            R.id.tv_Pending_approval,
            R.id.tv_beginTime,
            R.id.tv_endTime,
            R.id.tv_countDayTime,
            R.id.tv_files,
            R.id.tv_cc
    }, index = 1)
    private TextView tv_countDayTime;
    @InjectMultiViews(fields = {
            "tv_userName",
            "tv_date",
            "tv_content",
            "tv_tip",
            "tv_customer",
            "tv_Pending_approval",
            "tv_beginTime",
            "tv_endTime",
            "tv_countDayTime",
            "tv_files",
            "tv_cc"
    }, ids = {
            R.id.tv_userName,
            R.id.tv_date,
            R.id.tv_content,
            R.id.tv_tip,
            R.id.tv_customer,
            R.id.tv_Pending_approval,
            R.id.tv_beginTime,
            R.id.tv_endTime,
            R.id.tv_countDayTime,
            R.id.tv_files,
            R.id.tv_cc
    }, index = 1)
    private TextView tv_beginTime;
    @InjectMultiViews(fields = {
            "tv_userName",
            "tv_date",
            "tv_content",
            "tv_tip",
            "tv_customer",
            "tv_Pending_approval",
            "tv_beginTime",
            "tv_endTime",
            "tv_countDayTime",
            "tv_files",
            "tv_cc"
    }, ids = {
            R.id.tv_userName,
            R.id.tv_date,
            R.id.tv_content,
            R.id.tv_tip,
            R.id.tv_customer,
            R.id.tv_Pending_approval,
            R.id.tv_beginTime,
            R.id.tv_endTime,
            R.id.tv_countDayTime,
            R.id.tv_files,
            R.id.tv_cc
    }, index = 1)
    private TextView tv_endTime;
    @InjectMultiViews(fields = {
            "tv_userName",
            "tv_date",
            "tv_content",
            "tv_tip",
            "tv_customer",
            "tv_Pending_approval",
            "tv_beginTime",
            "tv_endTime",
            "tv_countDayTime",
            "tv_files",
            "tv_cc"
    }, ids = {
            R.id.tv_userName,
            R.id.tv_date,
            R.id.tv_content,
            R.id.tv_tip,
            R.id.tv_customer,
            R.id.tv_Pending_approval,
            R.id.tv_beginTime,
            R.id.tv_endTime,
            R.id.tv_countDayTime,
            R.id.tv_files,
            R.id.tv_cc
    }, index = 1)
    private TextView tv_Pending_approval;
    @InjectMultiViews(fields = {
            "tv_userName",
            "tv_date",
            "tv_content",
            "tv_tip",
            "tv_customer",
            "tv_Pending_approval",
            "tv_beginTime",
            "tv_endTime",
            "tv_countDayTime",
            "tv_files",
            "tv_cc"
    }, ids = {
            R.id.tv_userName,
            R.id.tv_date,
            R.id.tv_content,
            R.id.tv_tip,
            R.id.tv_customer,
            R.id.tv_Pending_approval,
            R.id.tv_beginTime,
            R.id.tv_endTime,
            R.id.tv_countDayTime,
            R.id.tv_files,
            R.id.tv_cc
    }, index = 1)
    private TextView tv_files;
    @InjectMultiViews(fields = {
            "tv_userName",
            "tv_date",
            "tv_content",
            "tv_tip",
            "tv_customer",
            "tv_Pending_approval",
            "tv_beginTime",
            "tv_endTime",
            "tv_countDayTime",
            "tv_files",
            "tv_cc"
    }, ids = {
            R.id.tv_userName,
            R.id.tv_date,
            R.id.tv_content,
            R.id.tv_tip,
            R.id.tv_customer,
            R.id.tv_Pending_approval,
            R.id.tv_beginTime,
            R.id.tv_endTime,
            R.id.tv_countDayTime,
            R.id.tv_files,
            R.id.tv_cc
    }, index = 1)
    private TextView tv_tip;

    @InjectMultiViews(fields = {
            "tv_userName",
            "tv_date",
            "tv_content",
            "tv_tip",
            "tv_customer",
            "tv_Pending_approval",
            "tv_beginTime",
            "tv_endTime",
            "tv_countDayTime",
            "tv_files",
            "tv_cc"
    }, ids = {
            R.id.tv_userName,
            R.id.tv_date,
            R.id.tv_content,
            R.id.tv_tip,
            R.id.tv_customer,
            R.id.tv_Pending_approval,
            R.id.tv_beginTime,
            R.id.tv_endTime,
            R.id.tv_countDayTime,
            R.id.tv_files,
            R.id.tv_cc
    }, index = 1)
    private TextView tv_customer;

    @InjectMultiViews(fields = {
            "tv_userName",
            "tv_date",
            "tv_content",
            "tv_tip",
            "tv_customer",
            "tv_Pending_approval",
            "tv_beginTime",
            "tv_endTime",
            "tv_countDayTime",
            "tv_files",
            "tv_cc"
    }, ids = {
            R.id.tv_userName,
            R.id.tv_date,
            R.id.tv_content,
            R.id.tv_tip,
            R.id.tv_customer,
            R.id.tv_Pending_approval,
            R.id.tv_beginTime,
            R.id.tv_endTime,
            R.id.tv_countDayTime,
            R.id.tv_files,
            R.id.tv_cc
    }, index = 1)
    private TextView tv_cc;

    @InjectMultiViews(fields = "iv_headImg", ids = R.id.iv_headImg, index = 2)
    private ImageView iv_headImg;

    /**
     * Container that showDetail passes to FileUtils.showImages together with the split image list.
     */
    @InjectMultiViews(fields = "ll_images", ids = R.id.ll_images, index = 3)
    private LinearLayout ll_images;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view fields are used only after this call; an early return still yields this layout
        // with its default texts and visibilities.
        View view = inflateView(R.layout.v5_approvedetail_frag);
        // Both the arguments and the "workbean" entry must be present, and the value is cast to
        // WorkBean, so any other Serializable stored under that key throws ClassCastException.
        if (getArguments() != null && getArguments().getSerializable("workbean") != null) {
            WorkBean workBean = (WorkBean) getArguments().getSerializable("workbean");
            if (workBean == null) return view;
            iv_headImg.setTag(workBean.getHeadImg());

            ImageLoadHelper.loadHeadImage(workBean.getHeadImg(),iv_headImg);
            // Head image and name each get their own listener instance bound to the same fragment
            // and bean, so tapping either runs the same handler.
            iv_headImg.setOnClickListener(new ApproveHeadClickListener(this, workBean));
            tv_userName.setOnClickListener(new ApproveHeadClickListener(this, workBean));
            // The customer row is made visible only when customer ids exist; its parent must be a
            // LinearLayout or the cast throws, and the same holds for every parent cast below.
            if (!TextUtils.isEmpty(workBean.getCustomerIds())) {
                ((LinearLayout) tv_customer.getParent()).setVisibility(View.VISIBLE);

                int customers = 1;
                // split drops trailing empty strings, so an id string of only commas such as ","
                // yields length 0 and the count stays 1; "a,b,c" gives 3 and the text reads
                // "<customerName>等3个".
                if (workBean.getCustomerIds().split(",").length != 0) {
                    customers = workBean.getCustomerIds().split(",").length;
                }
                tv_customer.setText(workBean.getCustomerName() + "等" + customers + "个");
                tv_customer.setOnClickListener(new ApproveCustomerClickListener(this, workBean));
            }
            // Makes tv_content scrollable by touch when its text runs past its visible lines.
            tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
            tv_userName.setText(workBean.getUserName());
            tv_date.setText(DateUtils.formatDate(workBean.getDate()));

            // The file row is shown only for a positive count, e.g. 3 gives "3个"; zero leaves the
            // row as the layout declares it.
            if (workBean.getFileCount() > 0) {
                tv_files.setText(workBean.getFileCount() + "个");
                ((LinearLayout) tv_files.getParent()).setVisibility(View.VISIBLE);
            }

            // Type selects the extra rows. Type 1 fills tip, leave reason, duration and begin/end
            // times; 2 fills content only; 3 fills content and shows the tip only when non-empty;
            // 7 fills content and begin/end times. Any other type leaves tv_content and these rows
            // untouched.
            switch (workBean.getType()) {
                case 1: {
                    tv_tip.setText(workBean.getTip());
                    tv_content.setText(workBean.getLeaveReason());
                    // Duration text: days "2" with hours "3" gives "2天3小时"; days "2" with hours
                    // empty or "0" gives "2天"; days empty or "0" with hours "5" gives "时长: 5小时".
                    // Only the last case keeps the "时长: " prefix.
                    String name = "时长: " ;
                    if(!TextUtils.isEmpty(workBean.getDays()) && !workBean.getDays().equals("0")){
                        if(!TextUtils.isEmpty(workBean.getHours()) && !workBean.getHours().equals("0")){
                            name = workBean.getDays()+"天" + workBean.getHours()+"小时";
                        }else{
                            name = workBean.getDays()+"天" ;
                        }
                    }else{
                        name = name + workBean.getHours()+"小时";
                    }
                    tv_countDayTime.setText(name);
                    ((LinearLayout) tv_countDayTime.getParent()).setVisibility(View.VISIBLE);
                    tv_beginTime.setText(workBean.getBeginTime());
                    tv_endTime.setText(workBean.getEndTime());
                    ((LinearLayout) tv_beginTime.getParent()).setVisibility(View.VISIBLE);
                    ((LinearLayout) tv_endTime.getParent()).setVisibility(View.VISIBLE);
                    break;
                }

                case 2: {
                    tv_content.setText(workBean.getContent());
                    break;
                }

                case 3: {
                    tv_content.setText(workBean.getContent());
                    // Unlike type 1, the tip view itself is made visible here, and only when the
                    // tip has text.
                    if (!TextUtils.isEmpty(workBean.getTip())) {
                        tv_tip.setVisibility(View.VISIBLE);
                        tv_tip.setText(workBean.getTip());
                    }
                    break;
                }

                case 7: {
                    tv_content.setText(workBean.getContent());
                    ((LinearLayout) tv_beginTime.getParent()).setVisibility(View.VISIBLE);
                    ((LinearLayout) tv_endTime.getParent()).setVisibility(View.VISIBLE);
                    tv_beginTime.setText(workBean.getBeginTime());
                    tv_endTime.setText(workBean.getEndTime());
                    break;
                }

                default:
                    break;
            }
            // Runs after the type-specific rows, so the approver, copy and image views are filled
            // in the same pass.
            showDetail(workBean);
        }


        return view;
    }

    @Override
    public final void showDetail(WorkBean workBean) {
        // Skipped while detached from an activity, so a call after the fragment leaves its host
        // changes nothing.
        if (getActivity() != null) {
            // Text reads "待<receiverNames>审批"; receiver names "A,B" give "待A,B审批".
            tv_Pending_approval.setText("待" + workBean.getReceiverNames() + "审批");
            FileUtils.showCcNames(tv_cc, workBean);
            // The image string is split on commas and the resulting array is passed with ll_images
            // to FileUtils.showImages.
            FileUtils.showImages(ll_images, workBean.getImages().split(","));
        }
    }
}
