/*
 * A form field that edits one value in an EditText and shows it read-only in a TextView, switching
 * between the two with the visible flag, and that validates and serializes the value. Constructors
 * only record configuration; addViewAt inflates the layout, binds the child views and calls
 * applyInputType, which sets the keyboard, the validation regex and, for text fields, the voice,
 * repeat-check and focus listeners. canSelect checks the current text, and fillJson turns it into
 * a JSON entry with coordinates and a masked-phone marker added. Address picking runs from the
 * address button through confirmAddressChange and startSelectAddress into another activity, and
 * the result comes back through setAddressLocation or onEvent; these share latitude, longitude,
 * lastAddress and isSearch.
 */
package com.obnefen.zhcrm.module.crm.customobject.field;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.crm.location.BaiduMapShowTabActivity;
import com.obnefen.zhcrm.module.crm.location.SelectAddressActivity;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.PhoneActionDialog;
import com.obnefen.zhcrm.utils.speech.VoiceInput;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Text input field for the CRM custom object form.
 * Supports text, number and decimal input, location mode,
 * voice input and repeat check.
 */
public class CustomFieldInput extends FormItem {
    /**
     * Assigned in addViewAt, so the dialogs, intents and listeners that use it need the view added
     * first.
     */
    Activity activity;
    EditText editText;
    /**
     * Only made visible when displayMode is 1 and the inflated layout has a tv_percent view.
     */
    TextView percentText;
    TextView valueText;
    TextView showinfoPercentText;
    /**
     * Each button may be missing from the inflated layout, so every use is null-checked.
     */
    ImageView voiceButton;
    ImageView searchRepeatButton;
    ImageView selectAddressButton;
    ImageView showinfoSelectButton;
    private int entityId;
    private int entityType;
    /**
     * 0 is plain text, 1 is a signed integer, and 2 is a decimal or, when dialable, a phone number
     * (see applyInputType).
     */
    private int valueType;
    /**
     * Regex that applyInputType sets for integer and decimal fields; it stays null for text
     * fields, and canSelect skips it for dialable ones.
     */
    private String inputPattern;
    /**
     * Shown by canSelect only when the decimal pattern fails.
     */
    private String decimalHint;
    /**
     * Filled only by initFields; the other constructors leave it null, which is why every lookup
     * checks for null first.
     */
    private HashSet<String> phoneKeywords;
    private int amountMode = 0; //0、文本输入，1、金额输入
    /**
     * Cap for the LengthFilter installed in addViewAt.
     */
    int maxLength;
    private String entityName;
    /**
     * Read by applyInputType and by DecimalInputFilter on every keystroke; 0 gives a plain number
     * keyboard and no pattern.
     */
    protected int decimalPlaces = 1;
    private boolean singleLine = true;
    boolean compactMode = false;
    boolean forceNumeric = false;
    /**
     * Turns on address mode: the address button goes through confirmAddressChange, and a filled
     * view opens the map.
     */
    boolean hasLocation = false;
    boolean dialable = false;       //当输入框的输入值是电话号码时，可拨打
    int displayMode = 0; //0，文本显示，后面加单位；1，显示百分比
    /**
     * -1 means no coordinate; startSelectAddress and fillJson send coordinates only when both
     * values differ from -1.
     */
    public double latitude = -1;
    public double longitude = -1;
    /**
     * Seeded from description in addViewAt; while empty, the address button skips the confirmation
     * dialog.
     */
    String lastAddress = "";
    /**
     * Passed to SelectAddressActivity as the "isSearch" extra.
     */
    boolean isSearch = true;
    /**
     * Obtained only for required fields; when present, a failed canSelect posts a runnable to
     * bring the keyboard back.
     */
    InputMethodManager inputMethodManager;

    private String label;
    private String unit;
    /**
     * When true, onEvent expects a JSON string with address and coordinates instead of plain text.
     */
    private boolean jsonMode = false;
    //当输入框的输入值是电话号码时，若不含"**",可修改，若含有"**",则不接受修改，即原始电话号码不可查看
    private String paramValue = "";
    /**
     * Set when a masked number is edited and cleared by onClear; while true, fillJson leaves out
     * paramValueMd.
     */
    private boolean maskedChanged = false;

