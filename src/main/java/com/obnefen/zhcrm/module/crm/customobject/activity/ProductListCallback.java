/*
 * Handles a product-list page response: the activity parses the products, passing refresh along,
 * stores the paging values, then updates the list. On failure it stamps the update time and sets a
 * loading state.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import java.util.ArrayList;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import org.json.JSONObject;

class ProductListCallback extends NetListener {
    final ProductListActivity activity;
    final boolean refresh;

    ProductListCallback(ProductListActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public void netException(Throwable t, String strMsg) {
        super.netException(t, strMsg);
        activity.lv_product_list.setUpdateTime();
        activity.lv_product_list.setLoading(2);
    }

    @Override
    public void netSuccess(NetResponse response) {
        JSONObject json = response.json;

        ArrayList<JSONObject> products = activity.parseProducts(json, refresh);

        activity.pageSize = json.optInt("total");
        // The next request asks for the following page, so a response with page 2 sets pageNum to
        // 3.
        activity.pageNum = json.optInt("page") + 1;

        activity.updateList(products);
    }
}
