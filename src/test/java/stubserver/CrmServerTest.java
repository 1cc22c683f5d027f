package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The stand-in server over HTTP, as the app's network layer talks to it. */
public class CrmServerTest {
    /**
     * Kept across a restart in a test, so the new server reads the same saved data.
     */
    private File dir;
    private CrmServer server;

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("stubserver-test").toFile();
        // Port 0 takes any free port, read back with port(). The last argument is the session
        // lifetime in ms; with 300 a session is refused after a 400 ms sleep.
        server = new CrmServer(0, dir, 60_000);
        server.accounts().addUser("13800000000", "secret123", "张三", "测试公司");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginAnswersUserInfoOnlyForTheRightPassword() throws Exception {
        // The password goes as the MD5 of the plain password.
        JSONObject ok = post(server, "loginUrl", "userCode=13800000000&password=" + Accounts.md5("secret123") + "&device=1");
        assertEquals(1, ok.getInt("result"));
        assertEquals("张三", ok.getString("userName"));
        assertEquals("测试公司", ok.getString("companyName"));
        assertFalse(ok.getString("sessionId").isEmpty());
        // The reply never carries the stored password.
        assertFalse(ok.has("password"));

        JSONObject wrong = post(server, "loginUrl", "userCode=13800000000&password=" + Accounts.md5("other"));
        assertEquals(0, wrong.getInt("result"));
        assertEquals("用户名或密码错误", wrong.getString("msg"));
    }

    @Test
    public void aSessionPastItsTimeAnswersMinusOne() throws Exception {
        server.stop();
        server = new CrmServer(0, dir, 300);
        String session = session(server);
        assertEquals(1, post(server, "DATA_LIST", "objectId=5&" + session).getInt("result"));
        Thread.sleep(400);
        assertEquals(-1, post(server, "DATA_LIST", "objectId=5&" + session).getInt("result"));
        // An unknown session gets the same -1 as an expired one.
        assertEquals(-1, post(server, "DATA_LIST", "objectId=5&userId=1&sessionId=unknown").getInt("result"));
    }

    @Test
    public void aRecordSavedByTheFormIsListedAndKeptOverARestart() throws Exception {
        String session = session(server);
        // the form engine's submit: one field per item, objectId and the session on the URL (multipart with a file)
        String boundary = "b0undary";
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"DataName\"\r\n\r\n华南客户\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"Picture_0\"; filename=\"a.png\"\r\n"
                + "Content-Type: image/png\r\n\r\nPNGDATA\r\n--" + boundary + "--\r\n";
        JSONObject saved = send(server, "NEW_FORM_URL?objectId=5&" + session, "multipart/form-data; boundary=" + boundary, body);
        assertEquals(1, saved.getInt("result"));

        server.stop();
        // Same directory, new server: the saved record must still be listed after a fresh login.
        server = new CrmServer(0, dir, 60_000);
        session = session(server);
        JSONObject list = post(server, "DATA_LIST", "objectId=5&page=1&rows=50&" + session);
        JSONObject row = list.getJSONArray("rows").getJSONObject(0);
        assertEquals("华南客户", row.getString("DataName"));
        assertEquals(saved.getInt("dataId"), row.getInt("Id"));
        String fileUrl = row.getJSONObject("Picture_0").getString("fileUrl");
        // The stored fileUrl names the old server's port. Port 0 picks a new one, so it is
        // rewritten before reading.
        assertEquals("PNGDATA", new String(read(new URL(fileUrl.replaceFirst(":\\d+/", ":" + server.port() + "/")).openStream()), StandardCharsets.UTF_8));
        // An object with no records still answers an empty dataList.
        assertEquals(0, post(server, "DATA_LIST", "objectId=6&" + session).getJSONArray("dataList").length());
    }

