/*
 * Builds one read-only row of a custom-object form, either a label with text or a label with a
 * grid of images. Each constructor picks a display mode: plain text, text with a number and unit,
 * a list of selected contacts, a dialable phone value, or an image list. setAction stores an
 * action code and its parameters. addViewAt stores the activity, inflates and fills the row, wires
 * click handling, and appends the row to the parent. Clicks reach startTargetActivity through
 * ActionClickListener, and the image adapter and item listener read the same activity field, so
 * addViewAt must run before any of them fires.
 */
package com.obnefen.zhcrm.module.crm.customobject.field;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.module.crm.customobject.activity.CommentObjectDetailActivity;
import com.obnefen.zhcrm.module.crm.customobject.activity.DataTemplateActivity;
import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;
import com.obnefen.zhcrm.module.crm.customobject.presenter.CRMPresenter;
import com.obnefen.zhcrm.module.features.attachment.activity.AttachmentActivity;
import com.obnefen.zhcrm.module.features.contact.ContactManagerActivity;
import com.obnefen.zhcrm.module.work.main.ApprovalProcessActivity;
import com.obnefen.zhcrm.module.work.main.MapDetailActivity;
import com.obnefen.zhcrm.module.work.main.TaskUserActivity;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.PhoneActionDialog;
import com.obnefen.zhcrm.utils.text.RichTextHelper;
import com.obnefen.zhcrm.widget.gridview.MultiGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class FieldItem extends FormItem {
    private boolean vertical = false;
    private boolean clickable = false;
    /**
     * Action code read by startTargetActivity; -1 matches no case, so a click does nothing until
     * setAction or addViewAt sets a code.
     */
    private int actionType = -1;
    /**
     * Keyed values read per action code at click time, such as "objectId", "dataIds" or "userIds";
     * null blocks every action except 6.
     */
    private HashMap<String, Object> params = null;

    private boolean imageMode = false;
    /**
     * Comma-separated image URLs; empty pieces are dropped when the grid is built.
     */
    private String imageUrls = null;

    private String[] selectedNames = null;

    /**
     * Passed as the second argument of PhoneActionDialog for dialable rows, so it must be set
     * before addViewAt.
     */
    private String valueText = "";

    /**
     * Numeric part appended to the shown value together with unit; empty or the text "null" means
     * nothing is appended.
     */
    private String valueNumber;
    private String unit;

    /**
     * Set by addViewAt and used later by click handling and by the image adapter and item
     * listener, which all reach it through the owner.
     */
    Activity activity;

    private ArrayList<Contact> selectedUsers;

    /**
     * Options parsed from the constructor's array, used to colour radio and checkbox values when
     * the row is shown.
     */
    private List<SelectOption> fieldItems = null;

    /**
     * Colour resource for the value text; 0 keeps the layout's own colour.
     */
    private int textColorRes;


    private boolean dialable;
    private boolean showPercent;

    public FieldItem(String labelName, String contentValue, String paramType,
                     JSONArray jsonArray, boolean clickable, boolean vertical) {
        this.labelName = labelName;
        currentValue = contentValue;

        this.clickable = clickable;
        this.vertical = vertical;

        filled = true;

        this.paramType = paramType;
        // 填充每一个字段的item list
        if (jsonArray != null && jsonArray.length() > 0) {
            loadFieldItems(jsonArray);
        }
    }

    /**
     * 图片模式的构造函数
     *
     * @param labelName
     * @param imageUrls
     */
    public FieldItem(String labelName, String imageUrls) {
        this.labelName = labelName;
        this.imageUrls = imageUrls;
        filled = true;

        imageMode = true;
    }

    /**
     * 创建普通的文字
     *
     * @param labelName
     * @param contentValue
     * @param clickable
     * @param vertical
     */
    public FieldItem(String labelName, String contentValue, boolean clickable, boolean vertical) {
        this.labelName = labelName;
        currentValue = contentValue;
        this.clickable = clickable;
        this.vertical = vertical;
        this.filled = true;
    }

    public FieldItem(String labelName, String contentValue, boolean clickable, boolean vertical,
                     int textColorRes) {
        this.labelName = labelName;
        currentValue = contentValue;
        this.clickable = clickable;
        this.vertical = vertical;
        this.filled = true;

        this.textColorRes = textColorRes;
    }

    /**
     * 普通文字，带数字
     *
     * @param labelName
     * @param currentValue
     * @param clickable
     * @param vertical
     * @param number
     * @param unit
     */
    public FieldItem(String labelName, String currentValue,
                     boolean clickable, boolean vertical, String number, String unit) {
        this.labelName = labelName;
        this.currentValue = currentValue;
        this.clickable = clickable;
        this.vertical = vertical;
        filled = true;
        this.valueNumber = number;
        this.unit = unit;
    }

    public FieldItem(String labelName, String contentValue, boolean clickable, boolean vertical, ArrayList<Contact> selectUsers) {
        this.labelName = labelName;
        currentValue = contentValue;
        this.clickable = clickable;
        this.vertical = vertical;
        this.filled = true;

        this.selectedUsers = selectUsers;
    }

    public FieldItem(String labelName, String contentValue, boolean clickable, boolean vertical, boolean dialable) {
        this.labelName = labelName;
        currentValue = contentValue;
        this.clickable = clickable;
        this.vertical = vertical;
        this.filled = true;
        this.dialable = dialable;
    }

    /**
     * Replaces fieldItems with the options from SelectOption.parseList; null input leaves them
     * untouched and yields false.
     */
    private boolean loadFieldItems(JSONArray jsonList) {
        if (jsonList == null) {
            return false;
        }

        fieldItems = SelectOption.parseList(jsonList);
        return true;
    }

    /**
     * 启动目标Activity，由点击时调用
     * actionType: 1 关联对象, 2 附件, 3 人员, 4 地图位置, 5 审批流程, 6 已选联系人
     */
    final void startTargetActivity() {
        // Action 6 depends only on selectedUsers, while every other action depends on params, so
        // each is guarded on its own input.
        if (actionType == 6 && selectedUsers == null) {
            return;
        }

        if (params == null && actionType != 6) {
            return;
        }

        Intent intent = null;
        switch (actionType) {
            case 6:
                // The contact screen is started by its own helper, so the method returns without
                // building an intent.
                ContactManagerActivity.start(activity, labelName, selectedUsers, 0, true);
                return;
            case 1: {
                // True opens the detail screen of one related record; false opens the record list
                // in a read-only setup with no add button, no checkboxes and a choice count of 0.
                if ((boolean) params.get("isJumpToDetail")) {
                    // 关联对象是唯一关联关系
                    intent = new Intent(activity, CommentObjectDetailActivity.class);
                    intent.putExtra("dataId", (String) params.get("dataIds"));
                } else {
                    intent = new Intent(activity, DataTemplateActivity.class);

                    intent.putExtra("hasAddFunction", false);
                    intent.putExtra("showCheckbox", false);
                    intent.putExtra("choiceNumber", 0);
                    intent.putExtra("dataIds", (String) params.get("dataIds"));
                    intent.putExtra("ClassName", CRMPresenter.class);
                }

                // Both branches of action 1 carry the object id.
                intent.putExtra("objectId", (String) params.get("objectId"));
            }
            break;
            case 2: {
                String pageId = (String) params.get("objectId");
                // The attachment helper starts its own screen, hence the early return.
                AttachmentActivity.startAddAttachment(activity, pageId, (String) params.get("workId"));
                return;
            }
            case 3: {
                intent = new Intent(activity, TaskUserActivity.class);

                String[] userIds = (String[]) params.get("userIds");
                // The input type is chosen from the first user id: ["a:1"] gives 10 and ["a1"]
                // gives 11. A null array also gives 11.
                if (userIds != null && userIds[0].contains(":")) {
                    intent.putExtra("INPUT_TYPE", 10);
                } else {
                    intent.putExtra("INPUT_TYPE", 11);
                }

                intent.putExtra("userIds", userIds);
                intent.putExtra("officeIds", (String[]) params.get("officeIds"));
                intent.putExtra("input.TitleName", (String) params.get("filedLableName"));
            }
            break;
            case 4: {

                intent = new Intent(activity, MapDetailActivity.class);
                intent.putExtra("index_x", (String) params.get("index_x"));
                intent.putExtra("index_y", (String) params.get("index_y"));
                intent.putExtra("address", (String) params.get("address"));
                intent.putExtra("isShowRoundDetail", false);
            }
            break;
            case 5: {

                intent = new Intent(activity, ApprovalProcessActivity.class);
                intent.putExtra("json", (String) params.get("processList"));
            }
            break;
            default:
                break;
        }

        // The intent stays null for unknown codes, so an unmatched action code starts nothing.
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * 创建图片模式
     *
     * @return
     */
    private View createImageGrid() {

        // Stays null when imageUrls is null or empty; addViewAt then adds no row.
        View ll_imageContainer = null;

        if (!TextUtils.isEmpty(imageUrls)) {
            ll_imageContainer = View.inflate(activity, R.layout.item_girdview_show_image, null);
            TextView tv_title = (TextView) ll_imageContainer.findViewById(R.id.tv_name);
            tv_title.setText(labelName);
            ArrayList<String> list = new ArrayList<String>();
            // Empty pieces are skipped, so "a,,b," yields the list [a, b].
            String[] images = imageUrls.split(",");
            for (int i = 0; i < images.length; i++) {
                if (!TextUtils.isEmpty(images[i])) {
                    list.add(images[i]);
                }
            }
            MultiGridView gv_image = (MultiGridView) ll_imageContainer.findViewById(R.id.gv_function);
            // Three columns match ImageGridAdapter, which sizes each cell to a third of the screen
            // width.
            gv_image.setNumColumns(3);

            // The adapter and click listener share the same filtered list, so a tapped position
            // maps straight to its URL.
            gv_image.setAdapter(new ImageGridAdapter(this, activity, list, R.layout.item_girdview_show_image_item));
            gv_image.setOnItemClickListener(new ImageItemClickListener(this, list));
        }
        return ll_imageContainer;
    }

    /**
     * Read at click time; addViewAt overwrites the code with 6 whenever selectedUsers is set.
     */
    public void setAction(int actionType, HashMap<String, Object> params) {
        this.actionType = actionType;
        this.params = params;
    }

    private View dividerView;

    @Override
    public void addViewAt(LinearLayout parent, Activity context, int index) {
        // Kept for later clicks and for the image adapter, which run after this method returns.
        activity = context;
        if (imageMode) {
            view = createImageGrid();

        } else {
            // The vertical and horizontal layouts both expose tv_name, tv_data and v_line, which
            // the code below looks up.
            view = View.inflate(context, vertical ? R.layout.item_text_show_v : R.layout.item_text_show_h, null);
            dividerView = view.findViewById(R.id.v_line);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_name);
            tv_title.setText(labelName);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_data);

            // A row built with selected users always acts as the contact viewer, whatever code
            // setAction gave it.
            if (selectedUsers != null) {
                actionType = 6;
            }

            if (textColorRes != 0) {
                tv_content.setTextColor(context.getResources().getColor(textColorRes));
            }

            if (!TextUtils.isEmpty(valueNumber) && !"null".equalsIgnoreCase(valueNumber)) {
                String currentNumber;
                // With valueNumber "100" and unit "人民币元", the result is "100元"; with "100元" and
                // "美元", the 元 is stripped to give "100美元".
                if (unit.contains("人民币")) {
//          美元 元，切换元的位置
                    currentNumber = valueNumber + unit.replace("人民币", "");
                } else {
//          元 美元等币种，切换单位
                    currentNumber = valueNumber.replace("元", "") + unit;
                }
                // The suffix is added to currentValue itself, so the dialer and rich-text calls
                // below see the number and unit too.
                currentValue += currentNumber;
            }

            if (showPercent) {
                currentValue += "%";
            }

            // Dialable wins over clickable: the row opens a phone dialog and never gets
            // ActionClickListener.
            if (dialable) {
                view.setBackgroundResource(R.drawable.gv_action_selector);
                view.setOnClickListener(new PhoneActionDialog(context, currentValue, getValueText()));

                tv_content.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        context.getResources().getDrawable(R.drawable.icon_dial), null);
                tv_content.setText(currentValue);

            } else if (!vertical && clickable) {
                view.setOnClickListener(new ActionClickListener(this));
                view.setBackgroundResource(R.drawable.list_selector);

                tv_content.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        activity.getResources().getDrawable(R.drawable.record_right_arrow), null);
                // For contact rows, three users show "(已选择3人)" instead of the value text.
                if (actionType == 6) {
                    if (selectedUsers != null) {
                        tv_content.setText(String.format("(已选择%s人)", selectedUsers.size()));
                    }
                } else {
                    RichTextHelper.setRichText(tv_content, currentValue, false, true, true);
                }
            } else if (("FiledRadio".equals(paramType) || "FiledCheckBox".equals(paramType)) && fieldItems != null && fieldItems.size() != 0) {
                CharSequence showContent = CommonUtils.colorizeItems(currentValue, fieldItems);
                tv_content.setText(showContent);
            } else {
                RichTextHelper.setRichText(tv_content, currentValue, true, true, true);
            }
        }

        // The null case comes from image mode with no URLs.
        if (view != null) {
            // Looked up again so image-mode rows also get their divider for onReset.
            dividerView = view.findViewById(R.id.v_line);
            parent.addView(view);
            // 变更在parent中的index
            viewIndex = parent.getChildCount() - 1;
        }
    }

    public void setValueText(String text) {
        valueText = text;
    }

    /**
     * 显示百分比。
     * @param showPercent
     */
    public void setShowPercent(boolean showPercent) {
        // When set before addViewAt, a "%" is appended after any number and unit.
        this.showPercent = showPercent;
    }

    @Override
    public boolean canSelect() {
        return true;
    }

    public String getValueText() {
        return valueText;
    }

    @Override
    public boolean fillJson(JSONArray jsonArray) throws Exception {
        return true;
    }

    @Override
    public void onReset() {
        // Clears the divider's left inset so the line spans the full row; it is skipped when no
        // divider was found. The cast relies on the divider's parent being a LinearLayout.
        if (dividerView != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dividerView.getLayoutParams();
            lp.leftMargin = 0;

            dividerView.setLayoutParams(lp);
        }
    }

}
