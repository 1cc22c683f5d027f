/*
 * Form row for decimal amounts. initInput picks a numeric keyboard and, when decimalPlaces is not
 * 0, builds the pattern and message that isValid uses. isValid then checks emptiness, a
 * 15-character cap and the pattern, and for required rows with amountType 1 it also requires a
 * value above zero.
 */
package com.obnefen.zhcrm.module.crm.addview;

import android.text.InputType;
import android.text.TextUtils;

import com.obnefen.zhcrm.utils.CommonUtils;

import java.io.Serializable;

public class MoneyInputItem extends BaseInputItem implements Serializable {
    /**
     * A value of 0 means whole numbers only; no pattern is built, so isValid skips the format
     * check.
     */
    private int decimalPlaces = 1;
    int emptyHintMode;
    private int amountType;
    private String unit, hint2;

    public MoneyInputItem(
            String labelName,
            String paramName,
            int widthType,
            int maxEms,
            boolean filled,
            boolean isEdit,
            int decimalPlaces,
            String description
    ) {
        this.labelName = labelName;
        this.paramName = paramName;
        this.widthType = widthType;
        this.maxEms = maxEms;
        this.filled = filled;
        this.canEdit = isEdit;
        this.decimalPlaces = decimalPlaces;
        this.description = description;
    }

    public void setUnitAndHint(String unit, String moneyType) {
        this.unit = unit;
        this.hint2 = moneyType;
    }

    public void setAmountType(int amountType) {
        this.amountType = amountType;
    }

    public void setEmptyHintMode(int emptyHintMode) {
        this.emptyHintMode = emptyHintMode;
    }

    @Override
    public boolean isValid() {
        boolean result = true;
        String text = getInputText();
        if (filled && TextUtils.isEmpty(text)) {
            result = false;
            CommonUtils.showInfoMsg("请输入" + labelName);
        }
        // More than 15 characters fails without a message and skips the pattern check.
        if (text.length() > 15) {
            result = false;
        } else if (!TextUtils.isEmpty(validPattern) && result) {
            if ((!TextUtils.isEmpty(text)) && (!text.matches(validPattern))) {
                if (!TextUtils.isEmpty(validateMessage)) {
                    CommonUtils.showInfoMsg(validateMessage);
                }
                result = false;
            }
        }
        // Runs even after earlier failures. Empty or unparsable text throws and is ignored; for
        // example, a required empty field has already failed above.
        try {
            if (filled) {
                if (amountType == 1) {
                    if (Double.parseDouble(text) <= 0) {
                        result = false;
                        CommonUtils.showInfoMsg("请输入大于0的金额");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void initInput() {
        if (decimalPlaces == 0) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // With decimalPlaces 2 this gives ^[0-9]+(.[0-9]{0,2})?$, so 12 and 12.34 pass while
            // 12.345 fails.
            validPattern = "^[0-9]+(.[0-9]{0," + decimalPlaces + "})?$";
            validateMessage = labelName + "请输入" + decimalPlaces + "位小数";
        }

        editText.setOnFocusChangeListener(new MoneyFocusListener(this));

        if (amountType == 1) {
            if (!TextUtils.isEmpty("moneyType")) {
                if ("null".equals(hint2)) {
                    editText.setHint(hint2 + "," + "单位:" + unit);
                }
            }
        }
    }
}
