/*
 * Menu screen that lists sales chart entries as buttons. onCreate sets the layout and title, then
 * showPermittedButtons decides which buttons are visible from cached object configuration and a
 * stored JSON preference. Finally bindClickListeners routes every button's clicks to one shared
 * listener built with this activity.
 */
package com.obnefen.zhcrm.module.crm.saleschart;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.module.crm.customobject.config.ObjectConfigCache;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleChartListActivity extends JYActivity {
    /**
     * Shared by all thirteen buttons in bindClickListeners; it receives the clicked view, so one
     * instance serves every entry.
     */
    View.OnClickListener clickListener = new SaleChartMenuListener(this );


    /**
     * The fields and ids arrays list the same thirteen buttons in the same order, field name
     * against view id, so adding or removing a button means changing both arrays at the same
     * position.
     */
    @InjectMultiViews(fields = {"btn_sale_target", "btn_rm_situation", "btn_sale_funnel", "btn_sale_latest_chance",
            "btn_sale_statistics", "btn_sale_pk", "btn_sale_tele_statistic", "btn_sale_call_quality", "btn_sale_take_time","btn_sale_overView",
        		"btn_pre_table","btn_pay_table","btn_spend_table"},
            ids = {R.id.btn_sale_target, R.id.btn_rm_situation, R.id.btn_sale_funnel,
                    R.id.btn_sale_latest_chance, R.id.btn_sale_statistics, R.id.btn_sale_pk, R.id
                    .btn_sale_tele_statistic, R.id.btn_sale_call_quality, R.id.btn_sale_take_time,R.id.btn_sale_overView,
		                    R.id.btn_pre_table,R.id.btn_pay_table,R.id.btn_spend_table}, index = 1)
    private Button btn_sale_target, btn_rm_situation, btn_sale_funnel, btn_sale_latest_chance, btn_sale_statistics,
            btn_sale_pk, btn_sale_tele_statistic, btn_sale_call_quality, btn_sale_take_time,btn_sale_overView,
    		btn_pre_table,btn_pay_table,btn_spend_table;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v5_customer_chart_list);
        // The title fragment is cast to TitleFragment_Login, so the layout's title_fragment must
        // be of that type or a ClassCastException is thrown.
        Fragment titleFragment = getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        ((TitleFragment_Login) titleFragment).setTitle("销售图表");
        // Visibility is settled before listeners are bound; buttons set to GONE still receive the
        // listener but cannot be clicked while hidden.
        showPermittedButtons();
        bindClickListeners();

    }

    /**
     * Each flag comes from ObjectConfigCache.isIdInList with a list index and an id. Every branch
     * below sets its buttons both ways, VISIBLE or GONE, so the result never depends on the
     * layout's defaults except where the JSON parse fails.
     */
    private void showPermittedButtons() {
        boolean isAddTaes = ObjectConfigCache.isIdInList(1, "-55");
        boolean isPK5 = ObjectConfigCache.isIdInList(0, "5");
        boolean isPK8 = ObjectConfigCache.isIdInList(0, "8");
        boolean isChance = ObjectConfigCache.isIdInList(0, "6");
        // Call quality and take time share one flag, id -55 in list 1, and are always shown or
        // hidden together.
        if (isAddTaes) {
        	this.btn_sale_call_quality.setVisibility(View.VISIBLE);
        	this.btn_sale_take_time.setVisibility(View.VISIBLE);
        } else {
        	this.btn_sale_call_quality.setVisibility(View.GONE);
        	this.btn_sale_take_time.setVisibility(View.GONE);
        }
        // The PK button shows when either id 8 or id 5 is present in list 0.
        if (isPK8 || isPK5) {
        	this.btn_sale_pk.setVisibility(View.VISIBLE);
        } else  {
        	this.btn_sale_pk.setVisibility(View.GONE);
        }
        try {
            // If the stored preference does not parse as a JSON object, the constructor throws and
            // both blocks below are skipped, leaving the overview, target and three deposit
            // buttons as the layout declares them.
            JSONObject objcache =new JSONObject(UserPreferences.getUserPreferences().getString("SPECIAL_OBJECT", ""));
            
    		// A missing statmarket key defaults to "1", so overview and target show unless the key
    		// holds some other value.
    		String statmarket = objcache.optString("statmarket", "1");
    		if (!"1".equals(statmarket)) {
    			btn_sale_overView.setVisibility(View.GONE);
    			this.btn_sale_target.setVisibility(View.GONE);
    		} else {
    			this.btn_sale_overView.setVisibility(View.VISIBLE);
    			this.btn_sale_target.setVisibility(View.VISIBLE);
    		}
    		
    		// Unlike statmarket, a missing depositReportList defaults to "0", so the three deposit
    		// tables stay hidden unless the flag is exactly "1".
    		String deposit = objcache.optString("depositReportList", "0");
    		
    		if(!"1".equals(deposit)){
    			btn_pre_table.setVisibility(View.GONE);
    			btn_pay_table.setVisibility(View.GONE);
    			btn_spend_table.setVisibility(View.GONE);
    		}else{
    			btn_pre_table.setVisibility(View.VISIBLE);
    			btn_pay_table.setVisibility(View.VISIBLE);
    			btn_spend_table.setVisibility(View.VISIBLE);
    		}

    		
				
		} catch (JSONException e) {
			e.printStackTrace();
		}


        // This check sits after the try block, so funnel and latest chance visibility is still set
        // when the preference JSON fails to parse.
        if (!isChance) {
            this.btn_sale_funnel.setVisibility(View.GONE);
            this.btn_sale_latest_chance.setVisibility(View.GONE);
        } else {
        	this.btn_sale_latest_chance.setVisibility(View.VISIBLE);
        	this.btn_sale_funnel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every button gets the same listener, including ones hidden by showPermittedButtons.
     */
    private void bindClickListeners() {
        this.btn_sale_target.setOnClickListener(clickListener);
        this.btn_rm_situation.setOnClickListener(clickListener);
        this.btn_sale_funnel.setOnClickListener(clickListener);
        this.btn_sale_latest_chance.setOnClickListener(clickListener);
        this.btn_sale_statistics.setOnClickListener(clickListener);
        this.btn_sale_pk.setOnClickListener(clickListener);
        this.btn_sale_tele_statistic.setOnClickListener(clickListener);
        this.btn_sale_call_quality.setOnClickListener(clickListener);
        this.btn_sale_take_time.setOnClickListener(clickListener);
        this.btn_sale_overView.setOnClickListener(clickListener);
        this.btn_pre_table.setOnClickListener(clickListener);
        this.btn_pay_table.setOnClickListener(clickListener);
        this.btn_spend_table.setOnClickListener(clickListener);
    }
}
