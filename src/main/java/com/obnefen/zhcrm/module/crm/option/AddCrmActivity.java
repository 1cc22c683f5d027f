/*
 * Builds the form for adding a CRM record from layoutBuilder's field items, either directly or
 * through requestDetail when the layout is not yet valid. refreshFields registers each field in
 * detailMap by paramName and places some fields straight into the container: filled fields,
 * sub-table fields, and every field when a business card was passed in. The remaining fields are
 * held in fields behind an add-more layout, which addMore later expands into the container. Card
 * values are copied into field descriptions through a field mapping stored in user preferences.
 */
package com.obnefen.zhcrm.module.crm.option;

import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.crm.addview.RelatedDataItem;
import com.obnefen.zhcrm.module.crm.addview.SearchInputItem;
import com.obnefen.zhcrm.module.crm.addview.SubTableField;
import com.obnefen.zhcrm.module.crm.customobject.field.FormItem;
import com.obnefen.zhcrm.module.crm.customobject.model.ObjectRecord;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AddCrmActivity extends CommonOptionActivity {

    /**
     * This holds the type name from layoutBuilder. The value "转为客户" hides the first container
     * child and supplies suffix "5" when objectType is null.
     */
    private String source = "";

    /**
     * This is an optional card record from the intent. When present, every field is shown at once
     * and gets card defaults.
     */
    protected ObjectRecord businessCard;

    /**
     * This is built once, from businessCard, on the first field that needs it. It is looked up
     * with the keys of the stored preference mapping.
     */
    protected Map<String, String> cardFieldMap;

    @Override
    protected void initTitleBar() {
        titleFragment.setTitle("添加");
        titleFragment.setCommitButton("保存", new AddCrmClickListener(this));
        titleFragment.setBackClickListener(new AddCrmSaveClickListener(this));
    }

    @Override
    public void initData() {
        detailMap = new HashMap<>();
        layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_more_add, null);
        objectType = layoutBuilder.getObjectId();
        objectId = layoutBuilder.getTypeId();

        businessCard = (ObjectRecord) getIntent().getSerializableExtra("businessCard");

        source = layoutBuilder.getTypeName();

        titleFragment.setTitle(source);
        // An invalid layout is fetched with requestDetail instead. An empty build shows a toast
        // and finishes the screen.
        if (!layoutBuilder.isValid()) {
            requestDetail();
        } else {
            fieldItems = layoutBuilder.buildItems();

            if (fieldItems == null || fieldItems.isEmpty()) {
                CommonUtils.showToastShort(getSelf(), "数据错误！");
                finish();
            } else {
                refreshFields();
            }
        }
    }

    /**
     * Hides the soft keyboard first, but only if a focused view has a window token. Then it
     * finishes with the custom transition, and it always returns false.
     */
    final boolean closeWithAnimation() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null && getCurrentFocus().getApplicationWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        finish();
        overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
        return false;
    }

    /**
     * Moves every deferred field into the container. A field whose index+1 is past the current
     * child count is appended; otherwise it is inserted at index+1. For example, index 2 with 5
     * children goes to position 3. Fields are added in list order, so earlier inserts shift the
     * positions of later ones. The clicked view is then hidden.
     */
    public void addMore(View v) {
        if (fields != null && !fields.isEmpty()) {
            for (int i = 0; i < fields.size(); i++) {
                FormItem item = fields.get(i);
                if (item.index + 1 > container.getChildCount()) {
                    item.addToLayout(container, getSelf());
                } else {
                    item.addViewAt(container, getSelf(), item.index + 1);
                }
            }
            v.setVisibility(View.GONE);
        } else {
            CommonUtils.showInfoMsg((CharSequence) "没有更多条目！");
        }
    }

    @Override
    public void refreshFields() {
        if (fieldItems == null || fieldItems.isEmpty()) {
            return;
        }
        LinearLayout smallTitleLayout = (LinearLayout) View.inflate(getSelf(), R.layout.item_small_title_layout, null);
        ((TextView) smallTitleLayout.findViewById(R.id.tv_small_title)).setText("基本信息");
        container.addView(smallTitleLayout);
        // Hides whatever is child 0 of the container when converting to a customer. That child is
        // the title just added only if the container was empty.
        if ("转为客户".equals(source)) {
            View view = container.getChildAt(0);
            view.setVisibility(View.GONE);
        }

        fields = new ArrayList<FormItem>();

        for (int i = 0; i < fieldItems.size(); i++) {
            FormItem item = fieldItems.get(i);
            detailMap.put(item.paramName, item);
            item.suffix = objectType;

            if (objectType == null && "转为客户".equals(source)) { //type为空时把type设置为5
                item.suffix = "5";
            }

            // For object type 8 in mode 0, the DataName field is prefilled with a 14-digit
            // timestamp from the yyyyMMddHHmmss pattern. The cast requires that field to be a
            // SearchInputItem.
            if ("8".equals(objectType) && "DataName".equals(item.paramName) && layoutBuilder.getMode() == 0) {
                Date myDate = new Date();
                SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                String dataNameData = mSimpleDateFormat.format(myDate);
                ((SearchInputItem) item).setValue(dataNameData);
            }

            if (businessCard != null) {
                if (cardFieldMap == null) {
                    cardFieldMap = CustomerCardUtils.buildCardMap(businessCard);
                }
                applyCardDefaults(item);
            }

            // For type 8 in mode 0, a related-data field pointing at object 6 is marked filled, so
            // it is shown up front instead of being deferred.
            if (!(TextUtils.isEmpty(objectType)) && objectType.equals("8") && item instanceof RelatedDataItem) {
                RelatedDataItem relatedDataItem = (RelatedDataItem) item;
                if (layoutBuilder.getMode() == 0) {
                    if (!TextUtils.isEmpty(relatedDataItem.getObjectId()) && relatedDataItem.getObjectId().equals("6")) {
                        item.filled = true;
                    }
                }
            }

            if (item.filled || item instanceof SubTableField || businessCard != null) {
                item.addToLayout(container, getSelf());
            } else {
                fields.add(item);
            }

            FormItem nextItem = null;
            if (i + 1 < fieldItems.size()) {
                nextItem = fieldItems.get((i + 1));
            }
            // The add-more layout is inserted at most once, with submitting as the guard, and only
            // when some fields were deferred. It goes either just before a sub-table that follows
            // a normal field, or after the last field when type is not 1. Placing it before a
            // sub-table keeps the button above that table.
            if (!(item instanceof SubTableField) && nextItem != null && nextItem instanceof SubTableField && fields.size() > 0 && !submitting
                    || i == fieldItems.size() - 1 && fields.size() > 0 && !submitting && type != 1) {
                submitting = true;
                if (layout != null) {
                    container.addView(layout);
                    layout.setOnClickListener(new AddCrmAddMoreListener(this));
                }
            }
            // Every field gets a chooser listener, whether it is shown or deferred.
            item.setChooser(new AddCrmIndexListener(this));
        }

        if (submitting) {
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the card-to-field mapping from the preference key objectType+"_cardMap" on first use.
     * A missing or unparsable value leaves paramJson null, so it is retried for the next field.
     */
    private void applyCardDefaults(FormItem item) {
        if (paramJson == null) {
            String defaultParamStr = UserPreferences.getUserPreferences().getString(objectType + "_cardMap", "");
            AppLog.e("AddActivity-setBaseTextDefaultText", defaultParamStr);
            try {
                if (!TextUtils.isEmpty(defaultParamStr)) {
                    paramJson = new JSONObject(defaultParamStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (paramJson != null) {
            // Each JSON key is a card key, and its value is a field paramName. A match copies the
            // card value into description. For example, {"phone":"Mobile"} sets the Mobile field's
            // description to cardFieldMap.get("phone"). If several keys name one field, the last
            // one iterated wins.
            Iterator it = paramJson.keys();
            while (it.hasNext()) {
                String key = it.next().toString();
                String _field = paramJson.optString(key);
                if (item.paramName.equals(_field)) {
                    item.description = cardFieldMap.get(key);
                }
            }
        }
    }

}
