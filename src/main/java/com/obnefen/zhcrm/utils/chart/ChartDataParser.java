/*
 * Turns server JSON arrays into plain arrays and records for ChartBuilder, and provides maxValue
 * for y-axis scaling and a width-based string truncator. Each parser reads every row with strict
 * getters, so a missing key or wrong type throws JSONException. The only exception is money in
 * parseChanceStatusItems, which defaults to 0.
 */
package com.obnefen.zhcrm.utils.chart;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图表数据解析工具类
 *
 */
public class ChartDataParser {
	//totalMoney类数据的key集合
	public static final String[] TOTAL_KEYS = {"set_totalMoney", "contract_totalMoney", "chance_totalMoney"};
	//回款金额类数据的key集合
	public static final String[] MONEY_KEYS = {"call_totalMoney", "already_money", "call_money"};
	
	/**
	 * 计算最大值（不小于0）
	 * @param values
	 * @return
	 */
	public static double maxValue(List<double[]> values) {
		// Starts at 0, so negatives are ignored and empty input returns 0. For example, {-5, -2}
		// gives 0.
		double result = 0;
		for (double[] doubles : values) {
			for (double elem : doubles) {
				if (elem > result) {
					result = elem;
				}
			}
		} 
		return result;
	}
	
	/**
	 * 解析用户数据
	 * @param dataValues
	 * @param type 0取allMoney，1和2取num，其他取duration
	 * @return
	 * @throws JSONException
	 */
	public static ChartData parseUserValues(JSONArray dataValues, int type) throws JSONException {
		// The three arrays run in parallel by row index. Types 1 and 2 both read num as an int;
		// any type other than 0, 1 or 2 reads duration.
		int dataValuesLen = dataValues.length();
		ChartData chartData = new ChartData();
		chartData.userIds = new String[dataValuesLen];
		chartData.values = new double[dataValuesLen];
		chartData.userNames = new String[dataValuesLen];
		for (int i = 0; i < dataValuesLen; i++) {
			JSONObject row = dataValues.getJSONObject(i);
			chartData.userIds[i] = row.getString("userId");//用户id
			chartData.userNames[i] = row.getString("userName");//用户名
			if (type == 0) {
				chartData.values[i] = row.getDouble("allMoney"); 
			} else if (type == 1) {
				chartData.values[i] = row.getInt("num"); 
			} else if (type == 2) {
				chartData.values[i] = row.getInt("num"); 
			} else {//时长
				chartData.values[i] = row.getDouble("duration"); 
			}
		}
		return chartData;
	}
	
	/**
	 * 字符串截取，单字节字符计1，其他字符计2
	 * @param str
	 * @param length 截取的最大长度
	 * @return
	 */
	public static String truncateByWidth(String str, int length) {
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		// The byte count uses the default charset. Only longer strings are walked, with chars
		// below 255 weighing 1 and others 2. The char that reaches the limit is still kept, so
		// with length 5, "abcdefg" gives "abcde" and "中文中文" gives "中文中", which weighs 6.
		if (str.getBytes().length > length) {
			char[] cs = str.toCharArray();
			StringBuilder buf = new StringBuilder();
			int charCount = 0;
			for (char c : cs) {
				//判断是否是单字节字符
				if (c >= 0 && c < 255) {
					charCount++;
				} else {
					charCount = charCount + 2;
				}
				if (charCount < length) {
					buf.append(c);
				} else {
					buf.append(c);
					break;
				}
			}
			return buf.toString();
		}
		return str;
	}
	
	/**
	 * 解析每日数据列表
	 * @param dataValues
	 * @return
	 * @throws JSONException
	 */
	public static ArrayList<DayRecord> parseDayRecords(JSONArray dataValues) throws JSONException {
		int dataValuesLen = dataValues.length();
		ArrayList<DayRecord> chartData = new ArrayList<DayRecord>();
		for (int i = 0; i < dataValuesLen; i++) {
			JSONObject row = dataValues.getJSONObject(i);
			DayRecord dayRecord = new DayRecord();
			dayRecord.dayDate = row.getString("dayDate");//天
			dayRecord.status = row.getInt("status");
			// index records the row's position in the input array; ratio is not set here.
			dayRecord.index = i;
			dayRecord.totalMoney = row.getDouble("totalMoney");//金额
			chartData.add(dayRecord);
		}
		return chartData;
	}
	
	/**
	 * 获取三个key对应的值
	 * @param json
	 * @param keys
	 * @return
	 * @throws JSONException
	 */
	public static double[] getTripleValues(JSONObject json, String[] keys) throws JSONException {
		// keys needs at least three entries, such as TOTAL_KEYS or MONEY_KEYS.
		return new double[] {
				json.getDouble(keys[0]),
				json.getDouble(keys[1]),
				json.getDouble(keys[2])};
	}
	
	/**
	 * 解析按月份的count统计数据
	 * @param dataValues
	 * @return
	 * @throws JSONException
	 */
	public static ChartData parseMonthCounts(JSONArray dataValues) throws JSONException {
		int dataValuesLen = dataValues.length();
		ChartData chartData = new ChartData();
		chartData.months = new int[dataValuesLen];
		chartData.values = new double[dataValuesLen];
		for (int i = 0; i < dataValuesLen; i++) {
			JSONObject row = dataValues.getJSONObject(i);
			chartData.months[i] = row.getInt("month");
			chartData.values[i] = row.getDouble("count");
		}
		return chartData;
	}
	
