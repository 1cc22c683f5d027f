package com.obnefen.zhcrm.module.crm.predeposit.filter;

import static org.junit.Assert.assertEquals;

import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.bean.ScopeOption;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The report filters: their labels and the request parameters they add. */
@RunWith(RobolectricTestRunner.class)
public class FilterItemTest {

    /**
     * Joins the added parameters as "name=value;", so an empty string means the filter adds no
     * parameter at all.
     */
    private static String params(FilterItem f) {
        List<NameValuePair> out = new ArrayList<>();
        f.addParams(out);
        StringBuilder sb = new StringBuilder();
        for (NameValuePair p : out) sb.append(p.getName()).append('=').append(p.getValue()).append(';');
        return sb.toString();
    }

    private static Contact contact(String name, String alias) {
        Contact c = new Contact();
        c.setName(name);
        c.setAlias(alias);
        return c;
    }

    @Test
    public void ownerRangeSendsThePeopleOrTheDepartmentsPickedLast() {
        UserOfficeFilter f = new UserOfficeFilter("所有人", "userIds", "officeIds", null);
        // With nothing picked, the filter shows its default label and sends nothing.
        assertEquals("", params(f));

        f.update(new ArrayList<>(Arrays.asList(contact("Li", "7"))));
        assertEquals("Li", f.getValue());
        assertEquals("userIds=7;", params(f));

        ScopeOption a = new ScopeOption();
        a.setScopeName("Sales");
        a.setScopeType(3);
        ScopeOption b = new ScopeOption();
        b.setScopeName("East");
        b.setScopeType(4);
        // Picking departments replaces the people picked before. The label counts the departments,
        // and only officeIds is sent.
        f.updateDepartments(new ArrayList<>(Arrays.asList(a, b)));
        assertEquals("2个部门", f.getValue());
        assertEquals(2, f.getSelectedIds().size());
        assertEquals(true, params(f).startsWith("officeIds="));

        f.reset();
        assertEquals("所有人", f.getValue());
        assertEquals("", params(f));
    }

    @Test
    public void dateSendsACustomRangeOrThePresetPicked() {
        DateRangeFilter f = new DateRangeFilter("不限", "beginDate", "endDate", "dateType");
        f.setDateValue("2024-01-01 至 2024-01-31", "-100");
        // With "-100", the text is split at "至" and each bound keeps its surrounding space:
        // "2024-01-01 " and " 2024-01-31".
        assertEquals("beginDate=2024-01-01 ;endDate= 2024-01-31;", params(f));
        f.setDateValue("本月", "4");
        assertEquals("本月", f.getValue());
        // Any other preset sends only dateType and drops the custom bounds.
        assertEquals("dateType=4;", params(f));
        f.reset();
        assertEquals("", params(f));
    }

    @Test
    public void amountRangeSendsEachBoundGiven() {
        MoneyRangeFilter f = new MoneyRangeFilter("不限", "giveMoneyBegin", "giveMoneyEnd", "", "");
        f.setRange("100", "");
        assertEquals("100以上", f.getValue());
        // An empty bound adds no parameter, so only the bound that was given is sent.
        assertEquals("giveMoneyBegin=100;", params(f));
        f.setRange("", "500");
        assertEquals("500以下", f.getValue());
        f.setRange("100", "500");
        assertEquals("100至500", f.getValue());
        assertEquals("giveMoneyBegin=100;giveMoneyEnd=500;", params(f));
    }
}
