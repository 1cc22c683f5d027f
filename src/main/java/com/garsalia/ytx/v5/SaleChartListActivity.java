/*
 * Presents a menu of ten sales-chart buttons. Each Button field is injected through
 * @InjectMultiViews, and every one of these annotations carries the same list of field names and
 * view ids. onCreate sets the title and attaches a single shared ChartClickListener to all ten
 * buttons. Because no button has a handler of its own, any difference in what the buttons do has
 * to come from that listener, which receives the clicked view.
 */
package com.garsalia.ytx.v5;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.obnefen.zhcrm.R;

/** 销售图表列表 */
public class SaleChartListActivity extends JYActivity {

	/**
	 * Both arrays list the same ten views in matching order, one id for each field name. Every
	 * field below repeats these exact lists, so adding a chart button means extending every copy
	 * in step and declaring a new field.
	 */
	@InjectMultiViews(fields = {"btn_sale_target", "btn_rm_situation",
			"btn_sale_funnel", "btn_sale_latest_chance", "btn_sale_statistics",
			"btn_sale_pk", "btn_sale_tele_statistic", "btn_sale_call_quality",
			"btn_sale_take_time", "btn_sale_overView"}, ids = {
			R.id.btn_sale_target, R.id.btn_rm_situation, R.id.btn_sale_funnel,
			R.id.btn_sale_latest_chance, R.id.btn_sale_statistics,
			R.id.btn_sale_pk, R.id.btn_sale_tele_statistic,
			R.id.btn_sale_call_quality, R.id.btn_sale_take_time,
			R.id.btn_sale_overView}, index = 1)
	private Button btn_rm_situation;

	/**
	 * Uses the same name and id lists as the field above; any change to one copy has to be made to
	 * all ten.
	 */
	@InjectMultiViews(fields = {"btn_sale_target", "btn_rm_situation",
			"btn_sale_funnel", "btn_sale_latest_chance", "btn_sale_statistics",
			"btn_sale_pk", "btn_sale_tele_statistic", "btn_sale_call_quality",
			"btn_sale_take_time", "btn_sale_overView"}, ids = {
			R.id.btn_sale_target, R.id.btn_rm_situation, R.id.btn_sale_funnel,
			R.id.btn_sale_latest_chance, R.id.btn_sale_statistics,
			R.id.btn_sale_pk, R.id.btn_sale_tele_statistic,
			R.id.btn_sale_call_quality, R.id.btn_sale_take_time,
			R.id.btn_sale_overView}, index = 1)
	private Button btn_sale_call_quality;

	@InjectMultiViews(fields = {"btn_sale_target", "btn_rm_situation",
			"btn_sale_funnel", "btn_sale_latest_chance", "btn_sale_statistics",
			"btn_sale_pk", "btn_sale_tele_statistic", "btn_sale_call_quality",
			"btn_sale_take_time", "btn_sale_overView"}, ids = {
			R.id.btn_sale_target, R.id.btn_rm_situation, R.id.btn_sale_funnel,
			R.id.btn_sale_latest_chance, R.id.btn_sale_statistics,
			R.id.btn_sale_pk, R.id.btn_sale_tele_statistic,
			R.id.btn_sale_call_quality, R.id.btn_sale_take_time,
			R.id.btn_sale_overView}, index = 1)
	private Button btn_sale_funnel;

	@InjectMultiViews(fields = {"btn_sale_target", "btn_rm_situation",
			"btn_sale_funnel", "btn_sale_latest_chance", "btn_sale_statistics",
			"btn_sale_pk", "btn_sale_tele_statistic", "btn_sale_call_quality",
			"btn_sale_take_time", "btn_sale_overView"}, ids = {
			R.id.btn_sale_target, R.id.btn_rm_situation, R.id.btn_sale_funnel,
			R.id.btn_sale_latest_chance, R.id.btn_sale_statistics,
			R.id.btn_sale_pk, R.id.btn_sale_tele_statistic,
			R.id.btn_sale_call_quality, R.id.btn_sale_take_time,
			R.id.btn_sale_overView}, index = 1)
	private Button btn_sale_latest_chance;

	@InjectMultiViews(fields = {"btn_sale_target", "btn_rm_situation",
			"btn_sale_funnel", "btn_sale_latest_chance", "btn_sale_statistics",
			"btn_sale_pk", "btn_sale_tele_statistic", "btn_sale_call_quality",
			"btn_sale_take_time", "btn_sale_overView"}, ids = {
			R.id.btn_sale_target, R.id.btn_rm_situation, R.id.btn_sale_funnel,
			R.id.btn_sale_latest_chance, R.id.btn_sale_statistics,
			R.id.btn_sale_pk, R.id.btn_sale_tele_statistic,
			R.id.btn_sale_call_quality, R.id.btn_sale_take_time,
			R.id.btn_sale_overView}, index = 1)
	private Button btn_sale_overView;

