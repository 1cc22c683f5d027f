package com.obnefen.zhcrm.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obnefen.zhcrm.config.state.ConfigHolder;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ApiConfigTest {

    private static final String BASE = "http://127.0.0.1:1234/";

    /**
     * ApiConfig state is static and shared between tests, so each test ends by rebuilding it from
     * the usual base URL.
     */
    @After
    public void restore() {
        ApiConfig.session = null;
        ApiConfig.baseUrl = System.getProperty("zhcrm.baseUrl", "http://127.0.0.1:8765/");
        ApiConfig.init();
    }

    private static void signIn(final String userId, final String sessionId) {
        ApiConfig.session = new ApiConfig.SessionSource() {
            public String getUserId() {
                return userId;
            }

            public String getSessionId() {
                return sessionId;
            }
        };
    }

    /** Every endpoint is baseUrl + "api/" + a field name whose field holds that same object. */
    @Test
    public void initBuildsEveryEndpointFromBaseUrl() throws Exception {
        ApiConfig.baseUrl = BASE;
        ApiConfig.init();

        assertEquals(BASE + "api/loginUrl", ApiConfig.loginUrl);
        assertEquals(BASE + "files/download?", ApiConfig.FILE_DOWNLOAD_URL);
        int endpoints = 0;
        for (Field f : ApiConfig.class.getFields()) {
            // Constants, baseUrl itself and chatHost are not built from the base URL and are
            // skipped.
            if (f.getType() != String.class || Modifier.isFinal(f.getModifiers()) || f.getName().equals("baseUrl") || f.getName().equals("chatHost")) {
                continue;
            }
            String value = (String) f.get(null);
            assertTrue(f.getName() + " = " + value, value.startsWith(BASE));
            // Only api/ routes must match a field name. files/ and pages/ URLs only need the base
            // prefix.
            if (value.startsWith(BASE + "api/")) {
                endpoints++;
                String route = value.substring((BASE + "api/").length());
                // The same object, not just equal text, so a field and its route-named twin can be
                // compared with ==.
                assertSame(f.getName(), value, ApiConfig.class.getField(route).get(null));
            }
        }
        // Shows the reflection walk really found the endpoints and did not pass on an empty set.
        assertTrue(endpoints > 240);
        // FileOperationNetCallback and PermissionLoadNetCallback compare with ==.
        assertSame(ApiConfig.SHARE_FILE, ApiConfig.SKY_DRIVE_SHARE);
        assertSame(ApiConfig.FOLDER_PERMISSION_URL, ApiConfig.SKY_DRIVE_FOLDER_PERMISSION);
    }

    @Test
    public void uploadUrlsCarryIdsAndSession() {
        ApiConfig.baseUrl = BASE;
        ApiConfig.init();
        // The space in the session id shows encoding: "s 1" becomes "s+1".
        signIn("u1", "s 1");

        assertEquals(BASE + "api/SUBMIT_APPROVAL_URL?objectId=7&userId=u1&sessionId=s+1",
                ApiConfig.formatUrl(ApiConfig.SUBMIT_APPROVAL_URL, "7"));
        assertEquals(BASE + "api/WORK_REPLY_URL?userId=u1&sessionId=s+1", ApiConfig.buildUrl(ApiConfig.WORK_REPLY_URL, null));
        // An empty URL gets no parameters.
        assertEquals("", ApiConfig.buildUrl("", null));
        // A URL from the server or one built before keeps what it carries.
        String fromServer = ApiConfig.CUSTOMER_SPLIT_URL + "?objectId=3&sessionId=old";
        // objectId and sessionId are already in the URL and are not added again. The second id
        // becomes dataId, and only userId is added.
        String url = ApiConfig.formatUrl(fromServer, "4", "9");
        assertEquals(fromServer + "&dataId=9&userId=u1", url);
        assertTrue(url.startsWith(Urls.ADD_CUSTOMER_CONTACTS));
    }

    @Test
    public void experienceModeFlagsEndpointsUntilInit() {
        ApiConfig.baseUrl = BASE;
        // Rebuilds the endpoints with demo=1 and turns on ConfigHolder.
        ApiConfig.applyExperienceMode();
        signIn("u1", "s1");

        assertTrue(ConfigHolder.getInstance().isEnabled());
        assertEquals(BASE + "api/ADD_NOTICE?demo=1&userId=u1&sessionId=s1", ApiConfig.getUrl(ApiConfig.ADD_NOTICE));
        // In this mode this page is served under pages/ instead of api/.
        assertEquals(BASE + "pages/NOTICE_DETAIL_URL", ApiConfig.NOTICE_DETAIL_URL);
        // reset keeps the mode, so loginUrl still carries demo=1. Only init clears it.
        ApiConfig.reset();
        assertEquals(BASE + "api/loginUrl?demo=1", ApiConfig.loginUrl);

        ApiConfig.init();
        assertFalse(ConfigHolder.getInstance().isEnabled());
        assertEquals(BASE + "api/loginUrl", ApiConfig.loginUrl);
    }
}
