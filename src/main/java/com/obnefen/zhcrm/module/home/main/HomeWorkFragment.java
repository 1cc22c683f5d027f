/*
 * Drives a home screen that shows office, CRM and track entries, a weather panel and a few
 * shortcuts. onCreateView collects the grid and divider views, then initHomeViews builds the three
 * shared item lists and their adapters, shows any cached home data and starts a one-shot location
 * fix. Whether or not the fix succeeds, LocationReceiver stops the client and calls
 * requestHomeData, whose reply reaches refreshHomeData through HomeWorkLoadCallback.
 * refreshHomeData caches each section, refills the shared lists in place and shows either one
 * merged list or up to three grids. The order of the grids comes from the comma-separated
 * "SAVE_HOME_MODEL" preference, which parseObjects edits as sections appear or empty out.
 */
package com.obnefen.zhcrm.module.home.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.app.JYFragment;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.crm.customobject.activity.DataTemplateActivity;
import com.obnefen.zhcrm.module.crm.customobject.config.ObjectConfigCache;
import com.obnefen.zhcrm.module.crm.customobject.field.FormField;
import com.obnefen.zhcrm.module.crm.customobject.presenter.WorkPresenter;
import com.obnefen.zhcrm.module.features.cardscanner.CardScannerActivity;
import com.obnefen.zhcrm.module.home.adapter.HomeTypeAdapter;
import com.obnefen.zhcrm.module.work.main.FootMarksActivity;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.service.JYChatService;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.GpsNotificationHelper;
import com.obnefen.zhcrm.utils.Md5Util;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;
import com.obnefen.zhcrm.widget.gridview.MultiGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeWorkFragment extends JYFragment implements View.OnClickListener {
    /**
     * Indexed by position in the saved order, not by section id: with "1,2" saved, slot 0 holds
     * the CRM adapter and slot 1 the track adapter.
     */
    private CommonAdapter<JSONObject>[] gridAdapters = new CommonAdapter[3];
    /**
     * Filled by hand in onCreateView before initHomeViews runs, because initHomeViews attaches
     * adapters to these slots.
     */
    private MultiGridView[] gridViews = new MultiGridView[3];
    @InjectView(id = R.id.lv_list)
    private ListView lv_list;
    private CommonAdapter<JSONObject> listAdapter;
    public static String actionRefreshOfficeOrCrm = "ACTION_REFRESH_OFFICE_OR_CRM";
    public static String actionRefreshSortModel = "ACTION_REFRESH_SORT_MODEL";
    @InjectView(id = R.id.lin_data)
    private LinearLayout lin_data;

    @InjectMultiViews(ids = {R.id.rl_work_dy, R.id.rl_work_mate, R.id.rl_info_card}, fields = {"rl_work_dy", "rl_work_mate", "rl_info_card"}, index = 1)
    private RelativeLayout rl_work_mate, rl_work_dy, rl_info_card;
    @InjectMultiViews(fields = {"dot_work_dy", "dot_work_mate"}, ids = {R.id.dot_work_dy, R.id.dot_work_mate}, index = 3)
    ImageView dot_work_dy, dot_work_mate;
    @InjectMultiViews(fields = {"ib_scan_top", "ib_add_top"}, ids = {R.id.ib_scan_top, R.id.ib_add_top}, index = 4)
    ImageView ib_scan_top, ib_add_top;
    /**
     * Written only by LocationReceiver from the latest fix.
     */
    private double latitude, longitude;
    /**
     * Each adapter keeps a reference to these lists, so they are cleared and refilled in place
     * rather than replaced. In list mode officeItems also takes in the CRM and track entries until
     * the next refill.
     */
    private ArrayList<JSONObject> officeItems, crmItems, trackItems;
    HashMap<String, Integer> intValueMap;
    private HashMap<String, String> stringMap;
    private HashMap<String, String> secondStringMap;

    @InjectMultiViews(ids = {R.id.tv_temperature, R.id.tv_local, R.id.tv_weather, R.id.tv_low_temp, R.id.tv_weather_other, R.id.tv_du}, fields = {"tv_temperature", "tv_local", "tv_weather", "tv_low_temp", "tv_weather_other", "tv_du"}, index = 5)
    private TextView tv_temperature, tv_local, tv_weather, tv_low_temp, tv_weather_other, tv_du;
    @InjectView(id = R.id.iv_weather)
    private ImageView iv_weather;
    @InjectView(id = R.id.lin_load_error)
    LinearLayout lin_load_error;
    @InjectView(id = R.id.tv_title)
    TextView tv_title;
    @InjectView(id = R.id.tv_load_repeat)
    TextView tv_load_repeat;
    @InjectView(id = R.id.tv_error_des)
    TextView tv_error_des;
    @InjectView(id = R.id.loading_left)
    TasksCompletedView loading_left;
    //下拉刷新
    @InjectView(id = R.id.bg_img_top)
    private ImageView bg_img_top;
    @InjectView(id = R.id.damp_view)
    private DampView damp_view;
    private View[] lineViews = new View[3];
    LocationClient locationClient;
    /**
     * Set on the first non-empty honor wall so later data loads for this fragment instance do not
     * show the dialog again.
     */
    private boolean honorWallShown = false;
    /**
     * Last weather description shown by updateWeather; stays empty until a weather reply with
     * errNum 0 arrives.
     */
    public String weatherText = "";

    /**
     * The item lists must exist before createGridAdapters and HomeWorkAdapter capture them, and
     * initLocation must build the client before start is called.
     */
    private void initHomeViews() {
        // The custom font is applied only to the temperature digits and the degree sign.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/SWZ721T.TTF");
        tv_temperature.setTypeface(tf);
        tv_du.setTypeface(tf);
        officeItems = new ArrayList<>();
        crmItems = new ArrayList<>();
        trackItems = new ArrayList<>();
        intValueMap = new HashMap<>();
        stringMap = new HashMap<>();
        secondStringMap = new HashMap<>();
        rl_work_dy.setOnClickListener(this);
        rl_work_mate.setOnClickListener(this);
        rl_info_card.setOnClickListener(this);
        ib_add_top.setOnClickListener(this);
        ib_scan_top.setOnClickListener(this);
        initLocation();
        // Each entry is a section id (0 office, 1 CRM, 2 track, as mapped in createGridAdapters).
        // The number of entries sets how many grid slots are used.
        String[] ids = UserPreferences.getUserPreferences().getString("SAVE_HOME_MODEL", "0,1,2").split(",");
        createGridAdapters(ids);
        listAdapter = new HomeWorkAdapter(this, getActivity(), officeItems, R.layout.item_home_lv_list_layout);
        damp_view.setImageView(bg_img_top);
        damp_view.setLoadListener(new HomeWorkDampListener(this));
        // The fix arrives asynchronously in LocationReceiver, which then triggers the network
        // load.
        locationClient.start();
        // Grid slot i shows the section named at position i of the saved order.
        for (int i = 0; i < ids.length; i++) {
            gridViews[i].setAdapter(gridAdapters[i]);
            gridViews[i].setOnItemClickListener(new HomeItemClickListener(getActivity()));
        }
        lv_list.setAdapter(listAdapter);
        // Shows cached sections right away, so the screen is filled before the network reply comes
        // in.
        loadCachedData();
        lv_list.setOnItemClickListener(new HomeItemClickListener(getActivity()));
    }

    /**
     * Asks for full address data so the fix carries a city name, with GPS enabled, bd09ll
     * coordinates and a 1000 ms scan interval. Updates stop when the receiver calls stop after the
     * first usable callback.
     */
    private void initLocation() {
        locationClient = new LocationClient(getActivity());
        locationClient.registerLocationListener(new LocationReceiver());

        LocationClientOption option = new LocationClientOption();

        option.setAddrType("all");

        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);

        locationClient.setLocOption(option);

    }

    /**
     * Handles location callbacks. The first non-null result ends location updates and starts the
     * home data request.
     */
    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Receive Location
            StringBuffer sb = new StringBuffer(256);
            // A null result is ignored and the client keeps scanning until a real result arrives.
            if (location == null)
                return;
            // The buffer is used only for the debug log; GPS fixes add speed and satellites,
            // network fixes add the address.
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());
            sb.append("\nradius : ");
            String add = location.getAddrStr();
            String city = location.getCity();
            String des = location.getDistrict();
            sb.append(location.getRadius());
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
            }
            AppLog.debug(sb.toString() + "describe = " + des + ",city = " + city + ",address=" + add);
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            // Coordinates of 0.0 or Double.MIN_VALUE are treated as no fix. In that case the
            // client is stopped and data is requested with the previously saved city, which is
            // left unchanged.
            if (latitude == 0.0 || longitude == 0.0 || latitude == Double.MIN_VALUE || longitude == Double.MIN_VALUE) {
                locationClient.stop();
                requestHomeData();
            } else {
                AppLog.debug("定位信息" + "latitude" + latitude + ",longitude" + longitude);
                locationClient.stop();
                // A trailing "市" is dropped before saving, so "深圳市" is stored as "深圳", the same
                // form as the default city name used in requestHomeData. An empty or null city is
                // stored as it is.
                HomeUtils.saveString("sp_weather_city", !TextUtils.isEmpty(city) && city.endsWith("市") ? city.substring(0, city.length() - 1) : city);
                HomeUtils.saveString("sp_weather_location_time", CommonUtils.getCurrentDateTime());
                requestHomeData();
            }

        }

    }

    /**
     * Takes the home data reply and updates cache, section order and layout. Each section is
     * stored as JSON text with its MD5, and the stored copy is rewritten only when either stored
     * value is empty or the hash differs, so an unchanged section causes no preference write.
     */
    final void refreshHomeData(JSONObject result) {
        String officeDatas = result.optString("officeObjects");
        String crmDatas = result.optString("crmObjects");
        String trackDatas = result.optString("trackObjects");
        String officeDatasMd5 = Md5Util.md5(officeDatas);
        String crmDatasMd5 = Md5Util.md5(crmDatas);
        String trackDatasMd5 = Md5Util.md5(trackDatas);
        String spod = UserPreferences.getHomeOfficeMd5();
        if ((UserPreferences.getHomeOffice().equals("")) || spod.equals("") || (!spod.equals(officeDatasMd5))) {
            UserPreferences.setHomeOffice(officeDatas);
            UserPreferences.setHomeOfficeMd5(officeDatasMd5);
        }
        String spcd = UserPreferences.getHomeCrmMd5();
        if ((UserPreferences.getHomeCrm().equals("")) || spcd.equals("") || (!spcd.equals(crmDatasMd5))) {
            UserPreferences.setHomeCrm(crmDatas);
            UserPreferences.setHomeCrmMd5(crmDatasMd5);
        }
        String sptd = UserPreferences.getHomeOutSideMd5();
        if ((UserPreferences.getHomeOutSide().equals("")) || sptd.equals("") || (!sptd.equals(trackDatasMd5))) {
            UserPreferences.setHomeOutSide(trackDatas);
            UserPreferences.setHomeOutSideMd5(trackDatasMd5);
        }
        // Clearing in place keeps the adapters bound to the same lists, so notifyDataSetChanged
        // later shows the new contents.
        officeItems.clear();
        crmItems.clear();
        trackItems.clear();
        // Starts from the saved order with an empty default. beforeString keeps the old value so a
        // change in section order can be detected after parsing.
        StringBuilder builder = new StringBuilder(UserPreferences.getUserPreferences().getString("SAVE_HOME_MODEL", ""));
        String beforeString = builder.toString();
        JSONArray office = result.optJSONArray("officeObjects");
        // Sections are tagged with type 1, 2 and 3 and map to order ids "0", "1" and "2".
        officeItems.addAll(parseObjects(office, builder, 1, "0"));
        JSONArray crm = result.optJSONArray("crmObjects");
        crmItems.addAll(parseObjects(crm, builder, 2, "1"));
        JSONArray track = result.optJSONArray("trackObjects");
        trackItems.addAll(parseObjects(track, builder, 3, "2"));
        // Only an order that parseObjects touched ends with a comma. For example "0,1,2" with an
        // empty CRM section becomes "0,2,", which is saved as "0,2".
        if (builder.toString().endsWith(",")) {
            HomeUtils.saveString("SAVE_HOME_MODEL", builder.deleteCharAt(builder.lastIndexOf(",")).toString());
        }
        // Six or fewer entries in total are merged into one list, and the grids are hidden. For
        // example 2 + 3 + 1 = 6 gives the list, while 7 gives the grids.
        if ((officeItems.size() + crmItems.size() + trackItems.size()) <= 6) {
            officeItems.addAll(crmItems);
            officeItems.addAll(trackItems);
            listAdapter.refreshList(officeItems);
            lin_data.setVisibility(View.GONE);
            lv_list.setVisibility(View.VISIBLE);
            HomeUtils.setListViewHeightByChildren(lv_list);
        } else {
            // Read after the save above, so the array reflects any sections that were just added
            // or removed.
            String[] ids = UserPreferences.getUserPreferences().getString("SAVE_HOME_MODEL", "0,1,2").split(",");
            // Adapters are rebuilt only when the order changed. Otherwise the existing adapters
            // already hold the refilled lists and only need a notify.
            if (!beforeString.equals(builder.toString())) {
                createGridAdapters(ids);
                for (int i = 0; i < ids.length; i++) {
                    gridViews[i].setAdapter(gridAdapters[i]);
                }
            }
            for (int i = 0; i < ids.length; i++) {
                gridAdapters[i].notifyDataSetChanged();
            }
            lin_data.setVisibility(View.VISIBLE);
            lv_list.setVisibility(View.GONE);
            updateGridVisibility();
        }
        lin_load_error.setVisibility(View.GONE);
        stopLoadingAnimation();
    }

    /**
     * Tags every object with the section type and returns the objects as a new list. It also edits
     * the order builder: a non-empty section whose id is missing gets the id appended at the end,
     * and an empty section whose id is present has that id removed.
     */
    public ArrayList<JSONObject> parseObjects(JSONArray arr, StringBuilder builder, int type, String id) {
        ArrayList<JSONObject> items = new ArrayList<>();
        if (arr != null && arr.length() > 0) {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.optJSONObject(i);
                try {
                    obj.put("type", type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                items.add(obj);
            }
            // Appending after a guaranteed separator: "0,2" plus a non-empty CRM section becomes
            // "0,2,1,", so a newly appearing section always goes last.
            if (!builder.toString().contains(id)) {
                if (!TextUtils.isEmpty(builder.toString()) && !builder.toString().endsWith(",")) {
                    builder.append(",");
                }
                builder.append(id + ",");
            }
        } else {
            if (builder.toString().contains(id)) {
                // The comma appended here makes sure the id to delete is followed by a comma even
                // when it is the last entry.
                if (!TextUtils.isEmpty(builder.toString()) && !builder.toString().endsWith(",")) {
                    builder.append(",");
                }
                int index = builder.indexOf(id);
                // Removes the one-digit id and its comma. For example, in "0,1,2," id "1" sits at
                // index 2, and deleting 2..4 leaves "0,2,".
                builder.delete(index, index + 2);
            }
        }
        return items;
    }

    /**
     * HomeUtils.getWeatherIcon returns -1 when the weather text has no icon, and the image is then
     * hidden. Unlike updateWeather, the found branch does not make the view visible again.
     */
    public void showWeatherIcon(String weather) {
        int id = HomeUtils.getWeatherIcon(weather);
        if (id != -1) {
            iv_weather.setImageResource(id);
        } else {
            iv_weather.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the subtypes configured for objectId. With none it shows a toast. With exactly one it
     * opens the card scanner directly for result code 400. With several it shows a chooser whose
     * listener handles the pick. When isPublic is "1" the form is made read-only and carries the
     * isPublic extra.
     */
    public void startCardScanner(String objectId, String isPublic) {
        String title = "请选择" + ObjectConfigCache.getTitle(objectId) + "类型";
        String[] typeIds = ObjectConfigCache.getSubTypes(objectId);
        if (typeIds == null) {
            CommonUtils.showToast(getActivity(), "暂无可添加类型");
        } else {
            String[] typeNames = new String[typeIds.length];
            for (int i = 0; i < typeIds.length; i++) {
                typeNames[i] = ObjectConfigCache.getTitleOf(objectId, typeIds[i]);
            }
            if (typeNames.length == 1) {
                FormField layoutBuilder = FormField.createNewWithChoices(objectId, typeIds[0], null, null);
                if ("1".equals(isPublic)) {
                    layoutBuilder.setReadOnly();
                    layoutBuilder.putExtraParam("isPublic", "1");
                }
                Intent intent = new Intent(JYApplication.getInstance().currentContext, CardScannerActivity.class);
                intent.putExtra("AddLayoutBuilder", layoutBuilder);
                startActivityForResult(intent, 400);
            } else {
                CommonUtils.buildListDialog(JYApplication.getInstance().currentContext, title, typeNames, new CardTypeSelectListener(this, objectId, typeIds, isPublic)).show();
            }
        }
    }

    /**
     * Holds the labels offered by the scan button's save-target dialog; stays null until that
     * button first builds a dialog.
     */
    String[] dialogItems = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_info_card:
                startActivity(new Intent(getActivity(), InfoCardActivity.class));
                break;
            case R.id.rl_work_dy:// 足迹
                Intent footMarksIntent = new Intent(getActivity(), FootMarksActivity.class);
                // The new-item dot is hidden when the section is opened.
                dot_work_dy.setVisibility(View.GONE);
                startActivity(footMarksIntent);
                break;
            case R.id.rl_work_mate:// 协作
                Intent templateIntent = new Intent(getActivity(), DataTemplateActivity.class);
                templateIntent.putExtra("objectId", "-1");
                templateIntent.putExtra("ClassName", WorkPresenter.class);
                dot_work_mate.setVisibility(View.GONE);
                startActivity(templateIntent);
                break;
            case R.id.ib_scan_top:// 明片扫描
                // Customer ("客户") and lead ("线索") are offered only when ObjectConfigCache lists
                // ids "5" and "4" respectively. With neither listed, nothing is shown.
                boolean crmCustomer = ObjectConfigCache.isIdInList(0, "5");
                boolean crmLead = ObjectConfigCache.isIdInList(0, "4");
                boolean isShowDialog = true;
                if (crmCustomer && crmLead) {
                    dialogItems = new String[]{"客户", "线索"};
                } else if (crmCustomer && !crmLead) {
                    dialogItems = new String[]{"客户"};
                } else if (!crmCustomer && crmLead) {
                    dialogItems = new String[]{"线索"};
                } else {
                    isShowDialog = false;
                }
                if (isShowDialog) {
                    CommonUtils.buildListDialog(JYApplication.getInstance().currentContext, "识别的名片保存到", dialogItems, new AddTypeDialogListener(this)).show();

                }
                break;
            case R.id.ib_add_top:
                // An existing dialog found by the "ADD_HOME" tag is left as it is while it is still
                // added. Otherwise a new instance is shown under the same tag.
                FragmentManager fm = getActivity().getSupportFragmentManager();
                AddHomeFragment addHomeFragment = (AddHomeFragment) fm.findFragmentByTag("ADD_HOME");
                if (addHomeFragment == null || !addHomeFragment.isAdded()) {
                    addHomeFragment = AddHomeFragment.newInstance();
                    addHomeFragment.show(fm, "ADD_HOME");
                }
                break;
            // Retry from the load-error view repeats the whole home data request.
            case R.id.tv_load_repeat:
                requestHomeData();
                break;
        }
    }

    /**
     * injectView inflates the layout and fills the annotated fields. The grid and divider arrays
     * are filled here because initHomeViews uses them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = injectView(R.layout.two_work_fragment_layout);
        gridViews[0] = (MultiGridView) view.findViewById(R.id.gv_work);
        gridViews[1] = (MultiGridView) view.findViewById(R.id.gv_crm);
        gridViews[2] = (MultiGridView) view.findViewById(R.id.gv_bottom);
        lineViews[0] = view.findViewById(R.id.line);
        lineViews[1] = view.findViewById(R.id.line1);
        lineViews[2] = view.findViewById(R.id.line2);
        initHomeViews();
        return view;
    }

    /**
     * A null config turns the trail setting off. Otherwise it saves every track setting with the
     * enabled flag 1, publishes the work days and hours to JYChatService's static fields, clears
     * configLoaded and sets "refresh_config" to 0.
     */
    public void handleTrackConfig(JSONObject track) {
        if (track == null) {
            UserPreferences.setTrail(0);
            JYChatService.configLoaded = false;
        } else {
            AppLog.info("设置轨迹的时间" + track.toString());
            String workDays = track.optString("markDate");
            String workTimeRange = track.optString("markTime");
            UserPreferences.saveTrackSettings(1, workDays, workTimeRange, track.optString("remindTime"),
                    track.optInt("eprId"), track.optInt("timeInterval"), track.optInt("distanceInterval"),
                    track.optInt("uploadFreq"), track.optInt("exceptionFreq"), track.optInt("isRemind"),
                    track.optInt("leaderRemind"), track.optInt("remindLimit"));
            JYChatService.traceEnabled = true;
            JYChatService.workDays = workDays;// 工作时间
            JYChatService.workTimeRange = workTimeRange;
            JYChatService.configLoaded = false;

            JYApplication.getInstance().configManager.put("refresh_config", Integer.valueOf(0));
            // Shown only once, since enableTrackRemind makes getTrackRemind true for later calls.
            // Commas in the time range become dashes, so "09:00,18:00" reads "09:00-18:00".
            if (!UserPreferences.getTrackRemind()) {// 第一次轨迹自动打开,提示一下
                UserPreferences.enableTrackRemind();
                String tipWorkHours = workTimeRange.replace(",", "-");
                CommonUtils.showMessageDialog(getActivity(), "", "上班期间，"
                        + tipWorkHours + ",根据公司规定，系统将对你的工作轨迹进行定时上报");
            }
            // Posts a notification when GPS is off while JYChatService allows tracing at this
            // time.
            if (!CommonUtils.isGpsEnabled() && JYChatService.isTraceAllowed()) {
                GpsNotificationHelper.showGpsDisabledNotification(getActivity());
            }
        }
    }

    /**
     * Position i in ids selects adapter slot i, and the id value selects the list it shows. For
     * example {"2","0"} puts track in slot 0 and office in slot 1. Empty entries are skipped, for
     * example the single "" produced by splitting an empty string.
     */
    public void createGridAdapters(String[] ids) {
        for (int i = 0; i < ids.length; i++) {
            if (TextUtils.isEmpty(ids[i])) {
                continue;
            }
            int flag = Integer.parseInt(ids[i]);
            switch (flag) {
                case 0:
                    // Office items use an adapter that receives this fragment; CRM and track share
                    // HomeTypeAdapter and differ only in their list.
                    gridAdapters[i] = new HomeWorkCategoryAdapter(this, getActivity(), officeItems, R.layout.item_home_layout);
                    break;
                case 1:
                    gridAdapters[i] = new HomeTypeAdapter(getActivity(), crmItems, R.layout.item_home_layout);
                    break;
                case 2:
                    gridAdapters[i] = new HomeTypeAdapter(getActivity(), trackItems, R.layout.item_home_layout);
                    break;
            }
        }
    }

    /**
     * Rebuilds all adapters from the saved order and reattaches them, then updates which slots and
     * dividers are visible.
     */
    public void refreshGrids() {
        String[] ids = UserPreferences.getUserPreferences().getString("SAVE_HOME_MODEL", "0,1,2").split(",");
        createGridAdapters(ids);
        for (int i = 0; i < ids.length; i++) {
            gridViews[i].setAdapter(gridAdapters[i]);
        }
        updateGridVisibility();
    }

    /**
     * Fills the weather panel only when errNum is 0. Any exception, such as a reply without
     * retData, is printed and leaves the panel as it was.
     */
    public void updateWeather(JSONObject result) {
        try {
            int errNum = result.optInt("errNum");
            if (errNum == 0) {
                JSONObject data = result.optJSONObject("retData");
                tv_temperature.setText(data.optString("h_tmp"));
                tv_du.setText("°");
                tv_low_temp.setText(data.optString("l_tmp"));
                tv_local.setText(data.optString("city"));
                tv_weather_other.setText(data.optString("WD"));
                weatherText = data.optString("weather");
                tv_weather.setText(weatherText);
                int id = HomeUtils.getWeatherIcon(data.optString("weather"));
                if (id != -1) {
                    iv_weather.setImageResource(id);
                    iv_weather.setVisibility(View.VISIBLE);
                } else {
                    iv_weather.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows cached sections in the same way refreshHomeData does, with the same type tags and the
     * same six-entry threshold. It does not clear the lists or rebuild adapters first, so it
     * relies on the adapters created in initHomeViews.
     */
    public void loadCachedData() {
        try {
            String officeMd5 = UserPreferences.getHomeOfficeMd5();
            String crmMd5 = UserPreferences.getHomeCrmMd5();
            String outSideMd5 = UserPreferences.getHomeOutSideMd5();
            // Returns only when all three stored hashes are empty, meaning no home data has ever
            // been cached.
            if (!(!TextUtils.isEmpty(officeMd5) || !TextUtils.isEmpty(crmMd5) || !TextUtils.isEmpty(outSideMd5))) {
                return;
            }
            lin_load_error.setVisibility(View.GONE);
            String officeData = UserPreferences.getHomeOffice();
            if (!TextUtils.isEmpty(officeData)) {
                JSONArray office = new JSONArray(officeData);
                for (int i = 0; i < office.length(); i++) {
                    JSONObject obj = office.optJSONObject(i);
                    try {
                        obj.put("type", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    officeItems.add(obj);
                }
            }
            String crmData = UserPreferences.getHomeCrm();
            if (!TextUtils.isEmpty(crmData)) {
                JSONArray crm = new JSONArray(crmData);
                for (int i = 0; i < crm.length(); i++) {
                    JSONObject obj = crm.optJSONObject(i);
                    try {
                        obj.put("type", 2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    crmItems.add(obj);
                }
            }
            String outsideData = UserPreferences.getHomeOutSide();
            if (!TextUtils.isEmpty(outsideData)) {
                JSONArray track = new JSONArray(outsideData);
                for (int i = 0; i < track.length(); i++) {
                    JSONObject obj = track.optJSONObject(i);
                    try {
                        obj.put("type", 3);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    trackItems.add(obj);
                }
            }
            if ((officeItems.size() + crmItems.size() + trackItems.size()) <= 6) {
                officeItems.addAll(crmItems);
                officeItems.addAll(trackItems);
                listAdapter.refreshList(officeItems);
                lin_data.setVisibility(View.GONE);
                lv_list.setVisibility(View.VISIBLE);
                HomeUtils.setListViewHeightByChildren(lv_list);
            } else {
                // Grid adapters already hold the filled lists; notifying them in saved-order
                // positions redraws each slot.
                String[] ids = UserPreferences.getUserPreferences().getString("SAVE_HOME_MODEL", "0,1,2").split(",");
                for (int i = 0; i < ids.length; i++) {
                    gridAdapters[i].notifyDataSetChanged();
                }
                lin_data.setVisibility(View.VISIBLE);
                lv_list.setVisibility(View.GONE);
                updateGridVisibility();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the honor wall dialog only when its dataList is non-empty and this instance has not
     * shown it yet. A fragment already registered under "HONORDIALOG" is reused instead of
     * creating a new one.
     */
    public void showHonorWall(JSONObject honorInfo) {
        JSONObject honorWall = honorInfo.optJSONObject("honorWall");
        if (honorWall != null) {
            JSONArray array = honorWall.optJSONArray("dataList");
            if (array != null && array.length() > 0) {
                if (!honorWallShown) {// 比如切换前台再一次回来,不要显示多次
                    honorWallShown = true;
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    HonorDialogFragment honorDialogFragment = (HonorDialogFragment) fm.findFragmentByTag("HONORDIALOG");
                    if (honorDialogFragment == null) {
                        honorDialogFragment = HonorDialogFragment.newInstance(honorWall.toString(), array);
                    }
                    // Skips show when the found dialog is already attached, so a second copy is
                    // never added.
                    if (!honorDialogFragment.isAdded()) {
                        honorDialogFragment.show(fm, "HONORDIALOG");
                    }
                }
            }
        }
    }

    /**
     * Shows the spinner at a fixed progress of 180 with the title hidden, then posts the request
     * silently. The city falls back to "深圳" before any fix is saved, and oneTimeData is sent only
     * when a statistics time is stored.
     */
    public void requestHomeData() {
        loading_left.setProgress(180);
        loading_left.setLoading(true);
        loading_left.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.GONE);
        startLoadingAnimation();
        // trackTime and shareTime come from keys named in HomeUtils, and each defaults to an empty
        // string.
        String addressName = UserPreferences.getUserPreferences().getString("sp_weather_city", "深圳");
        String trackTime = UserPreferences.getUserPreferences().getString(HomeUtils.footMarkDataIdKey, "");
        String shareTime = UserPreferences.getUserPreferences().getString(HomeUtils.workMateDataIdKey, "");
        String url = ApiConfig.homeDataUrl;
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("trackTime", trackTime));
        params.add(new BasicNameValuePair("shareTime", shareTime));
        params.add(new BasicNameValuePair("cityName", addressName));
        params.add(new BasicNameValuePair("MODEL", Build.MODEL));
        params.add(new BasicNameValuePair("OS", Build.VERSION.RELEASE));
        if (!TextUtils.isEmpty(UserPreferences.getStatisticsTime())) {
            params.add(new BasicNameValuePair("oneTimeData", UserPreferences.getStatisticsTime()));
        }
        // The callback gets this fragment and hands the reply back to it.
        NetUtils.postAsyncSilent(url, params, new HomeWorkLoadCallback(this));
    }

    /**
     * getJSONArray throws when "list" is absent, so the exception reaches the caller after the
     * card JSON has already been saved. A missing "cardArray" is stored as an empty string.
     */
    public void saveCardConfig(JSONObject result) throws Exception {
        UserPreferences.setCardJson(result.optString("cardArray", ""));
        ObjectConfigCache.saveBusinessConfigs(result.getJSONArray("list"));
        ObjectConfigCache.setImageMaxSize(result.optInt("imageMaxSize"));
    }

    public void startLoadingAnimation() {
        // The linear interpolator keeps the rotation speed constant instead of easing in and out.
        Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.home_top_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        loading_left.startAnimation(operatingAnim);
    }

    /**
     * 停止动画
     *
     */
    public void stopLoadingAnimation() {
        // Reverses every change startLoadingAnimation and requestHomeData made to the spinner.
        loading_left.setVisibility(View.GONE);
        loading_left.setProgress(0);
        loading_left.setLoading(false);
        loading_left.clearAnimation();
    }

    /**
     * Shows the first ids.length grid slots and their dividers and hides the rest. For example
     * "0,2" shows slots 0 and 1 and hides slot 2. It then saves one open flag per section based on
     * whether its list is empty.
     */
    public void updateGridVisibility() {
        String[] ids = UserPreferences.getUserPreferences().getString("SAVE_HOME_MODEL", "0,1,2").split(",");
        for (int i = 0; i < ids.length; i++) {
            gridViews[i].setVisibility(View.VISIBLE);
            lineViews[i].setVisibility(View.VISIBLE);
        }
        for (int i = ids.length; i < 3; i++) {
            gridViews[i].setVisibility(View.GONE);
            lineViews[i].setVisibility(View.GONE);
        }
        final SharedPreferences.Editor edit = UserPreferences.getUserPreferences().edit();
        if (officeItems.size() == 0) {
            edit.putBoolean("IS_OPEN_OA", false);
        } else {
            edit.putBoolean("IS_OPEN_OA", true);
        }
        if (crmItems.size() == 0) {
            // The scan button is only hidden here, never shown again.
            ib_scan_top.setVisibility(View.GONE);
            edit.putBoolean("IS_OPEN_CRM", false);
        } else {
            edit.putBoolean("IS_OPEN_CRM", true);
        }
        if (trackItems.size() == 0) {
            edit.putBoolean("IS_OPEN_OUT_SIDE", false);
        } else {
            edit.putBoolean("IS_OPEN_OUT_SIDE", true);
        }
        // commit writes synchronously, so the flags are stored before this method returns.
        edit.commit();
    }

}