	@InjectMultiViews(fields = {"btn_sale_target", "btn_rm_situation",
			"btn_sale_funnel", "btn_sale_latest_chance", "btn_sale_statistics",
			"btn_sale_pk", "btn_sale_tele_statistic", "btn_sale_call_quality",
			"btn_sale_take_time", "btn_sale_overView"}, ids = {
			R.id.btn_sale_target, R.id.btn_rm_situation, R.id.btn_sale_funnel,
			R.id.btn_sale_latest_chance, R.id.btn_sale_statistics,
			R.id.btn_sale_pk, R.id.btn_sale_tele_statistic,
			R.id.btn_sale_call_quality, R.id.btn_sale_take_time,
			R.id.btn_sale_overView}, index = 1)
	private Button btn_sale_pk;

	@InjectMultiViews(fields = {"btn_sale_target", "btn_rm_situation",
			"btn_sale_funnel", "btn_sale_latest_chance", "btn_sale_statistics",
			"btn_sale_pk", "btn_sale_tele_statistic", "btn_sale_call_quality",
			"btn_sale_take_time", "btn_sale_overView"}, ids = {
			R.id.btn_sale_target, R.id.btn_rm_situation, R.id.btn_sale_funnel,
			R.id.btn_sale_latest_chance, R.id.btn_sale_statistics,
			R.id.btn_sale_pk, R.id.btn_sale_tele_statistic,
			R.id.btn_sale_call_quality, R.id.btn_sale_take_time,
			R.id.btn_sale_overView}, index = 1)
	private Button btn_sale_statistics;

	@InjectMultiViews(fields = {"btn_sale_target", "btn_rm_situation",
			"btn_sale_funnel", "btn_sale_latest_chance", "btn_sale_statistics",
			"btn_sale_pk", "btn_sale_tele_statistic", "btn_sale_call_quality",
			"btn_sale_take_time", "btn_sale_overView"}, ids = {
			R.id.btn_sale_target, R.id.btn_rm_situation, R.id.btn_sale_funnel,
			R.id.btn_sale_latest_chance, R.id.btn_sale_statistics,
			R.id.btn_sale_pk, R.id.btn_sale_tele_statistic,
			R.id.btn_sale_call_quality, R.id.btn_sale_take_time,
			R.id.btn_sale_overView}, index = 1)
	private Button btn_sale_take_time;

	@InjectMultiViews(fields = {"btn_sale_target", "btn_rm_situation",
			"btn_sale_funnel", "btn_sale_latest_chance", "btn_sale_statistics",
			"btn_sale_pk", "btn_sale_tele_statistic", "btn_sale_call_quality",
			"btn_sale_take_time", "btn_sale_overView"}, ids = {
			R.id.btn_sale_target, R.id.btn_rm_situation, R.id.btn_sale_funnel,
			R.id.btn_sale_latest_chance, R.id.btn_sale_statistics,
			R.id.btn_sale_pk, R.id.btn_sale_tele_statistic,
			R.id.btn_sale_call_quality, R.id.btn_sale_take_time,
			R.id.btn_sale_overView}, index = 1)
	private Button btn_sale_target;

	@InjectMultiViews(fields = {"btn_sale_target", "btn_rm_situation",
			"btn_sale_funnel", "btn_sale_latest_chance", "btn_sale_statistics",
			"btn_sale_pk", "btn_sale_tele_statistic", "btn_sale_call_quality",
			"btn_sale_take_time", "btn_sale_overView"}, ids = {
			R.id.btn_sale_target, R.id.btn_rm_situation, R.id.btn_sale_funnel,
			R.id.btn_sale_latest_chance, R.id.btn_sale_statistics,
			R.id.btn_sale_pk, R.id.btn_sale_tele_statistic,
			R.id.btn_sale_call_quality, R.id.btn_sale_take_time,
			R.id.btn_sale_overView}, index = 1)
	private Button btn_sale_tele_statistic;

	/**
	 * Created when the field is initialised, before onCreate runs, and shared by all ten buttons,
	 * so it holds no per-button state.
	 */
	View.OnClickListener clickListener = new ChartClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The buttons are used right after this call, so injection must have filled all ten fields
		// by then; otherwise setOnClickListener throws NullPointerException.
		setContentView(R.layout.v5_customer_chart_list);
		// The title fragment is found in the layout that was just set, so this lookup has to come
		// after setContentView.
		TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("销售图表");
		// All ten buttons register the same listener instance; a new button stays inert until it
		// is added to this list.
		btn_sale_target.setOnClickListener(clickListener);
		btn_rm_situation.setOnClickListener(clickListener);
		btn_sale_funnel.setOnClickListener(clickListener);
		btn_sale_latest_chance.setOnClickListener(clickListener);
		btn_sale_statistics.setOnClickListener(clickListener);
		btn_sale_pk.setOnClickListener(clickListener);
		btn_sale_tele_statistic.setOnClickListener(clickListener);
		btn_sale_call_quality.setOnClickListener(clickListener);
		btn_sale_take_time.setOnClickListener(clickListener);
		btn_sale_overView.setOnClickListener(clickListener);
	}

}
