/*
 * Form row for signed whole numbers. initInput limits keys to digits and minus and installs
 * IntegerFocusListener. isValid checks emptiness, format, length and optionally positivity. When a
 * check fails on a required row, ShowKeyboardTask refocuses the field and opens the keyboard.
 */
package com.obnefen.zhcrm.module.crm.addview;

import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;

import com.obnefen.zhcrm.utils.CommonUtils;

import java.io.Serializable;

public class IntegerInputItem extends BaseInputItem implements Serializable {
    /**
     * A value of 1 makes the focus listener show the percent view on an empty field.
     */
    int numberType;
    /**
     * A value of 1 requires the number to be above zero.
     */
    private int positiveOnly;

    public IntegerInputItem(
            String labelName,
            String paramName,
            int widthType,
            int maxEms,
            boolean filled,
            boolean isEdit,
            String description
    ) {
        this.labelName = labelName;
        this.paramName = paramName;
        this.widthType = widthType;
        this.maxEms = maxEms;
        this.filled = filled;
        this.canEdit = isEdit;
        this.description = description;
    }

    public void setNumberType(int numberType) {
        this.numberType = numberType;
    }

    public void setPositiveOnly(int positiveOnly) {
        this.positiveOnly = positiveOnly;
    }

    @Override
    public boolean isValid() {
        boolean result = true;
        String text = getInputText();
        if (filled && TextUtils.isEmpty(text)) {
            result = false;
            CommonUtils.showInfoMsg("请输入" + labelName);
        }

        if (result) {
            if (!TextUtils.isEmpty(text)) {
                // An optional sign followed by digits: -42 and +7 pass, while 4.5 and 12a fail.
                if (!text.matches("^(-|\\+)?\\d+$")) {
                    CommonUtils.showInfoMsg("请输入正确的数字");
                    result = false;
                }
                // More than 9 characters fails without a message, which keeps values within int
                // range: 999999999 passes and 1234567890 fails.
                if (text.length() > 9) {
                    result = false;
                }

                try {
                    if (positiveOnly == 1) {
                        // Parse failures, for example on text already rejected above, are
                        // swallowed and leave result unchanged.
                        if (Double.parseDouble(text) <= 0) {
                            result = false;
                            CommonUtils.showInfoMsg("请输入大于0的金额");

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (!result && inputMethodManager != null) {
            // Runs after a 50 ms delay; inputMethodManager exists only for required rows.
            editText.postDelayed(new ShowKeyboardTask(this), 50);
        }
        return result;
    }

    @Override
    public void initInput() {
        super.initInput();
        editText.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED);
        validPattern = "^(-|\\+)?\\d+$";
        // The key listener admits only digits and minus, so a + cannot be typed even though the
        // pattern accepts it.
        editText.setKeyListener(DigitsKeyListener.getInstance("1234567890-"));
        editText.setOnFocusChangeListener(new IntegerFocusListener(this));
    }
}
