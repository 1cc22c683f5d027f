package com.obnefen.zhcrm.config;

import com.obnefen.zhcrm.config.state.ConfigHolder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Every server address the app uses, built from one setting, {@link #baseUrl}.
 * <p>
 * URL scheme (the stand-in server in stubs/ serves the same names; it reads the fields of this
 * class by reflection):
 * <ul>
 * <li>{@code baseUrl}: system property "zhcrm.baseUrl", else "http://127.0.0.1:8765/"; it ends
 * with "/". Tests set it and call {@link #init()}.</li>
 * <li>Endpoint: baseUrl + "api/" + the field's own name, e.g. loginUrl = baseUrl + "api/loginUrl".
 * A few fields are second names of another endpoint and hold that endpoint's URL (the very same
 * String, since callers compare them with ==): see {@link #build()}. So the route is the part
 * after "api/", not the field name.</li>
 * <li>Experience mode (the demo tenant, {@link #applyExperienceMode()}): every endpoint gets
 * "?demo=1", e.g. baseUrl + "api/loginUrl?demo=1". Nothing else changes.</li>
 * <li>Files: baseUrl + "files/..." (IMAGE_BASE_URL = baseUrl + "files/", MEDIA_BASE_URL and
 * AUDIO_BASE_URL = baseUrl + "files/media/", FILE_DOWNLOAD_URL = baseUrl + "files/download?");
 * image paths the server hands out for {@code baseUrl + path} are relative to baseUrl, with no
 * leading "/".</li>
 * <li>Web pages shown in a WebView: baseUrl + "pages/" + field name (helpUrl, processSafeUrl,
 * DIAL_HELP_URL, EXPENSE_INFO_URL, NOTICE_DETAIL_URL; callers add "?id=..." themselves).</li>
 * <li>Session on the URL: {@link #getUrl}, {@link #getFullUrl}, {@link #buildUrl} and
 * {@link #formatUrl} add "userId=...&amp;sessionId=..." as query parameters (uploads send no session
 * fields of their own), after any objectId/dataId, leaving out names the URL already carries.</li>
 * </ul>
 * The fields are plain static Strings assigned once per {@link #init()}: callers compare some of
 * them by reference, and the server echoes some back (layout "sourceType") to be matched exactly.
 */
public class ApiConfig {

    /**
     * The property is read once, at class load. After that, assign baseUrl and call init or reset.
     * It must end with "/", since every path is appended to it directly.
     */
    public static String baseUrl = System.getProperty("zhcrm.baseUrl", "http://127.0.0.1:8765/");

    /** Where the signed-in user's id and session come from; the application sets it. */
    public static SessionSource session;

    public interface SessionSource {
        /** null when nobody is signed in */
        String getUserId();

        String getSessionId();
    }

    // Values, not addresses.
    /** Storage folder under the external storage root. */
    public static final String ROOT_DIR = "/JXT";
    public static final String APP_NAME = "ZhCRM";
    /**
     * Compile-time constants, so callers compile the value in rather than reading this field.
     */
    public static final String appName = APP_NAME;
    public static final String PRODUCT_NAME = APP_NAME;
    /** Keys of the card-recognition and push services (their stand-ins take any key). */
    public static final String hanvonKey = "YOUR_API_KEY";
    /** Passed as the card-recognition key as well. */
    public static final String serverUrl = hanvonKey;
    public static final String MI_PUSH_APP_ID = "YOUR_APP_ID";
    public static final String MI_PUSH_APP_KEY = "YOUR_APP_KEY";

    // Files and pages on the server.
    public static String REFERER, IMAGE_BASE_URL, MEDIA_BASE_URL, AUDIO_BASE_URL, FILE_DOWNLOAD_URL;
    public static String helpUrl, processSafeUrl, DIAL_HELP_URL, EXPENSE_INFO_URL, NOTICE_DETAIL_URL;

    // Endpoints.
    public static String ACTION_RECORD_LIST, ADD_CALL_NUMBER, ADD_CUSTOMER_URL, ADD_DYNAMIC;
    public static String ADD_FOLDER, ADD_GROUP, ADD_MEMBER_URL, ADD_NOTICE, ADD_PAY_URL;
    public static String ADD_SCHEDULE, ADD_SPEND_URL, ADD_VISIT_PLAN_URL, ADD_WORKFLOW, ALLOT_URL;
    public static String APPROVAL_REPLY_URL, ATTEND_INFO_URL, ATT_STATISTICS_URL;
    public static String BACK_MONEY_DETAIL_URL, BACK_MONEY_URL, BACK_REASON_LIST, CALL_NUMBER_LIST;
    public static String CALL_RECORD_LIST, CALL_RECORD_URL, CALL_TIME_URL, CALL_URL, CANCEL_SHARE;
    public static String CHANGE_CHART_URL, CHAT_GROUP_LIST_URL, CHECK_FLOW_PARAMS;
    public static String CHECK_IN_RECORD_LIST, CHECK_IN_URL, CHOOSE_BUSINESS_OBJECT_LIST;
    public static String COMMENT_LIST, COMPANY_FILE_LIST, CONVERT_CUSTOMER_LAYOUT_URL;
    public static String CONVERT_CUSTOMER_SAVE_URL, CUSTOMER_BALANCE_URL, CUSTOMER_DIALOG_URL;
    public static String CUSTOMER_SPLIT_URL, DATA_LIST, DELETE_GROUP, DISTRIBUTE_URL;
    public static String DYNAMIC_REPLY_LIST, EDIT_FORM_LIST_URL, EDIT_FORM_URL, EDIT_GROUP;
    public static String EDIT_USER_INFO_URL, EMAIL_DETAIL_URL, EMAIL_LIST_URL, END_MEET_URL;
    public static String EXAMINE_DATA, EXIT_SHARE, EXPENSE_RECORD_URL, FAX_FILE_LIST_URL;
    public static String FAX_RECORD_URL, FILE_URL_BY_FILE_ID, FILE_URL_BY_ID, FLOW_FORM_TYPE;
    public static String FLOW_PROCEED_URL, FOLDER_INFO_URL, FOLDER_LIST_URL, FOLDER_PERMISSION_URL;
    public static String FOLLOW_RECORD_LIST, FOOTMARKS_URL, FORWARD_DATA, GET_ORDER_CURVE_URL;
    public static String GROUP_LIST, GROUP_LIST_URL, HONOR_CHECK_URL, HONOR_WALL_LIST;
    public static String IF_APP_UPGRADE, INFO_CARD_URL, LINKAGE_DATA_URL, LINK_DATA_LIST;
    public static String MEMBER_OPERATE_URL, MODIFY_CALL_NUMBER_URL, MODIFY_TERMINAL;
    public static String MONEY_DEAL_AMOUNT_URL, MONEY_EXPECTED_DEAL_URL, MONEY_SALES_TARGET_URL;
    public static String MOVE_TO_GROUP_URL, MY_CHECK_LIST_URL, NEARBY_CUSTOMER_URL;
    public static String NEW_FORM_LIST_URL, NEW_FORM_URL, NOTICE_LIST_URL, OBJECT_DETAIL_URL;
    public static String OBJECT_LAYOUT_URL, OBJECT_MEMBER_ADD, OBJECT_MEMBER_DELETE;
    public static String OBJECT_MEMBER_UPDATE, OBJECT_ONE_NEW_FORM_URL;
    public static String OPPORTUNITY_STATISTIC_CURVE_URL, PAY_INFO_URL, PAY_LIST_URL;
    public static String PHONE_QUALITY_BY_DATE, PHONE_QUALITY_BY_PERIOD, PHONE_RECORD_LIST;
    public static String PK_FOLLOW_URL, PK_OTHER_URL, PK_PERFORMANCE_URL, POLL_MEMBERS_URL;
    public static String PREDEPOSIT_LIST_URL, PRE_LIST_URL, PRODUCT_LIST_URL, PUBLIC_DATA_LIST;
    public static String QUERY_SHARE_MEMBERS, QUERY_TARGET, QUERY_TRACK_URL;
    public static String READ_ONLY_EDIT_FORM_URL, READ_ONLY_FORM_LIST_URL, READ_ONLY_NEW_FORM_URL;
    public static String REALTIME_LOCATION_URL, RECEIVABLE_LIST, RECORD_LIST, RECORD_LIST_URL;
    public static String REPEAT_CHECK, SALES_PROFILE_LIST_URL, SALES_RECORD_LIST_URL;
    public static String SALE_FUNNEL_URL, SALE_OVERVIEW_DETAIL_URL, SALE_RM_SITUATION_URL;
    public static String SALE_SITUATION_CURVE_URL, SALE_TARGET_URL, SAVE_TARGET, SAVE_UPLOADED_FILE;
    public static String SCHEDULE_ANSWER_URL, SCHEDULE_CONTENT, SCHEDULE_LIST_URL;
    public static String SCHEDULE_REPLY_LIST, SCHEDULE_UPDATE, SEARCH_URL, SEND_CHECK_CODE;
    public static String SEND_FAX, SET_ANSWER_PHONE_URL, SET_TERMINAL, SHARE_FILE, SHARE_FILE_LIST;
    public static String SKIPPED_OPERATION, SKY_DRIVE_DELETE, SKY_DRIVE_MOVE_FILE, SKY_DRIVE_RENAME;
    public static String SMS_RECORD_DETAIL, SPECIAL_DATA_LIST, SPEND_HISTORY_LIST;
    public static String START_MEETING_URL, SUBMIT_APPROVAL_URL, SUBMIT_BUSINESS_WORKFLOW;
    public static String SUBMIT_CHECK_IN_URL, SUBMIT_DATA_URL, SUBMIT_FLOW_TASK;
    public static String SUBMIT_PUBLIC_DATA_URL, SUB_FORM_ADD, SUB_FORM_DETAIL, SYNC_CALL_SETTING;
    public static String SYSTEM_NEW_FORM_LIST_URL, SYSTEM_NEW_FORM_URL, TAKE_FROM_POOL_URL;
    public static String TRACK_UPLOAD_URL, TRANSACT_BACK_LIST_URL, TRANSACT_LIST_URL;
    public static String TRANSFER_OWNER, UPDATE_FOLDER_PERMISSION, UPDATE_STATUS, UPLOAD_APPLY_URL;
    public static String URL_CALL_RECORD_DETAIL, URL_DELETE_DATA, URL_DELETE_PUBLIC_DATA;
    public static String URL_FAX_RECORD_DETAIL, URL_MEET_RECORD_LIST, URL_OPERATION_RECORD_LIST;
    public static String URL_PAYMENT_RECORD_LIST, URL_SEND_VOICE_SMS, URL_SYNC_CONTACTS;
    public static String URL_SYNC_OFFICES, USER_LOGIN, VISIT_PLAN_CANCEL_URL, VISIT_PLAN_LIST_URL;
    public static String VOICE_RECORD_DETAIL, VOTE_RECORD_URL, WORKFLOW_INFO, WORKFLOW_LIST;
    public static String WORKFLOW_PROCESS_DETAIL, WORKFLOW_REJECT_INFO, WORKFLOW_REJECT_SUBMIT;
    public static String WORKFLOW_REVOKE, WORKFLOW_URGE, WORK_COMMENT_URL, WORK_REPLY_URL;
    public static String attachmentListUrl, backReasonUrl, checkCodeUrl, cr, customerUrl, eS;
    public static String enterpriseRegisterUrl, formUrl, getCodeUrl, homeDataUrl, linkageUrl;
    public static String loginUrl, personalRegisterUrl, receivableRecordAdd, receivableRecordEdit;
    public static String receivableRecordList, receivableRecordUpdate, replyUrl, replyUrlByType;
    public static String replyUrlForObject, resetPwdUrl, sendCodeUrl, uploadFilePath;
    public static String uploadHeadImage, verifyCodeUrl;
    // Endpoints the files reach through ApiConstants and Urls (subclasses of this class).
    public static String CALL_DETAIL_LIST_URL, CHART_CUSTOMER_LIST_URL, CONTACT_LIST_URL;
    public static String HOME_CARDS_URL, PUBLIC_RECORDS_URL, WORK_LOG_LIST_URL;
    public static String WORK_REPORT_LIST_URL, loadTrackSetting, saveTrackSetting, trackUrl;
    public static String workCount;

    // Second names of an endpoint above.
    public static String SKY_DRIVE_SHARE, UPDATE_SHARE_MEMBERS, SKY_DRIVE_EXIT_SHARE, SKY_DRIVE_CANCEL_SHARE,
            SKY_DRIVE_SHARE_MEMBERS, SKY_DRIVE_FOLDER_PERMISSION, SKY_DRIVE_MOVE, SKY_DRIVE_UPLOAD_COMPLETE;
    /**
     * Each of these holds the same String object as its endpoint, so an == test against either
     * name matches.
     */
    public static String DATA_LIST_URL, PUBLIC_DATA_LIST_URL, DETAIL_URL, URL_DETAIL, URL_ALLOT, RECORDS_URL,
            URL_RECORD_LIST, CONVERT_LAYOUT_URL, CONVERT_SUBMIT_URL, ADD_CUSTOMER_CONTACTS;

    static {
        // Has to follow baseUrl's initializer: static initializers run in textual order, and build
        // reads baseUrl.
        build();
    }

    /** Back to the company profile and every address recomputed from baseUrl. */
    public static void init() {
        // The profile is switched before build because api() reads it while building. In the other
        // order the old "?demo=1" choice would stay.
        ConfigHolder.getInstance().setEnabled(false);
        build();
    }

    /** Every address recomputed from baseUrl, in the current profile. */
    public static void reset() {
        // Keeps the current profile. Use it after assigning a new baseUrl.
        build();
    }

    /** The demo tenant of the trial login. */
    public static void applyExperienceMode() {
        // Profile first, for the same reason as in init.
        ConfigHolder.getInstance().setEnabled(true);
        build();
    }

    /** The profile of the trial (demo) account; same server. */
    public static void useFormal() {
        applyExperienceMode();
    }

    /** The profile of company accounts; same server. */
    public static void useTest() {
        init();
    }

    private static String api(String name) {
        return baseUrl + "api/" + name + (ConfigHolder.getInstance().isEnabled() ? "?demo=1" : "");
    }

    /**
     * The chat socket's host and port (module/socket; SocketApi takes them at init): system
     * properties "zhcrm.chatHost" (else the host of baseUrl) and "zhcrm.chatPort" (else 8766).
     */
    public static String chatHost;
    /**
     * chatHost and chatPort have no initializer, so the values build gave them in the static block
     * above are kept.
     */
    public static int chatPort;

    /**
     * Every call makes new String objects. A URL held from before a rebuild is no longer == to its
     * field, so reference comparisons only hold against values read after the last init, reset or
     * applyExperienceMode.
     */
    private static void build() {
        chatHost = System.getProperty("zhcrm.chatHost", java.net.URI.create(baseUrl).getHost());
        // Integer.getInteger falls back to 8766 when the property is missing or not a number.
        chatPort = Integer.getInteger("zhcrm.chatPort", 8766);
        REFERER = baseUrl;
        IMAGE_BASE_URL = baseUrl + "files/";
        MEDIA_BASE_URL = baseUrl + "files/media/";
        // The very same String as MEDIA_BASE_URL.
        AUDIO_BASE_URL = MEDIA_BASE_URL;
        // Ends with "?" so that callers append the query directly.
        FILE_DOWNLOAD_URL = baseUrl + "files/download?";
        // Pages never get the demo suffix; only api() addresses depend on the profile.
        helpUrl = baseUrl + "pages/helpUrl";
        processSafeUrl = baseUrl + "pages/processSafeUrl";
        DIAL_HELP_URL = baseUrl + "pages/DIAL_HELP_URL";
        EXPENSE_INFO_URL = baseUrl + "pages/EXPENSE_INFO_URL";
        NOTICE_DETAIL_URL = baseUrl + "pages/NOTICE_DETAIL_URL";

        // Each route is the field's own name. The aliases at the end of build copy these values,
        // so they must stay after this block.
        ACTION_RECORD_LIST = api("ACTION_RECORD_LIST"); ADD_CALL_NUMBER = api("ADD_CALL_NUMBER");
        ADD_CUSTOMER_URL = api("ADD_CUSTOMER_URL"); ADD_DYNAMIC = api("ADD_DYNAMIC");
        ADD_FOLDER = api("ADD_FOLDER"); ADD_GROUP = api("ADD_GROUP");
        ADD_MEMBER_URL = api("ADD_MEMBER_URL"); ADD_NOTICE = api("ADD_NOTICE");
        ADD_PAY_URL = api("ADD_PAY_URL"); ADD_SCHEDULE = api("ADD_SCHEDULE");
        ADD_SPEND_URL = api("ADD_SPEND_URL"); ADD_VISIT_PLAN_URL = api("ADD_VISIT_PLAN_URL");
        ADD_WORKFLOW = api("ADD_WORKFLOW"); ALLOT_URL = api("ALLOT_URL");
        APPROVAL_REPLY_URL = api("APPROVAL_REPLY_URL"); ATTEND_INFO_URL = api("ATTEND_INFO_URL");
        ATT_STATISTICS_URL = api("ATT_STATISTICS_URL");
        BACK_MONEY_DETAIL_URL = api("BACK_MONEY_DETAIL_URL");
        BACK_MONEY_URL = api("BACK_MONEY_URL"); BACK_REASON_LIST = api("BACK_REASON_LIST");
        CALL_NUMBER_LIST = api("CALL_NUMBER_LIST"); CALL_RECORD_LIST = api("CALL_RECORD_LIST");
        CALL_RECORD_URL = api("CALL_RECORD_URL"); CALL_TIME_URL = api("CALL_TIME_URL");
        CALL_URL = api("CALL_URL"); CANCEL_SHARE = api("CANCEL_SHARE");
        CHANGE_CHART_URL = api("CHANGE_CHART_URL");
        CHAT_GROUP_LIST_URL = api("CHAT_GROUP_LIST_URL");
        CHECK_FLOW_PARAMS = api("CHECK_FLOW_PARAMS");
        CHECK_IN_RECORD_LIST = api("CHECK_IN_RECORD_LIST"); CHECK_IN_URL = api("CHECK_IN_URL");
        CHOOSE_BUSINESS_OBJECT_LIST = api("CHOOSE_BUSINESS_OBJECT_LIST");
        COMMENT_LIST = api("COMMENT_LIST"); COMPANY_FILE_LIST = api("COMPANY_FILE_LIST");
        CONVERT_CUSTOMER_LAYOUT_URL = api("CONVERT_CUSTOMER_LAYOUT_URL");
        CONVERT_CUSTOMER_SAVE_URL = api("CONVERT_CUSTOMER_SAVE_URL");
        CUSTOMER_BALANCE_URL = api("CUSTOMER_BALANCE_URL");
        CUSTOMER_DIALOG_URL = api("CUSTOMER_DIALOG_URL");
        CUSTOMER_SPLIT_URL = api("CUSTOMER_SPLIT_URL"); DATA_LIST = api("DATA_LIST");
        DELETE_GROUP = api("DELETE_GROUP"); DISTRIBUTE_URL = api("DISTRIBUTE_URL");
        DYNAMIC_REPLY_LIST = api("DYNAMIC_REPLY_LIST");
        EDIT_FORM_LIST_URL = api("EDIT_FORM_LIST_URL"); EDIT_FORM_URL = api("EDIT_FORM_URL");
        EDIT_GROUP = api("EDIT_GROUP"); EDIT_USER_INFO_URL = api("EDIT_USER_INFO_URL");
        EMAIL_DETAIL_URL = api("EMAIL_DETAIL_URL"); EMAIL_LIST_URL = api("EMAIL_LIST_URL");
        END_MEET_URL = api("END_MEET_URL"); EXAMINE_DATA = api("EXAMINE_DATA");
        EXIT_SHARE = api("EXIT_SHARE"); EXPENSE_RECORD_URL = api("EXPENSE_RECORD_URL");
        FAX_FILE_LIST_URL = api("FAX_FILE_LIST_URL"); FAX_RECORD_URL = api("FAX_RECORD_URL");
        FILE_URL_BY_FILE_ID = api("FILE_URL_BY_FILE_ID"); FILE_URL_BY_ID = api("FILE_URL_BY_ID");
        FLOW_FORM_TYPE = api("FLOW_FORM_TYPE"); FLOW_PROCEED_URL = api("FLOW_PROCEED_URL");
        FOLDER_INFO_URL = api("FOLDER_INFO_URL"); FOLDER_LIST_URL = api("FOLDER_LIST_URL");
        FOLDER_PERMISSION_URL = api("FOLDER_PERMISSION_URL");
        FOLLOW_RECORD_LIST = api("FOLLOW_RECORD_LIST"); FOOTMARKS_URL = api("FOOTMARKS_URL");
        FORWARD_DATA = api("FORWARD_DATA"); GET_ORDER_CURVE_URL = api("GET_ORDER_CURVE_URL");
        GROUP_LIST = api("GROUP_LIST"); GROUP_LIST_URL = api("GROUP_LIST_URL");
        HONOR_CHECK_URL = api("HONOR_CHECK_URL"); HONOR_WALL_LIST = api("HONOR_WALL_LIST");
        IF_APP_UPGRADE = api("IF_APP_UPGRADE"); INFO_CARD_URL = api("INFO_CARD_URL");
        LINKAGE_DATA_URL = api("LINKAGE_DATA_URL"); LINK_DATA_LIST = api("LINK_DATA_LIST");
        MEMBER_OPERATE_URL = api("MEMBER_OPERATE_URL");
        MODIFY_CALL_NUMBER_URL = api("MODIFY_CALL_NUMBER_URL");
        MODIFY_TERMINAL = api("MODIFY_TERMINAL");
        MONEY_DEAL_AMOUNT_URL = api("MONEY_DEAL_AMOUNT_URL");
        MONEY_EXPECTED_DEAL_URL = api("MONEY_EXPECTED_DEAL_URL");
        MONEY_SALES_TARGET_URL = api("MONEY_SALES_TARGET_URL");
        MOVE_TO_GROUP_URL = api("MOVE_TO_GROUP_URL"); MY_CHECK_LIST_URL = api("MY_CHECK_LIST_URL");
        NEARBY_CUSTOMER_URL = api("NEARBY_CUSTOMER_URL");
        NEW_FORM_LIST_URL = api("NEW_FORM_LIST_URL"); NEW_FORM_URL = api("NEW_FORM_URL");
        NOTICE_LIST_URL = api("NOTICE_LIST_URL"); OBJECT_DETAIL_URL = api("OBJECT_DETAIL_URL");
        OBJECT_LAYOUT_URL = api("OBJECT_LAYOUT_URL"); OBJECT_MEMBER_ADD = api("OBJECT_MEMBER_ADD");
        OBJECT_MEMBER_DELETE = api("OBJECT_MEMBER_DELETE");
        OBJECT_MEMBER_UPDATE = api("OBJECT_MEMBER_UPDATE");
        OBJECT_ONE_NEW_FORM_URL = api("OBJECT_ONE_NEW_FORM_URL");
        OPPORTUNITY_STATISTIC_CURVE_URL = api("OPPORTUNITY_STATISTIC_CURVE_URL");
        PAY_INFO_URL = api("PAY_INFO_URL"); PAY_LIST_URL = api("PAY_LIST_URL");
        PHONE_QUALITY_BY_DATE = api("PHONE_QUALITY_BY_DATE");
        PHONE_QUALITY_BY_PERIOD = api("PHONE_QUALITY_BY_PERIOD");
        PHONE_RECORD_LIST = api("PHONE_RECORD_LIST"); PK_FOLLOW_URL = api("PK_FOLLOW_URL");
        PK_OTHER_URL = api("PK_OTHER_URL"); PK_PERFORMANCE_URL = api("PK_PERFORMANCE_URL");
        POLL_MEMBERS_URL = api("POLL_MEMBERS_URL");
        PREDEPOSIT_LIST_URL = api("PREDEPOSIT_LIST_URL"); PRE_LIST_URL = api("PRE_LIST_URL");
        PRODUCT_LIST_URL = api("PRODUCT_LIST_URL"); PUBLIC_DATA_LIST = api("PUBLIC_DATA_LIST");
        QUERY_SHARE_MEMBERS = api("QUERY_SHARE_MEMBERS"); QUERY_TARGET = api("QUERY_TARGET");
        QUERY_TRACK_URL = api("QUERY_TRACK_URL");
        READ_ONLY_EDIT_FORM_URL = api("READ_ONLY_EDIT_FORM_URL");
        READ_ONLY_FORM_LIST_URL = api("READ_ONLY_FORM_LIST_URL");
        READ_ONLY_NEW_FORM_URL = api("READ_ONLY_NEW_FORM_URL");
        REALTIME_LOCATION_URL = api("REALTIME_LOCATION_URL");
        RECEIVABLE_LIST = api("RECEIVABLE_LIST"); RECORD_LIST = api("RECORD_LIST");
        RECORD_LIST_URL = api("RECORD_LIST_URL"); REPEAT_CHECK = api("REPEAT_CHECK");
        SALES_PROFILE_LIST_URL = api("SALES_PROFILE_LIST_URL");
        SALES_RECORD_LIST_URL = api("SALES_RECORD_LIST_URL");
        SALE_FUNNEL_URL = api("SALE_FUNNEL_URL");
        SALE_OVERVIEW_DETAIL_URL = api("SALE_OVERVIEW_DETAIL_URL");
        SALE_RM_SITUATION_URL = api("SALE_RM_SITUATION_URL");
        SALE_SITUATION_CURVE_URL = api("SALE_SITUATION_CURVE_URL");
        SALE_TARGET_URL = api("SALE_TARGET_URL"); SAVE_TARGET = api("SAVE_TARGET");
        SAVE_UPLOADED_FILE = api("SAVE_UPLOADED_FILE");
        SCHEDULE_ANSWER_URL = api("SCHEDULE_ANSWER_URL");
        SCHEDULE_CONTENT = api("SCHEDULE_CONTENT"); SCHEDULE_LIST_URL = api("SCHEDULE_LIST_URL");
        SCHEDULE_REPLY_LIST = api("SCHEDULE_REPLY_LIST"); SCHEDULE_UPDATE = api("SCHEDULE_UPDATE");
        SEARCH_URL = api("SEARCH_URL"); SEND_CHECK_CODE = api("SEND_CHECK_CODE");
        SEND_FAX = api("SEND_FAX"); SET_ANSWER_PHONE_URL = api("SET_ANSWER_PHONE_URL");
        SET_TERMINAL = api("SET_TERMINAL"); SHARE_FILE = api("SHARE_FILE");
        SHARE_FILE_LIST = api("SHARE_FILE_LIST"); SKIPPED_OPERATION = api("SKIPPED_OPERATION");
        SKY_DRIVE_DELETE = api("SKY_DRIVE_DELETE");
        SKY_DRIVE_MOVE_FILE = api("SKY_DRIVE_MOVE_FILE");
        SKY_DRIVE_RENAME = api("SKY_DRIVE_RENAME"); SMS_RECORD_DETAIL = api("SMS_RECORD_DETAIL");
        SPECIAL_DATA_LIST = api("SPECIAL_DATA_LIST");
        SPEND_HISTORY_LIST = api("SPEND_HISTORY_LIST");
        START_MEETING_URL = api("START_MEETING_URL");
        SUBMIT_APPROVAL_URL = api("SUBMIT_APPROVAL_URL");
        SUBMIT_BUSINESS_WORKFLOW = api("SUBMIT_BUSINESS_WORKFLOW");
        SUBMIT_CHECK_IN_URL = api("SUBMIT_CHECK_IN_URL"); SUBMIT_DATA_URL = api("SUBMIT_DATA_URL");
        SUBMIT_FLOW_TASK = api("SUBMIT_FLOW_TASK");
        SUBMIT_PUBLIC_DATA_URL = api("SUBMIT_PUBLIC_DATA_URL"); SUB_FORM_ADD = api("SUB_FORM_ADD");
        SUB_FORM_DETAIL = api("SUB_FORM_DETAIL"); SYNC_CALL_SETTING = api("SYNC_CALL_SETTING");
        SYSTEM_NEW_FORM_LIST_URL = api("SYSTEM_NEW_FORM_LIST_URL");
        SYSTEM_NEW_FORM_URL = api("SYSTEM_NEW_FORM_URL");
        TAKE_FROM_POOL_URL = api("TAKE_FROM_POOL_URL"); TRACK_UPLOAD_URL = api("TRACK_UPLOAD_URL");
        TRANSACT_BACK_LIST_URL = api("TRANSACT_BACK_LIST_URL");
        TRANSACT_LIST_URL = api("TRANSACT_LIST_URL"); TRANSFER_OWNER = api("TRANSFER_OWNER");
        UPDATE_FOLDER_PERMISSION = api("UPDATE_FOLDER_PERMISSION");
        UPDATE_STATUS = api("UPDATE_STATUS"); UPLOAD_APPLY_URL = api("UPLOAD_APPLY_URL");
        URL_CALL_RECORD_DETAIL = api("URL_CALL_RECORD_DETAIL");
        URL_DELETE_DATA = api("URL_DELETE_DATA");
        URL_DELETE_PUBLIC_DATA = api("URL_DELETE_PUBLIC_DATA");
        URL_FAX_RECORD_DETAIL = api("URL_FAX_RECORD_DETAIL");
        URL_MEET_RECORD_LIST = api("URL_MEET_RECORD_LIST");
        URL_OPERATION_RECORD_LIST = api("URL_OPERATION_RECORD_LIST");
        URL_PAYMENT_RECORD_LIST = api("URL_PAYMENT_RECORD_LIST");
        URL_SEND_VOICE_SMS = api("URL_SEND_VOICE_SMS");
        URL_SYNC_CONTACTS = api("URL_SYNC_CONTACTS"); URL_SYNC_OFFICES = api("URL_SYNC_OFFICES");
        USER_LOGIN = api("USER_LOGIN"); VISIT_PLAN_CANCEL_URL = api("VISIT_PLAN_CANCEL_URL");
        VISIT_PLAN_LIST_URL = api("VISIT_PLAN_LIST_URL");
        VOICE_RECORD_DETAIL = api("VOICE_RECORD_DETAIL"); VOTE_RECORD_URL = api("VOTE_RECORD_URL");
        WORKFLOW_INFO = api("WORKFLOW_INFO"); WORKFLOW_LIST = api("WORKFLOW_LIST");
        WORKFLOW_PROCESS_DETAIL = api("WORKFLOW_PROCESS_DETAIL");
        WORKFLOW_REJECT_INFO = api("WORKFLOW_REJECT_INFO");
        WORKFLOW_REJECT_SUBMIT = api("WORKFLOW_REJECT_SUBMIT");
        WORKFLOW_REVOKE = api("WORKFLOW_REVOKE"); WORKFLOW_URGE = api("WORKFLOW_URGE");
        WORK_COMMENT_URL = api("WORK_COMMENT_URL"); WORK_REPLY_URL = api("WORK_REPLY_URL");
        attachmentListUrl = api("attachmentListUrl"); backReasonUrl = api("backReasonUrl");
        checkCodeUrl = api("checkCodeUrl"); cr = api("cr"); customerUrl = api("customerUrl");
        eS = api("eS"); enterpriseRegisterUrl = api("enterpriseRegisterUrl");
        formUrl = api("formUrl"); getCodeUrl = api("getCodeUrl"); homeDataUrl = api("homeDataUrl");
        linkageUrl = api("linkageUrl"); loginUrl = api("loginUrl");
        personalRegisterUrl = api("personalRegisterUrl");
        receivableRecordAdd = api("receivableRecordAdd");
        receivableRecordEdit = api("receivableRecordEdit");
        receivableRecordList = api("receivableRecordList");
        receivableRecordUpdate = api("receivableRecordUpdate"); replyUrl = api("replyUrl");
        replyUrlByType = api("replyUrlByType"); replyUrlForObject = api("replyUrlForObject");
        resetPwdUrl = api("resetPwdUrl"); sendCodeUrl = api("sendCodeUrl");
        uploadFilePath = api("uploadFilePath"); uploadHeadImage = api("uploadHeadImage");
        verifyCodeUrl = api("verifyCodeUrl");
        CALL_DETAIL_LIST_URL = api("CALL_DETAIL_LIST_URL");
        CHART_CUSTOMER_LIST_URL = api("CHART_CUSTOMER_LIST_URL");
        CONTACT_LIST_URL = api("CONTACT_LIST_URL"); HOME_CARDS_URL = api("HOME_CARDS_URL");
        PUBLIC_RECORDS_URL = api("PUBLIC_RECORDS_URL");
        WORK_LOG_LIST_URL = api("WORK_LOG_LIST_URL");
        WORK_REPORT_LIST_URL = api("WORK_REPORT_LIST_URL");
        loadTrackSetting = api("loadTrackSetting"); saveTrackSetting = api("saveTrackSetting");
        trackUrl = api("trackUrl"); workCount = api("workCount");

        // Sky-drive callbacks tell the request apart with ==, under these names.
        // PostJsonHandler takes result 2 as success for the login request, which LoginActivity_v2 sends to loginUrl.
        USER_LOGIN = loginUrl;
        // Both names share SHARE_FILE's String. A callback testing with == therefore sees one
        // request under all three names.
        SKY_DRIVE_SHARE = SHARE_FILE;
        UPDATE_SHARE_MEMBERS = SHARE_FILE;
        SKY_DRIVE_EXIT_SHARE = EXIT_SHARE;
        SKY_DRIVE_CANCEL_SHARE = CANCEL_SHARE;
        SKY_DRIVE_SHARE_MEMBERS = QUERY_SHARE_MEMBERS;
        SKY_DRIVE_FOLDER_PERMISSION = FOLDER_PERMISSION_URL;
        SKY_DRIVE_MOVE = SKY_DRIVE_MOVE_FILE;
        SKY_DRIVE_UPLOAD_COMPLETE = SAVE_UPLOADED_FILE;
        // ObjectDetailsActivity, CustomerDetailActivity, DataListActivity and AddActivity are other
        // versions of CommentObjectDetailActivity, CRMPresenter and CommonOptionActivity.
        DATA_LIST_URL = DATA_LIST;
        PUBLIC_DATA_LIST_URL = PUBLIC_DATA_LIST;
        DETAIL_URL = OBJECT_DETAIL_URL;
        URL_DETAIL = OBJECT_DETAIL_URL;
        URL_ALLOT = ALLOT_URL;
        RECORDS_URL = RECORD_LIST;
        URL_RECORD_LIST = RECORD_LIST;
        CONVERT_LAYOUT_URL = CONVERT_CUSTOMER_LAYOUT_URL;
        CONVERT_SUBMIT_URL = CONVERT_CUSTOMER_SAVE_URL;
        ADD_CUSTOMER_CONTACTS = CUSTOMER_SPLIT_URL;
    }

    /** url with the session added. */
    public static String getUrl(String url) {
        return withQuery(url, null, null);
    }

    /**
     * Same result as getUrl and buildUrl(url).
     */
    public static String getFullUrl(String url) {
        return withQuery(url, null, null);
    }

    public static String buildUrl(String url) {
        return withQuery(url, null, null);
    }

    /** url with objectId (when not null) and the session added. */
    public static String buildUrl(String url, String objectId) {
        return withQuery(url, objectId, null);
    }

    public static String formatUrl(String url, String objectId) {
        return withQuery(url, objectId, null);
    }

    /** url with objectId and dataId (each when not null) and the session added. */
    public static String formatUrl(String url, String objectId, String dataId) {
        return withQuery(url, objectId, dataId);
    }

    private static String withQuery(String url, String objectId, String dataId) {
        // null and "" come back unchanged, with no session added.
        if (url == null || url.length() == 0) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        add(sb, "objectId", objectId);
        add(sb, "dataId", dataId);
        // With no session source, or a null user id, the matching parameters are left out.
        if (session != null) {
            add(sb, "userId", session.getUserId());
            add(sb, "sessionId", session.getSessionId());
        }
        return sb.toString();
    }

    /** Appends name=value unless value is null or the query already has that name. */
    private static void add(StringBuilder url, String name, String value) {
        int q = url.indexOf("?");
        // Only the text after the first "?" is searched. The leading "&" lets a name at the very
        // start of the query match, and keeps "dataId=" from matching inside a longer name. For
        // example, "x?objectId=1" keeps its objectId, and the argument is dropped rather than
        // added twice.
        if (value == null || q >= 0 && ("&" + url.substring(q + 1)).contains("&" + name + "=")) {
            return;
        }
        try {
            // The first parameter opens the query with "?" and later ones add "&". Values are
            // form-encoded (a space becomes "+"); names are appended as they are.
            url.append(q < 0 ? "?" : "&").append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this is not reached.
            throw new IllegalStateException(e);
        }
    }
}
