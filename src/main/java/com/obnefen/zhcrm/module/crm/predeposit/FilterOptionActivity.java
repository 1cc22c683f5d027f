/*
 * Shows the filter screen for a pre-deposit list and sends the chosen filters back to the caller.
 * The caller passes a TYPE (1 pre-deposit, 2 top-up, 3 spending) and a serialized FILTER_MAP.
 * initFilters shows the rows for that type and builds default filters when the passed map is
 * empty. The map is keyed by view id and shared by every handler. Each picker is opened with its
 * own request code, and onActivityResult writes the returned choice into the matching filter and
 * its label. Search returns the map with RESULT_OK, and reset clears every filter in place.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.ScopeOption;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.crm.customobject.activity.DataTemplateActivity;
import com.obnefen.zhcrm.module.crm.customobject.presenter.CRMPresenter;
import com.obnefen.zhcrm.module.crm.predeposit.filter.ContactFilter;
import com.obnefen.zhcrm.module.crm.predeposit.filter.CustomerFilter;
import com.obnefen.zhcrm.module.crm.predeposit.filter.DateRangeFilter;
import com.obnefen.zhcrm.module.crm.predeposit.filter.FilterItem;
import com.obnefen.zhcrm.module.crm.predeposit.filter.FilterMap;
import com.obnefen.zhcrm.module.crm.predeposit.filter.MoneyRangeFilter;
import com.obnefen.zhcrm.module.crm.predeposit.filter.TextFilter;
import com.obnefen.zhcrm.module.crm.predeposit.filter.UserOfficeFilter;
import com.obnefen.zhcrm.module.crm.saleschart.SelectTimeActivity;
import com.obnefen.zhcrm.module.features.contact.SelectContactsActivity;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 筛选页面
 */
public class FilterOptionActivity extends JYActivity implements View.OnClickListener{
    /**
     * Entries for the "选择范围" list dialog: filter by person in charge, or filter by department.
     */
    private String[] groupOptions = new String[]{"按照负责人筛选","按照部门筛选"};
    private TitleFragment_Login titleFragment;
    /**
     * Field names and ids pair up by position, so each list must keep the same order and length.
     */
    @InjectMultiViews( fields = { "tv_select_range", "tv_select_customer",  "tv_pay_money","tv_select_time","tv_select_optioner","tv_search","tv_reset" },
            ids = { R.id.tv_select_range, R.id.tv_select_customer,  R.id.tv_pay_money,R.id.tv_select_time,R.id.tv_select_optioner,R.id.tv_search,R.id.tv_reset },index = 1)
    private TextView tv_select_range, tv_select_customer, tv_pay_money, tv_select_time,
            tv_select_optioner, tv_search, tv_reset;

    /**
     * Title and memo text boxes, used only for types 2 and 3. They are also put in textViews,
     * which works because EditText extends TextView.
     */
    @InjectMultiViews(fields = {"et_input","et_memo"}, ids = {R.id.et_input,R.id.et_memo}, index = 2)
    private EditText et_input, et_memo;

    /**
     * Row containers whose visibility initFilters sets for the chosen type.
     */
    @InjectMultiViews( fields = { "lin_pay_spend", "lin_pay","lin_spend","lin_pre" },
            ids = { R.id.lin_pay_spend, R.id.lin_pay,R.id.lin_spend,R.id.lin_pre },index = 3)
    private LinearLayout lin_pay_spend, lin_pay, lin_spend, lin_pre;

    /**
     * Divider lines hidden together with the rows they belong to.
     */
    @InjectMultiViews( fields = { "line_pre", "line_pay","line_spend" },
            ids = { R.id.line_pre, R.id.line_pay,R.id.line_spend },index = 4)
    private View line_pre, line_pay, line_spend;

