/*
 * Builds the CRM home tab: a grid of shortcut functions and a vertical stack of bottom widgets
 * (track, check-in, schedule and chart cards) whose choice and order come from user preferences,
 * all filled by one batched home-cards request. onCreateView seeds default preferences, builds the
 * grid and the stack, posts the request and registers broadcast receivers, while reload and the
 * onResume timeout repeat the build-and-request path. Results are cached in detailDataMap by their
 * "key", and widgets read that cache when built or redrawn. Chart card type n maps to request key
 * n+1, check-in to key 1 and schedule to key 4. Click listeners, callbacks and receivers are
 * separate classes handed this fragment.
 */
package com.obnefen.zhcrm.module.home.main;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.config.ApiConstants;
import com.obnefen.zhcrm.config.Logger;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYFragment;
import com.obnefen.zhcrm.bean.FunctionItem;
import com.obnefen.zhcrm.module.home.view.CheckInView;
import com.obnefen.zhcrm.module.home.view.HomeScheduleView;
import com.obnefen.zhcrm.module.home.view.TrackView;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.date.DateUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;
import com.obnefen.zhcrm.widget.diagram.HomePageCardView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabHomePageFragment extends JYFragment {
    @InjectView(id = R.id.tv_title)
    private TextView tv_title;
    @InjectView(id = R.id.iv_back)
    private ImageView iv_back;
    @InjectView(id = R.id.gv_function)
    private GridView gv_function;
    @InjectView(id = R.id.ll_bottomView)
    LinearLayout ll_bottomView;
    @InjectView(id = R.id.btn_commit)
    private ImageButton btn_commit;
    /**
     * functionItems feeds the shortcut grid; bottomItems lists the bottom widgets in display order
     * and stays null until addBottomViews has run.
     */
    ArrayList<FunctionItem> functionItems;
    ArrayList<FunctionItem> bottomItems;
    TrackView trackView;
    CheckInView checkInView;
    HomeScheduleView scheduleView;
    /**
     * Holds only chart cards, keyed by function type. addBottomViews overwrites entries of the
     * same type but never clears the map, and requestCards asks for data for every key held here.
     */
    HashMap<Integer, HomePageCardView> cardViews = new HashMap<>();
    /**
     * Keyed by the response "key" rather than the card type, so card type 2 reads entry 3,
     * check-in reads entry 1 and the schedule reads entry 4.
     */
    HashMap<Integer, JSONObject> detailDataMap = new HashMap<>();
    /**
     * Static, so it is shared by every instance of this fragment; onCreateView reassigns it before
     * registering.
     */
    private static LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver stopTrackReceiver;
    private BroadcastReceiver scheduleReceiver;
    /**
     * onResume treats this as the time of the last full refresh; while it stays empty, the timed
     * refresh there never fires.
     */
    String lastRefreshTime = "";
    int selectedType = 0;
    /**
     * The card starts with the target-details bottom text; refreshCard later switches it.
     * addBottomViews passes null data, so at build time only type 2 shows anything, because
     * bindCardData reads type 2 from the cache.
     */
    private HomePageCardView createCardView(FunctionItem item, JSONObject data, boolean isDataChanged) throws JSONException {
        int iconId = FunctionItem.cardIconForType(item.getFunctionType());
        HomePageCardView cardView = new HomePageCardView(getActivity(), iconId, item.getTitle(),
                "查看目标详情", new DetailClickListener(this, item.getFunctionType()), item.getFunctionType());
        cardView.setRefreshClick(new RefreshClickListener(this, cardView.getmPostion(),item.getFunctionType()));
        bindCardData(item.getFunctionType(), data, isDataChanged, cardView);
        return cardView;
    }


    /**
     * Picks at most a handful of schedule entries for the home card. Each entry goes to one of
     * three lists: bizType 1 entries, timed entries still ahead today, and timed entries already
     * past. The ahead and past lists are then combined under the branches below, which aim for
     * about four rows.
     */
    JSONArray selectScheduleItems(JSONArray schedules) {
        JSONArray todaySchedules = new JSONArray();
        JSONArray overTodaySchedules = new JSONArray();
        JSONArray tommorrowJsonArray = new JSONArray();
        JSONArray valideSchedules = new JSONArray();
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String todayTime = "";
        try {
            for (int i = 0; i < schedules.length(); i++) {
                JSONObject json = schedules.getJSONObject(i);
                // bizType 1 entries are kept without looking at their time, and every branch below
                // places them first.
                if (json.optInt("bizType") == 1) {
                    todaySchedules.put(json);
                } else {
                    todayTime = sdf.format(date);
                    // This is a plain string comparison of "HH:mm" text, so showTimeStr orders
                    // correctly only when it uses the same zero-padded form; a show time later
                    // than now counts as upcoming.
                    if (todayTime.compareTo(json.optString("showTimeStr")) < 0) {
                        tommorrowJsonArray.put(json);
                    } else {
                        overTodaySchedules.put(json);
                    }

                }
            }
            // Fewer than four rows without past entries, so past ones fill the gap. Example: 1
            // bizType entry, 1 upcoming and 5 past gives needMore 2, adds past[3] and past[4],
            // then the upcoming entry, for 4 rows.
            if ((todaySchedules.length() + tommorrowJsonArray.length()) < 4) {
                int needMore = 4 - todaySchedules.length() - tommorrowJsonArray.length();
                for (int i = 0; i < overTodaySchedules.length(); i++) {
                    if (((todaySchedules.length() + tommorrowJsonArray.length()) < 4)) {
                        // When the past list is no longer than the gap, it is copied from the
                        // start; otherwise the index starts needMore items from its end, so the
                        // newest past entries are taken.
                        if (overTodaySchedules.length() <= needMore) {
                            todaySchedules.put(overTodaySchedules.getJSONObject(i));
                        } else {
                            todaySchedules.put(overTodaySchedules.getJSONObject(overTodaySchedules.length() -
                                    needMore + i));
                        }
                    } else {
                        break;
                    }
                }
                for (int i = 0; i < tommorrowJsonArray.length(); i++) {
                    todaySchedules.put(tommorrowJsonArray.optJSONObject(i));
                }
                return todaySchedules;
            } else if (todaySchedules.length() >= 2 && tommorrowJsonArray.length() >= 2) {
                // With at least two of each kind, the result is the first two bizType entries and
                // the first two upcoming entries.
                valideSchedules.put(todaySchedules.getJSONObject(0));
                valideSchedules.put(todaySchedules.getJSONObject(1));
                valideSchedules.put(tommorrowJsonArray.getJSONObject(0));
                valideSchedules.put(tommorrowJsonArray.getJSONObject(1));
                return valideSchedules;
            } else {
                // Here the first two lists hold at least four entries together. Fewer than two
                // bizType entries means upcoming entries are appended until the list holds four;
                // e.g. 1 and 5 gives the bizType entry plus upcoming[0..2].
                if (todaySchedules.length() < 2) {
                    for (int i = 0; i < tommorrowJsonArray.length(); i++) {
                        if (todaySchedules.length() < 4) {
                            todaySchedules.put(tommorrowJsonArray.getJSONObject(i));
                        } else {
                            break;
                        }
                    }
                    return todaySchedules;
                }
                // Reaching here means at least 3 bizType entries and fewer than 2 upcoming ones.
                // tempEd is how many past entries would bring the upcoming side up to two.
                if (tommorrowJsonArray.length() < 2) {
                    int tempEd = 2 - tommorrowJsonArray.length();
                    if (overTodaySchedules.length() > 0) {
                        if (tommorrowJsonArray.length() + overTodaySchedules.length() >= 2) {
                            for (int i = 0; i < 2; i++) {
                                valideSchedules.put(todaySchedules.getJSONObject(i));
                            }
                            // With 3 bizType, 1 upcoming and 2 past, the bound is 0, so past[1]
                            // alone is taken and the rows are today[0], today[1], past[1],
                            // upcoming[0].
                            if (overTodaySchedules.length() > (4 - todaySchedules.length() - tommorrowJsonArray.length())) {
                                for (int k = 0; k < 2 - tommorrowJsonArray.length(); k++) {
                                    valideSchedules.put(overTodaySchedules.getJSONObject(overTodaySchedules.length()
                                            - tempEd + k));
                                }
                            } else {
                                for (int i = 0; i < overTodaySchedules.length(); i++) {
                                    valideSchedules.put(overTodaySchedules.getJSONObject(i));
                                }
                            }
                            for (int i = 0; i < tommorrowJsonArray.length(); i++) {
                                valideSchedules.put(tommorrowJsonArray.getJSONObject(i));
                            }
                            return valideSchedules;
                        } else {
                            // Only 0 upcoming and 1 past entry reach here, which implies at least
                            // 4 bizType entries, so today[0..2] plus the past entry give four
                            // rows.
                            for (int i = 0; i < (4 - tommorrowJsonArray.length() - overTodaySchedules.length()); i++) {
                                valideSchedules.put(todaySchedules.getJSONObject(i));
                            }
                            for (int i = 0; i < overTodaySchedules.length(); i++) {
                                valideSchedules.put(overTodaySchedules.getJSONObject(i));
                            }
                            for (int i = 0; i < tommorrowJsonArray.length(); i++) {
                                valideSchedules.put(tommorrowJsonArray.getJSONObject(i));
                            }
                            return valideSchedules;
                        }
                    } else {
                        // With no past entries this takes (bizType count minus upcoming count)
                        // bizType entries, then every upcoming one; 3 and 1 give today[0],
                        // today[1], upcoming[0].
                        for (int i = 0; i < todaySchedules.length() - tommorrowJsonArray.length(); i++) {
                            valideSchedules.put(todaySchedules.getJSONObject(i));
                        }
                        for (int i = 0; i < tommorrowJsonArray.length(); i++) {
                            valideSchedules.put(tommorrowJsonArray.getJSONObject(i));
                        }
                        return valideSchedules;
                    }

                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a JSONException is caught; a null schedules array throws a
        // NullPointerException instead, which is not caught here.
        return null;

    }

    /**
     * 加载卡片数据
     *
     * @param resType         卡片类型
     * @param resultObject    卡片的数据对象
     * @param isDataChanged   加载的数据是否和上次的不同
     * @param homePageCardView 用于显示卡片的容器
     */
    void bindCardData(int resType, JSONObject resultObject, boolean isDataChanged,
                              HomePageCardView homePageCardView) {
        // Each chart card type calls its own HomePageCardView setter; types outside 2 to 11 leave
        // the card untouched.
        switch (resType) {
            // Type 2 ignores resultObject and draws from the cached entry under key 3, with -1 as
            // the top view type.
            case 2:
                homePageCardView.setsaleOverViewDiagram(detailDataMap.get(resType + 1), new
                        ChartDataCallback(this, resType), isDataChanged, -1);
                break;
            case 3:
                homePageCardView.setSaleTarget(resultObject, new ChartDataCallback(this, resType),
                        new SaleTargetCallback(this), isDataChanged);
                break;
            case 4:
                homePageCardView.setSaleRMSituationBarChart(resultObject);
                break;
            case 5:
                homePageCardView.setFunnelDiagram(resultObject, new ChartDataCallback(this, resType),
                        isDataChanged);
                break;
            case 6:
                homePageCardView.setChangeChart(resultObject, null);
                break;
            case 7:
                homePageCardView.setCallRecordBarChart(resultObject, new ChartDataCallback(this,
                        resType), isDataChanged);
                break;
            case 8:
                homePageCardView.setOpportunityStatisticCurveDiagram(resultObject, new
                        ChartDataCallback(this, resType), isDataChanged);
                break;
            case 9:
                homePageCardView.setSaleSituationCurveDiagram(resultObject, new ChartDataCallback
                        (this, resType), isDataChanged);

                break;
            case 10:
                homePageCardView.setCallTimedBarChart(resultObject, new ChartDataCallback(this,
                        resType), isDataChanged);
                break;
            case 11:// 通话质量
                homePageCardView.setCallQualityBarChart(resultObject);
                break;
        }
    }

    /**
     * 根据日期刷新卡片
     *
     * @param cardType    卡片类型
     * @param topViewType 卡片顶部类型
     */
    void refreshCard(int cardType, boolean isViewEvent, int topViewType) {
        // A card for cardType must already be in cardViews, because the lookup result is used
        // without a null check.
        HomePageCardView cardView = cardViews.get(cardType);
        if (cardView.isRefreshing()) {
            cardView.setReFreshStop();
        }
        // Top view types 0 and -1 label the footer as target details; any other value labels it as
        // transaction details.
        if (topViewType == 0 || topViewType == -1) {
            cardView.setBottomText("查看目标详情");
        } else {
            cardView.setBottomText("查看交易详情");
        }
        cardView.setsaleOverViewDiagram(detailDataMap.get(cardType + 1), new ChartDataCallback(this, cardType),
                isViewEvent, topViewType);
    }

    /**
     * Only builds and configures trackView; the caller adds it to the layout. The fragment handler
     * is handed over so the track view can post messages back to HomeHandler.
     */
    private void addTrackView(FunctionItem homeItem) {
        trackView = new TrackView(getActivity(), handler);
        trackView.setTitleAndIcon(homeItem.getTitle(), FunctionItem.cardIconForType(homeItem.getFunctionType()));
        trackView.setBottomTextContent(new DetailClickListener(this, homeItem.getFunctionType()));
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Every bottom widget built in this class gets the same full-width layout with a 20-pixel
        // top margin, which spaces the stacked widgets.
        llParams.setMargins(0, 20, 0, 0);
        trackView.setLayoutParams(llParams);
        trackView.setSign(new TrackSignCallback(this));
    }

    /**
     * 接口请求结果缓存
     */
    void storeDetailData(NetResponse response) throws JSONException {
        // A null json leaves the cache unchanged, while a missing "value" array or a missing "key"
        // throws JSONException to the caller.
        if (response.json != null) {
            JSONArray array = response.json.getJSONArray("value");
            Logger.e("getjsonMap", array.toString());
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                // A later object with the same key replaces the earlier one, so the cache keeps
                // only the latest result per key.
                int key = json.getInt("key");
                detailDataMap.put(key, json);
            }
        }
    }

    /**
     * Type -1 and any type other than 1, 4 and 2 do nothing; types 1 and 4 also do nothing while
     * their widget is null.
     */
    final void stopRefreshing(int type) {
        if (type == -1) {
            return;
        }
        if (checkInView != null && type == 1) {
            checkInView.stopRefresh();
            return;
        }
        if (scheduleView != null && type == 4) {
            scheduleView.stopRefresh();
            return;
        }
        // Only chart card 2 is stopped here; it must be present in cardViews or the lookup returns
        // null.
        if (type == 2) {
            cardViews.get(type).setReFreshStop();
            return;
        }

    }

    /**
     * Rebuilds the bottom stack from the card-function preference in its stored order. Type -1 is
     * the track view, 1 check-in, 4 schedule, and every other type becomes a chart card.
     */
    private void addBottomViews() {
        // Removing the old children first keeps a reload from stacking a second copy of every
        // widget.
        ll_bottomView.removeAllViews();
        bottomItems = new FunctionItem().parseFunctionList(UserPreferences.getCardFunction(), 1);
        for (int i = 0; i < bottomItems.size(); i++) {
            FunctionItem homeItem = bottomItems.get(i);
            // The track and check-in widgets read their data from detailDataMap, so after a fresh
            // start they are built empty until data arrives.
            if (bottomItems.get(i).getFunctionType() == -1) {
                addTrackView(homeItem);
                ll_bottomView.addView(trackView);
            } else if (bottomItems.get(i).getFunctionType() == 1) {
                checkInView = createCheckInView(homeItem, detailDataMap.get(1));
                ll_bottomView.addView(checkInView);
            } else if (bottomItems.get(i).getFunctionType() == 4) {
                scheduleView = createScheduleView(homeItem, detailDataMap.get(4));
                ll_bottomView.addView(scheduleView);

            } else {
                try {
                    HomePageCardView view = createCardView(homeItem, null, false);
                    if (view != null) {
                        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        llParams.setMargins(0, 20, 0, 0);
                        view.setLayoutParams(llParams);
                        ll_bottomView.addView(view);
                        // Registering the card here is what makes requestCards ask for its data
                        // and lets refreshCard and stopRefreshing find it.
                        cardViews.put(homeItem.getFunctionType(), view);
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 注册日程刷新广播
     */
    private void registerScheduleReceiver() {
        // The schedule receiver is registered with the activity, not the local broadcast manager,
        // so it must be unregistered through getActivity as onDestroy does.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obnefen.zhcrm./schedule/refresh");
        filter.addAction("com.obnefen.zhcrm./schedule/addOrdel");
        getActivity().registerReceiver(scheduleReceiver, filter);
    }

    /**
     * 创建日程view
     */
    public HomeScheduleView createScheduleView(FunctionItem homeItem, JSONObject jsonArray) {
        // Refresh clicks from this widget carry position -1 and function type 4, which
        // requestCards answers with a single key-4 request.
        final HomeScheduleView checkInView = new HomeScheduleView(getActivity());
        checkInView.setTitleAndIcon(homeItem.getTitle(), FunctionItem.cardIconForType(homeItem.getFunctionType()));
        checkInView.setRefreshClick(new RefreshClickListener(this, - 1, homeItem.getFunctionType()));
        if (jsonArray != null) {
            try {
                // When the cached object has no "data" array, selectScheduleItems gets null and
                // throws; the broad catch below absorbs that and the widget is shown without rows.
                checkInView.setScheduleList(selectScheduleItems(jsonArray.optJSONArray("data")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        checkInView.setBottomButton("查看更多", new DetailClickListener(this, 4));
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams.setMargins(0, 20, 0, 0);
        checkInView.setLayoutParams(llParams);
        return checkInView;
    }

    /**
     * Posts one request whose paramsJson lists the wanted keys. Type -1 asks for every present
     * widget, and any other type asks only for that widget. dateType -1 means no date filter is
     * sent.
     */
    public void requestCards(int dateType, int type, boolean isViewChange) {
        String url = ApiConstants.HOME_CARDS_URL;
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray();
            if (type == -1) {
                if (checkInView != null) {
                    JSONObject json = new JSONObject();
                    json.put("key", 1);
                    jsonArray.put(json);
                }
                if (scheduleView != null) {
                    JSONObject json = new JSONObject();
                    json.put("key", 4);
                    jsonArray.put(json);// 日程
                }
                // Card entries follow HashMap iteration order. Example: check-in, schedule and
                // cards 2 and 9 with dateType 1 give keys 1, 4, 3 and 10 (the card ones with
                // dateType 1), then 5.
                Set<Integer> cardTypes = cardViews.keySet();
                for (int cardType : cardTypes) {
                    JSONObject json = new JSONObject();
                    json.put("key", cardType + 1);
                    // userType is sent only when the stored function-2 JSON exists; it must
                    // contain containSubCustomerInfo or getInt throws and the catch below drops
                    // paramsJson.
                    String userIdString = UserPreferences.getFunction(2);
                    if (!TextUtils.isEmpty(userIdString)) {
                        JSONObject userJSONObject = new JSONObject(userIdString);
                        int containSubCustomerInfo = userJSONObject.getInt("containSubCustomerInfo");
                        json.put("userType", containSubCustomerInfo);
                    }
                    if (dateType != -1) {
                        json.put("dateType", dateType);
                    }
                    jsonArray.put(json);
                }
                // Key 5 is always appended to the full request, whatever widgets are present.
                JSONObject json = new JSONObject();
                json.put("key", 5);
                jsonArray.put(json);
            } else {
                JSONObject json = new JSONObject();
                if (type == 1) {
                    json.put("key", 1);
                } else if (type == 4) {
                    json.put("key", 4);//日程
                } else {
                    // Any type other than 1 and 4 is treated as a chart card and shifted by one,
                    // matching the full request.
                    json.put("key", type + 1);
                    String userIdString = UserPreferences.getFunction(2);
                    if (!TextUtils.isEmpty(userIdString)) {
                        JSONObject userJSONObject = new JSONObject(userIdString);
                        int containSubCustomerInfo = userJSONObject.getInt("containSubCustomerInfo");
                        json.put("userType", containSubCustomerInfo);
                    }
                    if (dateType != -1) {
                        json.put("dateType", dateType);
                    }
                }
                jsonArray.put(json);
            }
            pairs.add(new BasicNameValuePair("paramsJson", jsonArray.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The callback receives the request type, the view flag and dateType, so it can tell a
        // full refresh from a single-widget refresh; the post happens even when a JSONException
        // left pairs empty.
        NetUtils.postAsync(url, pairs, new ScheduleRequestCallback(this, type, isViewChange, dateType));
    }

    /**
     * @param dateType 时间类型
     * @param isViewChange 是否改变目标视图
     */
    public void refreshCards(int dateType, boolean isViewChange) {
        requestCards(dateType, -1, isViewChange);
    }

    /**
     * Same construction pattern as createScheduleView; the "data" array of the key-1 cache entry
     * supplies the check-in times.
     */
    public CheckInView createCheckInView(FunctionItem homeItem, JSONObject jsonArray) {
        final CheckInView checkInView = new CheckInView(getActivity());
        checkInView.setTitleAndIcon(homeItem.getTitle(), FunctionItem.cardIconForType(homeItem.getFunctionType()));
        checkInView.setRefreshClick(new RefreshClickListener(this, - 1, homeItem.getFunctionType()));
        if (jsonArray != null) {
            try {
                checkInView.setCheckInTime(jsonArray.optJSONArray("data"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        checkInView.setBottomButton("我的打卡记录", new DetailClickListener(this, 1));
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams.setMargins(0, 20, 0, 0);
        checkInView.setLayoutParams(llParams);
        return checkInView;
    }


    /**
     * Built when the fragment object is constructed, so it already exists when addTrackView passes
     * it to TrackView.
     */
    public Handler handler = new HomeHandler(this);

    /**
     * The order matters: requestCards decides what to ask for from the widgets that addBottomViews
     * has just built.
     */
    public void reload() {
        setupFunctionGrid();
        addBottomViews();
        refreshCards(-1, false);

    }

    public void setupFunctionGrid() {
        // Reads the user-function preference each time, so a changed selection shows up on the
        // next reload.
        functionItems = new FunctionItem().parseFunctionList(UserPreferences.getUserFunction(), 1);
        gv_function.setAdapter(new CommonMenuAdapter(this, getActivity(), functionItems,
                R.layout.common_text_item));
        gv_function.setOnItemClickListener(new FunctionItemClickListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (trackView != null) {
            trackView.handleActivityResult(requestCode, resultCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflateLayout(R.layout.v5_tab_fm_homepage_layout);
        tv_title.setText(getString(R.string.app_name));
        // After an app version change, both function selections and the cached home data are
        // cleared so that the defaults below are written again.
        if (CommonUtils.getVersionCode() != UserPreferences.getSavedVersionCode()) {
            UserPreferences.setCardFunction("");
            UserPreferences.setUserFunction("");
            UserPreferences.clearCachedHome();
        }
        // Defaults must be stored before setupFunctionGrid and addBottomViews, which parse these
        // preferences.
        if (TextUtils.isEmpty(UserPreferences.getUserFunction())) {
            UserPreferences.setUserFunction(new FunctionItem().getDefaultFunctionJson());
        }
        if (TextUtils.isEmpty(UserPreferences.getCardFunction())) {
            UserPreferences.setCardFunction(new FunctionItem().getDefaultBottomJson());
        }
        setupFunctionGrid();
        addBottomViews();
        refreshCards(-1, false);
        btn_commit.setOnClickListener(new CommitClickListener(this));
        // When the view is recreated, the receivers registered by the previous onCreateView are
        // removed first so that each broadcast is not handled twice.
        if (stopTrackReceiver != null) {
            localBroadcastManager.unregisterReceiver(stopTrackReceiver);
            getActivity().unregisterReceiver(scheduleReceiver);
        }
        stopTrackReceiver = new TrackStopReceiver(this);
        scheduleReceiver = new ScheduleReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_STOP_TRACK");
        // ACTION_STOP_TRACK is received only through the local broadcast manager, while the
        // schedule actions use the activity registration.
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        localBroadcastManager.registerReceiver(stopTrackReceiver, filter);
        registerScheduleReceiver();
        return v;
    }

    @Override
    public void onDestroy() {
        // Assumes onCreateView has run, since both receivers and the static manager are set there.
        localBroadcastManager.unregisterReceiver(stopTrackReceiver);
        getActivity().unregisterReceiver(scheduleReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes all cards when more than 300 seconds have passed since the last refresh. In
        // that case trackView.refresh is skipped. An empty lastRefreshTime
        // never triggers this refresh.
        if (!TextUtils.isEmpty(lastRefreshTime) && CommonUtils.isTimeDiffExceeds(lastRefreshTime, CommonUtils.getCurrentDateTime(), 300 * 1000L)) {
            refreshCards(-1, false);
            return;
        }
        // trackView stays null unless the bottom preference contains a type -1 item.
        if (trackView != null) {
            trackView.refresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.e("setUserVisibleHint", "==" + isVisibleToUser);
        if (isVisibleToUser && bottomItems != null) {
            // bottomItems is null until onCreateView has run, so nothing is rebuilt if the
            // fragment becomes visible before its view is created.
            for (int i = 0; i < bottomItems.size(); i++) {
                FunctionItem homeItem = bottomItems.get(i);
                // The schedule widget is rebuilt from the cached key-4 data and reinserted at its
                // bottomItems index, which matches its place in ll_bottomView when every earlier
                // item added one child.
                if (homeItem.getFunctionType() == 4) {
                    ll_bottomView.removeView(scheduleView);
                    // Only the first schedule item is rebuilt, because the loop stops after it.
                    scheduleView = createScheduleView(homeItem, detailDataMap.get(4));
                    ll_bottomView.addView(scheduleView, i);
                    break;
                }
            }
        }
    }

}
