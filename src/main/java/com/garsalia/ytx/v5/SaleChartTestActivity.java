/*
 * Shows one statistics chart, picked by the "currentType" intent extra (0 to 9), by requesting its
 * data from the server and drawing it as a card. onCreate sets the title and the bottom-left
 * selector for that chart type, then calls loadChart. loadChart builds request parameters from the
 * selected user ids, the time range and the tags on tv_bottom_left and tv_bottom_right, and sends
 * them to a URL chosen by chart type. renderChart takes a response object, fills the selectors'
 * options from it, and puts a HomePageCardView into ll_bottomView. The selector tags act as shared
 * state: each holds the chosen option id and is only set while still null, so later reloads keep
 * the user's choice.
 */
package com.garsalia.ytx.v5;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.net.HttpRequester;
import com.garsalia.ytx.bean.Contact;
import com.garsalia.ytx.config.ApiUrls;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.garsalia.ytx.utils.JsonArrayUtils;
import com.garsalia.ytx.view.CardRenderer;
import com.garsalia.ytx.view.ChartPicker;
import com.garsalia.ytx.view.HomePageCardView;
import com.garsalia.ytx.view.TimeRangeDialog;
import com.obnefen.zhcrm.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计图表页面
 */
@SuppressWarnings("deprecation")
public class SaleChartTestActivity extends JYActivity {
	/**
	 * Filled only for chart type 4 in renderChart: it is loaded from array_statistics, then its
	 * first two entries are overwritten with the comma-joined ids and names that
	 * OptionClickListener takes.
	 */
	private String[] chartOptions;
	ChartPicker pickerView;
	String timeType;
	AlertDialog.Builder alertBuilder;
	private TimeRangeDialog filterDialog;
	/**
	 * Bounds of the time-range filter used by chart type 8. When both are zero, loadChart sends no
	 * minTime or maxTime, and renderChart shows a prompt instead of a range.
	 */
	int minValue,maxValue;
	/**
	 * Comma-joined user ids built by loadChart. It is rebuilt only while selectedUserIds is
	 * non-empty; otherwise it keeps its earlier value, which is null before any selection.
	 */
	private String userIdsParam;
	/**
	 * Rebuilt from selectedContacts on every activity result, so duplicate user ids collapse into
	 * one entry.
	 */
	HashSet<String> selectedUserIds = new HashSet<String>();
	/**
	 * Copied from the response's "dataLevel" whenever that key is present; otherwise it keeps its
	 * previous value.
	 */
	int dataLevel = 0;
	/**
	 * loadChart converts the bounds to seconds by multiplying by 60 only for this unit; any other
	 * unit sends the bounds unchanged.
	 */
	int timeUnit=2; //filter time unit, 2: minute
	
	@InjectView(id = R.id.rl_chart_change)
	private RelativeLayout rl_chart_change;
	@InjectMultiViews(ids = { R.id.tv_top_left, R.id.tv_top_right,
			R.id.tv_bottom_left, R.id.tv_bottom_right }, fields = { "tv_top_left",
			"tv_top_right", "tv_bottom_left", "tv_bottom_right" },index=2)
	private TextView tv_top_right, tv_top_left;
	@InjectMultiViews(ids = { R.id.tv_top_left, R.id.tv_top_right,
			R.id.tv_bottom_left, R.id.tv_bottom_right }, fields = { "tv_top_left",
			"tv_top_right", "tv_bottom_left", "tv_bottom_right" },index=2)
	TextView tv_bottom_left, tv_bottom_right;
	@InjectMultiViews(ids = { R.id.ll_sale_chance_data, R.id.ll_chart, R.id.ll_bottom }, fields = { "ll_sale_chance_data",
			"ll_chart", "ll_bottom" },index=3)
	private LinearLayout ll_sale_chance_data,ll_chart, ll_bottom;
	@InjectView(id=R.id.ll_bottomView)
	private LinearLayout ll_bottomView;
	private String requestUrl;
	@InjectView(id = R.id.btn_sure, click = "btnClickView")
	private Button btn_sure;
	
	@InjectView(id = R.id.tv_containSub, click = "containSubClick")
	private TextView tv_containSub;
	private CardRenderer cardRenderer;
	int chartType;
	/**
	 * Replaced as a whole by the contact picker's "selectContacts" result in onActivityResult.
	 */
	private ArrayList<Contact> selectedContacts = new ArrayList<Contact>();
		 
