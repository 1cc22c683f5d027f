/*
 * Stores app settings and login state in Android SharedPreferences, split between two stores. One
 * is the app-wide store from JYApplication.getPreferences(); the other is a per-user file opened
 * by getUserPreferences(), named from the logged-in user's ids. getUserPreferences reads
 * JYApplication's userInfo directly, so per-user accessors need that field set; some check it
 * first and return a default or skip the write. The app-wide isLogin flag picks which store the
 * pause and resume times use. saveUserInfo and getUserInfo round-trip the login response, and
 * several check-and-set methods return the old flag and then set it to true.
 */
package com.obnefen.zhcrm.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.UserInfo;
import com.obnefen.zhcrm.utils.DeviceIdHelper;
import com.obnefen.zhcrm.utils.Md5Util;

public class UserPreferences {
	/**
	 * Starts at 3; it is public and non-final, so other code can read or reassign it at run time.
	 */
	public static int defaultRetryCount = 3;

	/**
	 * 手机上传轨迹频率
	 *
	 * @return 频率
	 */
	public static int getUploadFreq() {
		// Per-user value written by saveTrackSettings; 0 when nothing has been saved for this
		// user.
		return getUserPreferences().getInt("uploadFreq", 0);
	}

	/**
	 * 是否打开轨迹开关
	 */
	public static boolean getTrackStatus() {
		SharedPreferences preferences = null;
		// The guard is needed because getUserPreferences dereferences userInfo; with no user in
		// memory this returns false instead of opening a store.
		if (JYApplication.getInstance().userInfo != null) {
			preferences = UserPreferences.getUserPreferences();
			return preferences.getBoolean("track_status", false);
		} else {
			return false;
		}
	}

	/**
	 * With no user in memory this silently does nothing, so a later getUserFunction returns "".
	 */
	public static void setUserFunction(String cardFunction) {
		if (JYApplication.getInstance().userInfo != null) {
			SharedPreferences userPreferences = UserPreferences.getUserPreferences();
			SharedPreferences.Editor edit = userPreferences.edit();
			edit.putString("userFunction", cardFunction);
			edit.commit();
		}
	}

	/**
	 * 获取用户功能参数
	 * @return
	 */
	public static String getUserFunction() {
		if (JYApplication.getInstance().userInfo == null)
			return "";
		SharedPreferences userPreferences = UserPreferences.getUserPreferences();
		return userPreferences.getString("userFunction", "");
	}

	public static void setCardFunction(String cardFunction) {
		if (JYApplication.getInstance().userInfo != null) {
			SharedPreferences userPreferences = UserPreferences.getUserPreferences();
			SharedPreferences.Editor edit = userPreferences.edit();
			edit.putString("cardFunction", cardFunction);
			edit.commit();
		}
	}

	/**
	 * 获取用户卡片功能参数
	 *
	 * @return
	 */
	public static String getCardFunction() {
		if (JYApplication.getInstance().userInfo == null)
			return "";
		SharedPreferences userPreferences = UserPreferences.getUserPreferences();
		return userPreferences.getString("cardFunction", "");
	}

	/**
	 * Unlike the guarded setters above, this has no userInfo check, so it needs a user in memory
	 * before it is called.
	 */
	public static void setFiltrateMenuMap(String filtrate) {
		SharedPreferences userPreferences = UserPreferences.getUserPreferences();
		SharedPreferences.Editor edit = userPreferences.edit();
		edit.putString("filtrateMenuMap", filtrate);
		edit.commit();
	}

	public static String getFiltrateMenuMap() {
		SharedPreferences userPreferences = UserPreferences.getUserPreferences();
		return userPreferences.getString("filtrateMenuMap", "");
	}

	/**
	 * 获取任务卡片JSON数据
	 *
	 * @return
	 */
	public static String getCardJson() {
		// Kept in the app-wide store, so one value is shared by every account on the device.
		SharedPreferences preferences = JYApplication.getInstance().getPreferences();
		return preferences.getString("cardJson", "");
	}

	public static void setCardJson(String cardJson) {
		// A null argument is stored as "", so getCardJson returns "" both when nothing was set and
		// after a null was set.
		if (cardJson == null) {
			cardJson = "";
		}
		SharedPreferences userPreferences = JYApplication.getInstance().getPreferences();
		SharedPreferences.Editor edit = userPreferences.edit();
		edit.putString("cardJson", cardJson);
		edit.commit();
	}

	/**
	 * 获取当前登录状态下的暂停时间
	 *
	 * @return
	 */
	public static long getLoginPauseTime() {

		// The isLogin flag chooses the store: when it is true, the per-user file is read; when it
		// is false, the app-wide store is read. Each store keeps its own PauseTime.
		return getPauseTime(isLogin());
	}

