/*
 * A required form row for choosing a check-in address from a list of nearby place names.
 * refreshValue shows defaultAddress. The constructor publishes that address under "Watermark" with
 * the title "外勤签到", and setSelectedAddress replaces the text and publishes again at once.
 * openSelector passes the list to MapListActivity with request code 104.
 */
package com.obnefen.zhcrm.module.crm.addview;

import android.content.Intent;
import android.text.TextUtils;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.WatermarkBean;
import com.obnefen.zhcrm.config.Logger;
import com.obnefen.zhcrm.module.work.main.MapListActivity;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 封装定位视图
 */
public class AddPoiSelectView extends AddSelectItemView {
    private ArrayList<String> poiList;
    private String defaultAddress;

    /**
     * filled and canEdit are always set to true, whatever the caller passes.
     */
    public AddPoiSelectView(String itemName, String paramName, ArrayList<String> poiList, String defaultAddress) {
        this.labelName = itemName;
        this.paramName = paramName;
        this.poiList = poiList;
        this.defaultAddress = defaultAddress;
        this.widthType = 1;
        this.filled = true;
        this.canEdit = true;

        // 水印信息
        WatermarkBean watermark = new WatermarkBean();
        watermark.setLocation(defaultAddress);
        watermark.setTitle("外勤签到");

        // Publishes the default address as the watermark after a 3000 ms delay.
        JYApplication.getInstance().configManager.postDelayed("Watermark", watermark, 3000L);
    }

    /**
     * Requires addViewAt to have run first, since valueText is created there.
     */
    public void setSelectedAddress(String address) {
        valueText.setText(address);

        WatermarkBean watermark = new WatermarkBean();
        watermark.setLocation(address);
        watermark.setTitle("外勤签到");

        JYApplication.getInstance().configManager.post("Watermark", watermark);
    }

    /**
     * A null or empty list only shows a toast. The current text goes to the picker as "oldName".
     */
    @Override
    protected void openSelector() {
        if (poiList != null && !poiList.isEmpty()) {
            Intent intent = new Intent(activity, MapListActivity.class);
            intent.putStringArrayListExtra("poiInfoList", poiList);
            intent.putExtra("oldName", valueText.getText().toString().trim());
            intent.putExtra("itemIndex", index);
            Logger.log("---- item index = " + index);
            activity.startActivityForResult(intent, 104);
        } else {
            CommonUtils.showToast(activity, "暂无附近位置列表");
        }
    }

    /**
     * Because filled is always true here, empty text always shows a prompt and fails. Any other
     * text is trimmed and added as one parameter.
     */
    @Override
    public boolean fillJson(JSONArray jsonArr) throws Exception {

        boolean next = true;

        if (filled && TextUtils.isEmpty(valueText.getText().toString())) {
            CommonUtils.showInfoMsg("请选择" + labelName);
            next = false;
        } else {
            jsonArr.put(buildJson(valueText.getText().toString().trim()));
            next = true;
        }

        return next;
    }

    @Override
    protected void refreshValue() {
        valueText.setText(defaultAddress);
    }

}
