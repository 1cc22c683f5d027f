/*
 * Shows the stored details of one customer record as read-only text fields. setCustomer has to be
 * called before onCreateView, because the fields are filled only while the view is being created.
 * The "more" button is always wired, through MoreButtonClickListener. When showActions was set, a
 * non-empty phone gets PhoneClickListener and a non-empty email gets EmailClickListener, each with
 * a trailing icon.
 */
package com.garsalia.ytx.v5.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garsalia.frame.JYFragment;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.ytx.bean.Customer;
import com.obnefen.zhcrm.R;

public class ClueInfoFragment extends JYFragment {

    /**
     * Read only in onCreateView. It is left unchanged when setCustomer gets a null customer.
     */
    private boolean showActions;
    Customer customer;

    /**
     * The fields and ids arrays list the same views in the same order. Every copy of this
     * annotation repeats them, so any new view must be added to both arrays, at the same position,
     * in every copy.
     */
    @InjectMultiViews(fields = {"tv_company_name", "tv_company_address", "tv_company_site",
            "tv_name", "tv_phone", "tv_qq", "tv_wexin", "tv_email",
            "tv_remark", "tv_call_count", "tv_latest_call_time"},
            ids = {R.id.tv_company_name, R.id.tv_company_address, R.id.tv_company_site,
                    R.id.tv_name, R.id.tv_phone, R.id.tv_qq, R.id.tv_wexin, R.id.tv_email,
                    R.id.tv_remark, R.id.tv_call_count, R.id.tv_latest_call_time},
            index = 1)
    private TextView tv_company_name;
    @InjectMultiViews(fields = {"tv_company_name", "tv_company_address", "tv_company_site",
            "tv_name", "tv_phone", "tv_qq", "tv_wexin", "tv_email",
            "tv_remark", "tv_call_count", "tv_latest_call_time"},
            ids = {R.id.tv_company_name, R.id.tv_company_address, R.id.tv_company_site,
                    R.id.tv_name, R.id.tv_phone, R.id.tv_qq, R.id.tv_wexin, R.id.tv_email,
                    R.id.tv_remark, R.id.tv_call_count, R.id.tv_latest_call_time},
            index = 1)
    private TextView tv_call_count;
    @InjectMultiViews(fields = {"tv_company_name", "tv_company_address", "tv_company_site",
            "tv_name", "tv_phone", "tv_qq", "tv_wexin", "tv_email",
            "tv_remark", "tv_call_count", "tv_latest_call_time"},
            ids = {R.id.tv_company_name, R.id.tv_company_address, R.id.tv_company_site,
                    R.id.tv_name, R.id.tv_phone, R.id.tv_qq, R.id.tv_wexin, R.id.tv_email,
                    R.id.tv_remark, R.id.tv_call_count, R.id.tv_latest_call_time},
            index = 1)
    private TextView tv_latest_call_time;

    @InjectView(id = R.id.btn_more)
    private Button btn_more;

    @InjectMultiViews(fields = {"tv_company_name", "tv_company_address", "tv_company_site",
            "tv_name", "tv_phone", "tv_qq", "tv_wexin", "tv_email",
            "tv_remark", "tv_call_count", "tv_latest_call_time"},
            ids = {R.id.tv_company_name, R.id.tv_company_address, R.id.tv_company_site,
                    R.id.tv_name, R.id.tv_phone, R.id.tv_qq, R.id.tv_wexin, R.id.tv_email,
                    R.id.tv_remark, R.id.tv_call_count, R.id.tv_latest_call_time},
            index = 1)
    private TextView tv_qq;

    @InjectMultiViews(fields = {"tv_company_name", "tv_company_address", "tv_company_site",
            "tv_name", "tv_phone", "tv_qq", "tv_wexin", "tv_email",
            "tv_remark", "tv_call_count", "tv_latest_call_time"},
            ids = {R.id.tv_company_name, R.id.tv_company_address, R.id.tv_company_site,
                    R.id.tv_name, R.id.tv_phone, R.id.tv_qq, R.id.tv_wexin, R.id.tv_email,
                    R.id.tv_remark, R.id.tv_call_count, R.id.tv_latest_call_time},
            index = 1)
    private TextView tv_name;

    @InjectMultiViews(fields = {"tv_company_name", "tv_company_address", "tv_company_site",
            "tv_name", "tv_phone", "tv_qq", "tv_wexin", "tv_email",
            "tv_remark", "tv_call_count", "tv_latest_call_time"},
            ids = {R.id.tv_company_name, R.id.tv_company_address, R.id.tv_company_site,
                    R.id.tv_name, R.id.tv_phone, R.id.tv_qq, R.id.tv_wexin, R.id.tv_email,
                    R.id.tv_remark, R.id.tv_call_count, R.id.tv_latest_call_time},
            index = 1)
    private TextView tv_phone;


    @InjectMultiViews(fields = {"tv_company_name", "tv_company_address", "tv_company_site",
            "tv_name", "tv_phone", "tv_qq", "tv_wexin", "tv_email",
            "tv_remark", "tv_call_count", "tv_latest_call_time"},
            ids = {R.id.tv_company_name, R.id.tv_company_address, R.id.tv_company_site,
                    R.id.tv_name, R.id.tv_phone, R.id.tv_qq, R.id.tv_wexin, R.id.tv_email,
                    R.id.tv_remark, R.id.tv_call_count, R.id.tv_latest_call_time},
            index = 1)
    TextView tv_email;

