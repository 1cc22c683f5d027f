/*
 * Helpers for goal data and list paging. parseGoal maps a goal JSON response into an
 * ExtraInfoBean: the top-level year and superior flag, the nested data object's ids plus its
 * quarterly and monthly amounts formatted as text, and the users in list joined into
 * comma-separated id and name strings. Any exception makes it print the stack trace and return
 * null, so callers get either a filled bean or null. isSupportedType accepts a fixed set of type
 * codes, and calcMaxRows derives a row limit from a total with a floor of 20000.
 */
package com.obnefen.zhcrm.utils;

import android.text.TextUtils;

import com.obnefen.zhcrm.bean.ExtraInfoBean;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoalUtils {
	public final static String[] feedTabs = {"全部", "分享", "审批", "任务", "报告", "签到", "跟进记录", "项目动态"};
	public final static String[] statusTabs = {"全部", "待处理", "我发起", "已处理"};
	/**
	 * "#.##" keeps at most two decimals with no grouping: 3.14159 becomes "3.14", 1000.0 becomes
	 * "1000".
	 */
	private static DecimalFormat df = new DecimalFormat("#.##");
	private static DecimalFormat df2 = new DecimalFormat("#,###.##");

	/**
	 * 解析目标数据
	 * */
	public static ExtraInfoBean parseGoal(JSONObject jsonObject) {
		try {
			ExtraInfoBean goalInfo = new ExtraInfoBean();
			goalInfo.setYear(jsonObject.getString("goalYear"));
			goalInfo.setHaveSuperior(jsonObject.getBoolean("haveSuperior"));
			// A missing data key throws and the method returns null; an empty string skips the
			// block, while a JSON null prints as "null", reaches getJSONObject and throws.
			if(!TextUtils.isEmpty(jsonObject.get("data").toString())){
				JSONObject innerjson = jsonObject.getJSONObject("data");
				// Each get call throws on a missing or mistyped field, so any absent field makes
				// the whole parse return null.
				goalInfo.setId(innerjson.getInt("id"));
				goalInfo.setType(innerjson.getInt("type"));
				goalInfo.setUserId(innerjson.getString("userId"));
				goalInfo.setEprId(innerjson.getString("eprId"));

				goalInfo.setAddTime(innerjson.getString("addTime"));
				goalInfo.setGoalYear(innerjson.getString("goalYear"));
				goalInfo.setGoalMoney(df.format(innerjson.getDouble("goalMoney")));
				goalInfo.setGoalUserId(innerjson.getString("goalUserId"));
				goalInfo.setFirstQuarter(df.format(innerjson.getDouble("firstQuarter")));
				goalInfo.setSecondQuarter(df.format(innerjson.getDouble("secondQuarter")));
				goalInfo.setThirdQuarter(df.format(innerjson.getDouble("thirdQuarter")));
				goalInfo.setFourthQuarter(df.format(innerjson.getDouble("fourthQuarter")));
				goalInfo.setJanMoney(df.format(innerjson.getDouble("janMoney")));
				goalInfo.setFebMoney(df.format(innerjson.getDouble("febMoney")));
				goalInfo.setMarMoney(df.format(innerjson.getDouble("marMoney")));
				// April, May and October read the keys fourMoney, fiveMoney and qctMoney.
				goalInfo.setAprMoney(df.format(innerjson.getDouble("fourMoney")));
				goalInfo.setMayMoney(df.format(innerjson.getDouble("fiveMoney")));
				goalInfo.setJunMoney(df.format(innerjson.getDouble("junMoney")));
				goalInfo.setJulMoney(df.format(innerjson.getDouble("julMoney")));
				goalInfo.setAugMoney(df.format(innerjson.getDouble("augMoney")));
				goalInfo.setSepMoney(df.format(innerjson.getDouble("sepMoney")));
				goalInfo.setOctMoney(df.format(innerjson.getDouble("qctMoney")));
				goalInfo.setNovMoney(df.format(innerjson.getDouble("novMoney")));
				goalInfo.setDecMoney(df.format(innerjson.getDouble("decMoney")));
			}
			JSONArray usersJson = jsonObject.getJSONArray("list");
			StringBuffer userName = new StringBuffer();
			StringBuffer userId = new StringBuffer();
			// Each entry is appended with a trailing comma, which is cut off below: ids "u1,u2,"
			// become "u1,u2".
			for (int i = 0; i < usersJson.length(); i++) {
				JSONObject userJson = usersJson.getJSONObject(i);
				userId.append(userJson.getString("userId") + ",");
				userName.append(userJson.getString("userName") + ",");
			}
			// An empty list leaves both buffers empty, so the range fields are not set.
			if (userName.length() > 0 && userId.length() > 0) {
				String superName = userName.delete(userName.lastIndexOf(","), userName.length()).toString();
				String superIds = userId.delete(userId.lastIndexOf(","), userId.length()).toString();
				goalInfo.setRangeIds(superIds);
				goalInfo.setRangeNames(superName);
			}
			return goalInfo;
		} catch (JSONException e) {
			e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
		return null;
	}
	/**
	 * 判断type是否支持
	 * @param type
	 * @return
	 */
	public static boolean isSupportedType(int type){
		// Codes 1, 2, 3, 5 and 7 are accepted; every other value returns false.
		return type == 1 || type == 2 || type == 3 || type == 7 || type == 5;
	}
	
	/**
	 * The result is total/30+1 but never below 20000: total 0 gives 20000, 300000 gives 10001 then
	 * 20000, 900000 gives 30001.
	 */
	public static int calcMaxRows(int total){
		int maxRows = 20000;
        if(total != 0)
        	maxRows = total / 30 + 1;
        return maxRows < 20000 ? 20000 : maxRows;
	}
}