	public static void setLoginPauseTime(long pauseTime) {
		setPauseTime(pauseTime, isLogin());

	}

	/**
	 * 获取统计时间
	 *
	 * @return
	 */
	public static String getStatisticsTime() {
		// Reads when either the login flag is set or a user is held in memory; with neither, this
		// throws a NullPointerException with the message below instead of returning a default.
		if (isLogin() || JYApplication.getInstance().userInfo != null) {

			return getUserPreferences().getString("StatisticsTime", "");
		} else {
			throw new NullPointerException("loginUserInfo Null");

		}
	}

	/**
	 * 获取推送Id
	 *
	 * @return
	 */
	public static String getPushId() {

		// App-wide value written by setPushId; "" until set.
		return JYApplication.getInstance().getPreferences().getString("PushId",
				"");
	}

	public static String getInquiry() {

		// Written by setHonmatchId, which stores its argument under this "Inquiry" key.
		return JYApplication.getInstance().getPreferences().getString("Inquiry",
				"");
	}

	public static long getLoginResumeTime() {
		// Same store choice as getLoginPauseTime, but for the ResumeTime key; 0 when unset.
		return getResumeTime(isLogin());
	}

	/**
	 * 获取操作系统
	 *
	 * @return
	 */
	public static String getOperatingSystem() {

		return JYApplication.getInstance().getPreferences().getString("operating_system",
				"");
	}

	/**
	 * 是否开启了跟踪提醒
	 *
	 * @return true表示开 false表示未开
	 */
	public static boolean getTrackRemind() {
		// enableTrackRemind is the only writer in this class, and it only ever stores true.
		return JYApplication.getInstance().getPreferences().getBoolean("TrackRemind", false);
	}

	/**
	 * 启用跟踪提醒
	 */
	public static void enableTrackRemind() {
		SharedPreferences.Editor edit = JYApplication.getInstance().getPreferences().edit();
		edit.putBoolean("TrackRemind", true).commit();
	}


	/**
	 * Builds the per-user file name by passing "JY_" + userId + id + ".xml" to Md5Util.md5. The
	 * parts are joined with no separator; for example, userId "u1" and id 5 give "JY_u15.xml".
	 * Each account therefore gets its own private file, and Android returns the same instance for
	 * the same name on repeated calls.
	 */
	public static SharedPreferences getUserPreferences() {
		String md5 = Md5Util.md5("JY_" + JYApplication.getInstance().userInfo.getUserId()
				+ JYApplication.getInstance().userInfo.getId() + ".xml");
		return JYApplication.getInstance().getSharedPreferences(md5, Context.MODE_PRIVATE);
	}

	/**
	 * 获取设备Id，获取后缓存
	 *
	 * @param context
	 * @return
	 */
	public static String getDeviceId(Context context) {
		// The id is cached under "DeviceId" in the app-wide store, so the lookups below run only
		// while that cache is empty.
		SharedPreferences preferences = JYApplication.getInstance().getPreferences();
		String deviceId = preferences.getString("DeviceId", "");
		if (TextUtils.isEmpty(deviceId)) {
			try {
				// "phone" is the telephony service name. The call can throw, for example when
				// permission is missing, and the catch keeps that from escaping this method.
				deviceId = ((TelephonyManager) context.getSystemService("phone")).getDeviceId();
				SharedPreferences.Editor edit = preferences.edit();
				edit.putString("DeviceId", deviceId);
				edit.commit();
			} catch (Exception e) {
				e.getStackTrace();
			} finally {
				// 取不到有效的设备号时改用android_id
				if (TextUtils.isEmpty(deviceId) || "0000000000000".equals(deviceId)) {
					deviceId = Settings.System.getString(context.getContentResolver(), "android_id");
					SharedPreferences.Editor edit = preferences.edit();
					edit.putString("DeviceId", deviceId);
					edit.commit();
				}
			}
			// If android_id also yields the all-zero string, DeviceIdHelper supplies the id. Its
			// result is returned but not written to the cache here.
			if ("0000000000000".equals(deviceId)) {
				deviceId = new DeviceIdHelper(context).getDeviceId();
			}
		}
		return deviceId;
	}

	public static long getCaptchaSuccessTime() {
		// Epoch-style long; 0 when unset and again after clearLoginInfo resets it.
		return JYApplication.getInstance().getPreferences().getLong("captchasuccessTime", 0);

	}

	public static void setCaptchaSuccessTime(long time) {
		SharedPreferences userPreferences = JYApplication.getInstance().getPreferences();
		SharedPreferences.Editor edit = userPreferences.edit();
		edit.putLong("captchasuccessTime", time);
		edit.commit();
	}