    @Test
    public void listsAnswerBothPagingStyles() throws Exception {
        String session = session(server);
        // Five leads, inserted in order 线索1..线索5.
        for (int i = 1; i <= 5; i++) post(server, "NEW_FORM_URL", "objectId=4&DataName=线索" + i + "&" + session);

        // The page/rows style answers total pages and record count, oldest first: 5 records at 2
        // per page make 3 pages, and page 3 holds 线索1.
        JSONObject jq = post(server, "DATA_LIST", "objectId=4&page=3&rows=2&" + session);
        assertEquals(3, jq.getInt("total"));
        assertEquals(5, jq.getInt("records"));
        assertEquals("线索1", jq.getJSONArray("rows").getJSONObject(0).getString("DataName"));

        // The pageNum/pageSize style answers pageCount and dataList, newest first.
        JSONObject sync = post(server, "DATA_LIST", "objectId=4&pageNum=1&pageSize=2&" + session);
        assertEquals(3, sync.getInt("pageCount"));
        assertEquals(2, sync.getJSONArray("dataList").length());
        assertEquals("线索5", sync.getJSONArray("dataList").getJSONObject(0).getString("DataName"));
    }

    @Test
    public void dataListHoldsMyRecordsByScopeFilterAndKeyword() throws Exception {
        String session = session(server);
        JSONObject me = server.accounts().user("13800000000");
        JSONObject mate = colleague("13800000001", "李四");
        JSONObject stranger = server.accounts().addUser("13800000002", "x", "王五", "别家公司");
        for (Object[] c : new Object[][] {{"华南机电", "1", me}, {"华北机电", "2", me}, {"华南物流", "2", me}, {"李四的客户", "1", mate}, {"别家客户", "1", stranger}}) {
            JSONObject owner = (JSONObject) c[2];
            server.store().insert("object.5", Json.obj("DataName", c[0], "Level", c[1], "ownerId", owner.optString("userId"), "userId", owner.optString("userId")));
        }
        server.store().insert("group", Json.obj("groupName", "重点", "userId", me.optString("userId")));
        JSONObject list = post(server, "DATA_LIST", "objectId=5&" + session);
        // By default only my own records are listed, newest insert first. Neither the colleague's
        // nor the other company's record appears.
        assertEquals("[华南物流, 华北机电, 华南机电]", names(list));
        assertEquals("1", list.getJSONArray("queryTerms").getJSONObject(0).getString("id"));
        assertEquals("DataName", list.getJSONArray("fieldList").getJSONObject(0).getString("filedName"));
        assertEquals("重点", list.getJSONArray("myGroups").getJSONObject(1).getString("name"));
        // This scope adds the colleague's record but still leaves out the other company's.
        assertEquals("[李四的客户, 华南物流, 华北机电, 华南机电]", names(post(server, "DATA_LIST", "objectId=5&termsId=3&" + session)));

        String rules = "{\"rules\":[{\"field\":\"Level\",\"op\":\"eq\",\"data\":\"2\"},{\"field\":\"DataName\",\"op\":\"eq\",\"data\":\"华南\"}]}";
        // The rules combine with AND. The DataName rule matches names containing 华南, and Level 2
        // leaves only 华南物流.
        assertEquals("[华南物流]", names(post(server, "DATA_LIST", "objectId=5&filters=" + rules + "&" + session)));
        // The keyword matches part of the name.
        assertEquals("[华北机电, 华南机电]", names(post(server, "DATA_LIST", "objectId=5&keyWord=机电&" + session)));

        // a record transferred away leaves my list and joins the colleague's
        String id = server.store().first("object.5", r -> r.optString("DataName").equals("华北机电")).optString("id");
        // Only the owner changes. Afterwards the record leaves my default list.
        post(server, "TRANSFER_OWNER", "objectId=5&dataId=" + id + "&toUserId=" + mate.optString("userId") + "&" + session);
        assertEquals("[华南物流, 华南机电]", names(post(server, "DATA_LIST", "objectId=5&" + session)));
    }

