/*
 * Form row for an address: the text field holds the address and latitude and longitude are kept
 * alongside it. A tap on the icon either opens the picker or first asks through showChangeDialog,
 * whose buttons set isSearch and may clear the coordinates before startAddressSelect launches
 * SelectAddressActivity with request code 200. A picked result arrives in onEvent as JSON, and
 * setAddress records its text as lastAddress together with the coordinates.
 */
package com.obnefen.zhcrm.module.crm.addview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.obnefen.zhcrm.module.crm.location.SelectAddressActivity;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressInputItem extends BaseInputItem implements Serializable {

    /**
     * Baseline that AddressClickListener compares with the field text; set by setAddress or seeded
     * from description in initInput.
     */
    String lastAddress = "";
    boolean isSearch = true;

    /**
     * The value -1 means no known coordinate.
     */
    double latitude, longitude;
    /**
     * When true, setValue shows the JSON's address key, and the focus listener shows the address
     * icon while the field is focused.
     */
    boolean isJsonAddress;
    View.OnClickListener clickListener = new AddressClickListener(this);
    DialogInterface.OnClickListener dialogListener = new AddressDialogListener(this);
    private boolean addressSet;

    public AddressInputItem(
            int widthType,
            String labelName,
            String paramName,
            int maxEms,
            boolean filled,
            boolean isEdit,
            double latitude,
            double longitude,
            boolean isJsonAddress,
            String description
    ) {
        this.labelName = labelName;
        this.paramName = paramName;
        this.widthType = widthType;
        this.inputType = 1;
        this.maxEms = maxEms;
        this.filled = filled;
        this.canEdit = isEdit;
        this.isJsonAddress = isJsonAddress;
        this.latitude = latitude;
        this.longitude = longitude;
        this.description = description;
    }

    final void showChangeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        // With no previous address there is nothing to compare, so the picker opens at once in
        // search mode.
        if (!"".equals(lastAddress)) {
            builder.setMessage("您的定位地址已经发生改变，是否使用新地址重新定位？");
            builder.setPositiveButton("不需要", dialogListener);
            builder.setNegativeButton("重新定位", dialogListener);
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            isSearch = true;
            startAddressSelect();
        }
    }

    final void startAddressSelect() {
        Intent intent = new Intent(editText.getContext(),
                SelectAddressActivity.class);
        intent.putExtra("itemIndex", index);
        // If either value is -1, both are left out; for example, (30.5, -1) sends no coordinates.
        if (latitude != -1 && longitude != -1) {
            intent.putExtra("latitude", latitude);
            intent.putExtra("longitude", longitude);
        }
        if (!TextUtils.isEmpty(getInputText())) {
            intent.putExtra("addr", getInputText());
        }
        intent.putExtra("isSearch", isSearch);
        activity.startActivityForResult(intent,
                200);
    }

    @Override
    public void setValue(String json) {
        description = json;
        // Without a view only description is stored; addViewAt later calls setValue(description)
        // to show it.
        if (editText != null) {
            // For example, {"address":"A"} shows A, while plain text, or JSON without an address
            // key, is shown unchanged through the fallback.
            editText.setText(json);
            if (isJsonAddress) {
                try {
                    JSONObject jo = new JSONObject(json);
                    editText.setText(jo.getString("address"));
                } catch (JSONException e) {
                    editText.setText(json);
                }
            }
        }
    }

    public void setAddress(String addressTxt, double latitude, double longitude) {
        this.editText.setText(addressTxt);
        this.lastAddress = addressTxt;
        this.latitude = latitude;
        this.longitude = longitude;
    }


    @Override
    public void onEvent(String str, int type) {
        super.onEvent(str,type);
        try {
            JSONObject jo = new JSONObject(str);
            editText.setText(jo.optString("address"));
            // yaxis is read as latitude and xaxis as longitude; a missing key gives -1, the
            // no-coordinate marker.
            Double latitude = jo.optDouble("yaxis", -1);
            Double longitude = jo.optDouble("xaxis", -1);
            // Recording the picked address as lastAddress makes a later click treat the field as
            // unchanged.
            setAddress(jo.optString("address"),latitude,longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setAddressSet(boolean bSet) {
        addressSet = bSet;
    }

    @Override
    public boolean isValid() {
        boolean result = true;
        String text = getInputText();
        if (filled && TextUtils.isEmpty(text)) {
            result = false;
            CommonUtils.showInfoMsg("请输入" + labelName);
        }
        return result;
    }

    @Override
    public void initInput() {
        super.initInput();
        // Seeds the comparison baseline. initInput runs before addViewAt calls setValue.
        lastAddress = description;
        // Besides selection, this listener wires the icon's click handler and shows the icon only
        // when the field is focused and isJsonAddress is true.
        editText.setOnFocusChangeListener(new AddressFocusListener(this));
    }
}