	/**
	 * isLogin true reads the per-user file, and false reads the app-wide store. Callers that pass
	 * the flag themselves can read either copy regardless of the current login state.
	 */
	public static long getPauseTime(boolean isLogin) {
		SharedPreferences preferences = null;
		if (isLogin) {
			preferences = getUserPreferences();
		} else {
			preferences = JYApplication.getInstance().getPreferences();
		}
		return preferences.getLong("PauseTime", 0);
	}

	/**
	 * Writes PauseTime to the store chosen the same way as getPauseTime, so a value written with
	 * one flag is not seen when reading with the other.
	 */
	public static void setPauseTime(long pauseTime, boolean isLogin) {
		SharedPreferences preferences = null;
		if (isLogin) {
			preferences = getUserPreferences();
		} else {
			preferences = JYApplication.getInstance().getPreferences();
		}
		SharedPreferences.Editor edit = preferences.edit();
		edit.putLong("PauseTime", pauseTime);
		edit.commit();
	}

	/**
	 * Counterpart of getPauseTime for the ResumeTime key; 0 when the chosen store has none.
	 */
	public static long getResumeTime(boolean isLogin) {
		SharedPreferences preferences = null;
		if (isLogin) {
			preferences = getUserPreferences();
		} else {
			preferences = JYApplication.getInstance().getPreferences();
		}
		return preferences.getLong("ResumeTime", 0);
	}

	/**
	 * Uses the current isLogin flag to choose the store, matching getLoginResumeTime.
	 */
	public static void setLoginResumeTime(long resumeTime) {
		setResumeTime(resumeTime, isLogin());
	}

	/**
	 * Same store choice as setPauseTime, writing the ResumeTime key.
	 */
	public static void setResumeTime(long resumeTime, boolean isLogin) {
		SharedPreferences preferences = null;
		if (isLogin) {
			preferences = getUserPreferences();
		} else {
			preferences = JYApplication.getInstance().getPreferences();
		}
		SharedPreferences.Editor edit = preferences.edit();
		edit.putLong("ResumeTime", resumeTime);
		edit.commit();
	}

	/**
	 * 保存登录成功返回的参数
	 *
	 * @param userInfo
	 */
	public static void saveUserInfo(UserInfo userInfo) {
		// Login data goes to the app-wide store rather than the per-user file, because the
		// per-user file name is derived from these same ids.
		SharedPreferences userPreferences = JYApplication.getInstance().getPreferences();
		SharedPreferences.Editor edit = userPreferences.edit();
		// getUserInfo treats a missing "id" as -2 and returns null in that case, so this write is
		// one of the three that make the saved login usable.
		edit.putInt("id", userInfo.getId());
		edit.putString("loginUserId", userInfo.getUserId());
		edit.putString("loginUserName", userInfo.getUserName());
		edit.putString("eprTotalMoney", userInfo.getEprTotalMoney());
		edit.putString("loginSessionId", userInfo.getSessionId());
		edit.putString("loginTerminal", userInfo.getTerminal());
		edit.putString("loginCallNumber", userInfo.getCallNumber());
		edit.putInt("officeId", userInfo.getOfficeId());
		edit.putString("office", userInfo.getOffice());
		edit.putString("position", userInfo.getPosition());
		edit.putString("loginCallNumber", userInfo.getCallNumber());
		edit.putString("loginMySuperior", userInfo.getMySuperior());
		edit.putString("companyName", userInfo.getCompanyName());
		edit.putInt("loginEprId", userInfo.getEprId());
		// Balance and check money are stored as floats; getUserInfo reads them back with -1.0 as
		// the default.
		edit.putFloat("loginBalance", userInfo.getBalance());
		edit.putFloat("loginCheckMoney", userInfo.getCheckMoney());
		edit.putInt("loginCheckType", userInfo.getCheckType());
		edit.putString("userCode", userInfo.getUserCode());
		edit.commit();
	}

