/*
 * Handles Baidu POI search replies for SearchAddressActivity, filling its result list and closing
 * its loading dialog. It works with searchPoi and searchPoiInCity through the shared firstSearch
 * flag: an ambiguous-keyword reply to the first query starts one retry limited to the activity's
 * city, and a second ambiguous reply only shows a hint. Detail and indoor replies are ignored.
 */
package com.obnefen.zhcrm.module.crm.location;

import android.widget.Toast;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.obnefen.zhcrm.R;

import java.util.List;

class PoiSearchResultListener implements OnGetPoiSearchResultListener {
    final SearchAddressActivity activity;

    PoiSearchResultListener(SearchAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        //获取POI检索结果
        if (!activity.firstSearch && activity.progressDialog != null)
            activity.progressDialog.dismiss();
        // A null or not-found reply shows a toast and leaves the current list as it is.
        if (result == null
                || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(activity.getSelf(), "没有搜索结果", Toast.LENGTH_LONG)
                    .show();
            if (activity.progressDialog != null)
                activity.progressDialog.dismiss();
            return;
        } else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

            //没有搜到，尝试把当前页面的搜索内容 加上城市名尝试
            // 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
            String keyWord = activity.et_search.getText().toString();
            // The retry leaves the loading dialog open; firstSearch is now false, so the next
            // reply closes it at the top of this method.
            if (activity.firstSearch) {
                activity.searchPoiInCity(keyWord, activity.city);
                activity.firstSearch = false;
            } else {
                Toast.makeText(activity.getSelf(), "建议以[xx市+名称或地址]格式进行搜索", Toast.LENGTH_SHORT).show();
            }
            return;
        } else {
            List<PoiInfo> pois = result.getAllPoi();
            // An empty result list keeps the old list on screen and in poiList, and closes the dialog.
            if (pois == null || pois.size() == 0) {
                if (activity.progressDialog != null)
                    activity.progressDialog.dismiss();
                return;
            }
            // The reply's list becomes poiList, which SearchItemClickListener indexes by row
            // position.
            activity.poiList = pois;
            // Entries without a location are removed in place; i-- keeps the index on the element
            // that slid down, so for [no location, B] B is still checked at index 0.
            for (int i = 0; i < activity.poiList.size(); i++) {
                if (activity.poiList.get(i).location == null) {
                    activity.poiList.remove(i);
                    i--;
                }
            }
            // The adapter is created on the first non-empty result and only refreshed after that.
            if (activity.poiAdapter == null) {
                activity.poiAdapter = activity.new PoiInfoAdapter(activity.getSelf(), activity.poiList, R.layout.address_item);
                activity.lv_addr_list.setAdapter(activity.poiAdapter);
            } else {
                activity.poiAdapter.refreshList(activity.poiList);
            }

            if (activity.progressDialog != null)
                activity.progressDialog.dismiss();
            return;
        }


    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        //获取Place详情页检索结果

    }

    /**
     * 获取poi室内结果
     */
    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult result) {
    }
}
