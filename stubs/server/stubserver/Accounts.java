/*
 * Stand-in CRM server (not part of the app): users, enterprises, sessions and the stand-in SMS
 * service, with the account endpoints of the app's start path (log in, register, SMS codes, reset
 * password, trial login). Passwords are kept as the upper-case hex MD5 the app's Md5Util sends.
 * The SMS service sends nothing: it keeps each code (record type "sms") and prints it, and
 * GET /sms/last?mobile=... reads the last one back.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public final class Accounts {
    public static final String USER = "user", ENTERPRISE = "enterprise", SESSION = "session", SMS = "sms";
    /** The fields of a user record answered at login, as bean/UserInfo reads them (the password never). */
    private static final String[] USER_INFO = {"id", "userId", "userName", "userCode", "mobile", "mobile2", "mobile3",
            "phone", "phone2", "phone3", "email", "qq", "fax", "sex", "office", "officeId", "position", "companyName",
            "eprId", "roleId", "mySuperior", "balance", "checkMoney", "checkType", "callNumber", "terminal", "iconPath",
            "initial", "pinyin", "memo", "isValid", "isOnline", "totalMoney", "eprTotalMoney"};
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Store store;
    private final long sessionTtlMillis;

    Accounts(Store store, long sessionTtlMillis) {
        this.store = store;
        this.sessionTtlMillis = sessionTtlMillis;
    }

    /** The upper-case hex MD5 of s, as the app's Md5Util makes it. */
    public static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public JSONObject user(String userCode) {
        return store.first(USER, u -> u.optString("userCode").equals(userCode));
    }

    public JSONObject userById(String userId) {
        return store.first(USER, u -> u.optString("userId").equals(userId));
    }

    /**
     * Creates a user of a new enterprise named company (none when company is empty). The README's
     * adduser command and tests use this; the app registers users through the register endpoints.
     */
    public JSONObject addUser(String userCode, String password, String userName, String company) {
        if (user(userCode) != null) throw Request.fail("该账号已注册");
        JSONObject u = store.insert(USER, Json.obj("userCode", userCode, "password", md5(password),
                "userName", userName, "mobile", userCode, "phone", "", "email", "", "qq", "", "fax", "",
                "mobile2", "", "mobile3", "", "phone2", "", "phone3", "", "sex", 0, "office", "", "officeId", 0,
                "position", "", "companyName", "", "eprId", 0, "roleId", "", "mySuperior", "", "balance", 0,
                "checkMoney", 0, "checkType", 0, "callNumber", "", "terminal", "", "iconPath", "", "initial", "",
                "pinyin", "", "memo", "", "isValid", 1, "isOnline", 0, "totalMoney", "0", "eprTotalMoney", "0"));
        JSONObject changes = Json.obj("userId", u.optString("id"));
        if (!company.isEmpty()) {
            JSONObject epr = store.insert(ENTERPRISE, Json.obj("eprName", company, "contact", userName, "contactMobile", userCode));
            Json.put(changes, "eprId", epr.optInt("id"));
            Json.put(changes, "companyName", company);
        }
        return store.update(USER, u.optString("id"), changes);
    }

    /** Opens a session for the user and returns its sessionId. */
    public String openSession(JSONObject user) {
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        store.insert(SESSION, Json.obj("sessionId", sessionId, "userId", user.optString("userId"),
                "expires", System.currentTimeMillis() + sessionTtlMillis));
        return sessionId;
    }

    /** The user of a live session with this userId and sessionId, else null. */
    public JSONObject sessionUser(String userId, String sessionId) {
        if (userId.isEmpty() || sessionId.isEmpty()) return null;
        JSONObject s = store.first(SESSION, r -> r.optString("sessionId").equals(sessionId));
        if (s == null || !s.optString("userId").equals(userId) || s.optLong("expires") < System.currentTimeMillis()) {
            return null;
        }
        return userById(userId);
    }

    /** Sends (keeps and prints) a new 6-digit code to mobile. */
    public String sendSms(String mobile, String purpose) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        store.insert(SMS, Json.obj("mobile", mobile, "code", code, "purpose", purpose));
        System.out.println("[stand-in SMS] to " + mobile + ": code " + code + " (" + purpose + ")");
        return code;
    }

    public JSONObject lastSms(String mobile) {
        List<JSONObject> sent = store.find(SMS, s -> s.optString("mobile").equals(mobile));
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    /** Fails unless code is the last code sent to mobile and not used yet. */
    private void checkCode(String mobile, String code) {
        JSONObject sms = lastSms(mobile);
        if (sms == null || code.isEmpty() || !sms.optString("code").equals(code) || sms.optInt("used") == 1) {
            throw Request.fail("验证码错误");
        }
    }

    private void useCode(String mobile) {
        JSONObject sms = lastSms(mobile);
        if (sms != null) store.update(SMS, sms.optString("id"), Json.obj("used", 1));
    }

    /** Puts the user's UserInfo fields and a new session into reply. */
    private void answerLogin(JSONObject user, JSONObject reply) {
        for (String k : USER_INFO) Json.put(reply, k, user.opt(k));
        Json.put(reply, "loginUserId", user.optString("userId"));
        Json.put(reply, "loginUserName", user.optString("userName"));
        Json.put(reply, "sessionId", openSession(user));
        Json.put(reply, "msg", "登录成功");
    }

    // ---- endpoints (registered by EndpointsAccount) ----

    /** loginUrl: userCode, password = MD5 of the password. */
    void login(Request req, JSONObject reply) {
        JSONObject user = user(req.param("userCode", ""));
        if (user == null || !user.optString("password").equalsIgnoreCase(req.param("password", ""))) {
            throw Request.fail("用户名或密码错误");
        }
        if (user.optInt("isValid", 1) != 1) throw Request.fail("该账号已停用");
        answerLogin(user, reply);
    }

    /** getCodeUrl: a code for registering mobile (userCode must be free). */
    void registerCode(Request req, JSONObject reply) {
        String mobile = req.param("mobile", "");
        if (mobile.isEmpty()) throw Request.fail("请填写手机号");
        JSONObject user = user(req.param("userCode", mobile));
        if (user != null && user.optInt("eprId") != 0) throw Request.fail("该账号已注册");
        sendSms(mobile, "register");
        Json.put(reply, "msg", "验证码已发送");
    }

    /**
     * personalRegisterUrl (step one of the app's two-step registration): checks the code and
     * stores a personal user without enterprise. enterpriseRegisterUrl (step two) checks it again,
     * creates the enterprise, joins the user to it and logs the user in.
     */
    void register(Request req, JSONObject reply, boolean enterprise) {
        String userCode = req.param("userCode", "");
        String mobile = req.param("mobile", "");
        String pwd = req.param("loginPwd", "");
        if (userCode.isEmpty() || pwd.isEmpty()) throw Request.fail("请填写用户名和密码");
        checkCode(mobile, req.param("mobliCode", ""));
        JSONObject user = user(userCode);
        if (user != null && (user.optInt("eprId") != 0 || !user.optString("password").equals(md5(pwd)))) {
            throw Request.fail("该账号已注册");
        }
        if (!enterprise) {
            if (user == null) {
                user = addUser(userCode, pwd, userCode, "");
                store.update(USER, user.optString("id"), Json.obj("mobile", mobile));
            }
            Json.put(reply, "msg", "请填写公司信息");
            return;
        }
        String company = req.param("company", "");
        String contact = req.param("contact", userCode);
        if (company.isEmpty()) throw Request.fail("请填写公司名称");
        if (user == null) user = addUser(userCode, pwd, contact, "");
        JSONObject epr = store.insert(ENTERPRISE, Json.obj("eprName", company, "contact", contact,
                "contactMobile", req.param("contactMobile", mobile), "recommendedCode", req.param("recommendedCode", "")));
        user = store.update(USER, user.optString("id"), Json.obj("eprId", epr.optInt("id"), "companyName", company,
                "userName", contact, "mobile", mobile));
        useCode(mobile);
        answerLogin(user, reply);
        Json.put(reply, "msg", "注册成功");
    }

    /** checkCodeUrl: a code for resetting userCode's password, sent to the user's mobile. */
    void resetCode(Request req, JSONObject reply) {
        JSONObject user = user(req.param("userCode", ""));
        if (user == null) throw Request.fail("该账号不存在");
        String mobile = user.optString("mobile", user.optString("userCode"));
        sendSms(mobile, "resetPwd");
        Json.put(reply, "msg", "验证码已发送至" + mobile);
    }

    /** resetPwdUrl: userCode, code, newPwd (plain); ends the user's sessions. */
    void resetPassword(Request req, JSONObject reply) {
        JSONObject user = user(req.param("userCode", ""));
        if (user == null) throw Request.fail("该账号不存在");
        String mobile = user.optString("mobile", user.optString("userCode"));
        checkCode(mobile, req.param("code", ""));
        String pwd = req.param("newPwd", "");
        if (pwd.length() < 6) throw Request.fail("密码为6-16位字符");
        store.update(USER, user.optString("id"), Json.obj("password", md5(pwd)));
        store.deleteWhere(SESSION, s -> s.optString("userId").equals(user.optString("userId")));
        useCode(mobile);
        Json.put(reply, "msg", "密码已重置");
    }

    /** sendCodeUrl: a code for the trial login of mobile. */
    void trialCode(Request req, JSONObject reply) {
        String mobile = req.param("mobile", "");
        if (mobile.length() < 11) throw Request.fail("请输入正确的手机号");
        sendSms(mobile, "trial");
        Json.put(reply, "msg", "验证码已发送");
    }

    /**
     * verifyCodeUrl: mobile, code. Logs in the trial user of that mobile (made on first use, in a
     * trial enterprise of its own) and answers its password too, which the app keeps.
     */
    void trialLogin(Request req, JSONObject reply) {
        String mobile = req.param("mobile", "");
        checkCode(mobile, req.param("code", ""));
        String userCode = "trial_" + mobile;
        JSONObject user = user(userCode);
        String password = String.format("%08d", RANDOM.nextInt(100000000));
        if (user == null) {
            user = addUser(userCode, password, mobile, "体验企业");
            user = store.update(USER, user.optString("id"), Json.obj("mobile", mobile, "trial", 1));
        } else {
            user = store.update(USER, user.optString("id"), Json.obj("password", md5(password)));
        }
        useCode(mobile);
        answerLogin(user, reply);
        Json.put(reply, "password", password);
    }
}
