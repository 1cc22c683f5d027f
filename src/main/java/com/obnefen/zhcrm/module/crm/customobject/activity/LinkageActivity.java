/*
 * Shows a cascade of linked choice rows, where the options offered in each row depend on the value
 * chosen in the row above. The data comes either from a JSON string passed as VIEW_STR, with no
 * network call, or from an async POST keyed by the field id. handleData turns that data into the
 * rows shown by the adapter and into one flat pool of option objects. Tapping a row filters the
 * pool by parentId and opens a list dialog. Values chosen earlier, passed as SELECT_DATA_LIST, are
 * matched to rows by index.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.crm.customobject.model.ConfigItem;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联动
 */
public class LinkageActivity extends JYActivity implements AdapterView.OnItemClickListener {

    @InjectView(id = R.id.lv_list)
    private ListView lv_list;
    private TitleFragment_Login titleFragment;
    CommonAdapter<ConfigItem> adapter;
    ArrayList<ConfigItem> items;
    /**
     * Flat pool of option objects from every level; each entry carries parentId and text, and
     * onItemClick filters this pool for the tapped row.
     */
    private ArrayList<JSONObject> linkOptions;
    private int position = 0;
    /**
     * JSON array of earlier selections; entry i prefills row i with its color, parentId, text and
     * id.
     */
    private String selectDataJson = "";
    String viewStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linkage_layout);
        titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        titleFragment.setTitle(getIntent().getStringExtra("title"));
        titleFragment.setCommitButton("确定", new LinkageConfirmClickListener(LinkageActivity.this));
        titleFragment.setBackClickListener(new LinkageCancelClickListener(LinkageActivity.this));
        items = new ArrayList<ConfigItem>();
        linkOptions = new ArrayList<JSONObject>();
        adapter = new LinkageAdapter(LinkageActivity.this, this, items, R.layout.item_linkage_layout);
        // Read before handleData can run, because loadOptions parses this string while it builds
        // the rows.
        selectDataJson = getIntent().getStringExtra("SELECT_DATA_LIST");
        lv_list.setAdapter(adapter);
        viewStr = getIntent().getStringExtra("VIEW_STR");
        // A non-empty VIEW_STR is rendered directly; a parse failure is only logged, so the list
        // then stays empty and nothing is fetched.
        if (!TextUtils.isEmpty(viewStr)) {
            try {
                handleData(new JSONObject(viewStr));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            loadLinkageData();
        }
        lv_list.setOnItemClickListener(this);
    }

    public void loadLinkageData() {
        //请求数据
        String url = ApiConfig.LINKAGE_DATA_URL;
        List params = new ArrayList();
        params.add(new BasicNameValuePair("filedId", getIntent().getStringExtra("fieldId")));
        NetUtils.postAsync(url, params, new LinkageLoadCallback(LinkageActivity.this));
    }

    /**
     * Expects {"dataMap":{"optionList":[...],"dataList":[...]}}: optionList defines one row per
     * level and dataList supplies the option pool; the local named linkOptions is only passed on,
     * and the field of that name is filled in loadOptions.
     */
    public void handleData(JSONObject json) {
        JSONObject dataMap = json.optJSONObject("dataMap");
        JSONArray dataList = dataMap.optJSONArray("optionList");
        JSONArray linkOptions = dataMap.optJSONArray("dataList");
        loadOptions(dataList, linkOptions);
    }

    private void loadOptions(JSONArray dataList, JSONArray linkOptionsList) {
        // A malformed selection string is logged and ignored, which leaves every row unselected.
        JSONArray selectData = null;
        if (!TextUtils.isEmpty(selectDataJson)) {
            try {
                selectData = new JSONArray(selectDataJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Each optionList entry becomes a row: its name becomes the row id, used as the label in
        // prompts, and isFill becomes the sort order. An empty subtitle marks a row that has no
        // choice yet.
        for (int i = 0; i < dataList.length(); i++) {
            ConfigItem item = new ConfigItem();
            JSONObject itemObj = (JSONObject) dataList.opt(i);
            item.setId(itemObj.optString("name"));
            item.setSortOrder(itemObj.optInt("isFill"));
            item.setSubtitle("");
            // Only as many rows are prefilled as there are selections; for example, 3 rows with 2
            // selections leave the third row empty.
            if (selectData != null && selectData.length() > i) {
                item.setColor(selectData.optJSONObject(i).optString("color"));
                item.setIconUrl(selectData.optJSONObject(i).optString("parentId"));
                item.setTitle(selectData.optJSONObject(i).optString("text"));
                item.setSubtitle(selectData.optJSONObject(i).optString("id"));
            }
            items.add(item);
        }

        // Options are appended to the pool, which is then searched by parentId on every tap.
        if (linkOptionsList != null) {
            for (int i = 0; i < linkOptionsList.length(); i++) {
                this.linkOptions.add(linkOptionsList.optJSONObject(i));
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ConfigItem item = (ConfigItem) parent.getItemAtPosition(position);
        ArrayList<JSONObject> choosedLinkOptions = new ArrayList<JSONObject>();
        // Row 0 lists the top-level options, which are those whose parentId is "0".
        String parentId = "0";
        // Any later row uses the previous row's chosen id (its subtitle) as the parent. For
        // example, if row 1 chose id "15", tapping row 2 lists options with parentId "15". If the
        // previous row has no choice, a prompt naming that row is shown and no dialog opens.
        if (position != 0) {
            ConfigItem parentLink = (ConfigItem) parent.getItemAtPosition(position - 1);
            if (!TextUtils.isEmpty(parentLink.getSubtitle())) {
                parentId = parentLink.getSubtitle();
            } else {
                CommonUtils.showInfoMsg("请先选择" + parentLink.getId());
                return;
            }
        }
        // optString returns "" for a missing parentId, so such options never match any parent.
        for (int i = 0; i < linkOptions.size(); i++) {
            if (linkOptions.get(i).optString("parentId").equals(parentId)) {
                choosedLinkOptions.add(linkOptions.get(i));
            }
        }
        String[] options = new String[choosedLinkOptions.size()];
        for (int i = 0; i < choosedLinkOptions.size(); i++) {
            options[i] = choosedLinkOptions.get(i).optString("text");

        }

        // When no option has a matching parent, an info message names the row and no dialog is
        // shown.
        if (options.length < 1) {
            CommonUtils.showInfoMsg("不存在" + item.getId() + "选项");
        } else {
            //相关选项
            showOptionDialog(item.getId(), options, position, choosedLinkOptions);
        }

    }

    /**
     * The listener receives the labels, the row position and the filtered objects, so a tapped
     * index maps back to its option object.
     */
    private void showOptionDialog(final String title, final String[] options, final int position,
                                  final ArrayList<JSONObject> choosedLinkOptions) {
        CommonUtils.buildListDialog(JYApplication.getInstance().currentContext,
                title, options,
                new LinkageOptionClickListener(LinkageActivity.this, options, position,choosedLinkOptions)
        ).show();
    }

}
