/*
 * Handles taps on the people grid of a GridViewFragment, reading the tapped Contact from the
 * fragment's examiners list. An entry with an alias opens that contact's details, using the alias
 * as the user id. An entry without an alias but with a job title opens WorkActionActivity with the
 * user ids of everyone (job title "0") or of the office whose id is the job title. An entry with
 * neither does nothing.
 */
package com.obnefen.zhcrm.module.work.main.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.features.contact.ContactsDetailsActivity;
import com.obnefen.zhcrm.module.work.main.WorkActionActivity;

//人员网格的点击监听器
class ExaminerClickListener implements AdapterView.OnItemClickListener {

    final GridViewFragment fragment;

    ExaminerClickListener(GridViewFragment gridViewFragment) {
        this.fragment = gridViewFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Contact con = fragment.examiners.get(position);

        // The alias is checked first, so an entry with both an alias and a job title opens contact
        // details.
        if (TextUtils.isEmpty(con.getAlias())) {
            if (!TextUtils.isEmpty(fragment.examiners.get(position).getJobTitle())) {
                Intent intent = new Intent(fragment.getActivity(),
                        WorkActionActivity.class);
                if ("0".equals(fragment.examiners.get(position).getJobTitle())) {
                    intent.putExtra("userIds", DBManager.getInstance().getAllUserIds());
                } else {
                    intent = new Intent(fragment.getActivity(),
                            WorkActionActivity.class);
                    intent.putExtra("userIds", DBManager.getInstance().getUserIdsByOffice(con.getJobTitle()));
                }

                fragment.startActivity(intent);
            }

        } else {
            Intent intent = new Intent(fragment.getActivity(),
                    ContactsDetailsActivity.class);
            intent.putExtra("userid", fragment.examiners.get(position)
                    .getAlias());
            fragment.startActivity(intent);
        }

    }
}