    @Test
    public void poolRecordGoesToAColleagueAndALeadBecomesACustomer() throws Exception {
        String session = session(server);
        JSONObject me = server.accounts().user("13800000000");
        JSONObject mate = colleague("13800000001", "李四");
        server.accounts().addUser("13800000002", "x", "王五", "别家公司");
        JSONObject colleagues = post(server, "DISTRIBUTE_URL", "groupType=1&" + session);
        // Lists my company's users, me first, and no one from the other company.
        assertEquals(2, colleagues.getJSONArray("data").length());
        assertEquals(mate.optString("userId"), colleagues.getJSONArray("data").getJSONObject(1).getString("userId"));

        JSONObject lead = server.store().insert("object.4", Json.obj("DataName", "南山创客", "Mobile", "13900000001",
                "ownerId", me.optString("userId"), "ownerName", "张三"));
        // The typeId sent here ends up on the new customer.
        String ask = "objectId=4&dataId=" + lead.optString("id") + "&typeId=502&companyName=南山创客&";
        JSONObject form = post(server, "CONVERT_CUSTOMER_LAYOUT_URL", ask + session);
        assertEquals("南山创客", form.getJSONArray("dataList").getJSONObject(0).getString("value"));
        assertEquals("13900000001", form.getJSONArray("dataList").getJSONObject(1).getString("value"));
        // paramsJson overrides the name. The customer is stored under object.5, keeps my
        // ownership, and the lead is removed from object.4.
        JSONObject saved = post(server, "CONVERT_CUSTOMER_SAVE_URL", ask + "paramsJson={\"params\":[{\"paramName\":\"DataName\",\"paramValue\":\"南山创客空间\"}]}&" + session);
        assertEquals(1, saved.getInt("result"));
        JSONObject customer = server.store().get("object.5", saved.getString("dataId"));
        assertEquals("南山创客空间", customer.getString("DataName"));
        assertEquals("502", customer.getString("typeId"));
        assertEquals(me.optString("userId"), customer.getString("ownerId"));
        assertEquals(null, server.store().get("object.4", lead.optString("id")));

        // The group id is stored as a string in MyCustomerGroupId.
        post(server, "MOVE_TO_GROUP_URL", "myGroupId=7&dataIds=" + saved.getString("dataId") + "&" + session);
        assertEquals("7", server.store().get("object.5", saved.getString("dataId")).getString("MyCustomerGroupId"));
    }

    @Test
    public void relationFieldsShowTheLinkedNameAndOpenItById() throws Exception {
        String session = session(server);
        JSONObject me = server.accounts().user("13800000000");
        JSONObject customer = server.store().insert("object.5", Json.obj("DataName", "华南机电", "ownerId", me.optString("userId")));
        server.store().insert("object.5", Json.obj("DataName", "华北机电", "ownerId", me.optString("userId")));
        JSONObject contract = server.store().insert("object.8", Json.obj("DataName", "一期合同", "CustomerId", customer.optString("id"), "ownerId", me.optString("userId")));

        JSONObject list = post(server, "DATA_LIST", "objectId=8&filters={\"rules\":[{\"field\":\"CustomerId\",\"op\":\"eq\",\"data\":\"" + customer.optString("id") + "\"}]}&" + session);
        // The list shows the linked customer's name, while the store keeps its id.
        assertEquals("华南机电", list.getJSONArray("rows").getJSONObject(0).getString("CustomerId"));
        JSONObject linked = post(server, "LINK_DATA_LIST", "objectId=8&linkFiledName=CustomerId&dataId=" + customer.optString("id") + "&" + session);
        assertEquals("[一期合同]", names(linked));

        JSONObject field = post(server, "OBJECT_DETAIL_URL", "objectId=8&dataId=" + contract.optString("id") + "&" + session).getJSONArray("filedsValues").getJSONObject(1);
        assertEquals("华南机电", field.getString("value"));
        assertEquals("5", field.getString("linkObjectId"));
        assertEquals(customer.optString("id"), field.getString("linkDataId"));
        assertEquals(customer.optString("id"), server.store().get("object.8", contract.optString("id")).getString("CustomerId"));
    }