    @InjectMultiViews(fields = {"tv_company_name", "tv_company_address", "tv_company_site",
            "tv_name", "tv_phone", "tv_qq", "tv_wexin", "tv_email",
            "tv_remark", "tv_call_count", "tv_latest_call_time"},
            ids = {R.id.tv_company_name, R.id.tv_company_address, R.id.tv_company_site,
                    R.id.tv_name, R.id.tv_phone, R.id.tv_qq, R.id.tv_wexin, R.id.tv_email,
                    R.id.tv_remark, R.id.tv_call_count, R.id.tv_latest_call_time},
            index = 1)
    private TextView tv_wexin;

    @InjectMultiViews(fields = {"tv_company_name", "tv_company_address", "tv_company_site",
            "tv_name", "tv_phone", "tv_qq", "tv_wexin", "tv_email",
            "tv_remark", "tv_call_count", "tv_latest_call_time"},
            ids = {R.id.tv_company_name, R.id.tv_company_address, R.id.tv_company_site,
                    R.id.tv_name, R.id.tv_phone, R.id.tv_qq, R.id.tv_wexin, R.id.tv_email,
                    R.id.tv_remark, R.id.tv_call_count, R.id.tv_latest_call_time},
            index = 1)
    private TextView tv_remark;

    @InjectMultiViews(fields = {"tv_company_name", "tv_company_address", "tv_company_site",
            "tv_name", "tv_phone", "tv_qq", "tv_wexin", "tv_email",
            "tv_remark", "tv_call_count", "tv_latest_call_time"},
            ids = {R.id.tv_company_name, R.id.tv_company_address, R.id.tv_company_site,
                    R.id.tv_name, R.id.tv_phone, R.id.tv_qq, R.id.tv_wexin, R.id.tv_email,
                    R.id.tv_remark, R.id.tv_call_count, R.id.tv_latest_call_time},
            index = 1)
    private TextView tv_company_address;

    @InjectMultiViews(fields = {"tv_company_name", "tv_company_address", "tv_company_site",
            "tv_name", "tv_phone", "tv_qq", "tv_wexin", "tv_email",
            "tv_remark", "tv_call_count", "tv_latest_call_time"},
            ids = {R.id.tv_company_name, R.id.tv_company_address, R.id.tv_company_site,
                    R.id.tv_name, R.id.tv_phone, R.id.tv_qq, R.id.tv_wexin, R.id.tv_email,
                    R.id.tv_remark, R.id.tv_call_count, R.id.tv_latest_call_time},
            index = 1)
    private TextView tv_company_site;

    /**
     * A null customer is ignored, so any earlier customer and showActions value stay in place.
     */
    public final void setCustomer(Customer customer, boolean showActions) {
        if (customer != null) {
            this.customer = customer;
            this.showActions = showActions;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflateView(R.layout.v5_fragment_clue);
        // The button is wired even when no customer was set. In that case the text fields keep
        // their layout defaults.
        btn_more.setOnClickListener(new MoreButtonClickListener(this));
        if (customer != null) {
            tv_company_name.setText(customer.getCompanyName());
            tv_company_address.setText(customer.getCompanyAddress());
            tv_company_site.setText(customer.getCompanySite());
            tv_name.setText(customer.getContactName());
            tv_qq.setText(customer.getQq());
            tv_wexin.setText(customer.getWeixin());
            tv_email.setText(customer.getEmail());
            tv_remark.setText(customer.getRemark());
            // The count is shown with the suffix "次", so 3 becomes "3次".
            tv_call_count.setText(customer.getCallCount() + "次");
            // A time that is empty or begins with "1900" is left blank rather than displayed.
            if (!TextUtils.isEmpty(customer.getLatestCallTime()) && !customer.getLatestCallTime().startsWith("1900")) {
                tv_latest_call_time.setText(customer.getLatestCallTime());
            }
            if (!TextUtils.isEmpty(customer.getPhone())) {
                tv_phone.setText(customer.getPhone());
                // Without showActions the phone number is shown as plain text, with no icon, tag
                // or click handler.
                if (showActions) {
                    tv_phone.setTag(customer.getPhone());
                    // The icon is placed on the right, the third of the four compound drawable
                    // slots, and null leaves the other sides empty.
                    tv_phone.setCompoundDrawablesWithIntrinsicBounds(null, null, getActivity().getResources().getDrawable(R.drawable.icon_phone_right), null);
                    tv_phone.setOnClickListener(new PhoneClickListener(this, customer.getPhone(),"常用手机"));
                }
            }

            // The email was already set above, so this block mainly adds the icon and click
            // handler when showActions is true.
            if (!TextUtils.isEmpty(customer.getEmail())) {
                tv_email.setText(customer.getEmail());
                if (showActions) {
                    tv_email.setCompoundDrawablesWithIntrinsicBounds(null, null, getActivity().getResources().getDrawable(R.drawable.icon_email01), null);
                    tv_email.setOnClickListener(new EmailClickListener(this));
                }
            }
        }
        return v;
    }
}
