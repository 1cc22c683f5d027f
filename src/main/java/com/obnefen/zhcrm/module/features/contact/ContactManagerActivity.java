/*
 * Contact-picker screen that wraps a ChooseUserFragment. The static start method sends a title, a
 * preselected list and flags; onCreate reads these, plus optional filter extras, and passes them
 * to the fragment. A commit button is added to the title bar only when the screen is not
 * read-only. Results from a further picker that return with request code 1 and result code 1 are
 * merged into the same selectedContacts list, leaving out contacts whose alias is already there.
 */
package com.obnefen.zhcrm.module.features.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.module.features.contact.fragment.ChooseUserFragment;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class ContactManagerActivity extends JYActivity {

    ArrayList<Contact> selectedContacts;

    public boolean selectable = false;

    public boolean confirmed = false;

    private ChooseUserFragment chooseUserFragment;
    private boolean isFilterOffice;
    private String filterUser = "";
    private String filterOffice = "";
    String emptyTip = "";
    private boolean readOnly = false;
    private int chooseType = 0;

    public static void start(Context ctx, String title,
                             ArrayList<Contact> selectedContacts, int isMore,boolean isReadOnly) {
        Intent intent = new Intent(ctx, ContactManagerActivity.class);
        intent.putExtra("title", title);
        // Removing in place shrinks the caller's list, so both the length and the index step back.
        // For example, [a, null, null, b] removes index 1 twice and leaves [a, b].
        for (int i = 0, length = selectedContacts.size(); i < length; i++) {
            if (selectedContacts.get(i) == null) {
                selectedContacts.remove(i);
                length--;
                i--;
            }
        }
        intent.putExtra("selectContacts", selectedContacts);
        intent.putExtra("isMore", isMore);
        intent.putExtra("readOnly",isReadOnly);
        ctx.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {
            ArrayList<Contact> list = (ArrayList<Contact>) data.getSerializableExtra("selectContacts");

            // Each contact already selected removes at most one alias match from the returned
            // list, so only new contacts remain. If nothing remains, a toast is shown instead of
            // adding anything.
            for (Contact contact : selectedContacts) {
                Iterator<Contact> it = list.iterator();
                while (it.hasNext()) {
                    Contact contact1 = it.next();
                    if (contact1.getAlias().equals(contact.getAlias())) {
                        it.remove();
                        break;
                    }
                }
            }
            if (list.size() == 0) {
                CommonUtils.showToast(this, "当前联系人已存在");
            } else if (selectedContacts != null) {
                selectedContacts.addAll(list);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_manager);
        TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        String title = getIntent().getStringExtra("title");
        title = TextUtils.isEmpty(title) ? "选择联系人" : title;
        titleFragment.setTitle(title);
        // start does not put these extras. Without them, chooseType is 0 and the filter strings
        // are null, which TextUtils.isEmpty treats as empty.
        readOnly = getIntent().getBooleanExtra("readOnly",false);
        chooseType = getIntent().getIntExtra("chooseType", 0);
        filterUser = getIntent().getStringExtra("filterUser");
        filterOffice = getIntent().getStringExtra("filterOffice");
        if (!readOnly) //不使用只读模式时
            titleFragment.setCommitButton("确定",new ContactManagerConfirmListener(this));

        Intent intent = getIntent();

        selectedContacts = (ArrayList<Contact>) intent
                .getSerializableExtra("selectContacts");

        isFilterOffice = intent.getBooleanExtra("isfilterOffice", false);

        chooseUserFragment = (ChooseUserFragment) getSupportFragmentManager().findFragmentById(R.id.chooseUser_fragment);
        emptyTip = getIntent().getStringExtra("emptyTip");
        chooseUserFragment.setReadOnly(readOnly);
        // Comparing the string form amounts to checking isMore == 0, which limits the fragment to
        // one choice. Any other value, including the default of 1 when the extra is missing,
        // allows up to 100000000 choices.
        chooseUserFragment.setMaxChoiceCount("0".equals(getIntent().getIntExtra("isMore", 1) + "") ? 1 : 100000000);
        chooseUserFragment.updateItems(selectedContacts);
        if(!TextUtils.isEmpty(filterUser)){
            chooseUserFragment.setGivenUserIds(filterUser);
        }
        // Only chooseType 2 changes the fragment mode. Office filtering requested with no office
        // ids gives mode 1; otherwise mode 2 is used, restricted to the given office ids.
        if (chooseType == 2){
            if (TextUtils.isEmpty(filterOffice)&&isFilterOffice){
                chooseUserFragment.setMode(1);
            }else {
                chooseUserFragment.setMode(2);
                chooseUserFragment.setGivenOfficeIds(filterOffice);
            }
        }
        //去掉标题
        chooseUserFragment.hideTitle();

    }



}
