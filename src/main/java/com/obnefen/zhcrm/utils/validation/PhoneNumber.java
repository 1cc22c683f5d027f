/*
 * Classifies a string as a mobile number (1 followed by ten more digits, type 1) or a landline (0
 * followed by at least four digits, '#' or '-', type 3).
 */
package com.obnefen.zhcrm.utils.validation;

/**
 * 号码类
 */
public class PhoneNumber{
	/**
	 * 手机号正则
	 */
	public static String mobilePattern  = "^1[0-9]{10}$";

	private static String landlinePattern  = "^0[0-9#-]{4,}$";
	private String number = ""; //号码
	private int type = -1; //号码类型 -1未识别 1手机 3座机
	private boolean parsed = false;

	public PhoneNumber(String _number) {
		super();
		parse(_number);
	}

	private void setType(int type) {
		this.type = type;
	}

	/**
	 * 设置识别状态
	 */
	private void setParsed(boolean parsed) {
		this.parsed = parsed;
	}

	/**
	 * 初始化设置号码
	 */
	public void parse(String _number) {
		if (_number != null) {
			if (_number.matches(mobilePattern)) {
				number = _number;
				setType(1);
				setParsed(true);
			}
			// The two patterns start with different digits, so at most one branch matches.
			if (_number.matches(landlinePattern)) {
				number = _number;
				setType(3);
				setParsed(true);
			}
			// Any non-null input counts as parsed, even when it is not recognised. Null leaves
			// parsed false and type -1.
			setParsed(true);
		}
	}

	/**
	 * 是否时手机
	 */
	public boolean isMobile() {
		return (type == 1);
	}

	/**
	 * 是否是固定电话
	 */
	public boolean isLandline() {
		return (type == 3);
	}

	/**
	 * 电话号码是否解析了
	 */
	public boolean isParsed() {
		return this.parsed;
	}
}
