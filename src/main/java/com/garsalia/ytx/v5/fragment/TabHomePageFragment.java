/*
 * Builds the home tab: a grid of function shortcuts and a vertical stack of cards, whose order and
 * types come from the lists stored in UserSession, then fetches data for those cards from one
 * endpoint. onCreateView clears the stored card list when the config version has changed and fills
 * any empty list with defaults. It then builds the grid, renders the cards and requests data for
 * all of them; refresh repeats those last three steps. Rendered cards are kept in cardViews by
 * card id, and returned module data is cached by key in cardData. renderCards must run before an
 * all-cards request, because the request lists only the cards that exist at that moment.
 */
package com.garsalia.ytx.v5.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.frame.JYApplication;
import com.garsalia.frame.JYFragment;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.DialogBuilder;
import com.garsalia.frame.net.HttpRequester;
import com.garsalia.frame.net.NetResult;
import com.garsalia.ytx.bean.FunctionItem;
import com.garsalia.ytx.common.ApiUrls;
import com.garsalia.ytx.util.SessionExpiryChecker;
import com.garsalia.ytx.util.UserSession;
import com.garsalia.ytx.view.CheckInView;
import com.garsalia.ytx.view.HomePageCardView;
import com.garsalia.ytx.view.TrackView;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabHomePageFragment extends JYFragment
{

	@InjectView(id = R.id.tv_title)
	private TextView tv_title;

	@InjectView(id = R.id.btn_commit)
	private ImageButton btn_commit;

	@InjectView(id = R.id.gv_function)
	private GridView gv_function;

	@InjectView(id = R.id.iv_back)
	private ImageView iv_back;

	/**
	 * Set by renderCards when the stored card list contains id 1; while it is non-null, an
	 * all-cards request also asks for module key 1.
	 */
	CheckInView checkInView;

	@InjectView(id = R.id.ll_bottomView)
	LinearLayout ll_bottomView;

	/**
	 * renderCards puts every card other than ids -1 and 1 here. Its keys decide which modules an
	 * all-cards request asks for, and showCardData and stopCardRefreshing look cards up in it.
	 */
	HashMap<Integer, HomePageCardView> cardViews = new HashMap<Integer, HomePageCardView>();

	/**
	 * Holds the latest JSON per module key, filled by saveCardData. renderCards reads keys 1 and 2
	 * from it, so before the first response those cards start without data.
	 */
	HashMap<Integer, JSONObject> cardData = new HashMap<Integer, JSONObject>();

	/**
	 * While this stays empty, onResume never re-requests data.
	 */
	String lastRefreshTime = "";

	private TrackView trackView;
	ArrayList<FunctionItem> functionItems;
	ArrayList<FunctionItem> cardItems;

	/**
	 * Clears the container and rebuilds one view per stored card in stored order. Id -1 becomes a
	 * TrackView, id 1 becomes the check-in card, and any other id becomes a HomePageCardView whose
	 * content depends on the id.
	 */
	private void renderCards()
	{
		ll_bottomView.removeAllViews();
		new FunctionItem();
		cardItems = FunctionItem.parseList(UserSession.getHomeCards(), 1);

		for (int i = 0; i < cardItems.size(); i++) {
			final FunctionItem currentItem = cardItems.get(i);
			if (cardItems.get(i).getId() == -1) {

				// The track card gets the fragment's handler. That field is set when the fragment
				// is constructed, so it is already non-null here.
				trackView = new TrackView(getActivity(), handler);
				trackView.setHeader(currentItem.getTitle(),
						FunctionItem.getIconRes(currentItem.getId()));

				trackView.setOnMoreClickListener(new CardMoreClickListener(this,
						currentItem.getId()));

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// The 20 is in pixels, because setMargins takes pixels; it separates each card
				// from the one above.
				params.setMargins(0, 20, 0, 0);
				trackView.setLayoutParams(params);
				trackView.setCheckedChangeListener(new TrackCheckedChangeListener(this));
				ll_bottomView.addView(trackView);
			} else if (cardItems.get(i).getId() == 1) {
				// 考勤打卡
				checkInView = createCheckInView(currentItem, cardData.get(1));
				ll_bottomView.addView(checkInView);
			} else {
				try {
					int style = FunctionItem.getIconRes(currentItem.getId());
					HomePageCardView cardView = new HomePageCardView(
							getActivity(), style, currentItem.getTitle(), "查看更多",
							new CardMoreClickListener(this, currentItem.getId()),
							currentItem.getId());
					cardView.setDismissButtonListener(new DimissButtonClickListener(this,
							cardView.initViews(), currentItem.getId()));

					// Only id 2 draws from cached data here. The other cases start with null or
					// empty content, and ids with no case show just the header.
					switch (currentItem.getId()) {
					case 2:
						cardView.showSalesOverview(cardData.get(2), new MyOnCheckedChangeListener(this, 2), false);
						break;
					case 3:
						new MyOnCheckedChangeListener(this, 3);
						new MyOnFilterChangedListener(this);
						cardView.showSalesTarget(null);
						break;
					case 4:
						cardView.showPaymentStatus(null);
						break;
					case 5:
						cardView.showForecastVsTarget(null, new MyOnCheckedChangeListener(this, 5), false);
						break;
					case 6:
						cardView.showFunnel(null);
						break;
					case 7:
						cardView.showStatistics(null, new MyOnCheckedChangeListener(this, 7), false);
						break;
					case 8:
						new MyOnCheckedChangeListener(this, 8);
						cardView.showEmptyTarget();
						break;
					case 9:
						new MyOnCheckedChangeListener(this, 9);
						cardView.refreshChart();
						break;
					case 10:
						cardView.showAvgCallDuration(null,
								new MyOnCheckedChangeListener(this, 10), false);
						break;
					case 11:
						cardView.showCallQuality(null);
						break;
					default:
						break;
					}

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, 20, 0, 0);
					cardView.setLayoutParams(params);
					ll_bottomView.addView(cardView);
					// Registering the card by id makes it part of the next all-cards request and
					// lets showCardData find it.
					cardViews.put(currentItem.getId(), cardView);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Rebuilds the adapter from the stored function list on every call, so changes to that list
	 * appear after refresh.
	 */
	private void initFunctionGrid()
	{
		new FunctionItem();
		functionItems = FunctionItem.parseList(UserSession.getHomeFunctions(), 1);

		gv_function.setAdapter(new FunctionGridAdapter(this, getActivity(),
				functionItems));
		gv_function.setOnItemClickListener(new FunctionItemClickListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// The injected view fields are first used only after this call.
		View v = inflateLayout(R.layout.v5_tab_fm_homepage_layout);
		tv_title.setText(getString(R.string.app_name));
		// When the version differs, the stored card list is emptied so the default-card branch
		// below replaces it. The version is then saved, so the reset happens once per change. The
		// function list is not reset here.
		if (UserSession.homeConfigVersion != UserSession
				.getHomeConfigVersion()) {
			UserSession.setHomeCards("");
			UserSession.saveHomeConfigVersion();

		}


		// Empty stored lists are replaced by defaults, so the parsing in initFunctionGrid and
		// renderCards always has input.
		if(TextUtils.isEmpty(UserSession.getHomeFunctions())){
			new FunctionItem();
			UserSession.setHomeFunctions(FunctionItem.getDefaultFunctions());
		}

		if(TextUtils.isEmpty(UserSession.getHomeCards())){
			new FunctionItem();
			UserSession.setHomeCards(FunctionItem.getDefaultCards());
		}
		initFunctionGrid();

		// 加载卡片数据
		renderCards();
		// The arguments -1, -1, false mean: all rendered cards, no dateType, and no dialog.
		requestHomeData(-1, -1, false);
		// 添加事件
		btn_commit.setOnClickListener(new CommitClickListener(this));

		return v;
	}

	/**
	 * Builds the check-in card. Its dismiss listener gets -1, where the other cards pass the
	 * result of initViews. Records are set only when the cached module is present. If setRecords
	 * throws, the error is printed and the card is still returned.
	 */
	public final CheckInView createCheckInView(final FunctionItem item,
			JSONObject checkin)
	{
		CheckInView cardView = new CheckInView(getActivity());
		cardView.setHeader(item.getTitle(),
				FunctionItem.getIconRes(item.getId()));
		cardView.setDismissButtonListener(new DimissButtonClickListener(this, -1, item.getId()));
		if (checkin != null) {

			try {
				cardView.setRecords(checkin.optJSONArray("data"));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		cardView.setRecordButton("我的打卡记录", new CardMoreClickListener(this, 1));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 20, 0, 0);
		cardView.setLayoutParams(params);

		return cardView;
	}

	/**
	 * Created with the fragment and handed to each TrackView so it can post messages back.
	 */
	public Handler handler = new HomePageHandler(this);


	/**
	 * Repeats the rendering steps of onCreateView, in the same order, so the request covers the
	 * newly built cards.
	 */
	public final void refresh()
	{
		initFunctionGrid();
		renderCards();
		requestHomeData(-1, -1, false);
	}

	/**
	 * Sends paramsJson as an array of module entries. With homeModuleId -1, it sends key 1 if the
	 * check-in card exists, then one entry per cardViews key. Otherwise it sends a single entry.
	 * For example, cards 2 and 5 with dateType 0 and a stored filter {"containSubCustomerInfo":2}
	 * give [{"key":2,"userType":2,"dateType":0},{"key":5,"userType":2,"dateType":0}], in HashMap
	 * key order.
	 */
	public final void requestHomeData(final int dateType, final int homeModuleId,
			final boolean needShowDialogBuilder)
	{

		String url = ApiUrls.homeCardData;
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		try {
			JSONArray moduleArray = new JSONArray();
			if (homeModuleId == -1) {
				JSONObject moduleJson;
				if (checkInView != null) {
					moduleJson = new JSONObject();
					moduleJson.put("key", 1);
					moduleArray.put(moduleJson);
				}
				for (Iterator<Integer> i = cardViews.keySet().iterator(); i
						.hasNext();) {
					moduleJson = new JSONObject();
					moduleJson.put("key", i.next());
					// The filter stored for card 2 supplies userType for every card entry.
					String employee = UserSession
							.getCardFilter(2);
					if (!TextUtils.isEmpty(employee)) {
						moduleJson.put("userType", new JSONObject(employee)
								.getInt("containSubCustomerInfo"));
					}
					if (dateType != -1) {
						moduleJson.put("dateType", dateType);
					}

					moduleArray.put(moduleJson);
				}
			} else {
				// A key 1 entry carries only the key, never userType or dateType.
				JSONObject moduleJson = new JSONObject();
				if (homeModuleId == 1) {
					moduleJson.put("key", 1);// 打卡
				} else {
					moduleJson.put("key", homeModuleId);
					String employee = UserSession
							.getCardFilter(2);
					if (!TextUtils.isEmpty(employee)) {
						moduleJson.put("userType", new JSONObject(employee)
								.getInt("containSubCustomerInfo"));
					}
					if (dateType != -1) {
						moduleJson.put("dateType", dateType);
					}
				}
				moduleArray.put(moduleJson);
			}
			params.add(new BasicNameValuePair("paramsJson", moduleArray
					.toString()));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The callback gets the module id and the dialog flag, so it can tell an all-cards reply
		// from a single-card reply.
		HttpRequester.request(url, params,
				new HomeDataCallback(this, homeModuleId, needShowDialogBuilder));

	}

	// 停止指定卡片的刷新状态
	static void stopCardRefreshing(TabHomePageFragment fragment, int key)
	{
		// Key -1 marks an all-cards request, so nothing is stopped. Only the check-in card and
		// card 2 are handled, and for key 2 the card must be present in cardViews.
		if (key != -1) {
			if (fragment.checkInView != null && key == 1) {
				fragment.checkInView.stopRefreshing();
			} else if (key == 2) {
				fragment.cardViews.get(key).stopRefreshing();
			}
		}
	}

	// 用已缓存的数据刷新单个卡片，并显示统计范围（本人或本人及下属）
	static void showCardData(TabHomePageFragment fragment, int key,
			boolean showDialog) throws JSONException
	{
		// Precondition: key must be in cardViews. Whatever the key, the card is redrawn with
		// showSalesOverview from cardData. The label becomes the user's name plus "及下属" when this
		// card's stored filter is non-empty and its containSubCustomerInfo is not 2. For example,
		// 1 gives "name及下属", while 2 or no filter gives the plain name.
		HomePageCardView cardView = fragment.cardViews.get(key);
		if (cardView.isRefreshing()) {
			cardView.stopRefreshing();
		}
		cardView.showSalesOverview(fragment.cardData.get(Integer.valueOf(key)),
				new MyOnCheckedChangeListener(fragment, key), showDialog);
		String employee = UserSession.getCardFilter(key);
		String userName = JYApplication.getInstance().userInfo.getName();
		cardView.setUserName(!TextUtils.isEmpty(employee)
				&& new JSONObject(employee).getInt("containSubCustomerInfo") != 2
				? JYApplication.getInstance().userInfo.getName() + "及下属"
				: userName);
	}

	// 把返回的各模块数据按 key 缓存
	static void saveCardData(TabHomePageFragment fragment, NetResult result)
			throws JSONException
	{
		// Expects {"value":[{"key":...},...]}. A null json leaves the cache as it is. A later
		// entry with the same key overwrites an earlier one, and a missing "value" array throws.
		if (result.json != null) {
			JSONArray values = result.json.getJSONArray("value");
			for (int i = 0; i < values.length(); i++) {
				JSONObject jsonObject = values.getJSONObject(i);
				fragment.cardData.put(jsonObject.getInt("key"), jsonObject);
			}
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Of this fragment's cards, only the track card takes activity results, and only once it
		// has been created.
		if (trackView != null) {
			trackView.handleActivityResult(requestCode, resultCode);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Re-requests every card only when a refresh time has been recorded and
		// SessionExpiryChecker reports it as expired relative to now.
		if (!TextUtils.isEmpty(lastRefreshTime)
				&& SessionExpiryChecker.isExpired(
						lastRefreshTime, DialogBuilder.getCurrentTime())) {
			requestHomeData(-1, -1, false);
		}
	}


}