    //repeated check keyword
    public String repeatCheckValue = null;

    /**
     * The hint is what getPromptText falls back to when no unit is set.
     */
    public CustomFieldInput(String label, String param, int valueType, int width, int length, boolean isFill,
                            boolean edit, boolean isdialable, String hint) {
        initFields(label, param, valueType, width, length, isFill, edit, isdialable);
        this.hint = hint;
    }

    /**
     * 多行文本输入框
     */
    public CustomFieldInput(String label, String param, int length, boolean isFill, boolean edit) {
        // valueType 0 with singleLine false makes applyInputType produce a top-aligned box of at
        // least ten lines; phoneKeywords stays null, so no phone handling applies.
        this.labelName = label;
        this.paramName = param;
        this.widthType = 0;
        this.valueType = 0;
        this.maxLength = length;
        this.singleLine = false;
        this.filled = isFill;
        this.canEdit = edit;
        this.inputType = 2;
    }

    /**
     * 默认属性多行输入框
     */
    protected CustomFieldInput(String label, String param, int maxLen, boolean isFill,
                               boolean canEdit, boolean isMultiline, boolean compactMode) {
        this.labelName = label;
        this.paramName = param;
        this.valueType = 0;
        this.maxLength = maxLen;
        this.singleLine = false;
        this.filled = isFill;
        this.canEdit = canEdit;
        // The isMultiline argument goes into forceNumeric; singleLine is already false from the
        // line above.
        this.forceNumeric = isMultiline;
        this.compactMode = compactMode;

        // widthType 1 with inputType 2 still inflates item_text_input, because the single-line
        // work layout needs inputType 1.
        this.widthType = 1;
        this.inputType = 2;
    }

    /**
     * 自定义模块和自定义对象的单行输入框，支持数字
     */
    public CustomFieldInput(String label, String param, int valueType, int width, int length, boolean isFill,
                            boolean edit) {
        initFields(label, param, valueType, width, length, isFill, edit, false);
    }

    /**
     * 自定义模块带有小数点的输入框,decimalPlaces为0的时候为整型
     */
    public CustomFieldInput(String label, String param, int valueType, int width, int length, boolean isFill,
                            boolean edit, int decimalPlaces) {
        // With decimalPlaces 0, applyInputType sets no inputPattern, so canSelect only enforces
        // the 15-character limit for such fields.
        this.decimalPlaces = decimalPlaces;
        initFields(label, param, valueType, width, length, isFill, edit, false);
    }

    public CustomFieldInput(int width, String label, String param, int length, boolean filled,
                            boolean enabled, double lat, double lon, boolean hasLoc) {
        // Location text field: lat and lon are stored as given, and -1 means no coordinate.
        this.labelName = label;
        this.paramName = param;
        this.widthType = width;
        this.valueType = 0;
        this.inputType = 1;
        this.maxLength = length;
        this.singleLine = true;
        this.filled = filled;
        this.canEdit = enabled;
        this.hasLocation = hasLoc;
        this.latitude = lat;
        this.longitude = lon;
    }

    private void initFields(String label, String param, int valueType, int width, int length, boolean isFill,
                            boolean edit, boolean isdialable) {
        this.labelName = label;
        this.paramName = param;
        this.valueType = valueType;
        this.widthType = width;
        this.maxLength = length;
        this.inputType = 1;
        this.filled = isFill;
        this.canEdit = edit;
        this.dialable = isdialable;

        // 以这些名称为标签的字段按电话号码处理
        phoneKeywords = new HashSet<>();
        phoneKeywords.add("手机");
        phoneKeywords.add("座机");
        phoneKeywords.add("手机号");
        phoneKeywords.add("座机号");
        phoneKeywords.add("手机号码");
        phoneKeywords.add("联系手机");
        phoneKeywords.add("联系电话");
        phoneKeywords.add("固定电话");
        phoneKeywords.add("常用手机");
        phoneKeywords.add("常用座机");
    }

