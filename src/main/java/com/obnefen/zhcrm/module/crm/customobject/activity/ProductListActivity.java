/*
 * Shows a paged list of products the user can pick from, and hands the chosen product back to the
 * caller as a JSON string. onCreate wires the list and starts the first request through loadData,
 * whose ProductListCallback receives the fromHead flag and can turn the response into rows with
 * parseProducts and show them with updateList. The productTypes list filled by parseProducts is
 * what the type popup opened from edt_productPath displays. A tap on a row ends the activity with
 * RESULT_OK, echoing the caller's itemIndex and subFormIndex extras next to the row.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.crm.customobject.adapter.OfficeTreeAdapter;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListActivity extends JYActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private TitleFragment_Login titleFragment;
    @InjectView(id = R.id.lv_product_list)
    RecordListview lv_product_list;
    @InjectView(id = R.id.edt_productPath)
    EditText edt_productPath;

    private CommonAdapter<JSONObject> adapter = null;
    private ArrayList<JSONObject> productList = null;
    /**
     * Swaps in the given rows, which become the list appended to on later pages, then updates the
     * adapter and the list's loading state; an empty result clears the last-page flag.
     */
    void updateList(ArrayList<JSONObject> selectedItems){
        this.productList = selectedItems;
        if (this.productList.size() == 0){
            lv_product_list.setLastLoading(false);;
        }
        adapter.refreshList(this.productList);
        lv_product_list.setUpdateTime();
        lv_product_list.setLoading(2);
    }
    // 加载数据
    int pageNum = 0;
    int pageSize = 20;

    /**
     * Builds the POST parameters for one page and sends them without a progress dialog; fromHead
     * tells the callback whether to replace or append.
     */
    void loadData(boolean fromHead, String productType) {

        // A head refresh restarts at page 1 and scrolls back to the top.
        if (fromHead) {
            lv_product_list.setDefalutHeadRefresh();
            pageNum = 1;
            lv_product_list.setSelection(0);
        } else {
            // On a bottom refresh, once pageNum is larger than pageSize (20) no request is made
            // and the list is told it has reached its end, with bottom refresh turned off.
            if (pageNum > pageSize) {
                lv_product_list.setLastLoading(true);;
                lv_product_list.setLoading(2);
                lv_product_list.setBottomRefresh(false);
                return;
            }
        }

        String url = ApiConfig.PRODUCT_LIST_URL;
        List<NameValuePair> mParamsRight = new ArrayList<NameValuePair>();
        mParamsRight.add(new BasicNameValuePair("pageNum", pageNum + ""));
        mParamsRight.add(new BasicNameValuePair("typeId", productType));
        // The parent object id is optional; it is only sent when the launching intent supplies a
        // non-empty "superObjectId".
        String superObjectId = getIntent().getStringExtra("superObjectId");
        if(!TextUtils.isEmpty(superObjectId)){
            mParamsRight.add(new BasicNameValuePair("supObjectId", superObjectId));
        }
        NetUtils.postAsyncNoProgress(url, mParamsRight, new ProductListCallback(this,fromHead));
    }

    /**
     * Turns a response into rows: for a head refresh it returns only the new "productList" items,
     * otherwise it appends them to productList and returns that same list, so 5 shown rows plus 3
     * new ones give 8. A bad array entry makes it return null.
     */
    ArrayList<JSONObject> parseProducts(JSONObject jObj,boolean fromHead){
        ArrayList<JSONObject> items = new ArrayList<>();
        try {
            JSONArray listArr = jObj.optJSONArray("productList");
            if (listArr != null) {
                for (int i = 0; i < listArr.length(); i++) {
                    items.add(listArr.getJSONObject(i));
                }
            }
            // The type list is refilled in place, not replaced, and only when the response carries
            // "productTypeList"; a response without it keeps the previous types.
            JSONArray typeArr = jObj.optJSONArray("productTypeList");
            if (typeArr != null){
                productTypes.clear();
                for (int i = 0; i < typeArr.length(); i++) {
                    JSONObject itemObj = typeArr.getJSONObject(i);
                    productTypes.add(itemObj);
                }
            }
            if (!fromHead){
                productList.addAll(items);
                return productList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return items;
    }
    List<JSONObject> productTypes = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list_layout);
        titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);

        edt_productPath.setOnClickListener(this);

        // Both pull-to-refresh at the top and load-more at the bottom are on.
        lv_product_list.setHeadRefresh(true);
        lv_product_list.setBottomRefresh(true);
        lv_product_list.setDefalutHeadRefresh();
        // Both lists must exist before the first request, because parseProducts writes into them.
        productTypes = new ArrayList<>();
        productList = new ArrayList<>();
        titleFragment.setTitle(getResources().getText(R.string.select_product_list_title));
        edt_productPath.setText("全部");
        adapter = new ProductListAdapter(this,this,productList,R.layout.item_product_layout);
        lv_product_list.setAdapter(adapter);
        lv_product_list.setOnItemClickListener(this);
        // typeId is still "" here, so the first page is requested with an empty type.
        loadData(true,typeId);
		lv_product_list.setListviewListener(new ProductListScrollListener(this));
    }
    PopupWindow popupWindow;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edt_productPath:
                showOfficePopup();
                break;
        }
    }
    /**
     * Builds the popup only on its first use, from the current productTypes list, and each later
     * call toggles it between shown and dismissed.
     */
    private void showOfficePopup() {
        if (popupWindow == null && productTypes!=null) {
            LayoutInflater layoutInflater = getSelf().getLayoutInflater();
            View popView = layoutInflater.inflate(R.layout.pop_select_office_layout, null);
            ListView lv = (ListView) popView.findViewById(R.id.lv_office);

            lv.setOnItemClickListener(new ProductPathItemClickListener(this));
            OfficeTreeAdapter adapter = new OfficeTreeAdapter(getSelf(), productTypes);
            adapter.setShowCheck(false);
            lv.setAdapter(adapter);
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);
            // 点击弹出框之外的位置，弹出框消失
            popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        }
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(edt_productPath, 0, 1);
        } else {
            popupWindow.dismiss();
        }
    }
    String typeId = "";

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's own JSON object is what goes back to the caller as "mappedItem".
        JSONObject itemOption = (JSONObject) parent.getItemAtPosition(position);
        Intent data = new Intent();
        // itemIndex and subFormIndex are copied back unchanged (-1 when the caller did not send
        // them) so the caller can tell which field the pick belongs to.
        data.putExtra("itemIndex",getIntent().getIntExtra("itemIndex", -1));
        data.putExtra("subFormIndex",getIntent().getIntExtra("subFormIndex",-1));
        data.putExtra("mappedItem", itemOption.toString());
        setResult(RESULT_OK, data);
        finish();
    }
}
