package com.obnefen.zhcrm.utils.prefs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stored login the start screen reads back, and the settings kept per logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class UserPreferencesTest {

	private static UserInfo user(String userId, int id) {
		UserInfo info = new UserInfo();
		info.setUserId(userId);
		info.setId(id);
		info.setSessionId("s-" + userId);
		info.setEprId(7);
		info.setTerminal("13800138000");
		return info;
	}

	@Test
	public void savedLoginIsReadBack() {
		// Relies on each Robolectric test starting with empty preferences.
		assertNull("nothing saved yet", UserPreferences.getUserInfo());
		UserPreferences.saveUserInfo(user("u1", 3));
		UserInfo read = UserPreferences.getUserInfo();
		assertEquals("u1", read.getUserId());
		assertEquals(3, read.getId());
		assertEquals("s-u1", read.getSessionId());
		assertEquals(7, read.getEprId());
		assertEquals("13800138000", read.getTerminal());
	}

	@Test
	public void eachUserHasOwnSettings() {
		JYApplication app = JYApplication.getInstance();
		app.userInfo = user("u1", 3);
		// The close time is the second entry of "08:30,18:15", read back as {18, 15}.
		UserPreferences.saveTrackSettings(1, "1,2,3,4,5", "08:30,18:15", "", 7, 30, 0, 60, 0, 0, 0, 0);
		UserPreferences.setCallWay(1);
		assertArrayEquals(new int[]{18, 15}, UserPreferences.getTrackCloseTime());

		// Changing userInfo changes whose settings are read. u2 has none, so the defaults come
		// back.
		app.userInfo = user("u2", 4);
		assertNotEquals(1, UserPreferences.getCallWay());
		assertArrayEquals(new int[]{0, 0}, UserPreferences.getTrackCloseTime());

		// u1's settings are kept while u2 is current.
		app.userInfo = user("u1", 3);
		assertEquals(1, UserPreferences.getCallWay());
	}
}
