/*
 * Connects the list activity's filter and sort template to the activity. Each template event
 * either changes filter state held on the activity (extraParams, filterRules, filterKey,
 * sortField, menuContacts) and reloads, or starts a picker screen. A picker's answer returns to
 * the activity under request code 100 or 1600. Loading goes through loadData, with true for a head
 * refresh and false for the next page, while filtrate goes through refreshList.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.crm.search.CustomTimeSearchActivity;
import com.obnefen.zhcrm.module.features.contact.ContactManagerActivity;
import com.obnefen.zhcrm.module.features.contact.SelectContactsActivity;
import com.obnefen.zhcrm.widget.filtrate.DataTemplateView;
import com.obnefen.zhcrm.widget.filtrate.MenuContact;
import com.obnefen.zhcrm.widget.filtrate.Terms;

import java.util.ArrayList;
import java.util.HashMap;

class CommentListMenuCallback implements DataTemplateView.IDataTemplate {


    final CommentDataListActivity activity;

    CommentListMenuCallback(CommentDataListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void deleteAllItemClick() {
        // extraParams may be null, so it is cleared only when present.
        if (activity.extraParams != null) {
            activity.extraParams.clear( );
        }

        activity.templateView.getMutilMenuView( ).resetMenu( );

        // The full reset and reload run only while the multi-menu panel is not visible; when it is
        // open, only the menus are reset.
        if (activity.templateView.getMutilMenuView( ).getVisibility( ) != View.VISIBLE) {
            activity.filterRules = null;
            activity.templateView.recordRefresh( );
            activity.templateView.getMutilMenuView( ).refreshSpecList( );
            activity.loadData(true);
        }
    }

    @Override
    public void groupClick() {
    }

    @Override
    public void orderClick() {
        activity.templateView.orderClick( );
    }

    @Override
    public void groupOnItemClickListener(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void sortOnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        // position indexes activity.terms directly, so the sort list must show the terms in that
        // order. The term id becomes filterKey as a string, and MenuAdapter uses it to mark the
        // chosen row.
        Terms terms = activity.terms.get(position);
        activity.filterKey = terms.getId( ) + "";
        activity.templateView.getOrderText( ).setText(terms.getName( ));
        filtrate( );
    }

    @Override
    public void dataOnListItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        activity.setOnitmClickMethod(parent, view, position, id);
    }

    @Override
    public void customTime(String orderMenuText, int flag, String keytime) {
        Intent intent = new Intent(activity.getSelf( ), CustomTimeSearchActivity.class);
        intent.putExtra("menu", orderMenuText);
        intent.putExtra("flg", keytime);
        // A flag of 1 maps to dateType 0 and any other flag maps to 1; the chosen range returns
        // under request code 1600.
        intent.putExtra("dateType", flag == 1 ? 0 : 1);
        activity.startActivityForResult(intent, 1600);

    }

    @Override
    public void headViewUpdateContent() {
        activity.loadData(true);
    }

    @Override
    public void bottomViewUpdateContent() {
        activity.loadData(false);
    }

    @Override
    public void setOnAddSubMenuClickListener(String menuKey) {

        // The contact map is created lazily on the first sub-menu click.
        if (activity.menuContacts == null) {
            activity.menuContacts = new HashMap<String, ArrayList<MenuContact>>( );
        }

        activity.sortField = menuKey;

        ArrayList originContacts = null;
        // Earlier choices are stored under tempValue, an underscore and the menu key, so tempValue
        // 3 with key owner gives 3_owner. Each stored user id is looked up in the local database,
        // and a lookup can yield null.
        if (activity.menuContacts.containsKey(activity.tempValue + "_" + (menuKey))) {
            ArrayList<MenuContact> menuContacts = activity.menuContacts.get(activity.tempValue + "_" + (menuKey));
            originContacts = new ArrayList( );
            for (int i = 0; i < menuContacts.size( ); i++) {
                MenuContact menuContact = menuContacts.get(i);
                originContacts.add(DBManager.getInstance( ).getContactByUserId(menuContact.getUserId( )));
            }
        }


        Intent intent;
        // With no earlier choices the contact picker opens; otherwise the manager screen opens
        // with those choices.
        if (originContacts == null || originContacts.size( ) == 0) {
            intent = new Intent(activity.getSelf( ), SelectContactsActivity.class);
            intent.putExtra("isShowAllNumber", false);
            intent.putExtra("isShowPosition", true);
            intent.putExtra("showType", 106);
            intent.putExtra("isNeedChoiceSelf", true);

        } else {

            intent = new Intent(activity.getSelf( ), ContactManagerActivity.class);
            // Null lookups are removed in place, and i and size step back after each removal so
            // the element shifted into slot i is checked too; for example, [a, null, null, b] ends
            // as [a, b].
            for (int i = 0, size = originContacts.size( ); i < size; i++) {
                if (originContacts.get(i) == null) {
                    originContacts.remove(i);
                    size--;
                    i--;
                }
            }

            intent.putExtra("selectContacts", originContacts);
            intent.putExtra("isNeedChoiceSelf", true);
        }
        // Both screens answer under request code 100.
        activity.startActivityForResult(intent, 100);
    }

    @Override
    public void filtrate() {


        activity.refreshList( );

    }

    @Override
    public void reSet() {
        // Puts null values for keyWord, endDate and beginDate instead of removing the keys;
        // nothing happens when extraParams is null.
        if (activity.extraParams != null) {
            // 将上次保存的数据清掉
            activity.extraParams.put("keyWord", null);
            activity.extraParams.put("endDate", null);
            activity.extraParams.put("beginDate", null);
        }
    }

    @Override
    public void tipItemOnClickListener() {
    }

}
