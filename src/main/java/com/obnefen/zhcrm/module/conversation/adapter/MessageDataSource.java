/*
 * Common contract for paged adapters: read an entry by position, replace all items, and request a
 * page, either restarting or continuing, along with a map of extra fields.
 */
package com.obnefen.zhcrm.module.conversation.adapter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public interface MessageDataSource {
    public Serializable getEntry(int pos);
    public void setItems(List<Serializable> list);
    public void loadPage(boolean isRfreshOnly, HashMap<String, String> filterData);
}
