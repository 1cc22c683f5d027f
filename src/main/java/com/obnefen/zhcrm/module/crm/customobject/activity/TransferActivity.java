/*
 * Screen for handing records over to another person. onCreate reads dataId, the linked object name
 * and objectList from the intent, builds one checkbox row per linked object, and starts with all
 * of them in selectedLinkObjects. The owner picker row and the title's commit button get listeners
 * from this package. The chosen person comes back through onActivityResult into selectedContact,
 * which, like dataId, selectedLinkObjects and progressDialog, is package-visible for those
 * listeners.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.module.crm.customobject.model.CustomField;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.utils.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 转移给他人界面
 */
public class TransferActivity extends JYActivity {
    private TitleFragment_Login titleFragment;
    private List<CustomField> linkObjects;
    List<CustomField> selectedLinkObjects;
    LoadingDialog progressDialog;
    Contact selectedContact;
    String dataId;
    /**
     * Both TextViews are bound by InjectMultiViews from the same fields and ids lists.
     */
    @InjectMultiViews( fields={"tv_object_name","tv_transfer_name"} ,index=1 ,ids={
    		R.id.tv_object_name,
    		R.id.tv_transfer_name,
    })
    private TextView tv_object_name;
    
    @InjectMultiViews( fields={"tv_object_name","tv_transfer_name"} ,index=1 ,ids={
    		R.id.tv_object_name,
    		R.id.tv_transfer_name,
    })
    private TextView tv_transfer_name;
    
    
    @InjectView(id=R.id.lin_transfer_object)
    private LinearLayout lin_transfer_object;
    
    @InjectView(id=R.id.rel_select_transfer)
    private RelativeLayout rel_select_transfer;
    
    

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for request code 200 that carry data are handled. A missing or empty
        // selectContacts list leaves the previous choice in place.
        if (requestCode == 200 && data != null) {
            @SuppressWarnings("rawtypes")
			ArrayList contacts = (ArrayList) data.getSerializableExtra("selectContacts");
            if (contacts != null && contacts.size() > 0) {
                // Only the first contact is used, even when several are returned.
                selectedContact = (Contact) contacts.get(0);
                tv_transfer_name.setText(selectedContact.getName());
            }
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);

        // 标题栏
        titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        titleFragment.setTitle("转移给他人");
        titleFragment.setCommitClickListener(new TransferSubmitClickListener(this));

        Intent intent = getIntent();
        dataId = intent.getStringExtra("dataId");
        String linkObjectName = intent.getStringExtra("linkObjectName");
        tv_object_name.setText(linkObjectName);

        rel_select_transfer.setOnClickListener(new SelectOwnerClickListener(this));

        // objectList must be present, since it is copied and iterated without a null check.
        linkObjects = (List<CustomField>) intent.getSerializableExtra("objectList");
        selectedLinkObjects = new ArrayList<CustomField>();
        // Every linked object starts selected. Because this is a separate ArrayList, changes to it
        // leave linkObjects as received.
        selectedLinkObjects.addAll(linkObjects);

        for (int i = 0; i < linkObjects.size(); i++) {
            CustomField object = linkObjects.get(i);
            // Each row is inflated without a parent and added to lin_transfer_object in objectList
            // order.
            View view = LayoutInflater.from(getSelf()).inflate(R.layout.link_object_item, null);

            TextView tvName = (TextView) view.findViewById(R.id.tv_link_object_name);
            tvName.setText(object.getPlaceholder());

            final CheckBox cbButton = (CheckBox) view.findViewById(R.id.img_link_object_select);
            // The checkbox listener gets the row's object, and a tap anywhere on the row goes
            // through CheckBoxToggleClickListener with the same checkbox.
            cbButton.setOnCheckedChangeListener(new LinkItemCheckedListener(this, object));
            view.setOnClickListener(new CheckBoxToggleClickListener(this, cbButton));

            lin_transfer_object.addView(view);
        }
    }
}
