/*
 * Shows one paged list of money records for a user and a year and month range. tabType picks the
 * item layout, the request URL and how MonTabAdapter binds rows. newInstance stores the arguments,
 * and onCreateView reads them, builds the list and starts the first load. loadData posts a page
 * request; MonListCallback reads page and totalPages from the reply, merges rows through
 * parseRecords and shows them with showRecords. ListLoadListener calls loadData again on a bottom
 * scroll or a header pull. The shared page and totalPages fields decide when loading more stops.
 */
package com.obnefen.zhcrm.module.crm.tabfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYFragment;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonTabFragment extends JYFragment{

    /**
     * These Bundle keys pair newInstance with onCreateView, so both sides must use the same
     * constants.
     */
    private static final String ITEM_ID_KEY = "ITEMID";
    private static final String GOAL_USER_ID_KEY = "GOALUSERID";
    private static final String USER_TYPE_KEY = "USERTYPE";
    private static final String DATA_TYPE_KEY = "DATATYPE";
    private static final String BEGIN_YEAR_KEY = "BEGINYEAR";
    private static final String BEGIN_MONTH_KEY = "BEGINMON";
    private static final String END_YEAR_KEY = "ENDYEAR";
    private static final String END_MONTH_KEY = "ENDMON";

    /**
     * Package-private so ListLoadListener and MonListCallback can drive the loading state
     * directly.
     */
    RecordListview listView;
    private ArrayList<JSONObject> records;
    private CommonAdapter<JSONObject> adapter;
    /**
     * The next page number to request. loadData resets it to 1 on refresh, and MonListCallback
     * sets it to the reply's page plus one.
     */
    int page;
    /**
     * Copied from the reply's "total" field and compared with page to stop loading more.
     */
    int totalPages;
    private int pageSize = 20;
    private Intent intent = null;

    private String goalUserId;
    private String userType;
    private String dateType;
    private String beginYear;
    private String beginMonth;
    private String endYear;
    private String endMonth;
    /**
     * Read from ITEM_ID_KEY. The values 0, 1 and 2 pair with MONEY_SALES_TARGET_URL,
     * MONEY_DEAL_AMOUNT_URL and MONEY_EXPECTED_DEAL_URL. Any other value falls back to the first
     * URL and layout, and the adapter then binds nothing.
     */
    int tabType = 0;

    /**
     * Puts every argument in the fragment's Bundle, so the values survive when the framework
     * recreates the fragment through the empty constructor.
     */
    public static MonTabFragment newInstance(int item_id,String goalUserid,String userType,String dataType,String beginYear, String beginMonth,String endYear,String endMonth) {
        Bundle args = new Bundle();
        args.putInt(ITEM_ID_KEY,item_id);
        args.putString(GOAL_USER_ID_KEY,goalUserid);
        args.putString(USER_TYPE_KEY,userType);
        args.putString(DATA_TYPE_KEY,dataType);
        args.putString(BEGIN_YEAR_KEY,beginYear);
        args.putString(BEGIN_MONTH_KEY,beginMonth);
        args.putString(END_YEAR_KEY,endYear);
        args.putString(END_MONTH_KEY,endMonth);
        MonTabFragment fragment = new MonTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public MonTabFragment() {

    }


    /**
     * Collects the reply's "rows" array, and a missing array gives an empty page. On refresh it
     * returns just the new page; otherwise it appends the page to records and returns records
     * itself. For example, 20 shown rows plus 20 new ones returns a list of 40.
     */
    ArrayList<JSONObject> parseRecords(JSONObject json, boolean isRefresh) {
        ArrayList<JSONObject> temp = new ArrayList<JSONObject>();
        try {
            JSONArray array = json.optJSONArray("rows");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    temp.add(obj);
                }
            }
            // when loading more, append the new page to the existing records
            if (!isRefresh) {
                records.addAll(temp);
                temp = records;
            }
            return temp;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Replaces records with the list from parseRecords and pushes it into the adapter. When
     * loading more, this list is the merged one.
     */
    void showRecords(ArrayList<JSONObject> list, boolean isRefresh) {
        records = list;
        // When the result is empty, the list's last-loading flag is set to false.
        if (records.size() == 0) {
            listView.setLastLoading(false);
        }
        adapter.refreshList(records);
        listView.setUpdateTime();
        listView.setLoading(2);
    }
    void loadData(boolean isRefresh){
        // A refresh restarts at page 1 and scrolls to the top. Loading more stops once page has
        // passed totalPages, for example page 4 with totalPages 3, and it turns bottom refresh off
        // until the next head refresh.
        if (isRefresh) {
            listView.setDefalutHeadRefresh();
            page = 1;
            listView.setSelection(0);
        } else if (page > totalPages) {
            listView.setLastLoading(true);
            listView.setLoading(2);
            listView.setBottomRefresh(false);
            return;
        }

        String url = getRequestUrl(tabType);

        // The filter values come straight from the fragment arguments, and "page" with "rows" asks
        // for pageSize rows of the current page.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("goalUserId", goalUserId));
        params.add(new BasicNameValuePair("userType", userType));
        params.add(new BasicNameValuePair("dateType", dateType));
        params.add(new BasicNameValuePair("beginYear", beginYear));
        params.add(new BasicNameValuePair("beginMonth", beginMonth));
        params.add(new BasicNameValuePair("endYear", endYear));
        params.add(new BasicNameValuePair("endMonth",endMonth));
        params.add(new BasicNameValuePair("page", page + ""));
        params.add(new BasicNameValuePair("rows", pageSize + ""));

        // Posted asynchronously with no progress dialog. The reply arrives in MonListCallback,
        // which carries isRefresh forward.
        NetUtils.postAsyncNoProgress(url, params, new MonListCallback(this, isRefresh));
    }

    /**
     * Unknown types fall back to the first layout. The cases must stay in step with
     * MonTabAdapter.bindItem.
     */
    private int getItemLayoutRes(int type){

        int rootView = R.layout.item_money_xsmb_layout;
        switch (type){
            case 0:
                rootView = R.layout.item_money_xsmb_layout;
                break;
            case 1:
                rootView = R.layout.item_money_cjje_layout;
                break;
            case 2:
                rootView = R.layout.item_money_yjcj_layout;
                break;
            default:
                break;
        }
        return rootView;
    }

    /**
     * Uses the same tabType mapping as getItemLayoutRes, and unknown types request the sales
     * target URL.
     */
    private String getRequestUrl(int type) {
        String url = ApiConfig.MONEY_SALES_TARGET_URL;
        switch (type) {
            case 0:
                url = ApiConfig.MONEY_SALES_TARGET_URL;
                break;
            case 1:
                url = ApiConfig.MONEY_DEAL_AMOUNT_URL;
                break;
            case 2:
                url = ApiConfig.MONEY_EXPECTED_DEAL_URL;
                break;
            default:
                url = ApiConfig.MONEY_SALES_TARGET_URL;
                break;
        }
        return url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_montab_layout,container,false);

        Bundle bundle = getArguments();
        // Without arguments, tabType stays 0 and the filter fields stay null, so the request sends
        // them empty.
        if (bundle != null) {
            tabType = bundle.getInt(ITEM_ID_KEY);
            dateType = bundle.getString(DATA_TYPE_KEY);
            beginYear = bundle.getString(BEGIN_YEAR_KEY);
            endYear = bundle.getString(END_YEAR_KEY);
            userType = bundle.getString(USER_TYPE_KEY);
            goalUserId = bundle.getString(GOAL_USER_ID_KEY);
            beginMonth = bundle.getString(BEGIN_MONTH_KEY);
            endMonth = bundle.getString(END_MONTH_KEY);
        }

        // listView must be assigned before loadData, which calls into it straight away.
        listView = (RecordListview) rootView.findViewById(R.id.lv_record);
        intent = getActivity().getIntent();
        listView.setHeadRefresh(true);
        listView.setBottomRefresh(true);
        listView.setDefalutHeadRefresh();
        adapter = new MonTabAdapter(this, getActivity(), records, getItemLayoutRes(tabType));
        records = new ArrayList<>();
        // The first request is posted before the scroll listener and adapter are attached. Its
        // reply comes back later through MonListCallback.
        loadData(true);

        listView.setListviewListener(new ListLoadListener(this));

        listView.setAdapter(adapter);

        return rootView;
    }
}
