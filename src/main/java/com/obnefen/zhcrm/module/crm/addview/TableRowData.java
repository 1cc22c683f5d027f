/*
 * One serializable sub-table row: an ordered key list, a key-to-display-text map and a typed
 * key-to-value map. Each constructor fills only some of these and leaves the rest null, while name
 * defaults to "". FormTableAdapter takes the column keys from the first row's list and the cell
 * texts from each row's stringMap.
 */
package com.obnefen.zhcrm.module.crm.addview;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 子表每一行的封装
 */
public class TableRowData<T> implements Serializable{

	private ArrayList<String> list;
	private HashMap<String, String> stringMap;
	private HashMap<String, T> valueMap;
	private String name="";

	public TableRowData() {
	}

	/**
	 * Leaves list null, so getList returns null for rows built this way.
	 */
	public TableRowData(String name, HashMap<String, String> stringMap,
	                    HashMap<String, T> valueMap) {
		this.name = name;
		this.stringMap = stringMap;
		this.valueMap = valueMap;
	}

	/**
	 * Leaves valueMap null; this is the form FormTableAdapter's rows use.
	 */
	public TableRowData(String name, ArrayList<String> list, HashMap<String, String> stringMap) {
		this.name = name;
		this.list = list;
		this.stringMap = stringMap;
	}


	public String getName() {
		return name;
	}

	public ArrayList<String> getList() {
		return list;
	}

	public HashMap<String, String> getStringMap() {
		return stringMap;
	}

	public HashMap<String, T> getValueMap(){
		return valueMap;
	}
}
