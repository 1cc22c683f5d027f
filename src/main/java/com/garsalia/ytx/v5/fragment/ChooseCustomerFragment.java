/*
 * Lets the user pick customers in a separate list screen and keeps the result for building request
 * data. openCustomerList starts CustomerListActivity with request code 202 and the current
 * selection. onActivityResult then replaces selectedCustomers with the returned list and updates
 * the count label. putCustomerParams later turns that list into comma-joined ids and names inside
 * a JSON object. The selection is saved to and restored from the instance state bundle under
 * "selectCustomer", so it survives the fragment being recreated.
 */
package com.garsalia.ytx.v5.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.frame.JYFragment;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.ytx.bean.Customer;
import com.garsalia.ytx.v5.CustomerListActivity;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChooseCustomerFragment extends JYFragment {

    /**
     * The current selection, replaced as a whole by each picker result. After an empty result or a
     * restore with nothing saved it can be null rather than empty.
     */
    ArrayList<Customer> selectedCustomers = new ArrayList<Customer>();
    boolean isSingleChoose;

    @InjectView(id = R.id.tv_addcustomer)
    private TextView tv_addcustomer;
    @InjectView(id = R.id.ll_customerChoose)
    private LinearLayout ll_customerChoose;

    /**
     * Joins ids and company names with commas and no trailing comma. For example, ids 5 and 9 with
     * names "A" and "B" give cids "5,9" and customNames "A,B". An empty selection leaves json
     * untouched, and a null list is absorbed by the catch below.
     */
    public final void putCustomerParams(JSONObject json) {
        try {
            if(selectedCustomers.size()!=0){
	        	StringBuffer cids=new StringBuffer();
	        	StringBuffer customNames=new StringBuffer();
	        	for(int i=0;i<selectedCustomers.size();i++){
	        		cids.append(selectedCustomers.get(i).getId());
	        		customNames.append(selectedCustomers.get(i).getCompanyName());
	        		if(i<selectedCustomers.size()-1){
	        			cids.append(",");
	        			customNames.append(",");
	        		}
	        	}
	        	json.put("cids",cids.toString());
	        	json.put("customNames",customNames.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setSingleChoose() {
        isSingleChoose = true;
    }

    /**
     * Sends the current selection along so the list screen can start from it. The result comes
     * back through onActivityResult under request code 202.
     */
    public final void openCustomerList() {
        Intent intent = new Intent(getActivity(), CustomerListActivity.class);
        intent.putExtra("isSingleChoose", isSingleChoose);
        intent.putExtra("dealType", 3);
        intent.putExtra("selectCustomers", selectedCustomers);
        startActivityForResult(intent, 202);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 202 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                ArrayList<Customer> customers = (ArrayList<Customer>) data.getSerializableExtra("customers");
                // A null or empty result hides the selection row and stores that result as the
                // selection, which clears any earlier choice.
                if (customers == null || customers.size() == 0) {
                    ll_customerChoose.setVisibility(View.GONE);
                    selectedCustomers = customers;
                } else {
                    ll_customerChoose.setVisibility(View.VISIBLE);
                    selectedCustomers = customers;
                    StringBuffer customerstr = new StringBuffer();
                    int count = 0;
                    for (int i = 0; i < selectedCustomers.size(); i++) {
                        count++;
                        customerstr.append(selectedCustomers.get(i).getCompanyName());
                        if (selectedCustomers.size() - 1 != i) {
                            customerstr.append(",");
                        }
                    }
                    // count always ends equal to the list size, so three returned customers show
                    // "已选择客户(3)".
                    tv_addcustomer.setText("已选择客户(" + count + ")");
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflateView(R.layout.v5_work_choosecustomer);
        tv_addcustomer = (TextView) v.findViewById(R.id.tv_addcustomer);
        tv_addcustomer.setOnClickListener(new OpenCustomerPickerListener(this));
        // The selection row starts hidden until a result or a restored state holds at least one
        // customer.
        ll_customerChoose.setVisibility(View.GONE);
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // An empty or null selection is not saved, so a restore after that finds no entry under
        // the key.
        if (selectedCustomers != null && selectedCustomers.size() > 0) {
            outState.putSerializable("selectCustomer", selectedCustomers);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // With no saved entry, getSerializable returns null and selectedCustomers becomes
            // null. The row and label are left as onCreateView set them.
            selectedCustomers = (ArrayList<Customer>) savedInstanceState.getSerializable("selectCustomer");
            if (selectedCustomers != null && selectedCustomers.size() > 0) {
                ll_customerChoose.setVisibility(View.VISIBLE);
                tv_addcustomer.setText("已选择客户(" + selectedCustomers.size() + ")");
            }
        }
    }
}
