/*
 * Opens the record tapped in DealDetailActivity as a form in AddObjectActivity. It reads the
 * record's fields from the captured detail JSON and builds a FormField with BackMoneyFormBuilder,
 * passing the activity's Update and Delete operations as the edit and delete flags. The form is
 * sent as the AddLayoutBuilder extra along with isInvoice. The result returns to the activity
 * under request code 1.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.obnefen.zhcrm.module.crm.customobject.config.BackMoneyFormBuilder;
import com.obnefen.zhcrm.module.crm.customobject.field.FormField;

import java.util.HashMap;

import org.json.JSONObject;

class InvoiceClickListener implements View.OnClickListener {

    final DealDetailActivity activity;
    final JSONObject detail;

    InvoiceClickListener(DealDetailActivity activity, JSONObject detail) {
        this.activity = activity;
        this.detail = detail;
    }

    @Override
    public void onClick(View view) {
        BackMoneyFormBuilder builder = new BackMoneyFormBuilder(activity.getSelf());
        String invoiceDate = "";
        if (!TextUtils.isEmpty(detail.optString("invoiceDate"))) {
            // Only the text before the first space is kept, so a date-time value is cut to its
            // date part.
            invoiceDate = detail.optString("invoiceDate").split(" ")[0];
        }
        String invoiceMoney = detail.optString("invoiceMoney");

        // When isInvoice is 0, or is missing since optInt then gives 0, the invoice date and
        // amount are cleared. Invoice type, number and memo are still passed through.
        if (detail.optInt("isInvoice") == 0) {
            invoiceDate = "";
            invoiceMoney = "";
        }

        boolean edit = activity.hasOperation("Update");
        boolean delete = activity.hasOperation("Delete");

        String backDate = "";
        if (!TextUtils.isEmpty(detail.optString("backDate"))) {
            // The back date is trimmed the same way as the invoice date, keeping the text before
            // the first space.
            backDate = detail.optString("backDate").split(" ")[0];
        }
        // buildWithValues depends on argument order: payment fields first, then invoice fields,
        // and delete before edit at the end.
        FormField lb = builder.buildWithValues(detail.optString("backMoney"),
                backDate,
                detail.optString("payTypeName"),
                detail.optString("backMemo"),
                invoiceDate,
                invoiceMoney,
                detail.optString("invoiceType"),
                detail.optString("invoiceNum"),
                detail.optString("invoiceMemo"),
                delete, edit);
        Intent in = new Intent(activity.getSelf(), AddObjectActivity.class);
        HashMap<String, String> attributes = new HashMap<String, String>();
        // The deal id and this record's id are attached to the form as attributes before it is put
        // into the intent.
        attributes.put("dealId", activity.dealId);
        attributes.put("recordId", detail.optString("id"));
        lb.setAttributes(attributes);
        in.putExtra("isInvoice", detail.optInt("isInvoice"));
        in.putExtra("AddLayoutBuilder", lb);
        activity.startActivityForResult(in, 1);
    }

}
