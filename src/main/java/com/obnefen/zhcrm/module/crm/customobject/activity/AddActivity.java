/*
 * Drives a dynamic form for one custom-object record: onCreate takes a FormField and an optional
 * ObjectRecord business card from the launching Intent, initView builds the FormItem list at once
 * or fetches its configuration first, and renderItems lays items into ll_container while deferring
 * others to moreItems behind an expandable row. Mode 0 adds a record; mode 1 starts in
 * showViewMode, and showEditMode switches to editing until handleBack returns to viewing. submit
 * turns laid-out items into a params JSON plus file, user and relation parameters and builds a
 * request for formField's URL, while delete sends blanked values to the same URL. Picker screens
 * report back through onActivityResult, keyed by request code and routed to the item at itemIndex.
 * formItems must be built and rendered before submit, delete or any result handling.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.Attachment;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.config.Urls;
import com.obnefen.zhcrm.module.crm.customobject.field.AttachmentItem;
import com.obnefen.zhcrm.module.crm.customobject.field.CustomFieldInput;
import com.obnefen.zhcrm.module.crm.customobject.field.FormField;
import com.obnefen.zhcrm.module.crm.customobject.field.FormGroupView;
import com.obnefen.zhcrm.module.crm.customobject.field.FormItem;
import com.obnefen.zhcrm.module.crm.customobject.field.PhotoField;
import com.obnefen.zhcrm.module.crm.customobject.field.RelationFieldView;
import com.obnefen.zhcrm.module.crm.customobject.field.SelectItemField;
import com.obnefen.zhcrm.module.crm.customobject.field.UserSelectField;
import com.obnefen.zhcrm.module.crm.customobject.model.ObjectRecord;
import com.obnefen.zhcrm.module.crm.customobject.model.FieldGroupMap;
import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.module.more.fax.files.FileItem;
import com.obnefen.zhcrm.net.core.HttpCallBack;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.Md5Util;
import com.obnefen.zhcrm.utils.GoalUtils;
import com.obnefen.zhcrm.utils.dialog.LoadingDialog;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddActivity extends JYActivity {
    /**
     * Vertical container for every laid-out item view and the more row; hidePaddingViews reads
     * FormItem.viewIndex as a child position in it, and addViewAt positions refer to its children.
     */
    @InjectView(id = R.id.ll_container)
    private LinearLayout ll_container;
    /**
     * Annotated with click "delete", so taps go to delete(View); shown only by showEditMode when
     * formField.isHasHint() is true, and hidden again by showViewMode.
     */
    @InjectView(click = "delete", id = R.id.btn_delete)
    private Button btn_delete;

    /**
     * All form items in configuration order; positions in this list are the itemIndex values
     * picker results carry back, and a viewIndex of -1 is treated throughout as not on screen.
     */
    ArrayList<FormItem> formItems;
    /**
     * Defaults to 8 and is replaced only by a positive span from formField.
     */
    private int layoutSpan = 8;
    TitleFragment_Login titleFragment;
    FormField formField;
    /**
     * Compared against "8", "1" and "-3" to switch object-specific behavior, and copied into each
     * item's suffix during rendering.
     */
    String objectId = null;
    String typeId = null;
    /**
     * True only between showEditMode and the next showViewMode; handleBack reads it to choose
     * between returning to view mode and closing the screen.
     */
    private boolean editing = false;
    /**
     * Created lazily by MyHttpCallBack.onStart and reused; the callbacks and onDestroy dismiss it.
     */
    private LoadingDialog loadingDialog;
    /**
     * Set during submit from the last laid-out photo and attachment fields, then read by
     * appendFileParams.
     */
    ArrayList<FileItem> files;
    ArrayList<Attachment> attachments;
    private String dataId = null;
    /**
     * Set once the more row is added to ll_container, or once a business-card item from moreItems
     * is placed inline; it is never reset, so renderItems adds the more row at most once.
     */
    private boolean sectionAdded = false;
    /**
     * Row inflated in initView whose tap reveals the deferred moreItems through showMoreItems.
     */
    private LinearLayout moreLayout = null;
    /**
     * Copied from formField; when 1, renderItems lays out unfilled items inline and skips the
     * trailing more row.
     */
    private int displayMode = 0;
    private ObjectRecord businessCard;
    /**
     * Card key to card value, built by setCardData on the first item rendered with a business
     * card.
     */
    private Map<String, String> cardFieldMap;
    /**
     * Card key to paramName, parsed from preferences by applyCardDefault; it stays null while the
     * stored text is empty or unparsable, so loading is retried for each item.
     */
    JSONObject cardMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add);
        titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        titleFragment.setTitle("添加");

        // Without a FormField nothing can be built, so the screen toasts an error and closes
        // before initView; the business card may be null.
        formField = (FormField) getIntent().getSerializableExtra("AddLayoutBuilder");
        businessCard = (ObjectRecord) getIntent().getSerializableExtra("businessCard");
        if (formField == null) {
            CommonUtils.showToastShort(getSelf(),"数据错误！");
            finish();
        } else {
            displayMode = formField.getDisplayMode();
            initView();
        }
    }

    private void initView() {
        moreLayout = (LinearLayout) getLayoutInflater().inflate(
                R.layout.layout_more_add, null);

        // Mode 0 is add and mode 1 is viewing an existing record; the mode changes the title
        // fallback, the commit label and how renderItems places items.
        final int mode = formField.getMode();
        objectId = formField.getObjectId();
        typeId = formField.getTypeId();
        dataId = formField.getDataId();
        if (formField.getLayoutSpan() > 0) {
            layoutSpan = formField.getLayoutSpan();
        }

        String s = formField.getTypeName();
        titleFragment.setTitle(s);
        titleFragment.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        String string = getString(R.string.btn_positive);
        // In mode 1 an empty type name falls back to the details title, and the commit label
        // becomes the edit label instead of the positive-button string.
        if (mode == 1) {
            if (!TextUtils.isEmpty(s)) {
                titleFragment.setTitle(s);
            } else {
                titleFragment.setTitle("详细信息");
            }
            string = "编辑";
        }

        // The commit button appears in add mode, or for custom URLs; its label says what a tap does:
        // "确定" submits, "编辑" switches to edit mode, "保存" submits the edit.
        if (mode == 0 || formField.isCustomUrl()) {
            titleFragment.setCommitButton(string, new SaveButtonClickListener(this));
        }


        // An invalid FormField has no item definitions yet, so they are fetched first and
        // rendering happens in the network callback; otherwise items are built and rendered at
        // once. An empty item list counts as bad data and closes the screen.
        if (!formField.isValid()) {
            loadConfig();
        } else {
            formItems = formField.buildItems();
            if (formItems == null || formItems.isEmpty()) {
                CommonUtils.showToastShort(getSelf(),"数据错误！");
                finish();
            } else {
                renderItems();
            }
        }
    }

    /**
     * 获取配置
     */
    private void loadConfig() {
        // Parameters come from formField with device=1 appended and go to its list URL.
        List<NameValuePair> params = formField.buildParams();
        String url = formField.getListUrl();
        params.add(new BasicNameValuePair("device", "1"));
        NetUtils.postAsync(url, params, new NetListener() {

            @Override
            public void netSuccess(NetResponse response) {
                try {
                    JSONObject json = response.json;
                    // The response is handed to formField before items are built; any exception is
                    // only printed, leaving the screen open with nothing rendered.
                    formField.handleJSON(json);
                    formItems = formField.buildItems();
                    if (formItems == null || formItems.isEmpty()) {
                        CommonUtils.showToastShort(getSelf(),"数据错误！");
                        finish();
                    } else {
                        renderItems();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void netException(Throwable cause, String errorMsg) {
                super.netException(cause, errorMsg);
                CommonUtils.showToastShort(getSelf(), errorMsg);
                finish();
            }
        });

    }

    /**
     * 渲染表单数据
     */

    final void renderItems() {
        // Walks formItems once, grouping them into sections that end at a separator (inputType 11)
        // or at the last item. Each item is either counted in fillCount or deferred to moreItems;
        // at each section end the children from startIndex+1 to i are laid out or kept deferred
        // according to mode, displayMode and the business card, and the more row is inserted once.
        if (formItems != null && !formItems.isEmpty()) {
            // Rebuilt on every render; removeItemByIndex drains it as items get laid out, and what
            // remains is what the more row reveals.
            moreItems = new ArrayList<FormItem>();
            // startIndex is the position of the separator that opened the current section, -1
            // before any; fillCount counts items shown in that section and decides whether an
            // empty separator is dropped.
            int startIndex = -1;

            int fillCount = 0;
            for (int i = 0; i < formItems.size(); i++) {
                FormItem item = formItems.get(i);
                item.suffix = objectId;

                // For object 8 in add mode the DataName item is prefilled with the current
                // 14-digit yyyyMMddHHmmss time; the cast requires that item to be a
                // CustomFieldInput.
                if ("8".equals(objectId) && "DataName".equals(item.paramName) && formField.getMode() == 0) {
                    Date curDate = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    String time = sdf.format(curDate);
                    CustomFieldInput input = (CustomFieldInput) item;
                    input.setValue(time);
                }

                // With a business card, the card map is built on the first item and every item
                // then gets its card default before being classified.
                if (businessCard != null) {
                    if (cardFieldMap == null) {
                        setCardData(businessCard);
                    }
                    applyCardDefault(item);
                }



                // Java precedence makes the inner test (non-empty objectId equal to "6") or
                // filled: such select fields count as shown, and any other select field in object
                // 8's add form is deferred whatever its canEdit.
                if(!TextUtils.isEmpty(objectId) && objectId.equals("8") && (item instanceof SelectItemField) && formField.getMode() == 0){
                    SelectItemField selectItemField = (SelectItemField) item;
                    if (!TextUtils.isEmpty(selectItemField.getObjectId()) && selectItemField.getObjectId().equals("6") || item.filled) {
                        fillCount++;
                    } else {
                        moreItems.add(item);
                    }
                } else if (item.filled) {
                    fillCount++;
                } else if (item instanceof FormGroupView) {
                    fillCount++;
                } else if (item.canEdit) {
                    moreItems.add(item);
                } else if (item.inputType != 11) {
                    moreItems.add(item);
                } else {
                    // When the form's first item is such a separator, it is laid out directly and
                    // opens the first section without a flush.
                    if (fillCount == 0 && i == 0) {
                        item.addToLayout(ll_container, getSelf());
                        startIndex = i;
                        continue;
                    } else if (fillCount == 0 && i == startIndex + 1) {
                        startIndex = i;
                        continue;
                    }
                }
                // 11 marks a separator: lay out the section collected since the previous one
                if (item.inputType == 11
                        || i == (formItems.size() - 1)) {
                    // j runs up to i inclusive, so the separator or last item that ended the
                    // section is handled as a child too.
                    for (int j = startIndex + 1; j <= i; j++) {
                        FormItem child = formItems.get(j);
                        FormItem next = null;
                        if (j < i) {
                            next = formItems.get(j + 1);
                        }

                        // An item not yet edited leaves moreItems, except in view mode when it is
                        // a multi-select or group, so untouched fields are not offered through the
                        // more row.
                        boolean isHide = false;
                        if (!child.edited) {
                            isHide = !(formField.getMode() == 1
                                    && (child.isMultiSelect() || child instanceof FormGroupView));
                        }
                        if (isHide) {
                            removeItemByIndex(j);
                        }

                        // In view mode, multi-selects, groups and filled items are laid out and
                        // refreshed at once and leave moreItems.
                        if (formField.getMode() == 1 && (child.isMultiSelect() || child instanceof FormGroupView || child.filled)) {
                            child.addToLayout(ll_container, getSelf());
                            child.onRefresh();
                            removeItemByIndex(j);
                            fillCount++;
                        } else if ( formField.getMode() == 0) {
                            SelectItemField selectItemField = null;
                            if(child instanceof SelectItemField){
                                selectItemField = (SelectItemField)child;
                            }
                            if(!TextUtils.isEmpty(objectId) && objectId.equals("8") && selectItemField != null && !TextUtils.isEmpty(selectItemField.getObjectId()) && selectItemField.getObjectId().equals("6")){
                                child.addToLayout(ll_container, getSelf());
                            }else if (!child.filled && displayMode != 1) {
                                if (child instanceof FormGroupView) {
                                    child.addToLayout(ll_container, getSelf());
                                    removeItemByIndex(j);
                                    fillCount++;
                                }
                            } else {
                                child.addToLayout(ll_container, getSelf());
                            }

                            // With a business card, a still-deferred child is placed inline too,
                            // and sectionAdded is set so no more row is added afterward.
                            if (businessCard != null && moreItems.contains(child)) {
                                sectionAdded = true;
                                child.addToLayout(ll_container, getSelf());
                                removeItemByIndex(j);

                            }
                        }

                        if (!(child instanceof FormGroupView)) {
                            // The more row is placed just before the first group that follows a
                            // non-group child, provided something is deferred; its tap passes the
                            // current j to showMoreItems.
                            if (next != null && next instanceof FormGroupView && moreItems.size() > 0 && !sectionAdded) {
                                sectionAdded = true;
                                if (moreLayout != null) {
                                    ll_container.addView(moreLayout);
                                    final int finalJ = j;
                                    moreLayout
                                            .setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    showMoreItems(v,finalJ);
                                                }
                                            });
                                }
                            }
                        }

                        // Otherwise the row goes after the last child of the first section that
                        // leaves items deferred, unless displayMode is 1.
                        if (i == j && moreItems.size() > 0 && !sectionAdded && displayMode != 1) {
                            sectionAdded = true;
                            if (moreLayout != null) {
                                ll_container.addView(moreLayout);
                                final int finalI = j;
                                moreLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showMoreItems(v, finalI);
                                    }
                                });
                            }
                        }
                    }

                    // A separator that ends a section is laid out after its children and becomes
                    // the start of the next section; fillCount restarts at zero either way.
                    if (i != (formItems.size() - 1)) {
                        FormItem current = formItems.get(i);
                        if (current.inputType == 11) {
                            current.addToLayout(ll_container, getSelf());
                            fillCount = 0;
                            startIndex = i;
                        } else {
                            fillCount = 0;
                        }

                    } else {
                        fillCount = 0;
                    }
                }


            }


            // View mode hides all but laid-out multi-selects and groups; in add mode the more row
            // is made visible, which shows only if renderItems attached it.
            if (formField.getMode() == 1) {
                showViewMode();
            } else if (formField.getMode() == 0) {
                moreLayout.setVisibility(View.VISIBLE);
            }
            hidePaddingViews();
        }
    }

    /**
     * Removes the first deferred item whose own index field equals the argument, matching
     * FormItem.index rather than list position; nothing happens when none matches or the list is
     * null or empty.
     */
    private void removeItemByIndex(int index) {
        if (moreItems != null && !moreItems.isEmpty()) {
            for (int idx = 0; idx < moreItems.size(); idx++) {
                FormItem formItem = moreItems.get(idx);
                if (formItem.index == index) {
                    moreItems.remove(idx);
                    break;
                }
            }
        }
    }

    /**
     * Items that renderItems did not lay out, in form order; showMoreItems and addMore lay them
     * out, and request 2 results remove chosen ones.
     */
    private ArrayList<FormItem> moreItems;


    /**
     * Switches the laid-out form to editing: the more row follows whether anything is deferred
     * (left alone when moreItems is null), editing becomes true so back returns to view mode, and
     * the delete button follows formField.isHasHint().
     */
    final void showEditMode() {
        if (formItems != null) {
            if (moreItems != null && moreItems.isEmpty()) {
                moreLayout.setVisibility(View.GONE);
            } else if (moreItems != null && moreItems.size() > 0) {
                moreLayout.setVisibility(View.VISIBLE);
            }
            editing = true;


            for (FormItem child : formItems) {
                // The else branch takes only multi-selects that are edited or are groups,
                // re-showing them when laid out. Every other item is cleared and hidden, except an
                // edited, laid-out, filled item, which is cleared and shown.
                if ((!child.edited && !(child instanceof FormGroupView)) || (!child.isMultiSelect())) {
                    if (child.edited && child.viewIndex != -1 && child.filled) {
                        child.setVisible(View.VISIBLE);
                        child.onClear();
                        continue;
                    }
                    child.onClear();
                    child.setVisible(View.GONE);
                } else {
                    if (child.viewIndex != -1) {
                        child.setVisible(View.VISIBLE);
                        child.onClear();
                    }

                }
            }

            if (formField.isHasHint()) {
                btn_delete.setVisibility(View.VISIBLE);
            } else {
                btn_delete.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Shows only laid-out multi-selects and every group, refreshing each and hiding disabled ones;
     * every other item, the more row and the delete button are hidden, and editing is cleared.
     */
    private void showViewMode() {
        if (formItems != null) {
            editing = false;
            moreLayout.setVisibility(View.GONE);
            for (FormItem child : formItems) {
                if ((child.viewIndex != -1 && child.isMultiSelect())|| (child instanceof FormGroupView)) {
                    child.onRefresh();
                    child.setVisible(child.disabled ? View.GONE : View.VISIBLE);
                } else {
                    child.setVisible(View.GONE);
                }

            }
            btn_delete.setVisibility(View.GONE);
        }
    }

    /**
     * Lays out every deferred item at its own index, or appends it when that index is past the
     * current child count: with 5 children an item of index 3 is inserted at 3 and one of index 7
     * goes last. The tapped row passed in is then hidden.
     */
    public void showMoreItems(View moreLayout,int pos) {
        if (moreItems != null && !moreItems.isEmpty()) {
            for (int i = 0; i < moreItems.size(); i++) {
                FormItem item = moreItems.get(i);
                if(item.index > ll_container.getChildCount()){
                    item.addToLayout(ll_container, getSelf());
                }else{
                    item.addViewAt(ll_container, getSelf(), item.index);
                }

            }
            moreLayout.setVisibility(View.GONE);
        } else {
            CommonUtils.showInfoMsg("没有更多条目！");

        }
    }

    /**
     * Works in stages: collectParams builds the params JSON and can stop the submit, laid-out
     * attachment, photo, user and relation fields then feed httpParams or the files and
     * attachments fields, file parameters are appended, and the request is built with a
     * SubmitResultCallback holding the JSON.
     */
    final void submit() {
        JSONObject paramsJson = new JSONObject();
        boolean valid = collectParams(paramsJson);
        AppLog.d(" ------paramJson data = " + paramsJson.toString());
        if (valid) {
            com.b.a.i.b httpParams = new com.b.a.i.b();

            // Items with viewIndex -1 are skipped; when several attachment or photo fields are
            // laid out, the last one's list is what appendFileParams sends.
            for (FormItem child : formItems) {
                if (child.viewIndex == -1)
                {
                    continue;
                }
                if (child instanceof AttachmentItem) {
                    AttachmentItem attachmentItem = (AttachmentItem) child;
                    attachments = attachmentItem.getAttachments();
                } else if (child instanceof PhotoField) {
                    PhotoField photoField = (PhotoField) child;
                    files = photoField.getPhotos();
                } else if (child instanceof UserSelectField) {
                    // User fields of non-system objects go into httpParams here, while
                    // collectParams puts those of system objects into the JSON, so each kind is
                    // sent one way only.
                    if (!formField.isSystemObject()) {
                        valid &= ((UserSelectField) child)
                                .fillRequestParams(httpParams);
                    }

                } else if(child instanceof RelationFieldView){
                    RelationFieldView relationFieldView = (RelationFieldView) child;
                    // A failing user or relation field keeps valid false; later fields in the
                    // loop cannot set it back to true.
                    valid &= relationFieldView.saveRelation(httpParams);
                }

            }
            if (valid) {
                getJYApplication().currentActivity = (JYActivity) getSelf();
                getJYApplication().currentContext = getSelf();
                String url = formField.getUrl();
                // For the combined customer-and-contacts URL the flat params array is replaced by
                // customerParams and contactsParams, split at separators by
                // fillCustomerAndContacts.
                if (url.startsWith(Urls.ADD_CUSTOMER_CONTACTS)) {
                    paramsJson.remove("params");
                    fillCustomerAndContacts(paramsJson);
                    AppLog.d(" ------paramJson data = " + paramsJson.toString());
                }

                formField.applyParams(httpParams);

                int totalSize = appendFileParams(httpParams);


                // Kind 2 passes each paramName/paramValue pair of the params array to httpParams
                // separately; other kinds pass the whole JSON text under the single name
                // paramsJson.
                if (formField.getKind() == 2) {
                    JSONArray paramList = paramsJson.optJSONArray("params");
                    for (int i = 0; i < paramList.length(); i++) {
                        JSONObject paramJson = paramList.optJSONObject(i);
                        httpParams.a(paramJson.optString("paramName"), paramJson.optString("paramValue"));
                    }
                } else {
                    httpParams.a("paramsJson", paramsJson.toString());
                }

                // The request also receives a value computed by GoalUtils.calcMaxRows from the
                // attachment size total that appendFileParams returned.
                com.b.a.j.e httpRequest = com.b.a.a_2.a(url)
                        .a(GoalUtils.calcMaxRows(totalSize)).a(this).a(httpParams);
                httpRequest.a(
                        new SubmitResultCallback(this,
                                getString(R.string.String_work_loading_tip),
                                paramsJson));
            }

        }

    }

    /**
     * Adds photo and attachment files and returns the summed size of attachments sent as files,
     * photos not counted; object 1 skips all of it, returns 0 and sends no existsFile. Example:
     * one photo plus attachments [id-only 5, file of size 100, id-only 9] send Picture_0,
     * Attachment_1, attachIds "5,9" and existsFile "1", and return 100.
     */
    private int appendFileParams(com.b.a.i.b params) {
        int totalSize = 0;

        if (!"1".equals(objectId)) {
            boolean existsFile = false;
            if (files != null && !files.isEmpty()) {
                for (int i = 0; i < files.size(); i++) {
                    FileItem item = files.get(i);
                    // Photo keys follow list position, starting at Picture_0.
                    params.a("Picture_" + i, new File(item.getPath()));
                    existsFile = true;
                }
            }

            if (attachments != null && !attachments.isEmpty()) {
                String attachIds = null;
                for (int i = 0; i < attachments.size(); i++) {
                    // already uploaded attachments are sent by id only
                    if (attachments.get(i).getUploaderId() == null && attachments.get(i).getRecordId() != 0) {
                        if (attachIds == null) {
                            attachIds = attachments.get(i).getAttachmentId();
                        } else {
                            attachIds = attachIds + "," + attachments.get(i).getAttachmentId();
                        }

                    } else {
                        // Attachment keys keep the position in the whole list, so id-only entries
                        // leave gaps such as Attachment_1 without Attachment_0; getUploaderId()
                        // supplies the file path.
                        params.a("Attachment_" + i, new File(attachments.get(i).getUploaderId()));
                        totalSize = totalSize + attachments.get(i).getFileSize();
                        existsFile = true;
                    }

                }
                if (attachIds != null) {
                    params.a("attachIds", attachIds);
                }
            }

            // "1" when at least one photo or file attachment was added, otherwise "0".
            params.a("existsFile", existsFile ? "1" : "0");
        }
        return totalSize;
    }

    /**
     * Appends six name/value entries for object -3: index_x latitude, index_y longitude, deviceId,
     * deviceName from Build.MODEL, a yyyyMMddHHmmss timestamp and encodeData. Nothing is added
     * when either coordinate is -1.
     */
    @SuppressLint("SimpleDateFormat")
    private void addLocationParams(JSONArray params) throws JSONException {
        double lat = formField.getLatitude();
        double lng = formField.getLongitude();

        if (lng == -1 || lat == -1) {
            return;
        }

        String deviceId = UserPreferences.getDeviceId(getSelf());
        String deviceName = Build.MODEL;
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyyMMddHHmmss");
        String timestamp = sdf.format(new Date());
        // Double.toString form, so 31.5 gives "31.5"; this text feeds the digest while index_x
        // stores the number itself.
        String latStr = lat + "";


        JSONObject locationX = new JSONObject();
        locationX.put("paramName", "index_x");
        locationX.put("paramValue", lat);
        params.put(locationX);


        JSONObject locationY = new JSONObject();
        locationY.put("paramName", "index_y");
        locationY.put("paramValue", lng);
        params.put(locationY);


        JSONObject deviceIdJson = new JSONObject();
        deviceIdJson.put("paramName", "deviceId");
        deviceIdJson.put("paramValue", deviceId);
        params.put(deviceIdJson);

        JSONObject deviceNameJson = new JSONObject();
        deviceNameJson.put("paramName", "deviceName");
        deviceNameJson.put("paramValue", deviceName);
        params.put(deviceNameJson);

        JSONObject timestampJson = new JSONObject();
        timestampJson.put("paramName", "timestamp");
        timestampJson.put("paramValue", timestamp);
        params.put(timestampJson);

        JSONObject encodeDataJson = new JSONObject();
        encodeDataJson.put("paramName", "encodeData");
        // MD5 of latitude text, device id, device name and timestamp joined in that order with no
        // separators, so a change to any of those four entries changes the token.
        String encodeToken = Md5Util.md5(latStr + deviceId + deviceName + timestamp);
        encodeDataJson.put("paramValue", encodeToken);
        params.put(encodeDataJson);

    }


    /**
     * Fills paramsJson's params and returns whether every laid-out item accepted its value; the
     * first refusal returns false at once with params unset. Items not laid out contribute only as
     * multi-selects that are edited or visible, and their result is ignored. Any exception is
     * printed and reported as false.
     */
    private boolean collectParams(JSONObject paramsJson) {
        boolean valid;
        try {

            JSONArray params = new JSONArray();
            valid = true;
            for (FormItem item : formItems) {
                // User fields write to the JSON only for system objects; for other objects valid
                // is left as it was and submit adds them to httpParams instead.
                if (item instanceof UserSelectField) {
                    if (formField.isSystemObject()) {
                        valid = ((UserSelectField) item)
                                .fillJsonParams(params);
                    }
                    if (!valid) {
                        return false;
                    }
                } else {
                    if (item.viewIndex > -1) {
                        valid = item.fillJson(params);
                        if (!valid) {
                            return false;
                        }
                    } else if (item.viewIndex < 0 && item.isMultiSelect() && (item.edited || item.visible)) {
                        item.fillJson(params);
                    }
                }
            }
            // Location and device entries are attached only for object -3.
            if ("-3".equals(objectId)) {
                addLocationParams(params);
            }
            paramsJson.put("params", params);
            valid = true;

        } catch (Exception e) {
            e.printStackTrace();
            valid = false;
        }

        return valid;
    }

    /**
     * Rebuilds params from every item, laid out or not, and splits them at separators: each
     * separator after position 0 closes a chunk, including its own output, into customerParams and
     * starts a new one, and the last item closes the rest into contactsParams. With [sep, a, b,
     * sep, c, d], customerParams holds positions 0 to 3 and contactsParams holds c and d. A later
     * separator overwrites customerParams; exceptions are only printed.
     */
    private void fillCustomerAndContacts(JSONObject paramsJson) {
        try {

            JSONArray params = new JSONArray();
            for (int i = 0; i < formItems.size(); i++) {
                FormItem item = formItems.get(i);
                item.fillJson(params);

                if (item.inputType == 11 && i != 0) {
                    paramsJson.put("customerParams", params);
                    params = new JSONArray();
                }

                if ((i == (formItems.size() - 1))) {
                    paramsJson.put("contactsParams", params);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 上传处理回调
     *
     */
    private class MyHttpCallBack extends HttpCallBack {
        /**
         * Callback for the delete request; message is the loading text for the dialog that onStart
         * creates.
         */
        private String message;
        private JSONObject paramsJson;

        public MyHttpCallBack(String mseeage, JSONObject paramsJson) {
            this.message = mseeage;
            this.paramsJson = paramsJson;
        }

        @Override
        public void onSuccess(String response) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();

            }
            // A leading U+FEFF byte order mark is stripped so the text parses as a JSON object; a
            // non-empty message field is then toasted, and a parse failure is only printed.
            response = response.replace("\ufeff", "");
            try {
                JSONObject json = new JSONObject(response);
                String message = json.optString("message");
                if(!TextUtils.isEmpty(message)) {
                    CommonUtils.showToastShort(getSelf(), message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(Throwable t, String strMsg) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            CommonUtils.showToastShort(getSelf(), t.toString());
        }

        @Override
        public void onStart() {
            // The dialog is created on the first start and reused afterward.
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog.create(getSelf(), null, message, false, false, null);
            }
            loadingDialog.show();
        }
    }

    /**
     * Hides the soft keyboard first. Returns true when back is consumed by leaving edit mode of an
     * existing record (labels reset, showViewMode); otherwise closes with the custom transition
     * and returns false.
     */
    final boolean handleBack() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null && getCurrentFocus().getApplicationWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        if (formField.getMode() == 1 && editing) {
            titleFragment.setCommitText("编辑");
            titleFragment.setTitle("详细信息");

            showViewMode();
            return true;
        } else {
            finish();
            overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return handleBack();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each item's onShow runs before the list is cleared, and the loading dialog is dismissed
        // and dropped so it is not shown on a finished activity.
        if (formItems != null && !formItems.isEmpty()) {
            for (FormItem child : formItems) {
                child.onShow();
            }
            formItems.clear();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Appends every deferred item at the end of the container, hides the tapped view and opens
     * ListMoreActivity with the deferred list under request code 2, whose result onActivityResult
     * handles.
     */
    public void addMore(View v) {
        if (moreItems != null && !moreItems.isEmpty()) {
            for (int i = 0; i < moreItems.size(); i++) {
                FormItem item = moreItems.get(i);
                item.addToLayout(ll_container, getSelf());
            }
            v.setVisibility(View.GONE);
            Intent intent = new Intent(getSelf(), ListMoreActivity.class);
            intent.putExtra("list", moreItems);
            startActivityForResult(intent, 2);

        } else {
            CommonUtils.showInfoMsg("没有更多条目！");
        }

    }

    /**
     * Asks for confirmation, with the confirm label on the negative button and cancel on the
     * positive one. On confirm, the URL and parameter handling match submit, but the values sent
     * are blanks.
     */
    public void delete(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getSelf());
        builder.setMessage("是否删除这条记录？");
        builder.setTitle("提示");
        builder.setNegativeButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        JSONObject paramsJson = new JSONObject();
                        boolean valid = true;
                        JSONArray params = new JSONArray();
                        try {
                        for (FormItem item : formItems) {
                            // System-object user fields are reset and refilled, and an invalid one
                            // abandons the delete without any message.
                            if (item instanceof UserSelectField) {
                                if (formField.isSystemObject()) {
                                    UserSelectField userSelectField = (UserSelectField) item;
                                    userSelectField.onReset();
                                    valid = userSelectField
                                            .fillJsonParams(params);
                                }
                                if (!valid) {
                                    return;
                                }
                            } else {

                                // Object 8's DataName keeps its real value; every other item
                                // except the one whose index is 0 sends an empty value through
                                // fillEmptyJson.
                                if ("DataName".equals(item.paramName) && "8".equals(objectId)) {
                                    item.fillJson(params);
                                    continue;
                                }
                                if (item.index != 0) {
                                    item.fillEmptyJson(params);
                                }
                            }
                        }
                            paramsJson.put("params", params);

                            com.b.a.i.b httpParams = new com.b.a.i.b();

                            getJYApplication().currentActivity = (JYActivity) getSelf();
                            getJYApplication().currentContext = getSelf();
                            String url = formField.getUrl();
                            formField.applyParams(httpParams);

                            if (formField.getKind() == 2) {
                                JSONArray paramList = paramsJson.optJSONArray("params");
                                for (int i = 0; i < paramList.length(); i++) {
                                    JSONObject paramJson = paramList.optJSONObject(i);
                                    httpParams.a(paramJson.optString("paramName"), paramJson.optString("paramValue"));
                                }
                            } else {
                                httpParams.a("paramsJson", paramsJson.toString());
                            }

                            // Unlike submit, no file parameters or calcMaxRows value are added,
                            // and MyHttpCallBack handles the outcome.
                            com.b.a.j.e httpRequest = com.b.a.a_2.a(url)
                                    .a(AddActivity.this).a(httpParams);
                            httpRequest.a(
                                            new MyHttpCallBack(
                                                    getString(
                                                            R.string.String_work_loading_tip),
                                                    paramsJson));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });
        builder.setPositiveButton("取消", null);
        builder.create().show();
    }


    /**
     * Dispatches by request code: 10001 passes success back and closes; 105 sets selected
     * contacts; with RESULT_OK, 1 and 104 update select or group fields, 2 lays out chosen
     * deferred items, 107 sets relation data and 200 applies a picked location. itemIndex is
     * always a position in formItems.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (requestCode == 105 && data != null) {
            int itemIndex = data.getIntExtra("itemIndex", -1);
            if (itemIndex != -1) {
                FormItem item = formItems.get(itemIndex);
                if (item instanceof SelectItemField) {
                    ArrayList contacts = (ArrayList) data.getSerializableExtra("selectContacts");
                    SelectItemField selectItemField = (SelectItemField) item;
                    selectItemField.setSelectedContacts(contacts);
                } else if(item instanceof FormGroupView){
                    AppLog.e("====", "This is a 子表单选择联系人");
                    int subFormIndex = data.getIntExtra("subFormIndex", -1);
                    int subItemIndex = data.getIntExtra("subItemIndex", -1);
                    ArrayList contacts = (ArrayList) data.getSerializableExtra("selectContacts");
                    FormGroupView formGroupView = (FormGroupView) item;
                    formGroupView.setSubItems(contacts,subFormIndex,subItemIndex);
                }
            }
        } else if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 1 || requestCode == 104) {
                int itemIndex = data.getIntExtra("itemIndex", -1);
                AppLog.d("------- index = " + itemIndex);
                if (itemIndex > -1) {
                    FormItem item = formItems.get(itemIndex);
                    SelectItemField selectItemField = null;
                    FormGroupView formGroupView = null;
                    // For plain fields, request 1 is a select result and 104 a text name; both
                    // cast the item to SelectItemField, so these codes require that item type.
                    if(!(item instanceof FormGroupView)){
                        if (requestCode == 1) {
                            ArrayList<SelectOption> dataSet = (ArrayList<SelectOption>) data
                                    .getSerializableExtra("dataSet");
                            selectItemField = (SelectItemField) item;
                            selectItemField.setDataSet(dataSet);
                            if(objectId.equals("8")) {
                                // With a non-empty data set, the first item's position is shown
                                // as a count in the prompt.
                                if (dataSet != null && !dataSet.isEmpty() && dataSet.get(0).getPosition() > 0) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(
                                            getSelf());
                                    builder.setTitle("提示");
                                    builder.setNegativeButton("关联", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    builder.setMessage("该客户有" + dataSet.get(0).getPosition() + "个机会，是否关联");
                                    builder.setPositiveButton("取消", null);

                                    builder.create();
                                    builder.show();
                                }
                            }

                            // A select without extra params links nothing further, and this return
                            // leaves onActivityResult entirely.
                            if(selectItemField.getExtraParams() == null || selectItemField.getExtraParams().size() == 0){
                                return;
                            }

                            if(dataSet != null){
                                // Keys are joined with a trailing comma, so keys 3 and 7 give
                                // "3,7," and the bind methods cut the last comma; an empty data
                                // set builds nothing and returns.
                                StringBuilder sb = new StringBuilder();
                                for (SelectOption f : dataSet) {
                                    sb.append(f.getKey());
                                    sb.append(",");
                                }
                                if(sb.length() == 0){
                                    return;
                                }
                                bindSelectLink(selectItemField, sb);
                            }
                        } else if (requestCode == 104) {
                            String name = data.getStringExtra("name");
                            SelectItemField entry = (SelectItemField) item;
                            entry.setTextValue(name);
                        }
                    } else {
                        // For a group, request 1 passes mappedItem and the sub-form index to
                        // selectData before linking, and 104 updates one sub-item's text.
                        if(item instanceof FormGroupView){
                            int subFormIndex = data.getIntExtra("subFormIndex", -1);
                            if (requestCode == 1) {
                                ArrayList<SelectOption> dataSet = (ArrayList<SelectOption>) data
                                        .getSerializableExtra("dataSet");

                                String mappendItem = data.getStringExtra("mappedItem");

                                AppLog.e("onActivityResult", subFormIndex + "---" +mappendItem);
                                formGroupView = (FormGroupView) item;
                                formGroupView.selectData(mappendItem, subFormIndex);
                                if(dataSet != null){
                                    StringBuilder sb = new StringBuilder();
                                    for (SelectOption f : dataSet) {
                                        sb.append(f.getKey());
                                        sb.append(",");
                                    }
                                    if(sb.length() == 0){
                                        return;
                                    }
                                    bindGroupLink(formGroupView, sb);
                                }
                            } else if (requestCode == 104) {
                                String name = data.getStringExtra("name");
                                int subItemIndex = data.getIntExtra("subItemIndex", -1);
                                FormGroupView entry = (FormGroupView) item;
                                entry.updateSubItem(name, subFormIndex, subItemIndex);
                            }
                        }

                    }
                }
            } else if (requestCode == 2) {
                // Each returned entry is a formItems position; the item is inserted after the
                // laid-out items preceding it, marked disabled and dropped from moreItems, and
                // padding is re-evaluated at the end.
                ArrayList<SelectedIndex> indexs = (ArrayList<SelectedIndex>) data
                        .getSerializableExtra("indexs");
                AppLog.d("------- indexArray = " + indexs);
                if (indexs != null && indexs.size() > 0) {
                    for (SelectedIndex selectedIndex : indexs) {
                        int index = selectedIndex.index;
                        int pos = 0;
                        // pos counts laid-out items before index: with viewIndex values [0, -1, 1,
                        // 2, -1] at positions 0 to 4 and index 5, pos is 3.
                        for (int i = 0; i < index; i++) {
                            FormItem itemTemp = formItems.get(i);
                            if (itemTemp.viewIndex != -1) {
                                pos++;
                            }
                        }
                        FormItem formItem = formItems.get(index);
                        formItem.disabled = true;
                        formItem.addViewAt(ll_container, getSelf(), pos);
                        removeItemByIndex(index);
                    }
                    hidePaddingViews();
                }
            } else if (requestCode == 107) {
                FieldGroupMap objectRecordData = (FieldGroupMap) data
                        .getSerializableExtra("CRM_LIST_MAPS");
                int indexInList = data.getIntExtra("itemIndex", -1);
                if (indexInList != -1) {
                    FormItem formItem = formItems.get(indexInList);
                    if (formItem instanceof RelationFieldView) {
                        RelationFieldView relationFieldView = (RelationFieldView) formItem;
                        relationFieldView.setRelationData(objectRecordData);
                    }
                }
            }

            if (requestCode == 200) {

                final String address = data.getStringExtra("address");
                // Coordinates default to -1 when absent, and itemIndex must fall inside formItems
                // or nothing changes.
                final double latitude = data.getDoubleExtra("latitude", -1);
                final double longitude = data.getDoubleExtra("longitude", -1);
                int itemIndex = data.getIntExtra("itemIndex", -1);
                int subIndex = data.getIntExtra("subItemIndex", -1);
                int subFormIndex = data.getIntExtra("subFormIndex", -1);

                if (itemIndex != -1 && itemIndex < formItems.size()) {
                    FormItem item = formItems.get(itemIndex);
                    if (item instanceof FormGroupView) {
                        FormGroupView formGroupView = (FormGroupView) item;
                        formGroupView.updateLocation(subFormIndex, subIndex, address, latitude, longitude);
                    }else if(item instanceof CustomFieldInput) {
                        final CustomFieldInput customFieldInput = (CustomFieldInput) formItems.get(itemIndex);
                        String value = customFieldInput.getInputValue();
                        // When the address input already has text the user chooses: confirm
                        // overwrites it with the located address and coordinates, cancel keeps the
                        // text and stores only the coordinates in extra.
                        if (!TextUtils.isEmpty(value)) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    getSelf());
                            builder.setMessage("重新定位客户坐标，是否用定位地址覆盖详细地址？");
                            builder.setTitle("提示");
                            builder.setNegativeButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            customFieldInput.setAddressLocation(address,latitude,longitude);
                                        }
                                    });
                            builder.setPositiveButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            // Longitude comes first: longitude 2.5 and latitude
                                            // 1.5 give "2.5,1.5".
                                            customFieldInput.extra = longitude + "," + latitude;
                                        }
                                    });
                            builder.create().show();
                        } else {
                            customFieldInput.setAddressLocation(address,latitude,longitude);
                        }

                    }
                }
            }
        }

    }

    /**
     * Cuts sb's trailing comma to make dataId, then for each field-value entry (object id mapped
     * to a field name) sets linkFiledName and hands params to the first select field or group with
     * that object id, after clearing it. The same map object is reused for every entry, and sb is
     * changed in place.
     */
    private void bindGroupLink(FormGroupView formGroupView, StringBuilder sb) {
        Map<String,String> map = formGroupView.getFieldValues();
        HashMap<String,String> params = new HashMap<String, String>();
        sb.delete(sb.length()-1, sb.length());
        params.put("dataId", sb.toString());

        if(map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                for(int i = 0; i < formItems.size(); i ++) {
                    params.put("linkFiledName", entry.getValue());

                    if(formItems.get(i) instanceof SelectItemField) {
                        SelectItemField itemFeild = (SelectItemField) formItems.get(i);
                        if (!TextUtils.isEmpty(itemFeild.getObjectId()) && itemFeild.getObjectId().equals(entry.getKey())) {
                            itemFeild.clearSelection();
                            itemFeild.addParams(params);

                            if (objectId.equals("8")) {
                                params.put("linkObjectId ", "8");
                            }
                            break;
                        }


                    } else if(formItems.get(i) instanceof FormGroupView) {
                        FormGroupView groupView = (FormGroupView) formItems.get(i);
                        if (!TextUtils.isEmpty(groupView.getObjectId()) && groupView.getObjectId().equals(entry.getKey())) {
                            groupView.clearSubValues();
                            groupView.mergeFieldValues(params);
                            if (objectId.equals("8")) {
                                params.put("linkObjectId", "8");
                            }
                            break;
                        }
                    }
                }
            }
        }
    }
    /**
     * Same linking as bindGroupLink, driven by the select field's extra params; fromObjectId 8 is
     * added only when this form is object 8 and the target field is on object 6.
     */
    private void bindSelectLink(SelectItemField selectItemField, StringBuilder sb) {
        Map<String,String> map = selectItemField.getExtraParams();
        HashMap<String,String> params = new HashMap<String, String>();
        sb.delete(sb.length()-1, sb.length());
        params.put("dataId", sb.toString());

        if(map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                for(int i = 0; i < formItems.size(); i ++) {
                    params.put("linkFiledName", entry.getValue());

                    if(formItems.get(i) instanceof SelectItemField) {
                        SelectItemField itemFeild = (SelectItemField) formItems.get(i);
                        if (!TextUtils.isEmpty(itemFeild.getObjectId()) && itemFeild.getObjectId().equals(entry.getKey())) {
                            itemFeild.clearSelection();
                            itemFeild.addParams(params);

                            if (objectId.equals("8") && "6".equals(itemFeild.getObjectId())) {
                                params.put("fromObjectId", "8");
                            }
                            break;
                        }


                    } else if(formItems.get(i) instanceof FormGroupView) {
                        FormGroupView groupView = (FormGroupView) formItems.get(i);
                        if (!TextUtils.isEmpty(groupView.getObjectId()) && groupView.getObjectId().equals(entry.getKey())) {
                            groupView.clearSubValues();
                            groupView.mergeFieldValues(params);
                            if (objectId.equals("8") && "6".equals(groupView.getObjectId())) {
                                params.put("fromObjectId", "8");
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides the bottom padding view of a laid-out inputType 2 item when the next laid-out item in
     * form order has type 2, 9 or 11, finding the container child by viewIndex; laid-out types [2,
     * 2, 5] hide only the first item's padding.
     */
    public void hidePaddingViews() {
        ArrayList<FormItem> laidOutItems = new ArrayList<FormItem>();
        for(int i = 0; i< formItems.size(); i ++){
            FormItem formItem = formItems.get(i);
            if(formItem.viewIndex != -1){
                laidOutItems.add(formItem);
            }
        }

        for(int i = 0; i < laidOutItems.size(); i ++){
            FormItem formItem = laidOutItems.get(i);
            if(formItem.inputType == 2){
                if(i+1<laidOutItems.size()){
                    FormItem nextFormItem = laidOutItems.get(i + 1);
                    if(nextFormItem.inputType == 2 || nextFormItem.inputType == 9 || nextFormItem.inputType == 11 ){
                        View paddingView = ll_container.getChildAt(formItem.viewIndex);
                        if(paddingView != null){
                            hideView(paddingView.findViewById(R.id.paddingBottomView));
                        }

                    }
                }
            }
        }
    }

    /**
     * Keys the business card's values by the card keys that the stored cardMap refers to;
     * renderItems calls it once, on the first item.
     */
    public void setCardData(ObjectRecord businesscard){
        cardFieldMap = new HashMap<String,String>();

        cardFieldMap.put("CompanyName",businesscard.getRecordId());//公司名称
        cardFieldMap.put("Address",businesscard.getName());//地址
        cardFieldMap.put("Website",businesscard.getCode());//网址
        cardFieldMap.put("Name",businesscard.getType());//员工名称
        cardFieldMap.put("Phone",businesscard.getOwner());//手机
        cardFieldMap.put("Landline",businesscard.getStatus());//固话
        cardFieldMap.put("Vacancy",businesscard.getCreateTime());//职位
        cardFieldMap.put("Sex",businesscard.getUpdateTime());//性别
        cardFieldMap.put("Email",businesscard.getRemark());//邮箱
        cardFieldMap.put("QQ",businesscard.getExtra());//qq
        cardFieldMap.put("WeChat",businesscard.getTag());//微信
        cardFieldMap.put("Fax",businesscard.getSort());//传真

    }

    /**
     * Loads cardMap from preferences under objectId plus "_cardMap", such as "8_cardMap", while it
     * is still null. Each card key whose mapped paramName equals this item's sets the item's
     * description to that key's card value; when several keys match, the last iterated wins, and a
     * key missing from cardFieldMap sets null.
     */
    private void applyCardDefault(FormItem formItem) {
        if(cardMap == null) {
            String key = objectId + "_cardMap";
            String value = UserPreferences.getUserPreferences().getString(key, "");
            AppLog.e("AddActivity-setBaseTextDefaultText", value);
            try {
                if(!TextUtils.isEmpty(value)){
                    cardMap = new JSONObject(value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(cardMap != null){

                Iterator<?> key = cardMap.keys();
                while(key.hasNext()){
                    String S = key.next().toString();
                    String defaultPaName =cardMap.optString(S);
                    if(formItem.paramName.equals(defaultPaName)){
                        String D = cardFieldMap.get(S);
                        formItem.description = D;
                    }

                }
        }
    }



    /**
     * Serializable holder for one formItems position, read from the indexs list of a request 2
     * result.
     */
    static class SelectedIndex implements Serializable{
        int index;
    }
}
