/*
 * Builds the FormField for a payment-received form: amount, date, a pay-type radio group read from
 * the back_money_pay_type string array, a memo area, and an invoice section given to setValue as a
 * JSON array string. buildDefault makes an empty form for a new record. buildWithValues fills
 * every field from given strings and marks the matching pay-type and invoice-type options. Each
 * build call stores its new FormField in builder and returns it; if an exception is thrown while
 * adding fields, it is printed and the partly built FormField is still returned.
 */
package com.obnefen.zhcrm.module.crm.customobject.config;

import android.content.Context;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.crm.customobject.field.FormField;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackMoneyFormBuilder {
    private Context context;
    /**
     * Holds the FormField from the most recent build call; each call assigns a fresh result from a
     * FormField factory before adding fields to it.
     */
    private FormField builder;
    /**
     * Pay-type labels, read once in the constructor; each label's array position becomes its
     * option key.
     */
    private String[] payTypes;

    public BackMoneyFormBuilder(Context context) {
        this.context = context;
        payTypes = context.getResources().getStringArray(R.array.back_money_pay_type);
    }

    public FormField buildDefault() {
        builder = FormField.createSimple("新增回款记录", 12, ApiConfig.BACK_MONEY_URL);
        try {

            builder.buildMoneyJson("回款金额", "backMoney", "", 2, 12, true, true, true, true);
            builder.buildDateJson("回款日期", "backDate", "", 0, true, true, true, true);
            JSONArray options = new JSONArray();
            // Each label becomes an option with status, key and value. With labels ["A","B","C"]
            // the keys are 0, 1 and 2, and only A gets status 1, so the first pay type is
            // preselected on a new form.
            for(int i = 0;i< payTypes.length;i++){
                String type  = payTypes[i];
                JSONObject item = new JSONObject();
                if(i==0){
                    item.put("status",1);
                }else{
                    item.put("status",0);
                }
                item.put("key",i);
                item.put("value",type);
                options.put(item);
            }
            // The value argument is empty because the selection is carried by each option's
            // status.
            builder.buildRadioJson("回款方式", "payType", "", options, false, true, true, true, true);
            builder.buildAreaJson("备注", "backMemo", "", 3000, false, true, true, true, true, true);
            // The invoice fields are fixed JSON in this order: date, money, type radio with its
            // first option at status 1, number, and memo. Only the memo carries a value, and it is
            // an empty string.
            builder.setValue("[{\"objectId\":-6,\"filedName\":\"invoiceDate\",\"filedType\":\"FiledDate\",\"isFill\":1,\"filedLableName\":\"开票时间\"},{\"isMoney\":1,\"textSize\":14,\"objectId\":-6,\"filedName\":\"invoiceMoney\",\"filedType\":\"FiledFloat\",\"isFill\":1,\"filedLableName\":\"开票金额\"},{\"isMoney\":1,\"textSize\":3000,\"objectId\":-5,\"filedName\":\"invoiceType\",\"filedType\":\"FiledRadio\",\"optionList\":[{\"value\":\"增值税\",\"key\":1,\"status\":1},{\"value\":\"普通国税\",\"key\":2,\"status\":0},{\"value\":\"普通地税\",\"key\":3,\"status\":0}],\"isFill\":1,\"filedLableName\":\"开票类型\"},{\"isMoney\":0,\"textSize\":9,\"objectId\":-5,\"filedName\":\"invoiceNum\",\"filedType\":\"FiledInt\",\"isFill\":1,\"filedLableName\":\"发票号码\"},{\"filedName\":\"invoiceMemo\",\"value\":\"\",\"filedType\":\"FiledArea\",\"isFill\":0,\"filedLableName\":\"开票备注\",\"textSize\":3000}]");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }

    public FormField buildWithValues(String backMoney,
                                     String backDate,
                                     String payType,
                                     String backMemo,
                                     String invoiceDate,
                                     String invoiceMoney,
                                     String invoiceType,
                                     String invoiceNum,
                                     String invoiceMemo,
                                     boolean hasHint,
                                     boolean customUrl
    ) {
        // Uses the factory that takes both BACK_MONEY_URL and BACK_MONEY_DETAIL_URL, unlike
        // buildDefault, which passes only the first.
        this.builder = FormField.createUrl("回款记录", 12, ApiConfig.BACK_MONEY_URL,ApiConfig.BACK_MONEY_DETAIL_URL);
        try {
            builder.buildMoneyJson("回款金额", "backMoney", backMoney, 2, 12, true, true, true, true);
            builder.buildDateJson("回款日期", "backDate", backDate, 0, true, true, true, true);

            // Reads the same array resource as payTypes again instead of reusing the field.
            String[] types = context.getResources().getStringArray(R.array.back_money_pay_type);
            JSONArray options = new JSONArray();
            for (int i = 0; i < types.length; i++) {
                String type = types[i];
                JSONObject item = new JSONObject();
                // Selection is by label text, not by index. payType must equal a label exactly, so
                // a null or unmatched payType leaves every option at status 0, and repeated labels
                // would each be selected.
                if (type.equals(payType)) {
                    item.put("status", 1);
                } else {
                    item.put("status", 0);
                }
                item.put("key", i);
                item.put("value", type);
                options.put(item);
            }

            builder.buildRadioJson("回款方式", "payType", "", options, false, true, true, true, true);

            builder.buildAreaJson("备注", "backMemo", backMemo, 3000, false, true, true, true, true, true);
            // hasHint and customUrl are copied directly onto public fields of the FormField.
            builder.hasHint = hasHint;
            builder.customUrl = customUrl;
            // The five %s slots are filled in order with invoiceDate, invoiceMoney, invoiceNum,
            // the invoice-type block and the memo block. The type block carries its own leading
            // comma, so "}%s,%s]" joins all five objects, with invoiceNum placed before
            // invoiceType here.
            String fmt = "[{\"objectId\":-6,\"filedName\":\"invoiceDate\",\"value\":\"%s\",\"filedType\":\"FiledDate\",\"isFill\":1,\"filedLableName\":\"开票时间\"},{\"isMoney\":1,\"value\":\"%s\",\"textSize\":14,\"objectId\":-6,\"filedName\":\"invoiceMoney\",\"filedType\":\"FiledFloat\",\"isFill\":1,\"filedLableName\":\"开票金额\"},{\"isMoney\":0,\"value\":\"%s\",\"textSize\":9,\"objectId\":-5,\"filedName\":\"invoiceNum\",\"filedType\":\"FiledInt\",\"isFill\":1,\"filedLableName\":\"发票号码\"}%s,%s]";

            String vatOpts = ",{\"isMoney\":1,\"textSize\":3000,\"objectId\":-5,\"filedName\":\"invoiceType\",\"filedType\":\"FiledRadio\",\"optionList\":[{\"value\":\"增值税\",\"key\":1,\"status\":%s},{\"value\":\"普通国税\",\"key\":2,\"status\":%s},{\"value\":\"普通地税\",\"key\":3,\"status\":%s}],\"isFill\":1,\"filedLableName\":\"开票类型\"}";
            String state;
            // invoiceType "1" gives statuses 1,0,0 and "2" gives 0,1,0. Any other value, including
            // null or "3", selects the third option.
            if ("1".equals(invoiceType)) {
                state = String.format(vatOpts, 1, 0, 0);
            } else if ("2".equals(invoiceType)) {
                state = String.format(vatOpts, 0, 1, 0);
            } else {
                state = String.format(vatOpts, 0, 0, 1);
            }

            // Values are escaped first so that a quote or backslash in them stays inside its JSON
            // string. A null value passes through escapeJson unchanged, and String.format writes
            // it as the text null between the quotes.
            fmt = String.format(fmt, escapeJson(invoiceDate), escapeJson(invoiceMoney), escapeJson(invoiceNum), state,String.format("{\"filedName\":\"invoiceMemo\",\"value\":\"%s\",\"filedType\":\"FiledArea\",\"isFill\":0,\"filedLableName\":\"开票备注\",\"textSize\":3000}", escapeJson(invoiceMemo)));
            System.out.print(fmt);
            builder.setValue(fmt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }

    // Escapes a value for use inside a quoted JSON string; null stays null.
    private static String escapeJson(String value) {
        if (value == null) {
            return null;
        }
        // JSONObject.quote wraps the text in double quotes and escapes special characters, so a"b
        // becomes "a\"b".
        String quoted = JSONObject.quote(value);
        // Dropping the first and last characters removes only the added outer quotes, which leaves
        // a\"b ready to sit between the template's own quotes.
        return quoted.substring(1, quoted.length() - 1);
    }
}