    /**
     * With no previous address it opens selection directly with search on; otherwise it asks
     * whether to relocate, and either answer still reaches startSelectAddress through
     * dialogClickListener.
     */
    void confirmAddressChange() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        if ("".equals(lastAddress)) {
            isSearch = true;
            startSelectAddress();
        } else {
            builder.setMessage("您的定位地址已经发生改变，是否使用新地址重新定位？");
            // The positive button keeps the current coordinates and the negative one clears them;
            // the button labels follow that split.
            builder.setPositiveButton("不需要", dialogClickListener);
            builder.setNegativeButton("重新定位", dialogClickListener);
            builder.create().show();
        }
    }

    /**
     * Relocate (negative) resets both coordinates to -1, so startSelectAddress sends none and
     * searches; the other button keeps the coordinates and searches only when lastAddress is
     * non-empty.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    latitude = -1;
                    longitude = -1;
                    isSearch = true;
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    if (TextUtils.isEmpty(lastAddress)) {
                        isSearch = false;
                    } else {
                        isSearch = true;
                    }
                    break;
                default:
                    break;
            }
            startSelectAddress();
        }
    };

    /**
     * Launches address selection with request code 200; the index extras identify this field, and
     * sub-form items (showTips) also send maxCount and sortOrder.
     */
    void startSelectAddress() {
        Intent intent = new Intent(editText.getContext(), SelectAddressActivity.class);
        if (showTips) {
            intent.putExtra("itemIndex", maxCount);
            intent.putExtra("subFormIndex", sortOrder);
            intent.putExtra("subItemIndex", index);
        } else {
            intent.putExtra("itemIndex", index);
        }
        // The coordinates go out only as a pair, so a half-set location is never sent.
        if (latitude != -1 && longitude != -1) {
            intent.putExtra("latitude", latitude);
            intent.putExtra("longitude", longitude);
        }
        // The current text is passed as the starting address.
        if (!TextUtils.isEmpty(getInputValue())) {
            intent.putExtra("addr", getInputValue());
        }
        intent.putExtra("isSearch", isSearch);
        activity.startActivityForResult(intent, 200);
    }

    /**
     * Called by addViewAt before the hint, filters and initial text are set.
     */
    private void applyInputType() {

        // Only text fields get listeners here; initListeners looks at the editor parent's
        // visibility, which addViewAt sets only after this call, so it sees the inflated layout's
        // own visibility.
        if (valueType == 0) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            initListeners();
        }

        // A dialable field of valueType 2 takes this phone branch; other valueType 2 fields reach
        // the decimal branch below.
        if (valueType == 2 && dialable) {
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
        } else if (valueType == 1) {
            // DealStatus shows text such as 已成交, so it keeps the text keyboard.
            if (paramName.equals("DealStatus")) {
                //DealStatus 以成交状态文字显示，不限制为数字输入
            } else {
                // The key listener accepts only digits and '-'; the regex then takes an optional
                // sign followed by digits, so "-42" passes and "4-2" fails in canSelect.
                editText.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED);
                inputPattern = "^(-|\\+)?\\d+$";

                editText.setKeyListener(DigitsKeyListener.getInstance("1234567890-"));
            }
        } else if (valueType == 2) {
            if (decimalPlaces == 0) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                // With decimalPlaces 2 the pattern becomes ^[0-9]+(.[0-9]{0,2})?$, which accepts
                // "12" and "12.5".
                inputPattern = "^[0-9]+(.[0-9]{0," + decimalPlaces + "})?$";
                decimalHint = labelName + "请输入" + decimalPlaces + "位小数";
            }
        }
        // Right padding goes to zero so the percent sign sits against the text.
        if (displayMode == 1 && percentText != null) {
            percentText.setVisibility(View.VISIBLE);
            editText.setPadding(editText.getPaddingLeft(), editText.getPaddingTop(),
                    0, editText.getPaddingBottom());
        }
        if (singleLine) {
            editText.setSingleLine();
        } else {
            editText.setGravity(Gravity.TOP);
            editText.setSingleLine(false);
            // Multi-line fields start from the top and show at least ten lines.
            editText.setMinLines(10);
        }
    }

    /**
     * Read by applyInputType in addViewAt and again by onRefresh and onClear, so set it before
     * adding the view.
     */
    public void setDisplayMode(int mode) {
        this.displayMode = mode;
    }

    @Override
    public void addToLayout(LinearLayout layout, Activity activity) {
        addViewAt(layout, activity, -1);
    }

    @Override
    public void addViewAt(LinearLayout layout, Activity activity, int index) {
        this.activity = activity;
        // Seeding lastAddress means an existing address makes the next button press ask before
        // relocating.
        lastAddress = description;
        int resId;
        // Only single-line input at width type 1 uses the wide single-line layout.
        if (inputType == 1 && widthType == 1) {
            //单行超长输入
            resId = R.layout.item_text_input_single_line_work;
        } else {
            resId = R.layout.item_text_input;
        }
        this.view = View.inflate(activity, resId, null);
        TextView labelTv = (TextView) view.findViewById(R.id.tv_name);
        labelTv.setText(labelName);

        // Multi-line fields of width type 0 pin the label to the top next to the tall input.
        if(singleLine == false && widthType==0){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)labelTv.getLayoutParams();
            params.gravity = Gravity.TOP;
            labelTv.setLayoutParams(params);
        }

        // The read-only TextView may be absent; valueText then stays null.
        View valueTv = view.findViewById(R.id.tv_data);
        if (valueTv != null) {
            valueText = (TextView) valueTv;
        }
        editText = (EditText) view.findViewById(R.id.edt_input);
        percentText = (TextView) view.findViewById(R.id.tv_percent);

        voiceButton = (ImageView) view.findViewById(R.id.iv_voice);
        searchRepeatButton = (ImageView) view.findViewById(R.id.iv_search_repeat);
        selectAddressButton = (ImageView) view.findViewById(R.id.iv_select_address);
        showinfoPercentText = (TextView) view.findViewById(R.id.tv_showinfo_percent);
        showinfoSelectButton = (ImageView) view.findViewById(R.id.iv_showinfo_select_address);
        if (selectAddressButton != null) {
            selectAddressButton.setOnClickListener(addressButtonListener);
        }

        if (showinfoSelectButton != null) {
            showinfoSelectButton.setOnClickListener(showinfoAddressListener);
        }

        applyInputType();
        editText.setHint(getPromptText());
        // Decimal fields get DecimalInputFilter after the length cap, which limits digits after
        // the point as the user types.
        if (valueType == 2) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength), decimalFilter});
        } else {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }

        if (!TextUtils.isEmpty(description)) {
            editText.setText(description);
            valueText.setText(description);
            // Phone fields get the mask watcher, a clickable background opening PhoneActionDialog,
            // and a dial icon after the shown value.
            if ((phoneKeywords != null && phoneKeywords.contains(labelName)) || dialable) {
                // The watcher is added after setText, so filling in the initial value does not
                // trigger it; it records description's length as its baseline.
                editText.addTextChangedListener(new StarMaskTextWatcher());
                view.setBackgroundResource(R.drawable.gv_action_selector);
                view.setOnClickListener(new PhoneActionDialog(activity, description, entityId,
                        entityType, entityName, getParamValue()));
                //在value后面加上拨号图标
                Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_dial);
                valueText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                valueText.setPadding(valueText.getPaddingLeft(), valueText.getPaddingTop(),
                        5, valueText.getPaddingBottom());//设置图标与value之间的padding
            }

            // For location fields this click listener replaces any phone dialog set above.
            if (hasLocation) {
                view.setBackgroundResource(R.drawable.gv_action_selector);
                view.setOnClickListener(showinfoAddressListener);
            }
            // DealStatus is stored as a number string, e.g. "1", and shown as text;
            // Integer.parseInt throws if the description is not numeric.
            if (paramName.equals("DealStatus") && paramType.equals("FiledInt")) {
                editText.setText(dealStatusText(Integer.parseInt(description)));
                valueText.setText(dealStatusText(Integer.parseInt(description)));
            }
        }
        // A negative index appends the view and records its position as the last child.
        if (index < 0) {
            layout.addView(view);
            viewIndex = layout.getChildCount() - 1;
        } else {
            layout.addView(view, index);
            viewIndex = index;
        }
        ((View) editText.getParent()).setVisibility(visible ? View.VISIBLE : View.GONE);
        if (valueText != null) {
            valueText.setVisibility(visible ? View.GONE : View.VISIBLE);
            valueText.setMinLines(1);
        }
        // Only required fields keep an InputMethodManager, which enables the keyboard retry in
        // canSelect.
        if (filled) {
            inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    }

    /**
     * PhoneActionDialog receives this value at addViewAt, so set it before the view is added.
     */
    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    /**
     * Opens the map with one entry of [1, current text, LatLng]; with unset coordinates the LatLng
     * carries -1 values.
     */
    View.OnClickListener showinfoAddressListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ArrayList<ArrayList<Object>> varr = new ArrayList<ArrayList<Object>>();
            ArrayList<Object> arr = new ArrayList<>();
            arr.add(1);
            arr.add(editText.getText().toString());
            LatLng ll = new LatLng(latitude, longitude);
            arr.add(ll);
            varr.add(arr);
            Intent intent = new Intent(activity,
                    BaiduMapShowTabActivity.class);
            intent.putExtra("cinfo", varr);
            activity.startActivity(intent);
        }
    };

    /**
     * In address mode a change is confirmed first; otherwise selection starts right away with
     * search on.
     */
    View.OnClickListener addressButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (hasLocation) {
                confirmAddressChange();
            } else {
                isSearch = true;
                startSelectAddress();
            }
        }
    };

    /**
     * Updating lastAddress makes the next address-button press show the relocation dialog.
     */
    public void setAddressLocation(String address, double latitude, double longitude) {
        editText.setText(address);
        this.lastAddress = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Called with a value to display; how kind is read depends on jsonMode and paramName.
     */
    @Override
    public void onEvent(String kind, int index) {
        if (editText != null) {
            // In JSON mode kind holds {"address","xaxis","yaxis"}; a missing coordinate falls back
            // to -1. yaxis is passed as latitude here, matching fillJson, which sends latitude as "yaxis".
            if (jsonMode) {
                try {
                    JSONObject jo = new JSONObject(kind);
                    editText.setText(jo.optString("address"));
                    valueText.setText(jo.optString("address"));
                    Double xaxis = jo.optDouble("xaxis", -1);
                    Double yaxis = jo.optDouble("yaxis", -1);
                    setAddressLocation(jo.optString("address"), yaxis, xaxis);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // DealStatus numbers become text; a non-numeric kind throws NumberFormatException.
                if (paramName.equals("DealStatus") && paramType.equals("FiledInt")) {
                    editText.setText(dealStatusText(Integer.parseInt(kind)));
                    valueText.setText(dealStatusText(Integer.parseInt(kind)));
                } else {
                    // User-id fields show the name from DBManager and keep the raw id as a tag,
                    // which getInputValue returns for upload.
                    if (paramName.equals("AddUserId") || paramName.equals("OwnerId") || paramName.equals("ModifyUserId")) {
                        editText.setText(DBManager.getInstance().getUserName(kind));
                        valueText.setText(DBManager.getInstance().getUserName(kind));
                        editText.setTag(kind);//值用于上传
                        valueText.setTag(kind);//值用于上传
                    } else {
                        editText.setText(kind);
                        valueText.setText(kind);
                    }

                }

            }
        }

    }

    /**
     * unit and label feed getPromptText and the read-only text built in onRefresh.
     */
    public void setUnitInfo(String unit, String label) {
        this.unit = unit;
        this.label = label;
    }

    public void setJsonMode(boolean jsonMode) {
        this.jsonMode = jsonMode;
    }

    /**
     * Checks run in sequence and each later group runs only while ret is still true; on failure a
     * message is shown and, for required fields, the keyboard is brought back.
     */
    @Override
    public boolean canSelect() {
        boolean ret = true;
        String inputValue = getInputValue();
        if (filled) {
            if (TextUtils.isEmpty(inputValue)) {
                CommonUtils.showInfoMsg("请输入" + labelName);
                ret = false;
            }
        }
        if (ret && valueType == 1 && !TextUtils.isEmpty(inputValue)) {
            if (!inputValue.matches("^(-|\\+)?\\d+$")) {
                CommonUtils.showInfoMsg("请输入正确的数字");
                ret = false;
            }
            // More than nine characters fails with no message; for example, "1234567890" is
            // rejected.
            if (inputValue.length() > 9) {
                ret = false;
            }
            try {
                // In amount mode the value must be positive; a parse failure is only logged and
                // does not change ret.
                if (amountMode == 1 && Double.parseDouble(inputValue) <= 0) {
                    CommonUtils.showInfoMsg("请输入大于0的金额");
                    ret = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (ret && valueType == 2 && !TextUtils.isEmpty(inputValue)) {
            // More than fifteen characters fails with no message.
            if (inputValue.length() > 15) {
                ret = false;
            }
            try {
                if (amountMode == 1 && Double.parseDouble(inputValue) <= 0) {
                    CommonUtils.showInfoMsg("请输入大于0的金额");
                    ret = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /**
         * 当输入框的输入值是电话号码时，若不含"**",可修改，若含有"**",则不接受修改，即原始电话号码不可查看
         **/
        if (ret && !TextUtils.isEmpty(inputValue) && dialable) {
            // For dialable fields this branch replaces the inputPattern check; a masked value
            // (containing "**" with a non-empty paramValue) skips the format check.
            if (!TextUtils.isEmpty(paramValue) && inputValue.contains("**")) {
                //含有"**",即电话号码已隐藏，不做格式检查
            } else {
                // For example, "+86-10" passes and "12a" fails.
                final String regex = "^[\\d+-]*$"; // 这表示只有数字和"-","+"
                if (!inputValue.matches(regex)) {
                    CommonUtils.showInfoMsg("请输入正确的" + labelName);
                    ret = false;
                } else {
                    ret = true;
                }
            }
        } else if (!TextUtils.isEmpty(inputPattern) && ret && !TextUtils.isEmpty(inputValue)
                && !inputValue.matches(inputPattern)) {
            // The pattern failure always fails validation, but a message is shown only for decimal
            // fields, which are the only ones that set decimalHint.
            if (!TextUtils.isEmpty(decimalHint)) {
                CommonUtils.showInfoMsg(decimalHint);
            }
            ret = false;
        }
        // Posting after 50 ms lets the message appear before ShowKeyboardRunnable refocuses the
        // field.
        if (!ret && inputMethodManager != null) {
            editText.postDelayed(new ShowKeyboardRunnable(this), 50);
        }
        return ret;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setAmountMode(int mode) {
        amountMode = mode;
    }

    /**
     * Stores the raw value as description; location fields expect JSON and show its "address", and
     * if parsing fails they fall back to the raw text.
     */
    public void setValue(String value) {
        super.description = value;
        if (editText != null && valueText != null) {
            editText.setText(value);
            valueText.setText(value);
            if (hasLocation) {
                try {
                    JSONObject jo = new JSONObject(value);
                    editText.setText(jo.getString("address"));
                    valueText.setText(jo.getString("address"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    editText.setText(value);
                    valueText.setText(value);
                }
            }
        }
    }

    @Override
    public boolean fillJson(JSONArray arr) throws Exception {
        // A view that is not visible adds nothing and still counts as success.
        boolean ret = true;
        if (view != null && view.getVisibility() != View.VISIBLE) {
            return ret;
        }

        // canSelect may show a message and reopen the keyboard as a side effect.
        boolean canSelectVal = canSelect();
        if (canSelectVal) {
            String value = getInputValue();
            if (value != null) {
                JSONObject jobj = buildJson(value);
                // Latitude goes out as "yaxis" and longitude as "xaxis", the same mapping that
                // onEvent reads back.
                if (latitude != -1 && longitude != -1) {
                    jobj.put("yaxis", latitude);
                    jobj.put("xaxis", longitude);
                }
                if ((phoneKeywords != null && phoneKeywords.contains(labelName)) || dialable) {
                    // The stored paramValue is sent only while the masked text has not been
                    // edited.
                    if (!maskedChanged) {
                        jobj.put("paramValueMd", getParamValue());
                    }
                }
                arr.put(jobj);
            } else {
                ret = false;
            }
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Each call adds another TextWatcher, so it is meant to run once per inflated view, from
     * applyInputType.
     */
    public void initListeners() {
        if (voiceButton != null) {
            // Voice input runs in multi-line mode whenever the field is not single-line.
            voiceHelper = new VoiceInput(editText, editText.getContext(), !singleLine);
            voiceButton.setOnClickListener(new VoiceInputClickListener(this));
        }

        if (searchRepeatButton != null) {
            searchRepeatButton.setOnClickListener(new RepeatCheckClickListener(this));
        }

        // Focus handling and NameFieldWatcher are attached only while the editor container is
        // visible.
        if (editText != null && ((View) editText.getParent()).getVisibility() == View.VISIBLE) {
            editText.setOnFocusChangeListener(new FocusToggleListener(this));
            editText.addTextChangedListener(new NameFieldWatcher(this));
        }
    }

    /**
     * Stays null until initListeners finds a voice button, which is the only place
     * VoiceInputClickListener is attached.
     */
    VoiceInput voiceHelper;

    public void setEntityId(int id) {
        this.entityId = id;
    }

    public void setRepeatCheckValue(String s) {
        this.repeatCheckValue = s;
    }

    public void setEntityName(String name) {
        this.entityName = name;
    }

    /**
     * Returns the value to upload: DealStatus text becomes its number, and user-id fields return
     * the tagged id. AddUserId and OwnerId accept any non-null tag, while ModifyUserId needs a
     * non-empty one.
     */
    public String getInputValue() {
        if (editText == null) {
            return "";
        } else {
            if (paramName.equals("DealStatus") && paramType.equals("FiledInt")) {
                return dealStatusNumber(editText.getText().toString().trim());
            } else {
                if (editText.getTag() != null &&
                        (paramName.equals("AddUserId") || paramName.equals("OwnerId")
                                || (paramName.equals("ModifyUserId") && !TextUtils.isEmpty(editText.getTag().toString())))) {
                    return editText.getTag().toString();
                }
                return editText.getText().toString().trim();
            }
        }
    }

    public void setEntityType(int type) {
        this.entityType = type;
    }

    /**
     * 1 maps to 已成交 and 2 to 多次成交; every other number, including 0, maps to 未成交.
     */
    public String dealStatusText(int Num) {
        String dealStatus = "未成交";
        if (Num == 1) {
            dealStatus = "已成交";
        } else if (Num == 2) {
            dealStatus = "多次成交";
        }
        return dealStatus;
    }

    /**
     * Inverse of dealStatusText; any unrecognized text, such as 未成交 or an empty string, gives "0".
     */
    public String dealStatusNumber(String Specific) {
        int dealStatus = 0;
        if (Specific.equals("已成交")) {
            dealStatus = 1;
        } else if (Specific.equals("多次成交")) {
            dealStatus = 2;
        }
        return dealStatus + "";
    }

    /**
     * True whenever a stored value exists, whatever the editor currently holds.
     */
    @Override
    public boolean isMultiSelect() {
        return !TextUtils.isEmpty(description);
    }

    /**
     * Switches to read-only display built from description, not from the editor text.
     */
    @Override
    public void onRefresh() {
        if (TextUtils.isEmpty(description)) {
            if (editText != null && valueText != null) {
                ((View) editText.getParent()).setVisibility(View.GONE);
                valueText.setVisibility(View.VISIBLE);
            }
            if (showinfoSelectButton != null && hasLocation) {
                showinfoSelectButton.setVisibility(View.GONE);
            }
        } else {
            if (editText != null) {
                editText.setText(description);
                ((View) editText.getParent()).setVisibility(View.GONE);
                if (paramName.equals("DealStatus") && paramType.equals("FiledInt")) {
                    editText.setText(dealStatusText(Integer.parseInt(description)));
                }
            }
            if (valueText != null) {
                if (!singleLine) {//多行时内容居上
                    valueText.setMinLines(1);
                    valueText.setGravity(Gravity.TOP);
                }
                // Percent mode shows, for example, "35%"; onClear strips the sign again.
                if (displayMode == 1) {
                    //百分比类型，加%号
                    valueText.setText(description + "%");
                } else {
                    // If the label contains 人民币, that word is dropped from the label; otherwise 元
                    // is dropped from the unit. With description "100" and unit "万元", label "人民币"
                    // gives "100万元" and label "美元" gives "100万美元".
                    if (!TextUtils.isEmpty(unit) && !"null".equalsIgnoreCase(unit)) {
                        String label_temp = label;
                        String unit_temp = unit;
                        if (label.contains("人民币")) {
                            //label去掉人民币
                            label_temp = label.replace("人民币", "");
                        } else {
                            unit_temp = unit.replace("元","");
                        }
                        valueText.setText(description + unit_temp + label_temp);
                    } else {
                        valueText.setText(description);
                    }
                }
                // Runs last, so DealStatus text overrides any unit or percent formatting.
                if (paramName.equals("DealStatus") && paramType.equals("FiledInt")) {
                    valueText.setText(dealStatusText(Integer.parseInt(description)));
                }
                valueText.setVisibility(View.VISIBLE);
            }
            // The map button appears only for real coordinates: neither value is -1 and they are
            // not both 0.
            if (showinfoSelectButton != null && hasLocation && latitude != -1 && longitude != -1
                    && !(latitude == 0 && longitude == 0)) {
                showinfoSelectButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Uses the same rules as getInputValue, so it returns the upload form (numbers and ids), not
     * the shown text.
     */
    @Override
    public String getDisplayText() {
        if (editText == null)
            return "";
        if (paramName.equals("DealStatus") && paramType.equals("FiledInt")) {
            return dealStatusNumber(editText.getText().toString().trim());
        } else {
            if (editText.getTag() != null &&
                    (paramName.equals("AddUserId") || paramName.equals("OwnerId")
                            || (paramName.equals("ModifyUserId") && !TextUtils.isEmpty(editText.getTag().toString())))) {
                return editText.getTag().toString();
            }
            return editText.getText().toString().trim();
        }
    }

    /**
     * Returns the field to edit mode and resets the masked-edit flag so paramValueMd is sent
     * again.
     */
    @Override
    public void onClear() {
        maskedChanged = false;
        // 百分比模式下，保证valueText显示的时候无百分号
        if (valueText != null && displayMode == 1) {
            String valueTextStr = valueText.getText().toString().replace("%", "");
            valueText.setText(valueTextStr);
        }
        // Width type 1 fields keep their current views untouched.
        if (widthType != 1) {//半宽时不显示编辑框
            if (editText != null) {
                View v = ((View) editText.getParent());
                v.setVisibility(visible ? View.VISIBLE : View.GONE);
                if (valueText != null && v.getVisibility() == View.VISIBLE) {
                    editText.setVisibility(View.VISIBLE);
                    // Restores description into the editor; if description has not changed since
                    // the mask watcher was added, the length matches initialLength and the watcher
                    // does not clear it.
                    editText.setText(description);
                }
            }
            if (valueText != null) {
                valueText.setVisibility(visible ? View.GONE : View.VISIBLE);
            }
            if (showinfoSelectButton != null && hasLocation) {
                showinfoSelectButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Priority is unit prompt, then the hint, then FormItem's default. For example, a required
     * inputType 1 field with unit 元 and label 人民币 gives 点击填写(必填,人民币,单位:元).
     */
    @Override
    public String getPromptText() {
        if (!TextUtils.isEmpty(unit) && !"null".equalsIgnoreCase(unit)) {
            String prompt = "点击选择";
            if (inputType == 1 || inputType == 2) {
                prompt = "点击填写";
            }
            if (filled) {
                prompt += "(必填," + label + ",单位:" + unit + ")";
            } else {
                prompt += "(" + label + ",单位:" + unit + ")";
            }
            return prompt;
        }
        //文本描述
        if (!TextUtils.isEmpty(hint)) {
            String prompt = hint;
            if (filled) {
                prompt = prompt + "(必填)";
            }
            return prompt;
        }
        return super.getPromptText();
    }

    /**
     * One filter per field; it reads owner.decimalPlaces on every call, so later changes to
     * decimalPlaces take effect.
     */
    DecimalInputFilter decimalFilter = new DecimalInputFilter(this);
    /**
     * Watches a masked phone number; initialLength is captured from description when the watcher
     * is created in addViewAt.
     */
    class StarMaskTextWatcher implements TextWatcher{
        int initialLength = description.toString().length();

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            /**
             * 含有"***"的电话号码被修改时，清空输入框，
             * 并标记为已修改，不再上传paramValueMd
             */
            if (s.toString().contains("***") && editText != null && s.toString().length() != initialLength) {
                // For example, typing one more digit into an 11-character masked number makes it
                // 12 characters, which empties the box.
                editText.setText("");
                maskedChanged = true;
            }
        }
    }
}