	/**
	 * 把2011-01-13 00:00:00 日期格式化成2011-01-13 的格式
	 * @param strDate
	 * @return
	 */
	public static String formatDate(String strDate) {
		// When parsing throws, the caught exception is printed and the input string is returned
		// unchanged. For example, "2011-01-13 08:30:00" becomes "2011-01-13", while "2011-01-13"
		// on its own fails to parse and comes back as is.
		try {
			SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = sfd.parse(strDate);
			sfd = new SimpleDateFormat("yyyy-MM-dd");
			strDate = sfd.format(date);
		} catch (Exception e) {
			// 可能抛出的是ParseException
			e.printStackTrace();
		}
		return strDate;
	}
	
	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v5_customer_chart);
		// 获取图表类型参数

		chartType = getIntent().getIntExtra("currentType", 0);
		TitleFragment_Login titleFragment = (TitleFragment_Login)getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		// chartType is used directly as an index into this array, so it must lie within the
		// array's bounds.
		String[] typeStrings = getResources().getStringArray(R.array.Strings_chart_list);
		
		// Starts as the current user's name; onActivityResult replaces it once contacts are
		// picked.
		tv_top_left.setText(this.getJYApplication().currentUser.getUserName());
		if (tv_top_left.getVisibility() == View.VISIBLE) {
    		tv_top_left.setOnClickListener(new TitleClickListener(this));
    	}
		if(TextUtils.isEmpty(typeStrings[chartType])==false){
			titleFragment.setTitle(typeStrings[chartType]);
		}
		// Sets the bottom-left selector's visibility per chart type. Only type 2 shows it
		// explicitly; types 4, 5, 6 and 8 leave the layout's setting alone.
		switch (chartType) {
		case 0:
			tv_bottom_left.setVisibility(View.GONE);
			break;
		case 1:
			tv_bottom_left.setVisibility(View.GONE);
			break;
		case 2:
			tv_bottom_left.setVisibility(View.VISIBLE);
			
			break;
		case 3:
			tv_bottom_left.setVisibility(View.GONE);
			break;
		case 4:
			
			break;
		case 5://个人pk
			// Personal PK: builds ids "0,1,2,..." and names from array_pks, both comma-joined,
			// into the two-string [ids, names] form that OptionClickListener receives.
			StringBuffer buffer = new StringBuffer();
			StringBuffer nameBuffer =new StringBuffer();
			String[] strings =getResources().getStringArray(R.array.array_pks);
			for (int i = 0; i <strings.length; i++) {
				buffer.append(i);
				nameBuffer.append(strings[i]);
				if (i != typeStrings.length - 1) {
					buffer.append(",");
					nameBuffer.append(",");
				}
			}
			String[] tempArrays=new String[]{buffer.toString(), nameBuffer.toString()};
			// The String tag "0" selects the first PK option. loadChart parses this tag to pick
			// the PK URL, and renderChart casts it to String, so it must stay a numeric String.
			if(tv_bottom_left.getTag()==null){
				
				tv_bottom_left.setTag("0");
				tv_bottom_left.setText(tempArrays[1].split(",")[0]);
				tv_bottom_left.setOnClickListener(new OptionClickListener(this, tempArrays));
			}
			break;
		case 6:
			
			break;
		case 7:
			tv_bottom_left.setVisibility(View.GONE);
			break;
		case 8:
			
			break;
		case 9:
			tv_bottom_left.setVisibility(View.GONE);
			break;
			
		default:
			break;
		}
		// First load, made with no users selected, so user-id parameters go out as null.
		loadChart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 with result code 1 is the contact picker. Several contacts show their
		// count followed by "个"; a single contact shows its name.
		if(requestCode==0 && resultCode==1){
			selectedContacts = (ArrayList<Contact>) data.getSerializableExtra("selectContacts");
			if(selectedContacts.size()>1){
				tv_top_left.setText(new StringBuilder(String.valueOf(selectedContacts.size())).append("个").toString());
			}else{
				tv_top_left.setText(selectedContacts.get(0).getName());
			}
		}
		// The new ids only take effect on the next loadChart, which btn_sure triggers.
		selectedUserIds =new HashSet<String>();
		for (int i = 0; i < selectedContacts.size(); i++) {
			selectedUserIds.add(selectedContacts.get(i).getUserId());
		}
	}
	
	public void btnClickView(View view) {
		switch (view.getId()) {
		// Only the confirm button is routed here; it re-runs loadChart with the current
		// selections.
		case R.id.btn_sure:
			loadChart();
			break;
		}

	}
	
	/**
	 * loadChart reads this selected state as userType "1" when selected and "2" when not, but only
	 * while the view is visible.
	 */
	public void containSubClick(View view){
		((TextView) view).setSelected(!((TextView) view).isSelected());
	}
	
	/**
	 * 日期选项初始化
	 * 
	 * @param result
	 * @throws JSONException
	 */
	private void initDateFilter(JSONObject result) throws JSONException {
		// Element 1 is read as a comma-separated name list, and its first name labels the default
		// option.
		String[] dateLists = JsonArrayUtils.toIdNameArray(result
				.getJSONArray("dateList"));
		// Set only once, so a user's later choice survives reloads. The default tag is the Integer
		// 0, which loadChart sends as "0".
		if (tv_bottom_right.getTag() == null) {

			tv_bottom_right.setTag(0);
			tv_bottom_right.setText(dateLists[1].split(",")[0]);
			tv_bottom_right.setOnClickListener(new OptionClickListener(SaleChartTestActivity.this,dateLists));
		}
	}
	
	/**
	 * load chart data from server
	 */
	@SuppressWarnings("deprecation")
	public final void loadChart() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		StringBuffer buffer = new StringBuffer();
		// Joins the ids and trims the trailing comma; for example, a set holding "7" and "9" gives
		// "7,9" or "9,7", since HashSet order is not fixed.
		if(selectedUserIds.size()>0){
			for (String userId : selectedUserIds) {
				buffer.append(userId);
				buffer.append(",");
			}
			userIdsParam=buffer.delete(buffer.length()-1, buffer.length()).toString();
		}
		if(tv_containSub.getVisibility()==View.VISIBLE){
			nameValuePairs.add(new BasicNameValuePair("userType",tv_containSub.isSelected()?"1":"2"));
		}
		
		// Type 5 picks its URL from the bottom-left tag: 0 is rate, 1 and 2 are amount, 3 is
		// return. Any other value leaves requestUrl as it was on the last call.
		if (chartType ==5) {
			nameValuePairs.add(new BasicNameValuePair("userIds", userIdsParam));
			//个人PK
			if(tv_bottom_left.getTag()!=null){
				switch (Integer.parseInt(tv_bottom_left.getTag().toString())) {
				case 0:
					requestUrl = ApiUrls.URL_PK_RATE_CHART;
					break;
				case 1:
					requestUrl = ApiUrls.URL_PK_AMOUNT_CHART;
					break;
				case 2:
					requestUrl = ApiUrls.URL_PK_AMOUNT_CHART;
					break;
				case 3:
					requestUrl = ApiUrls.URL_PK_RETURN_CHART;
					break;
				
				default:
					break;
				}
			}
		}else{
			// Each remaining type sets its URL and sends the bottom-right choice as dateType, as
			// objectTypeId for type 3, or as timeType for types 6 and 7. User ids go under
			// goalUserId or userIds, depending on the type.
			switch (chartType) {
			case 0:
				requestUrl = ApiUrls.URL_GOAL_CHART;
				if (tv_bottom_right.getTag() != null) {
					nameValuePairs.add(new BasicNameValuePair("dateType",
							tv_bottom_right.getTag().toString()));
				}
				nameValuePairs.add(new BasicNameValuePair("goalUserId",
						userIdsParam));

				break;
			case 1:
				requestUrl = ApiUrls.URL_STAGES_CHART;
				if (tv_bottom_right.getTag() != null) {
					nameValuePairs.add(new BasicNameValuePair("dateType",
							tv_bottom_right.getTag().toString()));
				}
				nameValuePairs.add(new BasicNameValuePair("goalUserId",
						userIdsParam));

				break;
			case 2:
				requestUrl = ApiUrls.URL_RANK_CHART;
				if (tv_bottom_right.getTag() != null) {
					nameValuePairs.add(new BasicNameValuePair("dateType",
							tv_bottom_right.getTag().toString()));
				}
				if (tv_bottom_left.getTag() != null) {
					nameValuePairs.add(new BasicNameValuePair("objectTypeId",
							tv_bottom_left.getTag().toString()));
				}
				nameValuePairs.add(new BasicNameValuePair("goalUserId",
						userIdsParam));

				break;
			case 3:
				requestUrl = ApiUrls.URL_RETURN_CHART;

				// For type 3, renderChart fills the bottom-right selector with object types rather
				// than dates, which is why its tag is sent as objectTypeId.
				if (tv_bottom_right.getTag() != null) {
					nameValuePairs.add(new BasicNameValuePair("objectTypeId",
							tv_bottom_right.getTag().toString()));
				}
				nameValuePairs.add(new BasicNameValuePair("goalUserId",
						userIdsParam));

				break;
			case 4:
				requestUrl = ApiUrls.URL_TASK_SUMMARY_CHART;
				requestUrl = ApiUrls.URL_TASK_COMPLETION_CHART;
				requestUrl = ApiUrls.URL_TASK_CHART;

				if (tv_bottom_right.getTag() != null) {
					nameValuePairs.add(new BasicNameValuePair("dateType",
							tv_bottom_right.getTag().toString()));
				}
				nameValuePairs.add(new BasicNameValuePair("goalUserId",
						userIdsParam));

				break;
			case 6:
				requestUrl = ApiUrls.URL_TRACE_CHART;
				nameValuePairs.add( new BasicNameValuePair("goalUserId",
						userIdsParam));
				
				if(tv_bottom_right.getTag()!=null){
					nameValuePairs.add( new BasicNameValuePair("timeType",tv_bottom_right.getTag().toString()));
				}
				break;
			case 7:
				requestUrl =ApiUrls.URL_DAILY_ACTIVITY_CHART;
				nameValuePairs.add( new BasicNameValuePair("userIds",
						userIdsParam));
				nameValuePairs.add(new BasicNameValuePair("timeType", timeType));
				if(tv_bottom_right.getTag()!=null){
					nameValuePairs.add( new BasicNameValuePair("timeType",tv_bottom_right.getTag().toString()));
				}
				break;
			case 8:
				requestUrl = ApiUrls.URL_TRACE_CHART;
				if (tv_bottom_right.getTag() != null) {
					nameValuePairs.add(new BasicNameValuePair("dateType",
							tv_bottom_right.getTag().toString()));
				}
				nameValuePairs.add(new BasicNameValuePair("userIds",
						userIdsParam));
				// A range is sent only when at least one bound is positive. With timeUnit 2, a
				// range of 1 to 5 minutes is sent as minTime=60 and maxTime=300.
				if(minValue>0 || maxValue>0){
					//将筛选条件转化为秒
					if(timeUnit==2){
						nameValuePairs.add(new BasicNameValuePair("minTime",String.valueOf(minValue*60)));
						nameValuePairs.add(new BasicNameValuePair("maxTime",String.valueOf(maxValue*60)));
					}else{
						nameValuePairs.add(new BasicNameValuePair("minTime",String.valueOf(minValue)));
						nameValuePairs.add(new BasicNameValuePair("maxTime",String.valueOf(maxValue)));
					}										
				}
				break;
			case 9:
				requestUrl = ApiUrls.URL_DETAIL_CHART;
				// Type 9 leaves out goalUserId when no ids have been joined yet.
				if (!TextUtils.isEmpty(userIdsParam)) {
					nameValuePairs.add(new BasicNameValuePair("goalUserId",
							userIdsParam));
				}
				if (tv_bottom_right.getTag() != null) {
					nameValuePairs.add(new BasicNameValuePair("dateType",
							tv_bottom_right.getTag().toString()));
				}
				break;

			default:
				break;
			}
		}
		
		
		// Sends the parameter list to the URL chosen above, with a callback bound to this
		// activity.
		HttpRequester.request(requestUrl, nameValuePairs, new ChartResponseCallback(this));
	}
	
	
	/**
	 * 时间筛选弹出框
	 */
	public final void showFilterDialog(TextView v){
		// The dialog opens with the current bounds and unit, so it shows the existing range. The
		// confirm listener receives the tapped TextView.
		filterDialog = new TimeRangeDialog(this.getActivity(),minValue,maxValue,timeUnit);
		filterDialog.setOnConfirmListener(new FilterConfirmListener(SaleChartTestActivity.this,v));
		filterDialog.show();
	}
	
	/**
	 * 图表渲染
	 * @param result
	 * @throws JSONException
	 */
	@SuppressWarnings("static-access")
	public final void renderChart(JSONObject result) throws JSONException{
		// Clears the previous chart so each response replaces the display instead of stacking
		// cards.
		ll_bottomView.removeAllViews();
		if(result.has("dataLevel")){
			dataLevel = result.getInt("dataLevel");
		}
		// Each case builds a card with a type-specific integer and calls the matching show method.
		// A chart left null adds nothing at the end.
		HomePageCardView chart = null;
		switch (chartType) {
		case 0:
			initDateFilter(result);
			chart=new HomePageCardView(getActivity(), 3);
			new GoalChartListener(this);
			chart.showGoalChart(result);
			
			break;
		case 1:
	
			initDateFilter(result);
			
			chart=new HomePageCardView(getActivity(), 4);
			chart.showStagesChart(result);
	
			break;
		case 2:
			String[] objectTypeLists;
			// Type 2 fills the bottom-left selector with object types; its default tag 0 is what
			// loadChart sends as objectTypeId.
			objectTypeLists =  JsonArrayUtils.toIdNameArray(result.getJSONArray("objectTypeList"));
			if(tv_bottom_left.getTag()==null){
				tv_bottom_left.setTag(0);
				tv_bottom_left.setText(objectTypeLists[1].split(",")[0]);
				tv_bottom_left.setOnClickListener(new OptionClickListener(SaleChartTestActivity.this,objectTypeLists));
			}
			initDateFilter(result);
			chart=new HomePageCardView(this, 5);
			
			chart.showRankChart(result, null, true);
			break;
		case 3:
			String[] cardType;
			// Type 3 uses the bottom-right selector for object types and does not call
			// initDateFilter.
			cardType = JsonArrayUtils.toIdNameArray(result.getJSONArray("objectTypeList"));
			if (tv_bottom_right.getTag() == null) {
				tv_bottom_right.setTag(0);
				tv_bottom_right.setText(cardType[1].split(",")[0]);
				tv_bottom_right.setOnClickListener(new OptionClickListener(SaleChartTestActivity.this,cardType));
			}
			chart =new HomePageCardView(getActivity(), 6);
			CardRenderer renderer = cardRenderer;
			((HomePageCardView)chart).showReturnChart(result);
			
			break;
		case 4:
			
			// The names go into buffer and the indices into nameBuffer, so chartOptions becomes
			// [indices, names]. For example, names A, B and C give ["0,1,2", "A,B,C"]. This needs
			// at least two entries in the array.
			chartOptions =  this.getResources()
					.getStringArray(R.array.array_statistics);
			StringBuffer buffer = new StringBuffer();
			StringBuffer nameBuffer =new StringBuffer();
			for (int i = 0; i <chartOptions.length; i++) {
				buffer.append(chartOptions[i]);
				nameBuffer.append(i);
				if (i != chartOptions.length - 1) {
					buffer.append(",");
					nameBuffer.append(",");
				}
			}
			chartOptions[0] =nameBuffer.toString();
			chartOptions[1] = buffer.toString();
			if(tv_bottom_left.getTag()==null){
				tv_bottom_left.setText(chartOptions[1].split(",")[0]);
				tv_bottom_left.setOnClickListener(new OptionClickListener(SaleChartTestActivity.this,chartOptions));
			}
			
			initDateFilter(result);
			String[] cardTypes =  JsonArrayUtils.toIdNameArray(result
					.getJSONArray("dateList"));
			
			try{				
				// Type 4 adds its own card and then nulls chart, so the shared add at the end is
				// skipped. If building fails, the error is printed and no card is added.
				chart=new HomePageCardView(getActivity(), 8);
				((HomePageCardView)chart).showTaskChart(result);
				ll_bottomView.addView(chart);
				chart=null;
			}catch (Exception e) {
				e.printStackTrace();
				chart=null;
			}
			
			break;
		case 5:
			initDateFilter(result);
			// The next line casts the bottom-left tag to String, which matches the "0" set in
			// onCreate.
			chart =new HomePageCardView(getActivity(), 6);
			((HomePageCardView)chart).showPkChart(result,Integer.parseInt((String)tv_bottom_left.getTag()));
			
			break;
		case 6:
		
			initDateFilter(result);
			
			chart=new HomePageCardView(getActivity(), 11);
			((HomePageCardView)chart).showTraceChart(result,null,true);
	
			break;
		case 7:
			initDateFilter(result);
			
			chart=new HomePageCardView(getActivity(), 10);
			((HomePageCardView)chart).showDailyActivityChart(result,null,true);

			break;
		case 8:
			initDateFilter(result);
			
			// With no range chosen, the bottom-left view becomes a prompt; tapping it is handled
			// by TimeRangeClickListener.
			if(minValue==0 && maxValue==0){
				tv_bottom_left.setText("请选择范围");
			}
			tv_bottom_left.setOnClickListener(new TimeRangeClickListener(this));
			chart =new HomePageCardView(getActivity(), 11);
			((HomePageCardView)chart).showPhoneCallChart(result);
			
			break;
		case 9:
			initDateFilter(result);


			
			chart=new HomePageCardView(getActivity(), 2);
			
			((HomePageCardView)chart).showDetailChart(result);
			break;

		default:
			break;
		}
		// This shared add covers every type except 4, which adds its card itself.
		if(chart!=null){
			ll_bottomView.addView(chart);
		}
		
	}
}