	/**
	 * 读取保存的登录信息
	 *
	 * @return 未保存有效登录信息时返回null
	 */
	public static UserInfo getUserInfo() {
		UserInfo userInfo = new UserInfo();
		SharedPreferences preferences = JYApplication.getInstance().getPreferences();
		// The sentinel defaults -2 for id and -1 for the other numbers mark values that were never
		// saved; only the id sentinel is checked below.
		int id = preferences.getInt("id", -2);
		String loginUserId = preferences.getString("loginUserId", "");
		int eprId = preferences.getInt("loginEprId", -1);
		int officeId = preferences.getInt("officeId", -1);
		String userName = preferences.getString("loginUserName", "");
		String sessionId = preferences.getString("loginSessionId", "");
		String terminal = preferences.getString("loginTerminal", "");
		String callNumber = preferences.getString("loginCallNumber", "");
		String mySuperior = preferences.getString("loginMySuperior", "");
		String eprTotalMoney = preferences.getString("eprTotalMoney", "");
		String office = preferences.getString("office", "");
		String position = preferences.getString("position", "");
		String companyName = preferences.getString("companyName", "");
		String userCode = preferences.getString("userCode", "");
		float balance = preferences.getFloat("loginBalance", -1.0F);
		int checkType = preferences.getInt("loginCheckType", -1);
		float checkMoney = preferences.getFloat("loginCheckMoney", -1.0F);
		// The saved login counts as valid only when loginUserId and sessionId are non-empty and id
		// is not -2. For example, a record saved with sessionId "" yields null even though the
		// other fields are present.
		if (!TextUtils.isEmpty(loginUserId) && !TextUtils.isEmpty(sessionId) && id != -2) {
			userInfo.setUserId(loginUserId);
			userInfo.setEprId(eprId);
			userInfo.setUserName(userName);
			userInfo.setSessionId(sessionId);
			userInfo.setBalance(balance);
			userInfo.setEprTotalMoney(eprTotalMoney);
			userInfo.setCheckMoney(checkMoney);
			userInfo.setOfficeId(officeId);
			userInfo.setOffice(office);
			userInfo.setPosition(position);
			userInfo.setCheckType(checkType);
			userInfo.setCompanyName(companyName);
			userInfo.setTerminal(terminal);
			userInfo.setCallNumber(callNumber);
			userInfo.setMySuperior(mySuperior);
			userInfo.setUserCode(userCode);
			userInfo.setId(id);
		} else {
			userInfo = null;
		}
		return userInfo;
	}

	/**
	 * 设置快速体验时间
	 *
	 * @param time
	 */
	public static void setFastExperienceTime(String time) {
		// App-wide string stored as given; getFastExperienceTime returns "" until set.
		SharedPreferences userPreferences = JYApplication.getInstance().getPreferences();
		SharedPreferences.Editor edit = userPreferences.edit();
		String fastExperienceTime = time;
		edit.putString("fastExperienceTime", fastExperienceTime);
		edit.commit();
	}

	public static String getFastExperienceTime() {
		SharedPreferences preferences = JYApplication.getInstance().getPreferences();
		String fastExperienceTime = preferences.getString("fastExperienceTime", "");
		return fastExperienceTime;
	}

	/**
	 * Reads the "loginUserId" key written by saveUserInfo, not the separate "userId" key used by
	 * getUserId and setUserId.
	 */
	public static String getLoginUserId() {
		SharedPreferences preferences = JYApplication.getInstance().getPreferences();
		return preferences.getString("loginUserId", "");
	}

	public static String getLoginUserName() {
		SharedPreferences preferences = JYApplication.getInstance().getPreferences();
		return preferences.getString("loginUserName", "");
	}

	public static void setStatisticsTime(String time) {
		// Uses the same condition as getStatisticsTime: it writes to the per-user file when the
		// login flag or an in-memory user is present, and otherwise throws.
		if (isLogin() || JYApplication.getInstance().userInfo != null) {
			SharedPreferences userPreferences = getUserPreferences();
			SharedPreferences.Editor edit = userPreferences.edit();
			String openTime = time;
			edit.putString("StatisticsTime", openTime);
			edit.commit();
		} else {
			throw new NullPointerException("loginUserInfo Null");

		}
	}

	/**
	 * The parameter is stored under the "PushId" key that getPushId reads.
	 */
	public static void setPushId(String userId) {
		SharedPreferences userPreferences = JYApplication.getInstance().getPreferences();
		SharedPreferences.Editor edit = userPreferences.edit();
		String PushId = userId;
		edit.putString("PushId", PushId);
		edit.commit();
	}

	/**
	 * The argument is stored under "Inquiry", which is the key getInquiry reads.
	 */
	public static void setHonmatchId(String userId) {
		SharedPreferences userPreferences = JYApplication.getInstance().getPreferences();
		SharedPreferences.Editor edit = userPreferences.edit();
		String Inquiry = userId;
		edit.putString("Inquiry", Inquiry);
		edit.commit();
	}

	/**
	 * The argument is stored under "operating_system", which is the key getOperatingSystem reads.
	 */
	public static void setOperatingSystem(String userId) {
		SharedPreferences userPreferences = JYApplication.getInstance().getPreferences();
		SharedPreferences.Editor edit = userPreferences.edit();
		String operating = userId;
		edit.putString("operating_system", operating);
		edit.commit();
	}