    /**
     * tv_time_title is only relabelled for type 3. The two money labels get their own click
     * listener in onCreate.
     */
    @InjectMultiViews( fields = { "tv_spend_money", "tv_pre_money","tv_time_title" },
            ids = { R.id.tv_spend_money, R.id.tv_pre_money,R.id.tv_time_title },index = 5)
    private TextView tv_spend_money, tv_pre_money, tv_time_title;

    //1预存款
    //2充值
    //3消费
    private int filterType = 1;

    /**
     * 初始化筛选map
     * @param type 筛选类型
     */
    private void initFilters(int type){
        // textViews grows on every call, so this must run once per creation, after onCreate has
        // made the list. The range and customer labels are registered for every type; any type
        // other than 1 to 3 registers only these two.
        textViews.add( tv_select_range );
        textViews.add( tv_select_customer );
        // Type 1 hides the top-up/spending rows and shows three money ranges: pay, spend and
        // balance.
        if( type == 1 ) {
            lin_pay_spend.setVisibility(View.GONE);
            textViews.add( tv_pay_money );
            textViews.add( tv_spend_money );
            textViews.add( tv_pre_money );
            // A map passed in through the intent is kept as it is, so earlier choices survive
            // reopening; defaults are built only when it is null.
            if( filterMap == null ) {
                filterMap = new HashMap<>();
                UserOfficeFilter uof = new UserOfficeFilter( "所有人", "userIds", "officeIds", null );
                filterMap.put( R.id.tv_select_range, uof );

                CustomerFilter cf = new CustomerFilter( "", "customerId", "" );
                filterMap.put( R.id.tv_select_customer, cf );

                // The two key names are the lower and upper request keys, for example
                // giveMoneyBegin and giveMoneyEnd. The two empty strings are the starting bounds,
                // and "不限" is the label shown while no range is set.
                MoneyRangeFilter mrf = new MoneyRangeFilter( "不限", "giveMoneyBegin", "giveMoneyEnd", "", "" );
                filterMap.put( R.id.tv_pay_money, mrf );

                mrf = new MoneyRangeFilter( "不限", "spendMoneyBegin", "spendMoneyEnd", "", "" );
                filterMap.put( R.id.tv_spend_money, mrf );

                mrf = new MoneyRangeFilter( "不限", "balanceBegin", "balanceEnd", "", "" );
                filterMap.put( R.id.tv_pre_money, mrf );
            }
        } else if( type == 2 ) {
            // Type 2 shows the shared row but hides the balance and spending parts and their
            // dividers, leaving only the top-up amount.
            lin_pay_spend.setVisibility(View.VISIBLE);
            lin_pre.setVisibility(View.GONE);
            lin_spend.setVisibility(View.GONE);
            line_pre.setVisibility(View.GONE);
            line_spend.setVisibility(View.GONE);

            textViews.add( et_input );
            textViews.add( et_memo );
            textViews.add( tv_pay_money );
            textViews.add( tv_select_time );
            textViews.add( tv_select_optioner );

            // For type 2 the map has seven entries: range, customer, title, pay amount, date,
            // operator and memo. Each registered view has one, as refreshTexts requires.
            if( filterMap == null ) {
                filterMap = new HashMap<>();
                UserOfficeFilter uof = new UserOfficeFilter( "所有人", "userIds", "officeIds", null );
                filterMap.put( R.id.tv_select_range, uof );

                CustomerFilter cf = new CustomerFilter( "", "customerId", "" );
                filterMap.put( R.id.tv_select_customer, cf );

                TextFilter tff = new TextFilter( "", "title" );
                filterMap.put( R.id.et_input, tff );

                MoneyRangeFilter mrf = new MoneyRangeFilter( "不限", "giveMoneyBegin", "giveMoneyEnd", "", "" );
                filterMap.put( R.id.tv_pay_money, mrf );

                // The last name, dateType, is the key for the preset period chosen in
                // SelectTimeActivity; beginDate and endDate hold an explicit range.
                DateRangeFilter drf = new DateRangeFilter( "不限", "beginDate", "endDate", "dateType" );
                filterMap.put( R.id.tv_select_time, drf );

                ContactFilter ctff = new ContactFilter( "不限", "addUserId", null );
                filterMap.put( R.id.tv_select_optioner, ctff );

                tff = new TextFilter( "", "memo" );
                filterMap.put( R.id.et_memo, tff );
            }


        } else if( type == 3 ) {
            // Type 3 mirrors type 2, but keeps the spending amount instead of the top-up amount
            // and relabels the date row as the spending date.
            tv_time_title.setText("消费日期");
            lin_pay_spend.setVisibility(View.VISIBLE);
            lin_pre.setVisibility(View.GONE);
            lin_pay.setVisibility(View.GONE);
            line_pre.setVisibility(View.GONE);
            line_pay.setVisibility(View.GONE);

            textViews.add( et_input );
            textViews.add( et_memo );
            textViews.add( tv_spend_money );
            textViews.add( tv_select_time );
            textViews.add( tv_select_optioner );

            if( filterMap == null ) {
                filterMap = new HashMap<>();
                UserOfficeFilter uof = new UserOfficeFilter( "所有人", "userIds", "officeIds", null );
                filterMap.put( R.id.tv_select_range, uof );

                CustomerFilter cf = new CustomerFilter( "", "customerId", "" );
                filterMap.put( R.id.tv_select_customer, cf );

                TextFilter tff = new TextFilter( "", "title" );
                filterMap.put( R.id.et_input, tff );

                // The same spendMoneyBegin and spendMoneyEnd keys as the type 1 spending filter,
                // so both lists filter spending by the same bounds.
                MoneyRangeFilter mrf = new MoneyRangeFilter( "不限", "spendMoneyBegin", "spendMoneyEnd", "", "" );
                filterMap.put( R.id.tv_spend_money, mrf );

                DateRangeFilter drf = new DateRangeFilter( "不限", "beginDate", "endDate", "dateType" );
                filterMap.put( R.id.tv_select_time, drf );

                ContactFilter ctff = new ContactFilter( "不限", "addUserId", null );
                filterMap.put( R.id.tv_select_optioner, ctff );

                tff = new TextFilter( "", "memo" );
                filterMap.put( R.id.et_memo, tff );
            }
        }
        // Fills every registered label from its filter, so restored selections show at once.
        refreshTexts();
    }