	/**
	 * 解析按月份的count统计数据（与parseMonthCounts相同）
	 * @param dataValues
	 * @return
	 * @throws JSONException
	 */
	public static ChartData parseMonthCountsAlt(JSONArray dataValues) throws JSONException {
		// Reads exactly the same keys and arrays as parseMonthCounts.
		int dataValuesLen = dataValues.length();
		ChartData chartData = new ChartData();
		chartData.months = new int[dataValuesLen];
		chartData.values = new double[dataValuesLen];
		for (int i = 0; i < dataValuesLen; i++) {
			JSONObject row = dataValues.getJSONObject(i);
			chartData.months[i] = row.getInt("month");
			chartData.values[i] = row.getDouble("count");
		}
		return chartData;
	}
	
	/**
	 * 解析按月份的周期统计数据
	 * @param dataValues
	 * @return
	 * @throws JSONException
	 */
	public static ChartData parseMonthCycles(JSONArray dataValues) throws JSONException {
		int dataValuesLen = dataValues.length();
		ChartData chartData = new ChartData();
		chartData.months = new int[dataValuesLen];
		chartData.dateNames = new String[dataValuesLen];
		chartData.values = new double[dataValuesLen];
		for (int i = 0; i < dataValuesLen; i++) {
			JSONObject row = dataValues.getJSONObject(i);
			chartData.months[i] = row.getInt("month");
			chartData.dateNames[i] =row.getString("dateName");
			chartData.values[i] =row.getDouble("cycle");
		}
		return chartData;
	}
	
	/**
	 * 获取以逗号分隔的key字符串和value字符串
	 * @param dataValues
	 * @return [0]为key字符串，[1]为value字符串
	 * @throws JSONException
	 */
	public static String[] parseKeyValueStrings(JSONArray dataValues) throws JSONException {
		// Keys are read as ints and joined with commas. [{key:1,value:"a"},{key:2,value:"b"}]
		// gives "1,2" and "a,b"; an empty array gives two empty strings.
		String[] strs = new String[2];
		int dataValuesLen = dataValues.length();
		StringBuffer keys = new StringBuffer();
		StringBuffer values = new StringBuffer();
		for (int i = 0; i < dataValuesLen; i++) {
			JSONObject row = dataValues.getJSONObject(i);
			keys.append(row.getInt("key"));
			values.append(row.getString("value"));
			if (i != dataValuesLen - 1) {
				keys.append(",");
			}
			if (i != dataValuesLen - 1) {
				values.append(",");
			}
		}
		strs[0] = keys.toString();
		strs[1] = values.toString();
		return strs;
	}
	
	/**
	 * 每日数据，按日期比较
	 */
	public static class DayRecord implements Comparable{
		public String dayDate;//天
		public int status;//状态
		public float ratio;
		public int index;//在列表中的位置
		public double totalMoney;//金额
		
		/**
		 * 按天比较日期
		 * @param cp
		 * @return
		 */
		public int compareByDay(DayRecord cp){
			// An empty own date sorts first, even when the other is empty too. Otherwise dates
			// compare as strings, which gives date order only for same-format, zero-padded dates.
			int code = 0;
			if(TextUtils.isEmpty(dayDate)){
				code = -1;
			}else if(TextUtils.isEmpty(cp.dayDate)){
				code = 1;
			}else{
				code = dayDate.compareTo(cp.dayDate);
			}
			return code;
		}
		
		@Override
		public int compareTo(Object another) {
			// A raw Comparable, so comparing with anything other than a DayRecord throws
			// ClassCastException.
			DayRecord cp = (DayRecord)another;
			return compareByDay(cp);
		}
	}
	
	/**
	 * 解析机会阶段金额列表，每行为某日期某阶段的金额
	 * @param dataValues 每行含date、statusId、money
	 * @return ChanceStatusItem列表
	 * @throws JSONException
	 */
	public static ArrayList<ChanceStatusItem> parseChanceStatusItems(JSONArray dataValues) throws JSONException {
		ArrayList<ChanceStatusItem> items = new ArrayList<ChanceStatusItem>();
		for (int i = 0; i < dataValues.length(); i++) {
			JSONObject row = dataValues.getJSONObject(i);
			ChanceStatusItem item = new ChanceStatusItem();
			item.date = row.getString("date");
			item.statusId = row.getInt("statusId");
			// Only money may be missing; it becomes 0.
			item.money = row.optDouble("money", 0);
			items.add(item);
		}
		return items;
	}

	/**
	 * 机会阶段金额，按日期比较
	 */
	public static class ChanceStatusItem implements Comparable<ChanceStatusItem> {
		public String date;//日期
		public int statusId;//阶段id
		public double money;//金额

		@Override
		public int compareTo(ChanceStatusItem another) {
			// Plain string order on date; a null date throws NullPointerException.
			return date.compareTo(another.date);
		}
	}

	/**
	 * 曲线和直方图数据
	 */
	public static class ChartData {
		/**
		 * Each parser fills only its own fields; the others stay null.
		 */
		public String[] userIds;
		public int[] months;
		public double[] values;
		public String[] userNames;//员工名
		public String[] dateNames;//日期名
	}
}