	/**
	 * Uses the raw key in the per-user file, which shares one namespace with the named keys in
	 * this class; for example, key "userPwd" would replace the value getUserPwd returns.
	 */
	public static void saveValue(String key, String value) {
		getUserPreferences().edit().putString(key, value).commit();
	}

	public static String getValue(String key) {
		return getUserPreferences().getString(key, "");
	}

	/**
	 * Returns the stored flag and then sets it to true. For key "a", the first call finds false,
	 * writes true and returns false, and every later call returns true. A null or empty key
	 * returns false and writes nothing. The flag lives in the app-wide store, so it is shared
	 * across users.
	 */
	public static boolean checkFirstTime(String key) {
		boolean isFirstTime = false;
		if (!TextUtils.isEmpty(key)) {
			SharedPreferences settings = JYApplication.getInstance().getPreferences();
			isFirstTime = settings.getBoolean(key, false);
			if (!isFirstTime) {
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean(key, true);
				editor.commit();
			}
		}
		return isFirstTime;
	}

	/**
	 * Same check-and-set pattern as checkFirstTime, on the fixed key "isCalled": the first call
	 * returns false and later calls return true.
	 */
	public static boolean isCalledOnce() {

		SharedPreferences settings = JYApplication.getInstance().getPreferences();
		boolean isCalled = settings.getBoolean("isCalled", false);
		if (!isCalled) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("isCalled", true);
			editor.commit();
		}

