/*
 * Contract for a view that shows customer records, toggles loading and returns the record at a
 * position.
 */
package com.obnefen.zhcrm.module.more.record.view;

import com.obnefen.zhcrm.bean.CustomerInfo;

import java.util.List;

public interface RecordDataSource {
    void showRecords(List<CustomerInfo> newData);

    void setLoading(boolean loading);

    CustomerInfo getRecord(int position);
}
