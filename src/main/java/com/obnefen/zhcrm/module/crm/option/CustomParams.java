/*
 * Serializable holder for a string-to-string parameter map. The constructor stores the given map
 * itself, and getParams returns that same instance.
 */
package com.obnefen.zhcrm.module.crm.option;

import java.io.Serializable;
import java.util.HashMap;

// 自定义参数
public class CustomParams implements Serializable {

	private HashMap<String, String> params;
	
	public CustomParams(HashMap<String, String> params){
		this.params = params;
	}
	
	public HashMap<String, String> getParams(){
		return params;
	}
	
}