		return isCalled;
	}

	/**
	 * 获取上次同步的时间，首次获取时清空并返回空串
	 *
	 * @return 上次同步的时间
	 */
	public static String getLastSyncTime() {

		String lastSyncTime = "";
		// Opening the per-user file here means a user must be in memory, even on the path that
		// only resets the value.
		SharedPreferences preferences = getUserPreferences();
		// The "isFirstGetSyncTime" flag is app-wide. On the first call on the device, the current
		// user's lastSyncTime is reset to "" and "" is returned; on every later call, the stored
		// time is read, including for users who log in afterwards.
		boolean checkFirstTime = checkFirstTime("isFirstGetSyncTime");
		if (!checkFirstTime) {
			lastSyncTime = "";
			setLastSyncTime(lastSyncTime);
		} else {
			lastSyncTime = preferences.getString("lastSyncTime", "");
		}
		return lastSyncTime;
	}

	/**
	 * 设置上次同步的时间
	 *
	 * @param time 上次同步的时间
	 */
	public static void setLastSyncTime(String time) {

		SharedPreferences userPreferences = getUserPreferences();
		SharedPreferences.Editor edit = userPreferences.edit();
		edit.putString("lastSyncTime", time);
		edit.commit();
	}

	public static boolean checkAnnouncementsShown() {

		// Same check-and-set pattern, but per user: each account's first call returns false and
		// marks the announcements as shown.
		SharedPreferences settings = getUserPreferences();
		boolean isShowAnnouncements = settings.getBoolean("isShowedAnnouncements", false);
		if (!isShowAnnouncements) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("isShowedAnnouncements", true);
			editor.commit();
		}

		return isShowAnnouncements;
	}

	public static void saveFilter(String key, String value) {

		SharedPreferences userPreferences = getUserPreferences();
		SharedPreferences.Editor edit = userPreferences.edit();
		// Keys are prefixed with "filter"; for example, key "Type" is stored as "filterType".
		// getFilter applies the same prefix.
		edit.putString("filter" + key, value);
		edit.commit();
	}

	/**
	 * 设置跟踪状态
	 *
	 * @param value
	 */
	public static void setTrackStatus(boolean value) {
		// With no user in memory this write is skipped, and getTrackStatus then returns false.
		if (JYApplication.getInstance().userInfo != null) {
			SharedPreferences userPreferences = getUserPreferences();
			SharedPreferences.Editor edit = userPreferences.edit();
			edit.putBoolean("track_status", value);
			edit.commit();
		}
	}

	public static String getFilter(String key) {

		return getUserPreferences().getString("filter" + key, "");
	}

	public static String getFunction(int id) {
		// The key is "function_" followed by the id; for example, id 7 reads "function_7". It
		// returns "" when that key is unset.
		return getUserPreferences().getString("function_" + id, "");
	}

	public static void saveFunction(int id, String function) {
		SharedPreferences userPreferences = getUserPreferences();
		SharedPreferences.Editor edit = userPreferences.edit();
		edit.putString("function_" + id, function);
		edit.commit();
	}

	public static String getUserId() {
		String userId = "";
		SharedPreferences preferences = JYApplication.getInstance().getPreferences();
		// This app-wide "userId" key is separate from the "loginUserId" key that saveUserInfo
		// writes.
		userId = preferences.getString("userId", "");
		return userId;
	}

	public static void setUserId(String userId) {
		SharedPreferences preferences = JYApplication.getInstance().getPreferences();
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("userId", userId);
		edit.commit();
	}

	public static String getUserPwd() {
		String userPwd = "";
		// Read from the per-user file, so a value set for one account is not visible to another.
		userPwd = getUserPreferences().getString("userPwd", "");
		return userPwd;
	}

	public static void setUserPwd(String userPwd) {
		SharedPreferences preferences = getUserPreferences();
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("userPwd", userPwd);
		edit.commit();
	}

	public static String getRegisterId() {
		String registerId = "";
		SharedPreferences preferences = JYApplication.getInstance().getPreferences();
		registerId = preferences.getString("registerId", "");
		return registerId;
	}

	public static void setRegisterId(String registerId) {
		SharedPreferences preferences = JYApplication.getInstance().getPreferences();
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("registerId", registerId);
		edit.commit();
	}

	public static int getCodeType() {
		int code = -1;
		SharedPreferences preferences = JYApplication.getInstance().getPreferences();
		// -1 means unset, and it is the same value clearLoginInfo writes back.
		code = preferences.getInt("codeType", -1);
		return code;
	}

	public static void setCodeType(int type) {
		SharedPreferences preferences = JYApplication.getInstance().getPreferences();
		SharedPreferences.Editor edit = preferences.edit();
		edit.putInt("codeType", type);
		edit.commit();
	}

	public static void setMobile(String mobile) {
		SharedPreferences preferences = JYApplication.getInstance().getPreferences();
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("mobile", mobile);
		edit.commit();
	}

	public static String getMobile() {
		String mobile = "";
		SharedPreferences preferences = JYApplication.getInstance().getPreferences();
		mobile = preferences.getString("mobile", "");
		return mobile;
	}

	public static void clearLoginInfo() {
		// Resets the four values to the defaults their getters use, so afterwards those getters
		// behave as if nothing was saved. The isLogin flag and the fields from saveUserInfo are
		// left unchanged.
		SharedPreferences preferences = JYApplication.getInstance().getPreferences();
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("registerId", "");
		edit.putInt("codeType", -1);
		edit.putString("mobile", "");
		edit.putLong("captchasuccessTime", 0);
		edit.commit();
	}

	public static boolean isLogin() {
		// This app-wide flag is what the Login pause and resume methods and the statistics-time
		// methods consult.
		SharedPreferences preferences = JYApplication.getInstance().getPreferences();
		return preferences.getBoolean("isLogin", false);
	}

	public static void setLogin(boolean isLogin) {
		SharedPreferences preferences = JYApplication.getInstance().getPreferences();
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean("isLogin", isLogin);
		edit.commit();
	}

	public static int getFeEprId() {
		SharedPreferences preferences = JYApplication.getInstance().getPreferences();
		// Reads "feEprID", which setEprId writes. It is separate from "loginEprId" in saveUserInfo
		// and "eprId" in saveTrackSettings; -1 when unset.
		return preferences.getInt("feEprID", -1);
	}

	public static void setEprId(int prId) {
		SharedPreferences preferences = JYApplication.getInstance().getPreferences();
		SharedPreferences.Editor edit = preferences.edit();
		edit.putInt("feEprID", prId);
		edit.commit();
	}

	public static String getSocketSession() {
		// Per-user value; "" until setSocketSession stores one for this account.
		return getUserPreferences().getString("socketSession", "");
	}

	public static void setSocketSession(String session) {
		SharedPreferences preferences = getUserPreferences();
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("socketSession", session);
		edit.commit();
	}

	/**
	 * 设置当前的修改轨迹Day
	 *
	 * @param trackDay
	 */
	public static void setTrackDay(int trackDay) {
		// Stored per user under "track_day".
		SharedPreferences preferences = getUserPreferences();
		SharedPreferences.Editor edit = preferences.edit();
		edit.putInt("track_day", trackDay);
		edit.commit();
	}

	public static void setYtxLoginType(int type) {
		SharedPreferences preferences = UserPreferences.getUserPreferences();
		SharedPreferences.Editor edit = preferences.edit();
		edit.putInt("ytxLoginType", type);
		edit.commit();
	}

	public static int getYtxLoginType() {
		SharedPreferences preferences = UserPreferences.getUserPreferences();
		// Defaults to 0 when setYtxLoginType has not been called for this user.
		return preferences.getInt("ytxLoginType", 0);
	}

	public static void setLatestCheckInTime(long time) {
		SharedPreferences preferences = UserPreferences.getUserPreferences();
		SharedPreferences.Editor edit = preferences.edit();
		edit.putLong("latestCheckInTime", time);
		edit.commit();
	}

	public static long getLatestCheckInTime() {
		SharedPreferences preferences = UserPreferences.getUserPreferences();
		// Per-user long; 0 when no check-in time has been saved.
		return preferences.getLong("latestCheckInTime", 0L);
	}


	/**
	 * 获取呼叫方式，默认为2
	 *
	 * @return
	 */
	public static int getCallWay() {
		return getUserPreferences().getInt("call_way", 2);
	}

	/**
	 * 设置呼叫方式
	 *
	 * @param way
	 */
	public static void setCallWay(int way) {
		SharedPreferences preferences = UserPreferences.getUserPreferences();
		SharedPreferences.Editor edit = preferences.edit();
		edit.putInt("call_way", way);
		edit.commit();
	}

	/**
	 * 获取通话费用，默认值0.15
	 *
	 * @return
	 */
	public static String getCallPrice() {
		// Returned as a String, so callers parse the number themselves; "0.15" is used when the
		// key is unset.
		return getUserPreferences().getString("callPrice", "0.15");
	}

	/**
	 * Unlike most setters here, the home-module setters return commit()'s result, which is true
	 * when the value was written to storage.
	 */
	public static boolean setHomeOffice(String value) {
		SharedPreferences.Editor edit = getUserPreferences()
				.edit();
		edit.putString("home_office", value);
		return edit.commit();
	}

	public static boolean setHomeOfficeMd5(String value) {
		SharedPreferences.Editor edit = getUserPreferences()
				.edit();
		edit.putString("home_office_md5", value);
		return edit.commit();
	}

	public static boolean setHomeCrm(String value) {
		SharedPreferences.Editor edit = getUserPreferences()
				.edit();
		edit.putString("home_crm", value);
		return edit.commit();
	}

	public static boolean setHomeCrmMd5(String value) {
		SharedPreferences.Editor edit = getUserPreferences()
				.edit();
		edit.putString("home_crm_md5", value);
		return edit.commit();
	}

	public static boolean setHomeOutSide(String value) {
		SharedPreferences.Editor edit = getUserPreferences()
				.edit();
		edit.putString("home_out_side", value);
		return edit.commit();
	}

	public static boolean setHomeOutSideMd5(String value) {
		SharedPreferences.Editor edit = getUserPreferences()
				.edit();
		edit.putString("home_out_side_md5", value);
		return edit.commit();
	}

	public static String getHomeOffice() {
		// Returns "" when unset, and also after clearCachedHome removes the key.
		return getUserPreferences().getString("home_office",
				"");
	}

	public static String getHomeOfficeMd5() {
		return getUserPreferences().getString("home_office_md5",
				"");
	}

	public static String getHomeCrm() {
		return getUserPreferences().getString("home_crm", "");
	}

	public static String getHomeCrmMd5() {
		return getUserPreferences().getString("home_crm_md5",
				"");
	}

	public static String getHomeOutSide() {
		return getUserPreferences().getString("home_out_side",
				"");
	}

	public static String getHomeOutSideMd5() {
		return getUserPreferences().getString("home_out_side_md5",
				"");
	}

	/**
	 * 保存外勤模块第一次上传轨迹flag
	 *
	 * @return boolean
	 */
	public static boolean setFirstTrackUpload(String value) {
		SharedPreferences.Editor edit = getUserPreferences()
				.edit();
		// The flag is stored as a String, so callers compare text rather than a boolean.
		edit.putString("firstTrackUpload", value);
		return edit.commit();
	}

	/**
	 * 获取外勤模块第一次上传轨迹flag
	 *
	 * @return String
	 */
	public static String getFirstTrackUpload() {

		return getUserPreferences().getString(
				"firstTrackUpload", "");
	}

	// 获取时间间隔
	public static int getTimeInterval() {
		// Written by saveTrackSettings; 0 when no settings have been saved.
		return getUserPreferences().getInt("timeInterval", 0);
	}

	/**
	 * 获取转换时间类型
	 *
	 * @param typeId
	 * @return
	 */
	public static long getConversionTime(int typeId) {
		// The key is "conversineType" plus the type id; for example, typeId 3 reads
		// "conversineType3". It returns 0 when unset.
		String nameId = "conversineType" + typeId;
		return getUserPreferences().getLong(nameId, 0);
	}

	/**
	 * 存储转换时间类型，只保存不小于已存值的时间
	 *
	 * @param typeId
	 * @param value
	 */
	public static void saveConversionTime(int typeId, long value) {
		String nameId = "conversineType" + typeId;
		// Writes only when the stored value is not larger than the new one. For example, with 1000
		// stored, 900 is dropped and 1000 or 1200 is written. When nothing is stored, the baseline
		// is 0, so a negative value such as -5 is never saved.
		if (getConversionTime(typeId) <= value)
			getUserPreferences().edit().putLong(nameId, value)
					.commit();
	}

	/**
	 * 判断是否同步过某一类型的消息
	 *
	 * @param typeId
	 * @return
	 */
	public static boolean isSyncedMsg(int typeId) {
		// Per-user key "isSyncedMsg" plus the type id; false until setSyncedMsg stores true for
		// that id.
		String nameId = "isSyncedMsg" + typeId;
		return getUserPreferences().getBoolean(nameId, false);
	}

	/**
	 * 设置是否同步过某一消息
	 *
	 * @param typeId 消息类型id
	 * @param value  true为已同步 false为未同步
	 */
	public static void setSyncedMsg(int typeId, boolean value) {

		String nameId = "isSyncedMsg" + typeId;
		SharedPreferences.Editor edit = getUserPreferences()
				.edit();
		edit.putBoolean(nameId, value);
		edit.commit();

	}

	public static String getMarkTime() {
		// The "start,end" time range that getTrackCloseTime parses; "" when unset.
		return getUserPreferences().getString("markTime", "");
	}

	public static String getMarkDate() {
		return getUserPreferences().getString("markDate", "");
	}

	public static void saveTrackSettings(int trail, String markDate, String markTime,
										 String remindTime, int eprId, int timeInterval, int distanceInterval,
										 int uploadFreq, int exceptionFreq, int isRemind, int lReminds,
										 int remindLimit) {
		// All twelve values go through one editor and one commit, so they are written together.
		// lReminds is stored under "leaderRemind".
		SharedPreferences.Editor edit = getUserPreferences()
				.edit();
		edit.putString("markDate", markDate);
		edit.putString("markTime", markTime);
		edit.putString("remindTime", remindTime);
		edit.putInt("trail", trail);
		edit.putInt("eprId", eprId);
		edit.putInt("timeInterval", timeInterval);
		edit.putInt("distanceInterval", distanceInterval);
		edit.putInt("uploadFreq", uploadFreq);
		edit.putInt("exceptionFreq", exceptionFreq);
		edit.putInt("isRemind", isRemind);
		edit.putInt("leaderRemind", lReminds);
		edit.putInt("remindLimit", remindLimit);
		edit.commit();
	}

	public static int getTrail() {
		// Also written by saveTrackSettings; 0 when unset.
		return getUserPreferences().getInt("trail", 0);
	}

	public static void setTrail(int trail) {
		SharedPreferences.Editor edit = getUserPreferences()
				.edit();
		edit.putInt("trail", trail);
		edit.commit();
	}

	/**
	 * 轨迹自动停止的时间，取上班时间段(markTime，如"08:30,18:00")的结束时间
	 *
	 * @return [时, 分]，未设置或格式不对时为[0, 0]
	 */
	public static int[] getTrackCloseTime() {
		int[] time = new int[2];
		// Takes the last comma-separated range. For "08:30,18:00", end becomes ["18", "00"] and
		// the result is [18, 0]; a single "09:00" gives [9, 0].
		String[] range = getMarkTime().split(",");
		String[] end = range[range.length - 1].trim().split(":");
		// An empty markTime gives end = [""], and parseInt throws. A value without a colon, such
		// as "18", fails on end[1]. Both cases fall into the catch.
		try {
			time[0] = Integer.parseInt(end[0]);
			time[1] = Integer.parseInt(end[1]);
		} catch (Exception e) {
			// The reset is needed because time[0] may already hold a parsed hour when the minute
			// fails; for "18", it would otherwise return [18, 0].
			time = new int[2];
		}
		return time;
	}

	/**
	 * 上次保存的应用版本号，读取后记下当前版本号
	 *
	 * @return 首次时为0
	 */
	public static int getSavedVersionCode() {
		JYApplication app = JYApplication.getInstance();
		SharedPreferences preferences = app.getPreferences();
		// Returns the previously stored code and then stores the current one. For example, with 12
		// saved and 13 running, this returns 12 and stores 13, so the next call returns 13. The
		// first call returns 0.
		int saved = preferences.getInt("versionCode", 0);
		try {
			// If the package lookup throws, the exception is printed and the stored code stays
			// unchanged.
			int current = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
			preferences.edit().putInt("versionCode", current).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return saved;
	}

	/**
	 * 清除缓存的首页模块配置
	 */
	public static void clearCachedHome() {
		// Removes all six home-module keys in one commit, so every getHome* getter then returns
		// "".
		getUserPreferences().edit().remove("home_office").remove("home_office_md5").remove("home_crm")
				.remove("home_crm_md5").remove("home_out_side").remove("home_out_side_md5").commit();
	}

}