    ArrayList<ScopeOption> offices;
    /**
     * Shared by all handlers and by RangeClickListener, keyed by the view id that edits each
     * filter.
     */
    HashMap<Integer,FilterItem> filterMap;
    private ArrayList<TextView> textViews;

    /**
     * Each registered view must have an entry under its own id in filterMap; a missing key would
     * make get return null here.
     */
    public void refreshTexts(){
        for( TextView tv : textViews ){
            tv.setText( filterMap.get( tv.getId() ).getValue() );
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 returns picked people for the range filter and succeeds with result code
        // 1, not RESULT_OK.
        if( 1 == requestCode ) {
            if( resultCode == 1 ){
                ArrayList contacts = (ArrayList) data.getSerializableExtra("selectContacts");
                UserOfficeFilter userOfficeFilter = (UserOfficeFilter) filterMap.get(R.id.tv_select_range);
                userOfficeFilter.update( contacts );
                tv_select_range.setText(userOfficeFilter.getValue());
            }
        } else if( requestCode == 2 ) {
            if( resultCode == Activity.RESULT_OK ){
                ArrayList contacts = (ArrayList) data.getSerializableExtra("checkedOffices");
                UserOfficeFilter userOfficeFilter = (UserOfficeFilter) filterMap.get(R.id.tv_select_range);
                userOfficeFilter.updateDepartments( contacts );
                tv_select_range.setText(userOfficeFilter.getValue());
            }
        } else if( requestCode == 3 ) {
            if( resultCode == Activity.RESULT_OK && data != null ){
                ArrayList items = (ArrayList) data.getSerializableExtra("dataSet");
                CustomerFilter customerFilter = (CustomerFilter) filterMap.get(R.id.tv_select_customer);
                customerFilter.update( items );
                tv_select_customer.setText(customerFilter.getValue());
            }
        } else if( requestCode == 4 ) {
            if( resultCode == 1 ) {
                AppLog.log("日期返回", data.getStringExtra("TEXT") + data.getStringExtra("TAG"));
                DateRangeFilter drf = (DateRangeFilter) filterMap.get( R.id.tv_select_time );
                drf.setDateValue( data.getStringExtra( "TEXT" ), data.getStringExtra( "TAG" ) );
                tv_select_time.setText( drf.getValue() );
            }
        } else if( requestCode == 5 ) {
            if( resultCode == 1 ) {
                ArrayList validList = (ArrayList)data.getSerializableExtra("selectContacts");
                ContactFilter ctff = (ContactFilter) filterMap.get( R.id.tv_select_optioner );
                ctff.update( validList );
                tv_select_optioner.setText( ctff.getValue() );
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch( viewId ){
            // The dialog listener is given viewId so that its choice can be tied back to the range
            // filter.
            case R.id.tv_select_range:
                CommonUtils.buildListDialog(JYApplication.getInstance().currentContext,
                        "选择范围", groupOptions,
                        new FilterOptionDialogListener(this, viewId))
                        .show();
                break;
            case R.id.tv_select_customer:
                // Opens the customer list as a check-box picker limited to one choice. The result
                // comes back under request code 3.
                Intent intent = new Intent(this, DataTemplateActivity.class);
                intent.putExtra( "objectId", "5" );
                intent.putExtra( "ClassName", CRMPresenter.class );
                intent.putExtra( "showCheckbox", true );
                intent.putExtra( "termsId", "-4" );
                intent.putExtra( "isUser", true );
                intent.putExtra( "choiceNumber", 1 );
                startActivityForResult(intent, 3);
                break;
            // Resets every filter in the map, including those without a visible view, then
            // rewrites only the registered labels.
            case R.id.tv_reset:
                for( Map.Entry<Integer,FilterItem> entry : filterMap.entrySet() ){
                    entry.getValue().reset();
                }
                refreshTexts();
                break;
            case R.id.tv_select_optioner:
                Intent selectContactsIntent = new Intent( getSelf(), SelectContactsActivity.class );
                selectContactsIntent.putExtra("isShowAllNumber", false);
                selectContactsIntent.putExtra("showType", 106);
                selectContactsIntent.putExtra("isShowPosition", false);
                selectContactsIntent.putExtra("dataLevel", 3);
                // The names already selected are passed as defaultCheckSet so that the picker
                // opens with them checked.
                selectContactsIntent.putExtra( "defaultCheckSet", ((ContactFilter) filterMap.get( viewId )).getSelectedNames() );
                selectContactsIntent.putExtra("isNeedChoiceSelf", true);
                selectContactsIntent.putExtra("maxChoiceCount", 1);
                startActivityForResult( selectContactsIntent, 5 );
                break;
            case R.id.tv_search:
                // The text boxes are not synced while typing, so their contents are copied into
                // the TextFilters only here. Type 1 has no TextFilter entries, which is why it is
                // skipped.
                if( filterType != 1 ) {
                    ((TextFilter) filterMap.get(R.id.et_input)).setValue(et_input.getText().toString());
                    ((TextFilter) filterMap.get(R.id.et_memo)).setValue(et_memo.getText().toString());
                }
                Intent resultIntent = new Intent();
                // The HashMap is wrapped in a FilterMap so that it can go into the intent under
                // the same FILTER_MAP key that onCreate reads.
                FilterMap map = new FilterMap();
                map.setFilters( filterMap );
                resultIntent.putExtra( "FILTER_MAP", map );
                this.setResult( Activity.RESULT_OK, resultIntent );
                this.finish();
                break;
            case R.id.tv_select_time:
                intent = new Intent(FilterOptionActivity.this, SelectTimeActivity.class);
                // Two comma lists that pair by position: code 0 is "今天" (today), and so on up to
                // code 5, "上月" (last month).
                intent.putExtra( "time_list", new String[]{
                        "0,1,2,3,4,5","今天,昨天,本周,上周,本月,上月"
                } );
                // The current label is passed as curtime so that the picker can mark the active
                // choice.
                intent.putExtra("curtime", filterMap.get( viewId ).getValue());
                intent.putExtra("CURRENT_TYPE", 9);
                startActivityForResult(intent, 4);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        // The content view must be set before the injected views and the title fragment are used.
        setContentView(R.layout.activity_filter_option);
        titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        // Must exist before initFilters, which adds to it.
        textViews = new ArrayList<TextView>();
        titleFragment.setTitle( "筛选" );

        // A missing TYPE gives -1, which matches no branch in initFilters.
        filterType = getIntent().getIntExtra("TYPE", -1);
        offices = (ArrayList<ScopeOption>) getIntent().getSerializableExtra( "OFFICES" );

        tv_select_range.setOnClickListener( this );
        tv_select_customer.setOnClickListener( this );
        tv_select_time.setOnClickListener(this);
        // Each money label gets its own RangeClickListener, which opens the range dialog instead
        // of going through onClick. The text boxes get no listener and are read on search.
        tv_pre_money.setOnClickListener( new RangeClickListener() );
        tv_pay_money.setOnClickListener( new RangeClickListener() );
        tv_spend_money.setOnClickListener( new RangeClickListener() );
        tv_select_optioner.setOnClickListener( this );
        tv_search.setOnClickListener( this );
        tv_reset.setOnClickListener( this );

        // The caller must supply FILTER_MAP; getFilters is called on it without a null check.
        FilterMap map = (FilterMap) getIntent().getSerializableExtra( "FILTER_MAP" );
        filterMap = map.getFilters();
        // Runs last because it needs the views, textViews and filterMap prepared above.
        initFilters( filterType );
    }



    /**
     * 金额输入对话框
     */
    class RangeClickListener implements View.OnClickListener{
        /**
         * Outer activity reference; the filter map and the fragment manager are reached through
         * the enclosing instance.
         */
        final FilterOptionActivity activity = FilterOptionActivity.this;

        private String title;
        /**
         * Overwritten from the filter on every click, so the empty starting values are never shown
         * in the dialog.
         */
        private String beginValue = "";
        private String endValue = "";

        @Override
        public void onClick(View v) {
            // The dialog title follows the clicked label. Any other id would leave title
            // unchanged, or null on the first click.
            switch( v.getId() ){
                case R.id.tv_pay_money:
                    title = "充值金额";
                    break;
                case R.id.tv_spend_money:
                    title = "消费金额";
                    break;
                case R.id.tv_pre_money:
                    title = "预存款余额";
                    break;
            }
            TextView valueTextView = (TextView) v;
            // The current bounds are read so that the dialog opens prefilled; for example, a fresh
            // filter gives "" and "".
            MoneyRangeFilter filter = (MoneyRangeFilter) filterMap.get( v.getId() );
            beginValue = filter.getMinValue();
            endValue = filter.getMaxValue();

            final FragmentManager fm = getSupportFragmentManager();
            RangeInputDialogFragment newInputDialog = RangeInputDialogFragment.newInstance( title, beginValue, endValue );
            // The confirm listener gets this listener, the view and its label, so it can update
            // the filter and its text.
            newInputDialog.setConfirmListener( new FilterOptionRangeListener( this, v, valueTextView ) );
            FragmentTransaction ft = fm.beginTransaction();
            // getClass() here is the inner class, so the tag is "RangeClickListener".
            ft.add( newInputDialog, getClass().getSimpleName() );
            // Allowing state loss lets the dialog be added even after the activity has saved its
            // state; a dialog added then may be missing after a restore.
            ft.commitAllowingStateLoss();
        }
    }
}