    @Test
    public void pagesShowTheStoredNoticeAndTheHelpFiles() throws Exception {
        JSONObject n = server.store().insert("notice", Json.obj("title", "放假通知", "userName", "张三", "content", "周五<休息>"));
        String page = new String(read(new URL(server.baseUrl() + "pages/NOTICE_DETAIL_URL?id=" + n.optString("id") + "&device=1").openStream()), StandardCharsets.UTF_8);
        // Stored content is HTML-escaped in the page.
        assertTrue(page.contains("放假通知") && page.contains("张三") && page.contains("周五&lt;休息&gt;"));
        assertTrue(new String(read(new URL(server.baseUrl() + "pages/helpUrl").openStream()), StandardCharsets.UTF_8).contains("帮助"));
        // An unknown id answers 404. getResponseCode returns it instead of throwing.
        assertEquals(404, ((HttpURLConnection) new URL(server.baseUrl() + "pages/NOTICE_DETAIL_URL?id=999").openConnection()).getResponseCode());
    }

    private JSONObject colleague(String code, String name) {
        JSONObject me = server.accounts().user("13800000000");
        JSONObject u = server.accounts().addUser(code, "x", name, "");
        // Joins my company through eprId only.
        return server.store().update(Accounts.USER, u.optString("id"), Json.obj("eprId", me.optInt("eprId")));
    }

    private static String names(JSONObject list) throws Exception {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getJSONArray("rows").length(); i++) out.add(list.getJSONArray("rows").getJSONObject(i).getString("DataName"));
        return out.toString();
    }

    @Test
    public void registerWithTheSmsCodeThenLogIn() throws Exception {
        assertEquals(1, post(server, "getCodeUrl", "mobile=13900000000&userCode=13900000000&type=1&flag=1").getInt("result"));
        // The code sent by SMS is read back from the server.
        String code = get(server, "sms/last?mobile=13900000000").getString("code");
        String form = "userCode=13900000000&mobile=13900000000&loginPwd=abc123456&from=1&mobliCode=";
        assertEquals(0, post(server, "personalRegisterUrl", form + "000000x").getInt("result"));
        assertEquals(1, post(server, "personalRegisterUrl", form + code).getInt("result"));
        // The same code is accepted a second time here.
        JSONObject reg = post(server, "enterpriseRegisterUrl", form + code + "&contact=李四&company=新公司");
        assertEquals(1, reg.getInt("result"));
        assertNotNull(reg.getString("sessionId"));

        JSONObject login = post(server, "loginUrl", "userCode=13900000000&password=" + Accounts.md5("abc123456"));
        // Login then reports the company and contact name from the enterprise registration.
        assertEquals("新公司", login.getString("companyName"));
        assertEquals("李四", login.getString("userName"));
    }

    private static String session(CrmServer s) throws Exception {
        JSONObject u = post(s, "loginUrl", "userCode=13800000000&password=" + Accounts.md5("secret123"));
        return "userId=" + u.getString("userId") + "&sessionId=" + u.getString("sessionId");
    }

    /** A form POST to /api/name; values are sent URL-encoded. */
    static JSONObject post(CrmServer s, String name, String form) throws Exception {
        // Only the text after each pair's first '=' is encoded, so every pair needs an '=', and a
        // value may not contain '&' because pairs are split on it.
        StringBuilder enc = new StringBuilder();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (enc.length() > 0) enc.append('&');
            enc.append(pair, 0, eq + 1).append(URLEncoder.encode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return send(s, name, "application/x-www-form-urlencoded", enc.toString());
    }

    static JSONObject send(CrmServer s, String name, String contentType, String body) throws Exception {
        // Every name is posted under api/. The body goes out as it is, with no encoding.
        HttpURLConnection c = (HttpURLConnection) new URL(s.baseUrl() + "api/" + name).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", contentType);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // A non-2xx reply makes getInputStream throw rather than return the body.
        return new JSONObject(new String(read(c.getInputStream()), StandardCharsets.UTF_8));
    }

    static JSONObject get(CrmServer s, String path) throws Exception {
        return new JSONObject(new String(read(new URL(s.baseUrl() + path).openStream()), StandardCharsets.UTF_8));
    }

    static byte[] read(InputStream in) throws Exception {
        // The stream is always closed, also on failure.
        try (InputStream i = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            i.transferTo(out);
            return out.toByteArray();
        }
    }
}
