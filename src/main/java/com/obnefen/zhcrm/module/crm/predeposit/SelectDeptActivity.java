/*
 * Lists offices as ScopeOption rows with checkboxes, preselects the ones named in the intent, and
 * returns the chosen ones when tv_sure is tapped. onCreate reads the OFFICES and checkOffices
 * extras, marks matching entries, and binds them to an OfficeAdapter in check mode. onItemClick
 * toggles an entry and cascades the change to the rows that follow it under the same scope id
 * prefix. checkedOffices is the shared result list, kept in step with each entry's selected flag
 * and sent back by onClick.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.ScopeOption;
import com.obnefen.zhcrm.module.features.contact.adapter.OfficeAdapter;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SelectDeptActivity extends JYActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TitleFragment_Login titleFragment;

    private ArrayList<ScopeOption> offices;
    /**
     * Holds scope types, as strings, that should start selected. Each is matched against
     * String.valueOf(getScopeType()).
     */
    private HashSet<String> checkedOfficeNames;

    @InjectView(id = R.id.lv_record)
    private RecordListview lv_record;
    @InjectView(id = R.id.tv_sure)
    private TextView tv_sure;

    private OfficeAdapter officeAdapter;
    // 被选中的部门
    private ArrayList<ScopeOption> checkedOffices = new ArrayList<ScopeOption>();

    @Override
    public void onClick(View v) {
        // Only tv_sure registers this listener. The list goes back under checkedOffices in the
        // order entries were toggled, not in list order.
        Intent data = new Intent();
        data.putExtra("checkedOffices", checkedOffices);
        setResult(RESULT_OK, data);
        finish();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_dept_layout);
        titleFragment = (TitleFragment_Login) getSupportFragmentManager()
            .findFragmentById(R.id.title_fragment);
        titleFragment.setTitle("按照部门筛选");
        offices = (ArrayList<ScopeOption>) getIntent().getSerializableExtra("OFFICES");
        checkedOfficeNames = (HashSet<String>) getIntent().getSerializableExtra("checkOffices");
        // Entries whose scope type, as a string, is in the checkOffices set start out selected.
        // They are also added to checkedOffices, so they are returned unless unchecked here.
        if(offices != null && checkedOfficeNames != null ){
            for (int i = 0; i < offices.size(); i++) {
                if(checkedOfficeNames.contains(String.valueOf(offices.get(i).getScopeType()))){
                    offices.get(i).setSelected(true);
                    checkedOffices.add(offices.get(i));
                }
            }
        }
        officeAdapter = new OfficeAdapter(getSelf(), offices);
        officeAdapter.setShowCheck(true);
        lv_record.setAdapter(officeAdapter);
        lv_record.setOnItemClickListener(this);
        tv_sure.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ScopeOption office = officeAdapter.getOffice(position);
        boolean checked = office.isSelected();
        office.setSelected(!checked);
        List<ScopeOption> officeList = officeAdapter.getOffices();
        // The cascade covers the rows after the tapped one whose scope id starts with its id, and
        // stops at the first row that does not. Children must therefore sit directly after their
        // parent. With ids "01", "0101", "0102", "02", tapping "01" reaches "0101" and "0102" and
        // stops at "02". The 所有人 entry with scope type -1 is exempt and toggles alone.
        int i = position + 1;
        if(i < officeList.size() && !("所有人".equals(office.getScopeName()) && -1 == office.getScopeType())){
            for(;i < officeList.size();i++){
                ScopeOption tempOffice = officeList.get(i);
                if(tempOffice.getScopeId().startsWith(office.getScopeId())){
                    // Unchecking deselects and removes every descendant, whatever its prior state.
                    if(checked){
                        checkedOffices.remove(tempOffice);
                        tempOffice.setSelected(!checked);
                        continue;
                    }
                    // Checking skips descendants that are already selected, so none is added to
                    // checkedOffices twice.
                    if(tempOffice.isSelected()){
                        continue;
                    }
                    checkedOffices.add(tempOffice);
                    tempOffice.setSelected(!checked);
                }else{
                    break;
                }
            }
        }

        // checked holds the state before the toggle, so true here means the entry was just
        // deselected.
        if(checked){
            checkedOffices.remove(office);
        }else{
            checkedOffices.add(office);
        }
        officeAdapter.notifyDataSetChanged();
    }

}
