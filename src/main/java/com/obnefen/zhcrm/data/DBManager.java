package com.obnefen.zhcrm.data;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.Attachment;
import com.obnefen.zhcrm.bean.ChatGroup;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.bean.InitialComparator;
import com.obnefen.zhcrm.bean.LabelItem;
import com.obnefen.zhcrm.bean.RecentChat;
import com.obnefen.zhcrm.bean.ReportSummary;
import com.obnefen.zhcrm.bean.ScopeOption;
import com.obnefen.zhcrm.bean.SimpleItemBean;
import com.obnefen.zhcrm.bean.UserInfo;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.db.dao.ChatGroupDao;
import com.obnefen.zhcrm.db.dao.ConversationDao;
import com.obnefen.zhcrm.db.dao.DownloadFileDao;
import com.obnefen.zhcrm.db.dao.MessageDao;
import com.obnefen.zhcrm.db.dao.NoticeMsgDao;
import com.obnefen.zhcrm.db.dao.OfficeDao;
import com.obnefen.zhcrm.module.features.contact.sync.ContactDao;
import com.obnefen.zhcrm.module.sync.model.ChatMessage;
import com.obnefen.zhcrm.module.sync.model.MsgRecord;
import com.obnefen.zhcrm.module.sync.model.NoticeMessage;
import com.obnefen.zhcrm.module.sync.model.TimedInfo;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.Md5Util;
import com.obnefen.zhcrm.utils.image.FileUtils;
import com.obnefen.zhcrm.utils.image.ImageCacheHelper;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 数据管理工具类
 */
public class DBManager {

    /**
     * Set by init and used only by buildGroupAvatar, which needs a Context to decode the default
     * head image resource.
     */
    private Context appContext;

    /**
     * Created on the first getInstance call and reused afterwards; init reaches the
     * welcome-message save through it.
     */
    private static DBManager instance;
    /**
     * Stays null until init runs while a user is logged in. getDatabase re-runs init whenever it
     * is null, and close and resetHelper set it back to null so that the next access builds a
     * helper for whoever is logged in then.
     */
    private DatabaseHelper dbHelper;


    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private DBManager() {
    }

    /**
     * Lazily creates the single instance with a plain null check and no locking. The instance has
     * no database until init or the first getDatabase call creates the helper.
     */
    public static DBManager getInstance() {
        if (instance == null) {
            instance = new DBManager();
        }
        return instance;
    }


    /**
     * Builds a group avatar by combining up to eleven member icons into a 250x250 bitmap, and
     * returns a map with the PNG-style byte array under "buffer" and an Integer under "size".
     * saveGroupAvatar turns a size of 0 into the data1 flag that refreshGroupAvatars later uses to
     * rebuild the avatar. The database comes from the caller and stays open, because saveMessage
     * and the other callers keep using it afterwards.
     */
    private HashMap<String, Object> buildGroupAvatar(ChatMessage msg, SQLiteDatabase db) {
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        // 返回的字节数组和size
        List<Bitmap> bitmapList = new ArrayList<Bitmap>();
        // The invitee string is a comma-separated list of user ids; each id is looked up in
        // eprAddressBook by getContactIcon.
        String[] users = msg.getInviteeName().split(",");
        int count = 0;
        // The k <= 10 bound stops the loop after index 10, so at most eleven entries are examined.
        // Skipped entries (the current user and empty ids) still use up one of these indexes.
        for (int k = 0; k < users.length
                && k <= 10; k++) {
            // 过滤自己的头像
            if (JYApplication.getInstance().userInfo.getUserId().equals(users[k])
                    || TextUtils.isEmpty(users[k]))
                continue;
            // Any member without a stored icon row, or whose icon blob fails to decode, falls back
            // to the default head image and increments count. count therefore measures how many
            // tiles are placeholders rather than real photos.
            byte[] buf = getContactIcon(users[k], db);
            if (buf != null) {
                // Each icon is decoded down to 80x80 before combining, so combineBitmaps works on
                // small bitmaps regardless of the stored blob size.
                Bitmap bitmap = FileUtils.decodeBitmap(buf, 80, 80, false);
                if (bitmap == null) {
                    bitmap = FileUtils.decodeResource(appContext, R.drawable.icon_df_headimg);
                    count++;
                }
                bitmapList.add(bitmap);
            } else {
                bitmapList.add(FileUtils.decodeResource(appContext, R.drawable.icon_df_headimg));
                count++;
            }
        }
        // 如果只有一个为自己的账号
        if (users.length <= 1) {
            bitmapList.add(FileUtils.decodeResource(appContext, R.drawable.icon_df_headimg));
        }
        // 合并图片
        Bitmap webPhoto = FileUtils.combineBitmaps(bitmapList, 250, 250);
        // If combining fails, one more default head image is appended for every invitee id and
        // combining is retried on the enlarged list. With no invitee string, a single default
        // image is appended instead.
        if (webPhoto == null) {
            String[] allUser = null;
            if (msg.getInviteeName() != null) {
                allUser = msg.getInviteeName().split(",");
            }

            if (allUser != null) {
                for (int i = 0; i < allUser.length; i++) {
                    bitmapList.add(FileUtils.decodeResource(appContext, R.drawable.icon_df_headimg));
                }
            } else {
                bitmapList.add(FileUtils.decodeResource(appContext, R.drawable.icon_df_headimg));
            }
            webPhoto = FileUtils.combineBitmaps(bitmapList, 250, 250);
        }

        // The buffer is taken from the final combined bitmap, so on the retry path it also
        // contains the extra default images.
        resultMap.put("buffer", FileUtils.toBytes(webPhoto));

        // The size is 0 when placeholders make up nearly all tiles: count reaches users.length - 1
        // (every member except one skipped entry) or reaches 9. Example: invitees "me,a,b" with
        // only a having a usable icon gives count 1, 1 < 2, so size is 3. If neither a nor b has
        // an icon, count is 2 >= 2, so size is 0 and the group is flagged for a later rebuild.
        if (count >= users.length - 1 ||
                count >= 9) {
            resultMap.put("size", 0);
        } else {
            resultMap.put("size", users.length);
        }
        return resultMap;
    }

    /**
     * Collects the contacts below userId in the superUserId hierarchy, one level per query, and
     * appends them to result in name order within each level. It returns the set of their
     * sortOrder values, which saveContacts uses as the serverId key. Rows whose sortOrder is -3
     * are neither returned nor added to the set. The caller's database is used and left open.
     */
    private HashSet<Integer> loadContactsByUser(SQLiteDatabase db, String userId, List<Contact> result) {

        HashSet<Integer> alphaSet = new HashSet<Integer>();
        // Starts non-null so that the loop runs at least once; it is replaced by each level's list
        // of ids and is set to null to stop.
        StringBuffer filterBuf = new StringBuffer(userId);
        // The first level matches the user's own row as well as rows reporting to the user. Every
        // id is quoted through sqlEscapeString before being spliced into the IN list.
        String sql = "select * from eprAddressBook where superUserId in (" + DatabaseUtils.sqlEscapeString(userId) + ") or userId = " + DatabaseUtils.sqlEscapeString(userId) + " order by name";
        // The loop runs at most 15 levels. It ends earlier once a level returns no rows.
        for (int i = 0; filterBuf != null && i < 15; i++) {
            Cursor cursor = db.rawQuery(sql, null);
            // An empty level sets filterBuf to null, which ends the loop after this pass;
            // otherwise a fresh buffer collects the ids for the next level.
            if (cursor.getCount() == 0) {
                filterBuf = null;
            } else {
                filterBuf = new StringBuffer();
            }
            while (cursor.moveToNext()) {
                Contact contact = new ContactDao().fromCursor(cursor);
                // Contacts with sortOrder -3 are still walked for their subordinates, because the
                // alias check below runs for them too; they are only left out of the result and
                // the set.
                if (contact.getSortOrder() != -3) {
                    alphaSet.add(contact.getSortOrder());
                    result.add(contact);
                }
                // The user's own alias is kept out of the next level's list, so the own row
                // returned by the first query does not restart the walk from the user. Each other
                // alias becomes a quoted id followed by a comma.
                if (!userId.equals(contact.getAlias())) {
                    filterBuf.append(DatabaseUtils.sqlEscapeString(String.valueOf(contact.getAlias())));
                    filterBuf.append(",");
                }
            }
            // Removes the trailing comma. A level whose rows all carry the user's own alias leaves
            // the buffer empty, and the next IN list is empty.
            if (filterBuf != null && filterBuf.length() > 0) {
                filterBuf.deleteCharAt(filterBuf.length() - 1);
            }
            // From the second level on, the query matches only rows whose superUserId is one of
            // the previous level's ids.
            if (filterBuf != null) {
                sql = "select * from eprAddressBook where superUserId in (" + filterBuf.toString() + ") order by name";
            }
            cursor.close();
        }

        return alphaSet;
    }


    /**
     * Upserts the chatGroup row keyed by the message's targetId, with the member ids and group
     * name. data1 becomes "1" only when num is 0, which marks the row for refreshGroupAvatars; any
     * other num writes an empty data1. The caller's database is used and left open.
     */
    private void saveGroupAvatar(ChatMessage msg, byte[] bitmap, int num, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("groupUserIds", msg.getInviteeName());
        values.put("groupId", msg.getTargetId());
        values.put("groupName", msg.getGroupName());
        // insertGroup passes num 1, so groups stored that way are not picked up by
        // refreshGroupAvatars.
        values.put("data1", num == 0 ? "1" : "");
        // A null icon leaves groupIcon out of the values, so an update keeps the stored icon and
        // an insert leaves the column unset.
        if (bitmap != null) {
            values.put("groupIcon", bitmap);
        }
        // Update first and insert only when no row matched, so a group id is stored at most once
        // by this method.
        int rows = db.update("chatGroup", values, "groupId=?", new String[]{msg.getTargetId()});
        // The cached image for the group id is evicted on both paths, so the next display reads
        // the new icon from the database.
        ImageCacheHelper.evictCache(msg.getTargetId());
        if (rows == 0) {
            db.insert("chatGroup", null, values);
        }
    }

    /**
     * Reports whether the first messageList row carrying this workDetailsId has readStatus 0. It
     * returns false when there is no row or when that row is already read. saveMessage calls it
     * before its duplicate update, so that a repeated reminder does not raise the unread counter
     * again while the earlier copy is still unread.
     */
    @Deprecated
    private boolean hasUnreadWorkMessage(SQLiteDatabase db, int workDetailsId) {
        boolean isUnread = false;
        Cursor cursor = db.rawQuery("select readStatus from messageList where workDetailsId = " + workDetailsId, null);
        if (cursor.moveToNext()) {
            int status = cursor.getInt(0);
            if (status == 0) {
                isUnread = true;
            }
        }
        cursor.close();
        return isUnread;
    }

    /**
     * 未读小红点
     */
    private boolean hasUnreadNotice(SQLiteDatabase db, int objectId, int dataId) {
        // Same check as hasUnreadWorkMessage, but on noticeMsgList keyed by objectId and dataId;
        // saveNotice calls it before overwriting a repeated notice. It returns false when there is
        // no row or the first match is already read.
        boolean isUnread = false;
        Cursor cursor = db.rawQuery("select readStatus from noticeMsgList where objectId = " + objectId + " and dataId=" + dataId, null);
        if (cursor.moveToNext()) {
            int status = cursor.getInt(0);
            if (status == 0) {
                isUnread = true;
            }
        }
        cursor.close();
        return isUnread;
    }

    /**
     * Increments unreadCount inside SQL, so no read-modify-write is needed; a conversation id with
     * no row changes nothing.
     */
    private void increaseUnreadCount(SQLiteDatabase db, String conversationId) {
        db.execSQL("update conversineList set unreadCount = unreadCount + 1  where conversationId = ?", new Object[]{conversationId});
    }


    /**
     * 获取数据库连接
     */
    private SQLiteDatabase getDatabase() {
        // Requires a logged-in user, because init creates the helper only when userInfo is set.
        // Callers write through the returned database as well as read from it, and close it when
        // done.
        if (dbHelper == null) {
            init(JYApplication.getInstance());
        }
        return dbHelper.getReadableDatabase();
    }

    /**
     * Counts rows of the notice conversation "20001" in noticeMsgList. type -1 counts every read
     * state; any other value counts only rows with that readStatus. objectId is applied only when
     * non-empty. Example: type 0 and objectId "3" give "... where conversationId = ? and objectId
     * = 3 and readStatus = 0" with the argument "20001".
     */
    public synchronized int countUnreadNotices(int type, String objectId) {
        int result = 0;
        SQLiteDatabase db = getDatabase();
        StringBuffer sql = new StringBuffer();
        // objectId is spliced into the SQL unquoted, so it is compared as a number.
        sql.append("select count(*) from noticeMsgList where conversationId = ? " + (!TextUtils.isEmpty(objectId) ? " and objectId = " + objectId : ""));
        if (type != -1) {
            sql.append(" and  readStatus = " + type);
        }

        Cursor cursor = db.rawQuery(sql.toString(), new String[]{"20001"});
        if (cursor.moveToNext()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return result;

    }

    /**
     * Marks notices read and returns how many rows changed. A positive msgId selects that message;
     * a non-empty objectId and dataId pair replaces the msgId clause when both are given. Because
     * only rows with readStatus != 1 match, the result counts newly marked rows only.
     */
    public synchronized int markNoticesRead(long msgId, String objectId, String dataId) {
        String whereClause = "";
        if (msgId > 0) {
            whereClause = "readStatus != 1 and msgId =" + msgId;
        }

        // When both the pair and msgId are supplied, the pair wins, because it is assigned second.
        if (!TextUtils.isEmpty(objectId) && !TextUtils.isEmpty(dataId)) {
            whereClause = "readStatus != 1 and objectId = " + objectId + " and dataId=" + dataId;
        }

        SQLiteDatabase db = getDatabase();
        ContentValues values = new ContentValues();
        values.put("readStatus", 1);
        // With neither a positive msgId nor the pair, the clause stays empty and the update has no
        // WHERE filter, so it changes every row of noticeMsgList.
        int rows = db.update("noticeMsgList", values, whereClause, null);
        AppLog.log("更新小红点的数量为----------" + rows);
        db.close();
        return rows;
    }

    /**
     * Marks unread notices of conversation "20001" as read, narrowed to one objectId when type is
     * non-empty, and returns the number of rows changed. Any exception is printed and reported as
     * 0 rows.
     */
    public synchronized int markNoticesReadByType(String type) {

        SQLiteDatabase db = getDatabase();
        int rows = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("readStatus", 1);
            // The base clause already excludes rows that are read, so the count returned means
            // newly read notices.
            String whereClause = "readStatus != 1 and conversationId = 20001";
            if (!TextUtils.isEmpty(type)) {
                whereClause += " and objectId = " + type;
                rows = db.update("noticeMsgList", values, whereClause, null);
            } else {
                rows = db.update("noticeMsgList", values, whereClause, null);
            }
            AppLog.log("----- setReadedByType count = " + rows);
        } catch (Exception e) {
            e.printStackTrace();
            rows = 0;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return rows;
    }

    /**
     * Counts messages of one conversation. type -1 counts every read state; any other value
     * filters on readStatus. whereClause is appended verbatim after the conversation filter, so a
     * non-empty value has to start with its own " and ..." connector.
     */
    public synchronized int countUnreadMessages(String conversationId, int type, String whereClause) {
        int result = 0;
        SQLiteDatabase db = getDatabase();
        StringBuffer sql = new StringBuffer();
        // An empty or null whereClause adds nothing to the query.
        sql.append("select count(*) from messageList where conversationId = ? " + (TextUtils.isEmpty(whereClause) ? "" : whereClause));
        if (type != -1) {
            sql.append(" and  readStatus = " + type);
        }

        Cursor cursor = db.rawQuery(sql.toString(), new String[]{conversationId});
        if (cursor.moveToNext()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return result;

    }

    /**
     * Marks unread messages of a conversation as read and returns how many rows changed, or 0
     * after an exception. whereClause is appended directly after "readStatus != 1 ", so callers
     * pass "" or a fragment beginning with "and".
     */
    @Deprecated
    public synchronized int markMessagesReadByType(String conversationId, String whereClause) {
        int rows = 0;
        SQLiteDatabase db = getDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("readStatus", 1);
            // The parameter is reassigned to the full clause; the caller's fragment only narrows
            // the base filter.
            whereClause = "conversationId =? and readStatus != 1 " + whereClause;
            rows = db.update("messageList", values, whereClause, new String[]{conversationId});
            AppLog.log("----- setReadedByType count = " + rows);
        } catch (Exception e) {
            e.printStackTrace();
            rows = 0;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return rows;
    }

    /**
     * 通过电话号码查找联系人
     */
    public synchronized Contact findContactByPhone(String phone, int... type) {
        // Returns null for an empty phone number. Otherwise it takes the first eprAddressBook row
        // whose number columns match. When type[0] is 1, only phone1 to phone3 are searched;
        // without an argument, or with any other value, mobile1 to mobile3 are searched too.
        Contact con = null;
        if (!TextUtils.isEmpty(phone)) {
            SQLiteDatabase db = getDatabase();
            Cursor cursor;
            if (type.length > 0 && type[0] == 1)
                cursor = db.query("eprAddressBook", new String[]{"*"}, "(phone1=? or phone2=? or phone3=? )", new String[]{phone, phone, phone}, null,
                        null, null);
            else
                cursor = db.query("eprAddressBook", new String[]{"*"}, "phone1=? or phone2=? or phone3=? or mobile1=? or mobile2=? or mobile3=?", new String[]{phone, phone, phone, phone,
                        phone, phone}, null, null, null);
            // Only the first matching row is used. The getters are checked in a fixed order, and
            // the first one equal to the number decides the label, so a number stored in two
            // fields gets the earlier label.
            if (cursor.moveToNext()) {
                con = new ContactDao().fromCursor(cursor);
                // pageSize is reused as a code for which field matched, 10 to 15 in check order,
                // with nickname holding the matching display label. getContactsWithFax continues
                // this with 16. If no getter matches, neither field is set.
                if (phone.equals(con.getMobile())) {
                    con.setPageSize(10);
                    con.setNickname("常用手机");
                } else if (phone.equals(con.getBackupPhone1())) {
                    con.setPageSize(11);
                    con.setNickname("办公手机");
                } else if (phone.equals(con.getHomeMobile())) {
                    con.setPageSize(12);
                    con.setNickname("家庭手机");
                } else if (phone.equals(con.getWorkPhone())) {
                    con.setPageSize(13);
                    con.setNickname("常用座机");
                } else if (phone.equals(con.getBackupPhone2())) {
                    con.setPageSize(14);
                    con.setNickname("办公座机");
                } else if (phone.equals(con.getHomePhone())) {
                    con.setNickname("家庭座机");
                    con.setPageSize(15);
                }

            }
            // The database is closed before getOfficeName runs, because getOfficeName opens and
            // closes the database itself.
            cursor.close();
            db.close();
            // The group field receives the office name looked up with the contact's colorIndex as
            // the office serverId; getOfficeName yields "" when no office matches.
            if (con != null) {
                con.setGroup(getOfficeName(con.getColorIndex()));
            }
        }

        return con;
    }

    /**
     * Looks up one contact's name with the caller's open database and leaves it open. It returns
     * "" when the user id has no row, which getConversations treats as no name found.
     */
    public String getContactName(SQLiteDatabase db, String userId) {
        String result = "";
        Cursor cursor = db.query("eprAddressBook", new String[]{"name"}, "userId=?", new String[]{userId}, null, null, null);
        if (cursor.moveToNext()) {
            result = cursor.getString(0);
        }
        cursor.close();

        return result;
    }

    /**
     * Builds a group title by joining member names with "、", skipping the current user's name. A
     * null array, a single empty name, or an empty name met anywhere in the loop gives the generic
     * "群聊". One name is returned as it is.
     */
    public String buildGroupName(String[] users) {
        String sendName;

        if (users == null) {
            sendName = "群聊";
        } else if (users.length == 1) {
            if (TextUtils.isEmpty(users[0])) {
                sendName = "群聊";
            } else {
                sendName = users[0];
            }
        } else {
            StringBuilder title = new StringBuilder();
            boolean isEmpty = false;
            // 过滤自己
            for (int k = 0; k < users.length;
                 k++) {
                // Members are compared to the current user's name, not to the user id, because the
                // array holds display names such as those from getNamesByUserIds.
                if (JYApplication.getInstance().userInfo.getUserName()
                        .equals(users[k]))
                    continue;
                // An empty name stops the loop and discards the partial title, so one unresolved
                // member makes the whole title fall back to "群聊".
                if (TextUtils.isEmpty(users[k])) {
                    isEmpty = true;
                    break;
                } else {
                    title.append(users[k]);
                }

                // A separator follows every kept name except the last array element, so a skipped
                // last element leaves a dangling "、". Example: ["Ann","Me","Bob"] with current
                // name "Me" gives "Ann、Bob"; ["Ann","Me"] gives "Ann、" before trimming.
                if (k != users.length - 1) {
                    title.append("、");
                }
            }
            if (!isEmpty) {
                sendName = title.toString();
                // Removes the dangling separator left when the current user's name was the last
                // element, so ["Ann","Me"] ends as "Ann".
                if (sendName.lastIndexOf("、") == sendName.length() - 1) {
                    sendName = sendName.substring(0, sendName.length() - 1);
                }

            } else {
                sendName = "群聊";
            }
        }
        return sendName;
    }

    /**
     * Loads the contacts whose userId is in a comma-separated id string. Each id is escaped
     * separately before being spliced into the IN list. Rows come back in database order, not in
     * the order of the input ids. An exception is printed and the list built so far is returned.
     */
    public synchronized ArrayList<Contact> getContactsByUserIds(String userId, boolean containsme) {
        SQLiteDatabase db = getDatabase();
        ArrayList<Contact> result = new ArrayList<Contact>();
        try {
            StringBuilder sb = new StringBuilder();
            // A single id without a comma is quoted as it is. Otherwise each split part is quoted,
            // followed by a comma, and the last comma is removed: "a,b" becomes 'a','b'.
            if (userId.indexOf(",") != -1) {
                String[] users = userId.split(",");
                for (int i = 0; i < users.length; i++) {
                    sb.append(DatabaseUtils.sqlEscapeString(users[i]));
                    sb.append(",");
                }
                sb.delete(sb.length() - 1, sb.length());
            } else {
                sb.append(DatabaseUtils.sqlEscapeString(userId));
            }
            String sql = "select * from eprAddressBook where userId in(" + sb.toString() + ")";
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                Contact contact = new ContactDao().fromCursor(cursor);
                // With containsme false, the current user's own row is dropped; the alias holds
                // the row's userId.
                if (!containsme && JYApplication.getInstance().userInfo.getUserId().equals(contact.getAlias())) {
                    continue;
                }
                // The name is set again straight from the name column after ContactDao's mapping.
                contact.setName(cursor.getString(cursor.getColumnIndex("name")));
                result.add(contact);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return result;
    }

    /**
     * Returns messages from the last time seconds that do not have sendStatus 1 and are in rows
     * where conversationId differs from sendId. The query runs only when the newest sendTime in
     * messageList parses as "yyyy-MM-dd HH:mm:ss" and lies before the current time; an empty
     * table, an unparsable time or a time in the future returns an empty list.
     */
    @SuppressLint("SimpleDateFormat")
    public synchronized List<ChatMessage> getRecentMessages(int time) {
        SQLiteDatabase db = getDatabase();
        List<ChatMessage> result = new ArrayList<ChatMessage>();
        // max(sendTime) compares the stored text, so the fixed-width date format makes the text
        // maximum the latest time.
        Cursor cursor = db.rawQuery("select max(sendTime) from messageList", null);
        boolean canUpdate = false;
        if (cursor.moveToNext()) {
            String dbTime = cursor.getString(0);
            if (!TextUtils.isEmpty(dbTime)) {
                try {
                    // A parse failure is printed and leaves canUpdate false, which skips the query
                    // below.
                    if (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dbTime).getTime() < System.currentTimeMillis()) {
                        canUpdate = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        cursor.close();

        // 查询最近 time 秒内未发送成功的他人消息
        if (canUpdate) {
            // The window is measured against currMillis in milliseconds: time 60 gives currMillis
            // >= now - 60000.
            Cursor cursor2 = db
                    .rawQuery(
                            "select * from messageList where conversationId != sendId and sendStatus != 1 and currMillis >= ?",
                            new String[]{"" + (System.currentTimeMillis() - time
                                    * 1000)});
            while (cursor2.moveToNext()) {
                result.add(new MessageDao().fromCursor(cursor2));
            }

            cursor2.close();
        }

        db.close();


        return result;
    }

    /**
     * Pages through notices of conversation "20001", ordered by sendTime ascending. offset and
     * length become a SQLite "offset,count" limit, so offset 20 and length 10 skip 20 rows and
     * return the next 10. A positive _id replaces paging with "_id >= _id" and no limit. type -1
     * ignores read state; noticeType filters on objectId when non-empty.
     */
    public synchronized List<NoticeMessage> getNotices(int _id, int offset, int length, int type, String noticeType) {
        // Built before the _id check, so an _id filter discards it in favour of an empty limit.
        String limit = new StringBuffer().append(offset).append(",").append(length).toString();
        StringBuffer selection = new StringBuffer();
        selection.append("conversationId = '20001'");
        if (_id > 0) {
            limit = "";
            selection.append(" and _id >= " + _id);
        }

        if (!TextUtils.isEmpty(noticeType)) {
            selection.append(" and objectId = " + noticeType);
        }

        if (type != -1) {
            selection.append(" and readStatus = " + type);
        }

        System.out.println(offset + "--" + length + "---selection -- " + selection);
        List<NoticeMessage> listData = new ArrayList<NoticeMessage>();
        SQLiteDatabase db = getDatabase();
        // The limit string is handed to query as its limit argument, which takes the same
        // "offset,count" form.
        Cursor cursor = db.query("noticeMsgList", new String[]{"*"}, selection.toString(), null, null, null, "sendTime", limit);

        while (cursor.moveToNext()) {
            NoticeMessage message = new NoticeMsgDao().fromCursor(cursor);
            listData.add(message);
        }

        cursor.close();
        db.close();

        return listData;
    }

    /**
     * Returns one page of a conversation's messages with the same "offset,count" limit as
     * getNotices. The public branch adds each sender's name from eprAddressBook and stores it in
     * the message's groupName field. It also honours type and whereClause. The other branch
     * ignores both and orders by _id.
     */
    public synchronized List<ChatMessage> getMessages(String conId, int offset, int length, boolean isPublic, int type, String whereClause) {
        List<ChatMessage> listData = new ArrayList<ChatMessage>();
        SQLiteDatabase db = getDatabase();
        Cursor cursor = null;
        String limit = new StringBuffer().append(offset).append(",")
                .append(length).toString();

        // Only this branch reads the sendName column later, which is why the name lookup is done
        // as a subquery here and not in the plain query.
        if (isPublic) {
            {
                String sortStr = "_id";
                // Conversation "20001" is ordered by sendTime; all other conversations by _id,
                // which follows insertion order.
                if ("20001".equals(conId)) {
                    sortStr = "sendTime";
                }

                // A null or empty fragment becomes a single space so that the string concatenation
                // below stays well formed.
                if (TextUtils.isEmpty(whereClause)) {
                    whereClause = " ";
                }

                if (type == -1) {
                    cursor = db.rawQuery("select *,(select name from eprAddressBook a where a.userId = sendId) as sendName from messageList where conversationId = ? " + whereClause + " order by " + sortStr + " limit "
                            + limit, new String[]{conId});
                } else {
                    cursor = db.rawQuery(
                            "select *,(select name from eprAddressBook a where a.userId = sendId) as sendName from messageList where conversationId = ? and readStatus = " + type + " " + whereClause + " order by " + sortStr + " limit "
                                    + limit, new String[]{conId});
                }
            }
        } else {

            // Plain query: no read-state filter and no extra clause, ordered by _id.
            cursor = db.query("messageList", new String[]{"*"}, "conversationId = ?", new String[]{conId}, null, null, "_id", limit);
        }
        while (cursor.moveToNext()) {
            ChatMessage message = new MessageDao().fromCursor(cursor);
            if (isPublic) {
                // groupName carries the sender's display name here, taken from the sendName alias
                // of the subquery; it is null when the sender has no contact row.
                message.setGroupName(cursor.getString(cursor.getColumnIndex("sendName")));
            }
            listData.add(message);
        }
        cursor.close();
        db.close();
        return listData;
    }

    /**
     * Like getMessages, but returns every message of the conversation with _id >= from and no
     * limit. The public branch adds sender names the same way and uses the same sendTime ordering
     * for "20001".
     */
    public synchronized List<ChatMessage> getMessagesFrom(String conId, int from, boolean isPublic) {
        List<ChatMessage> listData = new ArrayList<ChatMessage>();
        SQLiteDatabase db = getDatabase();
        Cursor cursor = null;
        if (isPublic) {
            String sortStr = "_id";
            if ("20001".equals(conId)) {
                sortStr = "sendTime";
            }
            cursor = db.rawQuery("select *,(select name from eprAddressBook a where a.userId = sendId) as sendName from messageList where conversationId = ? and _id >= " + from + " order by " + sortStr, new String[]{conId});
        } else {
            cursor = db.query("messageList", new String[]{"*"}, "conversationId = ? and _id >= ?", new String[]{conId, String.valueOf(from)}, null, null, "_id");
        }
        while (cursor.moveToNext()) {
            ChatMessage message = new MessageDao().fromCursor(cursor);
            if (isPublic) {
                message.setGroupName(cursor.getString(cursor.getColumnIndex("sendName")));
            }
            listData.add(message);
        }
        cursor.close();
        db.close();
        return listData;
    }

    /**
     * Returns the contacts among a group's members, with the current user's row moved to the
     * front. When groupUsers is empty, the member list stored in chatGroup is used instead.
     * Exceptions are printed and the list gathered so far is returned.
     */
    public synchronized List<Contact> getGroupMembers(String groupId, String groupUsers, boolean showAll) {
        SQLiteDatabase db = getDatabase();
        List<Contact> listData = null;

        try {
            listData = new ArrayList<Contact>();
            // Falls back to the stored member id string of the group through getGroupById, which
            // shares this open database.
            if (TextUtils.isEmpty(groupUsers)) {
                ChatMessage msg = getGroupById(db, groupId);
                groupUsers = msg.getInviteeName();

            }
            String sql = "select * from eprAddressBook where userId in(" + buildUserIdList(groupUsers) + ")";
            Cursor cursor = db.rawQuery(sql, null);
            int i = 0;
            while (cursor.moveToNext()) {
                Contact contact = new ContactDao().fromCursor(cursor);
                // The current user is inserted at index 0, and the other members keep their
                // database order behind it.
                if (contact.getAlias().equals(JYApplication.getInstance().userInfo.getUserId())) {
                    listData.add(0, contact);
                } else {
                    listData.add(contact);
                }
                // With showAll false, the check runs after the row is added, while i is 0, 1, ...
                // 10, so at most eleven contacts are returned. The current user counts toward that
                // limit.
                if (!showAll && i == 10) {
                    break;
                }
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return listData;
    }

    /**
     * Updates one download_file row keyed by dlb_id inside a transaction. Each field is optional:
     * a negative downloaded, a status of 0 or less, or an empty filename leaves that column
     * unchanged. Errors are printed and nothing is reported back.
     */
    public synchronized void updateDownloadFile(int dlbId, int status, int downloaded, String filename) {

        SQLiteDatabase db = null;
        try {
            db = getDatabase();
            ContentValues cv = new ContentValues();
            db.beginTransaction();

            // Zero is a valid downloaded value, so only negative values mean leave the column
            // unchanged.
            if (downloaded >= 0) {
                cv.put("size_download", downloaded);
            }

            if (status > 0) {
                cv.put("status", status);
            }

            if (!TextUtils.isEmpty(filename)) {
                cv.put("name_save", filename);
            }

            // If every field was skipped, the values are empty, and the update throws; the catch
            // prints the error and the transaction ends without success.
            db.update("download_file", cv, "dlb_id=?", new String[]{dlbId + ""});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Records the outcome of a send for the message whose currMillis matches, meaning the local
     * timestamp key of an outgoing message. The server msgId and workDetailsId go to messageList
     * only. The conversation row with the same currMillis gets the send status alone.
     */
    public synchronized void updateMessageStatus(int status, long msgId, String currentMills, int workId) {
        SQLiteDatabase db = getDatabase();
        ContentValues values = new ContentValues();
        values.put("sendStatus", status);
        values.put("msgId", msgId);
        values.put("workDetailsId", workId);
        String[] columnId = new String[]{currentMills};
        db.update("messageList", values, "currMillis = ?", columnId);
        // These keys are removed after the first update, so that conversineList receives only
        // sendStatus.
        values.remove("msgId");
        values.remove("workDetailsId");
        db.update("conversineList", values, "currMillis = ?", columnId);
        db.close();
    }

    /**
     * Stores upload progress for the uploadTab row keyed by osskey; a key with no row changes
     * nothing.
     */
    public synchronized void updateUploadProgress(int finishsize, String osskey, int status) {
        SQLiteDatabase db = getDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("finishsize", finishsize);
            values.put("status", status);
            db.update("uploadTab", values, "osskey = ?", new String[]{osskey});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Status 2 is the value that getLastMsgId treats as unusable when reporting the newest
     * received msgId.
     */
    public synchronized void markMessageSendFailed(long msgId) {
        SQLiteDatabase db = getDatabase();
        db.execSQL("update messageList set sendStatus=2  where msgId = "
                + msgId);
        db.close();
    }

    /**
     * Deletes one message. msgId 0 selects the row by its currMillis key instead of its msgId.
     */
    public synchronized void deleteMessage(long msgId, long currMills) {
        SQLiteDatabase db = getDatabase();
        // The msgId check decides the key, so a message with a non-zero msgId is never deleted by
        // currMillis here.
        if (msgId == 0) {
            db.delete("messageList", "currMillis=?",
                    new String[]{currMills + ""});
        } else {
            db.delete("messageList", "msgId=?",
                    new String[]{msgId + ""});
        }
        db.close();
    }

    /**
     * Binds the manager to a Context and, when a user is logged in, creates a helper for a
     * database whose file name is the MD5 of "JY_" + userId + id + ".db". Each account therefore
     * gets its own database file. Without a logged-in user the previous helper is kept unchanged.
     * getDatabase calls init again whenever the helper is null.
     */
    public void init(Context context) {
        appContext = context;
        if (JYApplication.getInstance().userInfo != null) {
            // Example: userId "u1" and id 5 give "JY_u15.db", which is then hashed into the file
            // name.
            String database = new StringBuilder()
                    .append("JY_")
                    .append(JYApplication.getInstance().userInfo.getUserId())
                    .append(JYApplication.getInstance().userInfo.getId())
                    .append(".db").toString();
            dbHelper = new DatabaseHelper(context, Md5Util.md5(database));
            // The welcome message is stored through the singleton instance after the helper
            // exists, so saveMessage's own getDatabase call uses the new helper.
            if (!UserPreferences.checkAnnouncementsShown()) {
                instance.saveMessage(ChatMessage.createWelcomeMessage());
            }
        }
    }

    /**
     * Inserts a chatGroup row for newGroup only when no row with its group code exists; an
     * existing group is left untouched. Exceptions are printed and nothing is reported back.
     */
    public synchronized void insertChatGroupIfAbsent(ChatGroup newGroup) {
        SQLiteDatabase db = getDatabase();
        try {
            Cursor cursor = db.query("chatGroup", null, "groupId=?", new String[]{newGroup.getGroupCode()}, null, null, null);
            // The existence check and the insert run in one synchronized call, so the same manager
            // cannot insert the same group twice through this method.
            if (cursor.getCount() <= 0) {
                ChatMessage msg = new ChatMessage();
                msg.setInviteeName(newGroup.getMemberIds());
                newGroup.setGroupName(newGroup.getGroupType() == 1 ? "企业群" : newGroup.getGroupName());
                // Groups of type 1 are named "企业群" and get no composite avatar; every other type
                // gets one built from its member ids.
                if (newGroup.getGroupType() == 1) {
                    newGroup.setGroupName("企业群");
                } else {
                    newGroup.setAvatar((byte[]) buildGroupAvatar(msg, db).get("buffer"));
                }
                db.insert("chatGroup", null, new ChatGroupDao().toValues(newGroup));
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * A null attachment returns at once without opening the database. Otherwise the row is
     * inserted inside a transaction, and errors are printed.
     */
    public synchronized void insertDownloadFile(Attachment download) {
        SQLiteDatabase db = null;
        if (download == null)
            return;
        try {
            db = getDatabase();
            db.beginTransaction();
            db.insert("download_file", null, new DownloadFileDao().toValues(download));
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same update as updateMessageStatus, driven by a TimedInfo: code becomes sendStatus, endTime
     * becomes the server msgId, and a non-empty content becomes bigPicId. startTime is the
     * currMillis key. The conversation row gets only sendStatus.
     */
    public synchronized void updateMessageSendStatus(TimedInfo info) {
        SQLiteDatabase db = getDatabase();
        ContentValues values = new ContentValues();
        values.put("sendStatus", info.getCode());
        values.put("msgId", info.getEndTime());
        if (!TextUtils.isEmpty(info.getContent())) {
            values.put("bigPicId", info.getContent());
        }
        // startTime is converted to text because the key is matched through a string argument.
        String[] columnId = new String[]{info.getStartTime() + ""};
        db.update("messageList", values, "currMillis = ?", columnId);
        values.remove("msgId");
        values.remove("bigPicId");
        db.update("conversineList", values, "currMillis = ?", columnId);
        db.close();
    }

    /**
     * Stores one incoming or outgoing message and updates its conversation row. The message row is
     * matched first by _id, then by workDetailsId or msgId to catch repeats, and inserted only
     * when nothing matched. For groups, the title and avatar are rebuilt. The conversation row is
     * updated, or created with a chosen title, and its unread counter is raised only for messages
     * that are new and unread.
     */
    public synchronized void saveMessage(ChatMessage chatMsg) {
        SQLiteDatabase db = getDatabase();
        int count = 0;
        boolean isExist = false;

        // 按 _id 更新数据
        if (db.update("messageList", new MessageDao().toUpdateValues(chatMsg),
                "_id=?", new String[]{chatMsg.getFileSize() + ""}) == 0) {
            // Reached only when no row had this _id; count and isExist keep their defaults of 0
            // and false when the _id update succeeds.
            ContentValues values = new MessageDao().toValues(chatMsg);
            // 接受消息并且为消息通知
            if (chatMsg.isNoticeTarget()
                    && chatMsg.getMode() == 4 && chatMsg.getPinned() != 12) {
                // 收到重复消息或者重复提醒消息时不更新未读消息小红点
                isExist = hasUnreadWorkMessage(db, chatMsg.getSortIndex());
                // For reminder messages (notice target, mode 4, pinned not 12), the unread state
                // is captured before this update overwrites every row with the same workDetailsId.
                // isExist therefore reflects the earlier copy.
                count = db.update("messageList", new MessageDao().toReadUpdateValues(chatMsg), "workDetailsId=?", new String[]{chatMsg.getSortIndex() + ""});
                AppLog.log("工作提醒-repeatCount : " + count + "-----" + chatMsg.getContent()
                        + "-----" + chatMsg.getSendTime());
            } else {
                // Mode-1 notice-target messages are stored as already read.
                if (chatMsg.isNoticeTarget() && chatMsg.getMode() == 1) {
                    values.put("readStatus", "1");
                }
                // A sendTime of 0 means no msgId to match, so count stays 0 and the message is
                // inserted.
                if (chatMsg.getSendTime() != 0) {
                    count = db.update("messageList", values, "msgId=?", new String[]{chatMsg.getSendTime() + ""});
                    AppLog.log("repeatCount : " + count + "-----" + chatMsg.getContent() + "-----" + chatMsg.getSendTime());
                }
            }
            // Insert only when neither dedup update touched a row, so a repeated msgId or
            // workDetailsId overwrites the existing row instead of creating a new one.
            if (count == 0) {
                db.insert("messageList", null, values);
            }
        }

        // 更新会话列表
        RecentChat conversation = new RecentChat(chatMsg);
        // The conversation is keyed by the RecentChat peer id for every update below.
        String[] args = new String[]{conversation.getPeerId()};
        // 群聊更新群头像
        if (chatMsg.getKind() == 2 && !TextUtils.isEmpty(chatMsg.getInviteeName())) {
            String groupName = null;
            if (TextUtils.isEmpty(chatMsg.getGroupName())) { // 群名

                // The member ids come from the RecentChat's displayTime field; their names are
                // joined by buildGroupName into the title.
                String[] userNames = getNamesByUserIds(conversation.getDisplayTime(), db);
                groupName = buildGroupName(userNames);
            } else {
                groupName = chatMsg.getGroupName();
            }
            // The avatar is rebuilt for every saved group message that carries an invitee list.
            // saveGroupAvatar also refreshes the stored member list, name and data1 flag.
            HashMap<String, Object> resultMap = buildGroupAvatar(chatMsg, db);
            saveGroupAvatar(chatMsg, (byte[]) resultMap.get("buffer"),
                    (Integer) resultMap.get("size"), db);
            conversation.setTitle(groupName);

        }
        // Group messages not sent by "20000", and kind-7 messages, show the sender's name before
        // the content in the conversation preview. Example: sender name "Ann" and content "hi"
        // give "Ann: hi".
        if ((chatMsg.getKind() == 2 && !"20000".equals(chatMsg.getSenderId()))
                || chatMsg.getKind() == 7) {
            String[] users = getNamesByUserIds(chatMsg.getSenderId(), db);
            if (UserPreferences.getFeEprId() == 1) {
                if ("1451355179109304154".equals(chatMsg.getSenderId())) {
                    users = new String[]{"张三"};
                } else if ("1451355466049307283".equals(chatMsg.getSenderId())) {
                    users = new String[]{"李四"};
                }
            }
            // The prefix is added only when the first resolved name is non-empty, because
            // getNamesByUserIds yields [""] when the id has no contact row.
            if (users != null && users.length > 0 && !TextUtils.isEmpty(users[0])) {

                conversation.setContent(users[0] + ": " + conversation.getContent());
            }

        }
        // An existing conversation row is updated in place; the title choices below apply only
        // when a new row has to be created.
        if (db.update("conversineList", new ConversationDao().toUpdateValues(conversation),
                "conversationId=?", args) == 0) {
            // 当成员为空的时候不创建
            boolean canInsert = true;
            // Visitor chats are titled with the sender id, or only its last six characters when
            // the id is longer than eight. Example: "abcdefghij" gives "访客(efghij)".
            if (chatMsg.isVsChat()) {
                String code = chatMsg.getSenderId();
                if (!TextUtils.isEmpty(code) && code.length() > 8) {
                    String title = code.substring(code.length() - 6);
                    conversation.setTitle("访客(" + title + ")");
                } else {
                    conversation.setTitle("访客(" + chatMsg.getSenderId() + ")");
                }
            } else if (chatMsg.getKind() == 2) {
                String sendName = null;
                // A group title is looked up only when no member list came with the message;
                // otherwise the title set above is kept.
                if (TextUtils.isEmpty(conversation.getDisplayTime())) {
                    ChatMessage msg = getGroupById(db, conversation.getPeerId());
                    // A group with no stored members gets no conversation row, because canInsert
                    // turns false.
                    if (TextUtils.isEmpty(msg.getInviteeName())) {
                        canInsert = false;
                    } else {
                        sendName = TextUtils.isEmpty(msg.getGroupName()) ? buildGroupName(getNamesByUserIds(msg.getInviteeName(), db)) : msg.getGroupName();
                    }
                    conversation.setTitle(sendName);
                }
            } else if (chatMsg.getKind() == 7) {
                conversation.setTitle("企业群");
            } else if ("10000".equals(chatMsg.getTargetId())) {
                conversation.setTitle(ApiConfig.PRODUCT_NAME + "团队");
            } else if ("10001".equals(chatMsg.getTargetId())) {
                conversation.setTitle("快速入门指引");
            } else if ("20001".equals(chatMsg.getTargetId())) {
                conversation.setTitle("提醒");
            } else {
                // Ordinary chats take the peer's contact name; with no contact row the title stays
                // as RecentChat set it.
                Cursor cursor = db.rawQuery("select name from eprAddressBook where userId = ?", new String[]{conversation.getPeerId()});
                if (cursor.moveToNext()) {
                    conversation.setTitle(cursor.getString(0));
                }
                cursor.close();

            }
            // A new conversation starts with one unread message when it is neither the user's own
            // message nor public; otherwise RecentChat's initial count is kept.
            if (!chatMsg.getSenderId().equals(JYApplication.getInstance().userInfo.getUserId()) && !chatMsg.isPublic()) {
                conversation.setCount(1);
            }

            // Insert runs only when canInsert is still true; the only case that clears it is a
            // group with no stored members.
            if (canInsert) {
                db.insert("conversineList", null,
                        new ConversationDao().toValues(conversation));
            }

        } else {
            // 更新会话未读数
            if (chatMsg.isNoticeTarget() && chatMsg.getMode() == 4) {
                // Reminder messages add to the unread counter unless the earlier copy was still
                // unread, so a repeated reminder counts only once while it stays unread. Example:
                // a reminder repeated after being read raises the counter again.
                if (!isExist) {
                    increaseUnreadCount(db, conversation.getPeerId());
                }
            } else if (!chatMsg.getSenderId().equals(JYApplication.getInstance().userInfo.getUserId()) && count == 0 &&
                    !chatMsg.isPublic()) {
                // Other messages add one only when they come from someone else, are not public,
                // and were inserted rather than matched as a repeat by msgId.
                increaseUnreadCount(db, conversation.getPeerId());
            }
        }
        db.close();
    }

    /**
     * Stores a notice and updates its conversation row, following the same dedup and unread rules
     * as saveMessage. Notices with non-zero objectId and dataId in a notice conversation are
     * matched on that pair. Other notices are matched on a non-zero msgId. A new row is inserted
     * only when nothing matched.
     */
    public synchronized void saveNotice(NoticeMessage chatMsg) {
        SQLiteDatabase db = getDatabase();
        ContentValues values = new NoticeMsgDao().toValues(chatMsg);
        // 接受消息并且为消息通知
        int count = 0;
        boolean isExist = false;
        // isExist is read before the update below overwrites the matching row's values.
        if (chatMsg.isNoticeConversation() && chatMsg.getObjectId() != 0 && chatMsg.getDataId() != 0) {
            // 收到重复消息或者重复提醒消息时不更新未读消息小红点

            isExist = hasUnreadNotice(db, chatMsg.getObjectId(), chatMsg.getDataId());
            // A repeat pair gets only toUpdateValues, while a new notice is inserted with the full
            // values built above.
            count = db.update("noticeMsgList", new NoticeMsgDao().toUpdateValues(chatMsg),
                    "objectId=? and dataId=?", new String[]{chatMsg.getObjectId() + "", chatMsg.getDataId() + ""});
            AppLog.log("工作提醒-repeatCount : " + count + "----ReplyContent-" + chatMsg.getReplyContent() + "-----" + chatMsg.getMsgId());

        } else {
            // A msgId of 0 skips dedup, so such notices are always inserted.
            if (chatMsg.getMsgId() != 0) {
                count = db.update("noticeMsgList", values,
                        "msgId=?", new String[]{chatMsg.getMsgId() + ""});
                AppLog.log("通知消息重复-repeatCount : " + count + "-----" + chatMsg.getMsgContent() + "-----" + chatMsg.getMsgId());
            }
        }

        // count stays 0 when neither dedup update matched a row, which is what triggers the
        // insert.
        if (count == 0) {
            db.insert("noticeMsgList", null, values);
        }

        // 更新会话列表
        RecentChat conversation = new RecentChat(chatMsg);
        String[] args = new String[]{conversation.getPeerId()};

        // "20001" is titled "提醒". For "20000", the RecentChat title is moved into the preview
        // content and the title becomes "通知".
        if ("20001".equals(chatMsg.getConversationId())) {
            conversation.setTitle("提醒");
        } else if ("20000".equals(chatMsg.getConversationId())) {
            conversation.setContent(conversation.getTitle());
            conversation.setTitle("通知");
        }

        // The conversation row is updated when it exists; otherwise it is inserted with an unread
        // count of 1, even when the notice was a repeat.
        if (db.update("conversineList",
                new ConversationDao().toUpdateValues(conversation),
                "conversationId=?", args) == 0) {

            // Unlike saveMessage, a new notice conversation starts at one unread whatever the
            // sender.
            conversation.setCount(1);

            db.insert("conversineList", null,
                    new ConversationDao().toValues(conversation));
        } else {
            // 更新会话未读数 接受消息并且为消息通知
            if (chatMsg.isNoticeConversation() && chatMsg.getObjectId() != 0 && chatMsg.getDataId() != 0) {

                // A repeated pair raises the counter only when the earlier copy had been read.
                if (!isExist) {
                    increaseUnreadCount(db, conversation.getPeerId());
                }
            } else if (count == 0) {
                // A notice that is not a pair adds one only when it was inserted rather than
                // matched by msgId.
                increaseUnreadCount(db, conversation.getPeerId());
            }
        }
        db.close();
    }

    /**
     * Lowers a conversation's unread counter by readCount, without going below zero. A readCount
     * of 0 returns without touching the database.
     */
    public synchronized void decreaseUnreadCount(String conversationId, int readCount) {
        int unread = 0;
        if (readCount != 0) {
            SQLiteDatabase db = getDatabase();
            Cursor cursor = db.rawQuery("select unreadCount from conversineList  where conversationId = ?",
                    new String[]{conversationId});
            if (cursor.moveToNext()) {
                unread = cursor.getInt(0);
            }
            cursor.close();
            // The subtraction is clamped to the current value: unread 3 and readCount 5 subtract
            // 3, leaving 0. An unread value of 0 or a missing row skips the update.
            if (unread > 0) {
                db.execSQL("update conversineList set unreadCount = unreadCount - " + (unread < readCount ? unread : readCount)
                        + "  where conversationId = ?", new Object[]{conversationId});
            }
            db.close();
            // For "20001", the preview is recomputed after this database is closed, since
            // refreshNoticeConversation opens and closes its own.
            if ("20001".equals(conversationId)) {
                refreshNoticeConversation();
            }
        }
    }

    /**
     * Copies the editable profile fields of userInfo onto the contact row with this userId. A user
     * id with no row changes nothing, and errors are printed.
     */
    public synchronized void updateContactInfo(String userId,
                                               UserInfo userInfo) {
        SQLiteDatabase db = getDatabase();
        try {
            ContentValues values = new ContentValues();
            // sex is converted to text before storing.
            values.put("sex", new StringBuilder().append(userInfo.getSex()).toString());
            values.put("QQ", userInfo.getQq());
            values.put("email", userInfo.getEmail());
            values.put("phone1", userInfo.getMobile());
            values.put("mobile1", userInfo.getPhone());
            values.put("phone2", userInfo.getMobile2());
            values.put("mobile2", userInfo.getPhone2());
            values.put("fax", userInfo.getFax());
            db.update("eprAddressBook", values, "userId=?", new String[]{userId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }


    }

    /**
     * Marks messages read in batches: for each record, every message of the conversation named by
     * getName whose msgId lies between 1 and getTimestamp. The whole batch runs in one
     * transaction, so an exception rolls back every record and is only logged.
     */
    public synchronized void markMessagesRead(List<MsgRecord> msgList) {
        SQLiteDatabase db = getDatabase();
        // One transaction also keeps the loop of updates from committing one by one.
        db.beginTransaction();
        try {
            ContentValues values = null;
            MsgRecord msg = null;
            for (int i = 0; i < msgList.size(); i++) {
                msg = msgList.get(i);
                values = new ContentValues();
                values.put("readStatus", 1);
                // msgId 0 rows are excluded by the lower bound of 1.
                db.update("messageList", values, "conversationId = ? and msgId between 1 and ?", new String[]{msg.getName(), msg.getTimestamp() + ""});
            }
            // Reached only when every update succeeded; without this call, endTransaction rolls
            // the batch back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            AppLog.e("DBManager", "DBmanager Batch replace error" + e.getMessage());
        } finally {
            // 结束事务
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Stores a contact's new icon bytes and path for the row with this userId. The in-memory image
     * cache is then updated with the same bytes.
     */
    public synchronized void updateContactIcon(byte[] bitmap, String path, String userId) {
        SQLiteDatabase db = getDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("iconData", bitmap);
            values.put("iconPath", path);
            db.update("eprAddressBook", values, "userId=?", new String[]{userId});
            // The old cache entry is evicted before the new bytes are cached, so later reads of
            // this user's icon get the new image. The cache is updated even when no row matched.
            ImageCacheHelper.evictCache(userId);
            ImageCacheHelper.cacheBytes(userId, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Deletes address-book rows by serverId in batches of up to 300 ids per statement. type 1
     * selects the eprAddressBook table.
     */
    public synchronized void deleteContacts(int[] serverId, int type) {
        String columnName = "";
        if (type == 1) {
            columnName = "eprAddressBook";
        }
        StringBuilder whereBuffer;
        String[] whereArgs;
        int length = serverId.length;
        // Keeps the number of bound arguments per statement at 300.
        final int maxFilters = 300;// 每条 sql 语句最多的条件个数
        // Example: 650 ids give ceil(650 / 300) = 3 batches of 300, 300 and 50. An empty array
        // gives 0 batches and deletes nothing.
        int times = (int) Math.ceil(length * 1.0 / maxFilters);
        int count = 0;
        for (int i = 0; i < times; i++) {
            int filtersCount;
            // The last batch takes the remainder; earlier batches take the full 300.
            if (i == times - 1)
                filtersCount = length - i * maxFilters;
            else
                filtersCount = maxFilters;
            whereBuffer = new StringBuilder("delete from " + columnName + " where ");
            whereArgs = new String[filtersCount];
            StringBuilder builder = new StringBuilder("serverId IN ( ?, ");
            // count runs across batches, so each batch continues where the previous one stopped in
            // serverId.
            for (int j = 0; j < filtersCount; j++, count++) {
                whereBuffer.append("serverId=? or ");
                whereArgs[j] = Integer.toString(serverId[count]);
                builder.append("?, ");
            }

            // Removes the last "or " so the clause ends after the final "serverId=?".
            whereBuffer.delete(whereBuffer.length() - 3, whereBuffer.length());
            SQLiteDatabase db = getDatabase();
            db.execSQL(whereBuffer.toString(), whereArgs);
            db.close();

            if (type == 1) {
                int end = builder.length();
                builder.delete(end - 2, end);
                StringBuilder sb = builder.append(" )");
                db = getDatabase();
                Cursor cursor = db.query(columnName, new String[]{"userId"}, sb.toString(), whereArgs, null, null, null);
                while (cursor.moveToNext()) {
                    String userId = cursor.getString(cursor.getColumnIndex("userId"));
                    ImageCacheHelper.evictCache(userId);
                }
                cursor.close();
                db.close();
            }
        }
    }


    /**
     * Registers an upload task keyed by osskey. A new key is inserted with status "0"; an existing
     * key gets its name refreshed, and its stored status and finished size are copied into item.
     * It returns true only when an existing row had a status above 0; a new task returns false.
     */
    public synchronized boolean saveUploadTask(SimpleItemBean item) {
        SQLiteDatabase db = getDatabase();
        int status = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("name", item.getName());
            // The name update doubles as the existence check: zero rows changed means the key is
            // new.
            if (db.update("uploadTab", values, "osskey = ?", new String[]{item.getKey()}) == 0) {
                values = new ContentValues();
                values.put("name", item.getName());
                values.put("size", item.getSize());
                values.put("folder", item.getFolderName());
                values.put("path", item.getPath());
                values.put("osskey", item.getKey());
                values.put("status", "0");
                db.insert("uploadTab", null, values);
            } else {
                // Read back after the update so that item reflects the stored progress of the
                // earlier task.
                Cursor cursor = db.query("uploadTab", new String[]{"*"}, "osskey=?", new String[]{item.getKey()}, null, null, null);
                if (cursor.moveToNext()) {
                    status = cursor.getInt(cursor.getColumnIndex("status"));
                    item.setUploadedSize(cursor.getInt(cursor.getColumnIndex("finishSize")));
                    item.setUploadStatus(status);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

        // An exception leaves status at 0, so errors also return false.
        return status > 0 ? true : false;
    }

    /**
     * Resolves a comma-separated id string to contact names with the caller's open database. It
     * returns null for an empty string or on an exception. Names come in database row order, not
     * input order. Ids without a contact row are left out.
     */
    public synchronized String[] getNamesByUserIds(String userId, SQLiteDatabase db) {
        String[] result = null;
        if (!TextUtils.isEmpty(userId)) {
            String userIds = buildUserIdList(userId);
            // 根据id拼接的结果还需要查询数据库
            StringBuffer sb = new StringBuffer();
            try {
                // buildUserIdList quotes each id before it is spliced into the IN list.
                Cursor cursor = db.rawQuery("select * from eprAddressBook where userId in(" + userIds + ")", null);
                while (cursor.moveToNext()) {
                    sb.append(cursor.getString(cursor.getColumnIndex("name")));
                    sb.append(",");
                }
                // Drops the trailing comma added after the last name.
                if (sb.length() > 0) {
                    sb.delete(sb.length() - 1, sb.length());
                }
                cursor.close();
                // With no matches, the empty buffer splits into a single empty string, [""], which
                // the callers check through users[0].
                result = sb.toString().split(",");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Passes type -1 and no extra clause, so it counts every message row of the conversation,
     * whatever its readStatus.
     */
    public synchronized int countUnread(String conversationId) {
        return countUnreadMessages(conversationId, -1, "");
    }


    /**
     * Reads a group's member ids and name into a new ChatMessage, using the caller's open
     * database. When no group matches, the message is returned with no fields set, never null.
     */
    public synchronized ChatMessage getGroupById(SQLiteDatabase db, String groupId) {
        Cursor cursor = db.query("chatGroup", null, "groupid=?",
                new String[]{groupId}, null, null, null);
        // Always returned, so callers test its fields rather than the reference.
        ChatMessage msg = new ChatMessage();
        if (cursor.moveToNext()) {
            msg.setInviteeName(cursor.getString(cursor.getColumnIndex("groupUserIds")));
            msg.setGroupName(cursor.getString(cursor.getColumnIndex("groupName")));
        }
        cursor.close();
        return msg;
    }


    /**
     * Returns contacts for a visibility scope, sorted with InitialComparator. Type 0 gives the
     * current user's hierarchy. Type 1 adds the user's office to the hierarchy. Type 2 gives the
     * office and its sub-offices. Types 3 and above give everyone. Rows with sortOrder -3 are
     * excluded in every scope.
     */
    public synchronized List<Contact> getContactsByScope(int type) {
        String sql = null;
        int officeId = JYApplication.getInstance().userInfo.getOfficeId();
        String userId = JYApplication.getInstance().userInfo.getUserId();
        List<Contact> result = new ArrayList<Contact>();
        SQLiteDatabase db = getDatabase();
        HashSet<Integer> loaded;
        // Type 0 returns only what loadContactsByUser collected, since sql stays null and the
        // second query is skipped.
        switch (type) {
            case 0:
                loadContactsByUser(db, userId, result);
                loaded = null;
                break;
            case 1:
                // The returned serverIds let the office query skip contacts already added from the
                // hierarchy.
                loaded = loadContactsByUser(db, userId, result);
                sql = "select * from eprAddressBook where officeId = " + officeId + " order by name";
                break;
            case 2:
                // Offices are matched by path containing "/officeId/". Example: officeId 7 matches
                // the paths "/7/" and "/1/7/12/".
                sql = "select * from eprAddressBook where officeId in (select serverId from eprOffice where path like '%/"
                        + officeId + "/%') order by name";
                loaded = null;
                break;
            case 3:
                loaded = null;
                sql = "select * from eprAddressBook order by name";
                break;
            default:
                loaded = null;
                sql = "select * from eprAddressBook order by name";
                break;
        }
        if (sql != null) {
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                Contact contact = new ContactDao().fromCursor(cursor);
                // When the hierarchy set is empty, every non -3 row of the office query is added.
                if (contact.getSortOrder() != -3
                        && (loaded == null || loaded.isEmpty() || !loaded.contains(contact.getSortOrder()))) {
                    result.add(contact);
                }
            }
            cursor.close();
        }
        db.close();
        Collections.sort(result, new InitialComparator());

        return result;
    }

    /**
     * Returns lightweight contacts holding only name and alias (the userId) for the given ids. A
     * null array returns null.
     */
    public synchronized List<Contact> getContactsByIds(String[] users) {
        List<Contact> contacts = null;
        String userIds = joinUserIds(users);
        SQLiteDatabase db = getDatabase();
        List<Contact> result = new ArrayList<Contact>();
        if (users != null) {
            try {
                Cursor cursor = db.rawQuery("select * from eprAddressBook where userId in(" + userIds + ")", null);
                while (cursor.moveToNext()) {
                    // Only two columns are read, so the returned Contact objects carry no other
                    // fields.
                    Contact contact = new Contact();
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String userId = cursor.getString(cursor.getColumnIndex("userId"));
                    contact.setName(name);
                    contact.setAlias(userId);
                    result.add(contact);
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.close();
            }
            contacts = result;
        }
        return contacts;
    }

    /**
     * Empties the message, notice, conversation and group tables; contacts, offices, uploads and
     * downloads are kept.
     */
    public synchronized void clearAllMessages() {
        SQLiteDatabase db = getDatabase();
        db.delete("messageList", null, null);
        db.delete("noticeMsgList", null, null);
        db.delete("conversineList", null, null);
        db.delete("chatGroup", null, null);
        db.close();
    }

    /**
     * Creates the conversation row and the group avatar for a group message carrying a member
     * list. Without invitees, nothing is done. It follows the same title and avatar steps as
     * saveMessage, but inserts without trying an update first.
     */
    public synchronized void saveConversation(ChatMessage chatMsg) {
        if (!TextUtils.isEmpty(chatMsg.getInviteeName())) {
            // 更新会话列表
            SQLiteDatabase db = getDatabase();
            RecentChat conversation = new RecentChat(chatMsg);
            String groupName = null;
            if (TextUtils.isEmpty(chatMsg.getGroupName())) { // 群名

                String[] userNames = getNamesByUserIds(conversation.getDisplayTime(), db);
                groupName = buildGroupName(userNames);
            } else {
                groupName = chatMsg.getGroupName();
            }
            HashMap<String, Object> resultMap = buildGroupAvatar(chatMsg, db);
            saveGroupAvatar(chatMsg, (byte[]) resultMap.get("buffer"),
                    (Integer) resultMap.get("size"), db);
            conversation.setTitle(groupName);
            // Insert without an existence check, unlike saveMessage, which updates first.
            db.insert("conversineList", null,
                    new ConversationDao().toValues(conversation));
            db.close();
        }
    }

    public synchronized void updateUploadStatus(String osskey, int status) {
        SQLiteDatabase db = getDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("status", status);
            db.update("uploadTab", values, "osskey = ?", new String[]{osskey});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Replaces only a group's stored member id list; the avatar and name are not rebuilt here.
     */
    public synchronized void updateGroupMembers(String groupId, String groupMembers) {
        SQLiteDatabase db = getDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("groupUserIds", groupMembers);
            db.update("chatGroup", values, "groupId=?", new String[]{groupId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Upserts a batch of contacts in one transaction, keyed by serverId, which ContactDao takes
     * from sortOrder. An exception rolls back the whole batch and is only logged.
     */
    public synchronized void saveContacts(List<Contact> list) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();// 手动设置开始事务
        try {
            for (int i = 0; i < list.size(); i++) {
                Contact con = list.get(i);
                ContentValues values = new ContactDao().toValues(con);
                // Update first; rows that did not exist are inserted by the next step.
                int count = db.update("eprAddressBook", values, "serverId=?", new String[]{Integer.toString(con.getSortOrder())});
                if (count == 0) {
                    db.insert("eprAddressBook", null, values);
                }

                // Only updated contacts have their cached icon evicted, since new contacts have
                // nothing cached yet.
                if (count > 0) {
                    ImageCacheHelper.evictCache(con.getAlias());
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            AppLog.e("DBManager", "DBmanager Batch replace error" + e.getMessage());
        } finally {
            // 结束事务
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Reads a contact's icon blob with the caller's open database, returning null when the user
     * has no row.
     */
    public synchronized byte[] getContactIcon(String userId, SQLiteDatabase db) {
        byte[] result = null;
        Cursor cursor = db.query("eprAddressBook", new String[]{"iconData"}, "userId = ?", new String[]{userId}, null, null, null);
        if (cursor.moveToNext()) {
            result = cursor.getBlob(cursor.getColumnIndex("iconData"));
        }
        cursor.close();
        return result;

    }

    /**
     * Returns an office name by serverId, or "" when no office matches.
     */
    public synchronized String getOfficeName(int officeId) {
        SQLiteDatabase db = getDatabase();
        String[] args = new String[]{"" + officeId};
        Cursor cursor = db.query("eprOffice", new String[]{"officeName"}, "serverId=?", args, null, null, null);
        String officeName = "";
        if (cursor.moveToNext()) {
            officeName = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return officeName;
    }

    /**
     * Turns an id array into a comma-separated list of SQL string literals for an IN clause. Each
     * element is quoted by sqlEscapeString: ["a","b'c"] becomes 'a','b''c'.
     */
    public String joinUserIds(String[] users) {
        StringBuffer sb = new StringBuffer();
        if (users != null) {
            for (int i = 0; i < users.length; i++) {
                // String.valueOf turns a null element into the text "null" before quoting.
                sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(users[i])));
                sb.append(",");
            }
            sb.delete(sb.length() - 1, sb.length());
        } else {
            // A null array yields the literal 'null', because the null reference is concatenated
            // into the string.
            sb.append("'" + users + "'");
        }
        return sb.toString();
    }

    /**
     * Drops the helper reference without closing it, unlike close(). The next getDatabase call
     * runs init again.
     */
    public synchronized void resetHelper() {
        dbHelper = null;
    }

    /**
     * Marks one message read by its msgId. The message's sendTime supplies the msgId, just as
     * saveMessage uses it to find repeats.
     */
    public synchronized void markMessageRead(ChatMessage message) {
        SQLiteDatabase db = getDatabase();
        ContentValues values = new ContentValues();
        values.put("readStatus", 1);
        db.update("messageList", values, "msgId=?", new String[]{message.getSendTime() + ""});
        db.close();
    }

    /**
     * Zeroes a conversation's unread counter. For "20001", the preview is refreshed after the
     * close, as in decreaseUnreadCount.
     */
    public synchronized void clearUnreadCount(String conversationId) {
        SQLiteDatabase db = getDatabase();
        db.execSQL("update conversineList set unreadCount = 0  where conversationId = ?", new Object[]{conversationId});
        db.close();
        if ("20001".equals(conversationId)) {
            refreshNoticeConversation();
        }
    }

    /**
     * Renames a group and, only when a chatGroup row was changed, copies the name into the
     * conversation's sendName column. That column holds the conversation title, as
     * getConversations shows.
     */
    public synchronized void updateGroupName(String groupId, String groupName) {
        SQLiteDatabase db = getDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("groupName", groupName);
            int rows = db.update("chatGroup", values, "groupId=?", new String[]{groupId});
            if (rows > 0) {
                // 更新会话名称
                values = new ContentValues();
                values.put("sendName", groupName);
                db.update("conversineList", values, "conversationId=?", new String[]{groupId});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Replaces the office table with the given list. The delete runs before and outside the
     * transaction, so a null list, or a failure during the inserts, leaves the table empty.
     */
    public synchronized void saveOffices(List<ScopeOption> list) {
        SQLiteDatabase db = getDatabase();
        // The table is emptied even when the list is null.
        db.delete("eprOffice", null, null);
        try {
            if (list != null) {
                db.beginTransaction();
                for (int i = 0; i < list.size(); i++) {
                    ScopeOption item = list.get(i);
                    ContentValues values = new OfficeDao().toValues(item);
                    db.insert("eprOffice", null, values);
                }
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            AppLog.e("DBManager", "DBmanager insertAllEprOffice error"
                    + e.getMessage());
        } finally {
            if (list != null) {
                db.endTransaction();
            }
            db.close();
        }
    }

    /**
     * Returns the highest msgId received from others in a conversation, counting only rows with
     * currMillis 0. It returns 0 when there are no such rows or when the row holding that maximum
     * has sendStatus 2.
     */
    public synchronized long getLastMsgId(String conversationId) {
        SQLiteDatabase db = getDatabase();
        long lastSend = 0;
        // SQLite takes the bare sendStatus column from the row that supplied max(msgId), so the
        // status check applies to that same message.
        Cursor cursor = db.rawQuery(
                "select max(msgId),sendStatus from messageList where conversationId = ? and sendId != ? and currMillis = 0",
                new String[]{conversationId, JYApplication.getInstance().userInfo.getUserId()});
        if (cursor.moveToNext()) {
            long count = cursor.getLong(0);
            int status = cursor.getInt(1);
            // A missing maximum reads as 0 through getLong, so an empty result also returns 0.
            if (status != 2) {
                lastSend = count;
            }
        }
        cursor.close();
        db.close();
        return lastSend;
    }

    /**
     * Loads every conversation, newest sendTime first. Any conversation with an empty title takes
     * its peer's contact name, which is also written back into sendName so later loads have it.
     */
    public synchronized List<RecentChat> getConversations() {
        SQLiteDatabase db = getDatabase();
        List<RecentChat> listData = new ArrayList<RecentChat>();
        Cursor cursor = db.query("conversineList", new String[]{"*"}, null,
                null, null, null, "sendTime desc");
        while (cursor.moveToNext()) {
            RecentChat recent = new ConversationDao().fromCursor(cursor);
            if (recent != null && TextUtils.isEmpty(recent.getTitle())) {
                String name = getContactName(db, recent.getPeerId());
                if (!TextUtils.isEmpty(name)) {
                    // The name is written only when non-empty, but the title is set either way, so
                    // an unknown peer gets "".
                    db.execSQL("update conversineList set sendName = ?  where conversationId = ?",
                            new Object[]{name, recent.getPeerId()});
                }
                recent.setTitle(name);
            }
            listData.add(recent);
        }
        cursor.close();
        db.close();

        return listData;
    }

    /**
     * Lists contacts of an office and its sub-offices, using the same path match as scope 2 of
     * getContactsByScope. officeId -1 lists everyone. Rows with sortOrder -3 are left out, and the
     * result is sorted with InitialComparator.
     */
    public synchronized List<Contact> getContactsByOffice(int officeId) {
        SQLiteDatabase db = getDatabase();
        List<Contact> result = new ArrayList<Contact>();
        Cursor cursor = db.rawQuery(officeId == -1 ? "select * from eprAddressBook order by name"
                : "select * from eprAddressBook where officeId in (select serverId from eprOffice where path like '%/"
                + officeId + "/%') order by name", null);
        while (cursor.moveToNext()) {
            Contact contact = new ContactDao().fromCursor(cursor);
            if (contact.getSortOrder() != -3) {
                result.add(contact);
            }
        }
        cursor.close();
        Collections.sort(result, new InitialComparator());
        db.close();

        return result;
    }

    /**
     * Returns one conversation's messages of a given msgType, mapped with the brief cursor reader,
     * in database order.
     */
    public synchronized List<ChatMessage> getMessagesByType(String conversationId,
                                                            String msgType) {
        SQLiteDatabase db = getDatabase();
        List<ChatMessage> result = new ArrayList<ChatMessage>();
        Cursor cursor = db.query("messageList", null,
                "conversationId=? and msgType=?", new String[]{conversationId,
                        msgType}, null, null, null);
        while (cursor.moveToNext()) {
            ChatMessage msg = new MessageDao().fromCursorBrief(cursor);
            // The stored file name is turned into a full image URL with CommonUtils.getImageUrl
            // before it is returned.
            msg.setFileName(CommonUtils.getImageUrl(
                    msg.getFileName(), ""));
            result.add(msg);
        }
        cursor.close();
        db.close();
        return result;
    }

    /**
     * Inserts a message row directly: no dedup, no conversation update and no unread counting,
     * unlike saveMessage.
     */
    public synchronized void insertMessage(ChatMessage message) {
        SQLiteDatabase db = getDatabase();
        db.insert("messageList", null, new MessageDao().toValues(message));
        db.close();
    }

    /**
     * Writes the progress of a batch of downloads in one transaction; a null or empty list returns
     * at once. Each row keyed by the attachment's recordId gets size_download from getSourceType
     * and status 3.
     */
    public synchronized void updateDownloadProgress(List<Attachment> list) {
        if (list == null || list.isEmpty())
            return;
        SQLiteDatabase db = null;
        try {
            db = getDatabase();
            ContentValues cv = new ContentValues();
            String where = "dlb_id=?";
            db.beginTransaction();
            for (Attachment download : list) {
                // One ContentValues object is reused and cleared on each pass.
                cv.clear();
                cv.put("size_download", download.getSourceType());
                cv.put("status", 3);
                db.update("download_file", cv, where, new String[]{download.getRecordId() + ""});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sums the unread counters of all conversations; an empty table gives a null sum, which reads
     * as 0.
     */
    public synchronized int getTotalUnread() {
        int total = 0;
        SQLiteDatabase db = getDatabase();
        String sql = "select sum(unreadCount) from conversineList";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToNext()) {
            total = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return total;
    }

    /**
     * Returns the conversation row with this id, or null when there is none.
     */
    public synchronized RecentChat getConversation(String conversationId) {
        SQLiteDatabase db = getDatabase();
        Cursor cursor = db.query("conversineList", new String[]{"*"},
                "conversationId=?", new String[]{conversationId}, null, null,
                null);
        RecentChat chat = null;
        if (cursor.moveToNext()) {
            chat = new ConversationDao().fromCursor(cursor);
        }
        cursor.close();
        db.close();

        return chat;
    }

    /**
     * Loads one download by dlb_id; ids below 1 return null without touching the database, and
     * errors also give null.
     */
    public synchronized Attachment getDownloadFile(int dlbId) {
        if (dlbId < 1)
            return null;
        SQLiteDatabase db = null;
        Attachment download = null;
        try {
            db = getDatabase();
            Cursor cursor = db.query("download_file", new String[]{"*"}, "dlb_id=?",
                    new String[]{dlbId + ""}, null, null, null);
            if (cursor.moveToNext()) {
                download = new DownloadFileDao().fromCursor(cursor);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return download;
    }

    /**
     * Refreshes an existing conversation row from a message. Nothing is inserted when no row
     * matches.
     */
    public synchronized void updateConversation(ChatMessage msg) {
        SQLiteDatabase db = getDatabase();
        // 更新会话列表
        RecentChat conversation = new RecentChat(msg);
        db.update("conversineList", new ConversationDao()
                        .toUpdateValues(conversation), "conversationId=?",
                new String[]{conversation.getPeerId()});
        db.close();
    }

    /**
     * Returns the unread count of conversation "20001" minus its unread msgType-4 messages. The
     * subtraction happens only when that message count is non-zero and no larger than the counter.
     * Example: 2 messages and a counter of 5 give 3; 6 messages and a counter of 5 give 5.
     */
    public synchronized int getUnreadWorkCount() {
        SQLiteDatabase db = getDatabase();
        int workCount = QueryUtils.count(db, "_id",
                "messageList",
                "msgType = 4 and readStatus = 0 and conversationId = '20001'");

        int noticeCount = QueryUtils
                .queryInt(db,
                        "select unreadCount from conversineList where conversationId = '20001'");
        // The bound check keeps the result from going negative; otherwise the counter is returned
        // unchanged.
        if (workCount != 0 && workCount <= noticeCount) {
            noticeCount -= workCount;
        }
        db.close();
        return noticeCount;
    }

    /**
     * Builds a UserInfo from the contact row with this userId. The last matching row wins, and
     * null means no row.
     */
    public synchronized UserInfo getUserInfo(String userId) {
        SQLiteDatabase db = getDatabase();
        Cursor cursor = db.query("eprAddressBook", new String[]{"*"},
                "userId=?", new String[]{userId}, null, null, null);
        UserInfo user = null;
        try {
            // Each row overwrites user, so the last matching row is the one returned.
            while (cursor.moveToNext()) {
                Contact contact = new ContactDao().fromCursor(cursor);
                user = new UserInfo(contact);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            cursor.close();
            db.close();
        }

        return user;
    }

    public synchronized void deleteDownloadFile(int dlbId) {
        if (dlbId < 1)
            return;
        SQLiteDatabase db = null;
        try {
            db = getDatabase();
            db.beginTransaction();
            db.delete("download_file", "dlb_id=?", new String[]{dlbId + ""});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the contact with this userId, or null when there is none. The last matching row
     * wins.
     */
    public synchronized Contact getContactByUserId(String userId) {
        SQLiteDatabase db = getDatabase();
        Cursor cursor = db.query("eprAddressBook", null, "userid=?",
                new String[]{userId}, null, null, null);
        Contact contact = null;
        try {
            while (cursor.moveToNext()) {
                contact = new ContactDao().fromCursor(cursor);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            cursor.close();
            db.close();
        }
        return contact;
    }

    /**
     * Builds the unread summary from conversations with a non-zero counter, returning null when
     * there are none. One conversation with exactly one unread message gets its own content as the
     * label. One conversation with more gets "发来N消息". Several conversations get the note "消息" and
     * "X个联系人发来N个消息". Example: 2 conversations with 5 unread give "2个联系人发来5个消息".
     */
    public synchronized ReportSummary getUnreadSummary() {

        ReportSummary summary = null;
        SQLiteDatabase db = getDatabase();
        // Grouping by conversationId counts each conversation once, even if it has duplicate rows.
        Cursor cursor = db.rawQuery(
                "select * from conversineList where unreadCount != 0 group by conversationId", null);

        int count = cursor.getCount();
        if (count > 0) {
            summary = new ReportSummary();
            String sql = "select sum(unreadCount) from conversineList";
            Cursor cursor2 = db.rawQuery(sql, null);
            if (cursor2.moveToNext()) {
                summary.setTotal(cursor2.getInt(0));
            }
            cursor2.close();
            summary.setCount(count);
            // The conversation id becomes the title and its type the id; sendName fills both
            // remark and note.
            if (count == 1 && summary.getTotal() == 1) {
                if (cursor.moveToNext()) {
                    String sendName = cursor.getString(cursor.getColumnIndex("sendName"));
                    String content = cursor.getString(cursor.getColumnIndex("content"));
                    String conversationId = cursor.getString(cursor.getColumnIndex("conversationId"));
                    int conversineType = cursor.getInt(cursor.getColumnIndex("conversineType"));
                    summary.setTitle(conversationId);
                    summary.setRemark(sendName);
                    summary.setNote(sendName);
                    summary.setId(conversineType);
                    summary.setLabel(content);
                }
            } else if (count == 1) {
                // Same fields as the case above, except that the label shows the total instead of
                // the message content.
                if (cursor.moveToNext()) {
                    String sendName = cursor.getString(cursor.getColumnIndex("sendName"));
                    String conversationId = cursor.getString(cursor.getColumnIndex("conversationId"));
                    int conversineType = cursor.getInt(cursor.getColumnIndex("conversineType"));
                    summary.setNote(sendName);
                    summary.setTitle(conversationId);
                    summary.setId(conversineType);
                    summary.setRemark(sendName);
                }
                summary.setLabel(new StringBuilder().append("发来").append(summary.getTotal()).append("消息").toString());
            } else {
                // With several conversations, no conversation id, name or type is set.
                summary.setNote("消息");
                summary.setLabel(new StringBuilder().append(count).append("个联系人发来")
                        .append(summary.getTotal()).append("个消息").toString());
            }
        }
        cursor.close();
        db.close();

        return summary;
    }

    /**
     * Loads offices by a comma-separated serverId list, which is spliced into the IN clause as
     * given.
     */
    public synchronized ArrayList<ScopeOption> getOffices(String serverIds) {
        SQLiteDatabase db = getDatabase();
        ArrayList<ScopeOption> offices = new ArrayList<ScopeOption>();
        Cursor cursor = db.rawQuery("select * from eprOffice where serverId in("
                + serverIds + ")", null);
        while (cursor.moveToNext()) {
            offices.add(new OfficeDao().fromCursor(cursor));
        }
        cursor.close();
        db.close();
        return offices;
    }

    /**
     * Changes sendStatus -1 to 0 on rows where conversationId differs from sendId.
     */
    public synchronized void resetSendingStatus() {
        SQLiteDatabase db = getDatabase();
        db.execSQL("update messageList set sendStatus=0 where conversationId != sendId and sendStatus = -1");
        db.close();
    }

    /**
     * Joins the userIds of one office into a comma-separated string, returning "" when the office
     * has no contacts.
     */
    public synchronized String getUserIdsByOffice(String officeId) {
        SQLiteDatabase db = getDatabase();
        String userIds = "";
        Cursor cursor = db.query("eprAddressBook", null, "officeId=?",
                new String[]{"" + officeId}, null, null, null);
        StringBuffer sb = new StringBuffer();
        while (cursor.moveToNext()) {
            sb.append(cursor.getString(cursor.getColumnIndex("userId")) + ",");
        }
        userIds = sb.toString();
        // Cuts the string at the last comma to drop the trailing separator.
        if (userIds.length() > 0) {
            userIds = userIds.substring(0, userIds.lastIndexOf(","));
        }
        cursor.close();
        db.close();
        return userIds;
    }

    /**
     * Scope 3 of getContactsByScope: every contact except sortOrder -3, sorted with
     * InitialComparator.
     */
    public synchronized List<Contact> getAllContacts() {
        return getContactsByScope(3);
    }

    /**
     * Same lookup as getOfficeName, but takes the id as a string and returns null instead of ""
     * when nothing matches.
     */
    public synchronized String getOfficeNameById(String officeId) {
        SQLiteDatabase db = getDatabase();
        String officeName = null;
        Cursor cursor = db.query("eprOffice", null, "serverId=?",
                new String[]{officeId}, null, null, null);
        if (cursor.moveToNext()) {
            officeName = cursor.getString(cursor.getColumnIndex("officeName"));

        }
        cursor.close();
        db.close();
        return officeName;
    }

    public synchronized void clearContacts() {
        SQLiteDatabase db = getDatabase();
        db.delete("eprAddressBook", null, null);
        db.close();
    }

    /**
     * Counts contacts whose serverId is positive, so rows with serverId -3 or other values of 0 or
     * below are not counted.
     */
    public synchronized int countContacts() {
        SQLiteDatabase db = getDatabase();
        String whereClause = "serverId > 0";
        int count = QueryUtils.count(db, "*", "eprAddressBook", whereClause);
        db.close();
        return count;
    }

    public synchronized String getGroupName(String groupId) {
        String name = null;
        SQLiteDatabase db = getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("chatGroup",
                    new String[]{"groupName"}, "groupId=?",
                    new String[]{groupId}, null, null, null);
            if (cursor.moveToNext()) {
                name = cursor.getString(cursor.getColumnIndex("groupName"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            name = null;
        } finally {
            cursor.close();
            db.close();
        }
        return name;
    }

    /**
     * Lists contacts with a non-empty fax column, sorted by name in SQL and again with
     * InitialComparator.
     */
    public synchronized List<Contact> getContactsWithFax() {
        SQLiteDatabase db = getDatabase();
        List<Contact> result = new ArrayList<Contact>();
        Cursor cursor = db.query("eprAddressBook", new String[]{"*"},
                "fax != \"\"", null, null, null, "name");
        while (cursor.moveToNext()) {
            Contact contact = new ContactDao().fromCursor(cursor);
            // pageSize 16 continues the code set by findContactByPhone (10 to 15) and marks the
            // fax entry.
            contact.setPageSize(16);
            result.add(contact);
        }
        cursor.close();
        db.close();
        Collections.sort(result, new InitialComparator());
        return result;
    }

    /**
     * Deletes a group; its messages and conversation row go too, but only when a chatGroup row was
     * actually removed. All three deletes share one transaction.
     */
    public synchronized void deleteGroup(String groupId) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            int count = db.delete("chatGroup", "groupId=?",
                    new String[]{groupId});
            // An unknown group id leaves the messages and the conversation untouched.
            if (count > 0) {
                db.delete("messageList", "conversationId=?",
                        new String[]{groupId});
                db.delete("conversineList", "conversationId=?",
                        new String[]{groupId});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Returns offices as LabelItems: the name as label, the serverId as labelId and the path
     * string in the color field, ordered by path.
     */
    public synchronized List<LabelItem> getOfficePaths() {
        SQLiteDatabase db = getDatabase();
        List<LabelItem> paths = new ArrayList<LabelItem>();
        Cursor cursor = db.query("eprOffice", null, null, null, null, null,
                "path");
        while (cursor.moveToNext()) {
            LabelItem label = new LabelItem();
            label.setLabel(cursor.getString(cursor
                    .getColumnIndex("officeName")));
            label.setLabelId(cursor.getInt(cursor.getColumnIndex("serverId")));
            label.setColor(cursor.getString(cursor.getColumnIndex("path")));
            paths.add(label);
        }
        cursor.close();
        db.close();
        return paths;
    }

    public synchronized byte[] getGroupIcon(String groupId) {
        byte[] result = null;
        SQLiteDatabase db = getDatabase();
        Cursor cursor = db.query("chatGroup", new String[]{"groupIcon"},
                "groupId=?", new String[]{groupId}, null, null, null);
        if (cursor.moveToNext()) {
            result = cursor.getBlob(cursor.getColumnIndex("groupIcon"));
        }
        db.close();
        cursor.close();
        return result;
    }

    /**
     * Returns all offices ordered by path text, so a path sorts before any path that extends it,
     * such as "/1/" before "/1/7/".
     */
    public synchronized List<ScopeOption> getOfficeList() {
        SQLiteDatabase db = getDatabase();
        List<ScopeOption> offices = new ArrayList<ScopeOption>();
        Cursor cursor = db.query("eprOffice", null, null, null, null, null,
                "path");
        while (cursor.moveToNext()) {
            offices.add(new OfficeDao().fromCursor(cursor));
        }
        cursor.close();
        db.close();
        return offices;
    }

    /**
     * Opens its own database for getNamesByUserIds and closes it afterwards; the same null and
     * [""] results apply.
     */
    public synchronized String[] getNamesByUser(String userId) {
        SQLiteDatabase db = getDatabase();
        String[] names = getNamesByUserIds(userId, db);
        db.close();
        return names;
    }

    /**
     * Joins the userIds of all contacts into a comma-separated string, skipping rows with serverId
     * -3. It returns "" when none remain.
     */
    public synchronized String getAllUserIds() {
        String userId = "";
        SQLiteDatabase db = getDatabase();
        Cursor cursor = db.query("eprAddressBook", new String[]{"serverId",
                        "userId"}, null, null, null, null, null);
        StringBuffer sb = new StringBuffer();
        while (cursor.moveToNext()) {
            int serverId = cursor.getInt(cursor.getColumnIndex("serverId"));
            // -3 is the same marker that the contact lists filter out through sortOrder.
            if (serverId != -3) {
                sb.append(cursor.getString(cursor.getColumnIndex("userId")) + ",");
            }
        }
        userId = sb.toString();
        if (userId.length() > 0) {
            userId = userId.substring(0, userId.lastIndexOf(","));
        }
        cursor.close();
        db.close();
        return userId;
    }

    /**
     * Returns the first id in a group's stored member list, or null when the group has no row or
     * its member list is null.
     */
    public synchronized String getFirstGroupUser(String groupId) {
        SQLiteDatabase db = getDatabase();
        String userId = null;
        Cursor cursor = db.query("chatGroup", null,
                "groupid=?", new String[]{groupId}, null, null, null);
        if (cursor.moveToNext()) {
            userId = cursor.getString(cursor.getColumnIndex("groupUserIds"));
        }
        cursor.close();
        db.close();

        // The split takes the text before the first comma; a list without commas returns the whole
        // string.
        return userId != null ? userId.split(",")[0] : null;
    }

    /**
     * Rebuilds the avatars of groups flagged with data1 "1", meaning their last build had mostly
     * placeholder tiles. saveGroupAvatar rewrites the flag from the new result, so a group stays
     * flagged until enough member icons can be decoded.
     */
    public synchronized void refreshGroupAvatars() {
        SQLiteDatabase db = getDatabase();
        List<ChatMessage> result = new ArrayList<ChatMessage>();
        // The groups are copied out before the cursor closes, so the rebuilds below do not run
        // while the cursor is still open.
        Cursor cursor = db.query("chatGroup", null, "data1=?",
                new String[]{"1"}, null, null, null);
        while (cursor.moveToNext()) {
            ChatMessage msg = new ChatMessage();
            msg.setInviteeName(cursor.getString(cursor
                    .getColumnIndex("groupUserIds")));
            msg.setTargetId(cursor.getString(cursor.getColumnIndex("groupId")));
            msg.setGroupName(cursor.getString(cursor.getColumnIndex("groupName")));
            result.add(msg);
        }
        cursor.close();
        if (result.size() != 0) {
            byte[] buf = null;
            HashMap<String, Object> resultMap = null;
            int size = 0;
            // Each group gets a fresh buffer and size from buildGroupAvatar, which are then saved
            // with the same database.
            for (int i = 0; i < result.size(); i++) {
                resultMap = buildGroupAvatar(result.get(i), db);
                buf = (byte[]) resultMap.get("buffer");
                size = (Integer) resultMap.get("size");
                saveGroupAvatar(result.get(i), buf, size, db);
            }
            db.close();
        }
    }

    /**
     * Removes a conversation row along with its content. "20001" keeps its content in
     * noticeMsgList; every other conversation keeps its content in messageList.
     */
    public synchronized void clearConversationMessages(String conversationId) {
        SQLiteDatabase db = getDatabase();
        db.delete("conversineList", "conversationId=?", new String[]{conversationId});
        // The table is chosen by conversation id, because notices are stored separately from chat
        // messages.
        String sql = "20001".equals(conversationId) ? "noticeMsgList"
                : "messageList";
        db.delete(sql, "conversationId=?", new String[]{conversationId});
        db.close();
    }

    /**
     * Returns a group's id, name and member ids as a ChatMessage, or null when no group matches.
     */
    public synchronized ChatMessage getGroupInfo(String groupId) {
        ChatMessage info = null;
        SQLiteDatabase db = getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("chatGroup", new String[]{"groupId",
                            "groupName", "groupUserIds"}, "groupId=?",
                    new String[]{groupId}, null, null, null);
            if (cursor.moveToNext()) {
                info = new ChatMessage();
                info.setTargetId(cursor.getString(cursor
                        .getColumnIndex("groupId")));
                info.setGroupName(cursor.getString(cursor
                        .getColumnIndex("groupName")));
                info.setInviteeName(cursor.getString(cursor
                        .getColumnIndex("groupUserIds")));

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            db.close();
        }
        return info;
    }

    /**
     * 获取所有下载中的任务
     */
    public synchronized ArrayList<Attachment> getDownloadingFiles() {
        // Status 1 marks downloads in progress; they are listed newest _id first.
        ArrayList<Attachment> result = new ArrayList<Attachment>();
        SQLiteDatabase db = null;
        try {
            db = getDatabase();
            Cursor cursor = db.query("download_file", new String[]{"*"}, "status=?",
                    new String[]{"1"}, null, null, "_id desc");
            while (cursor.moveToNext()) {
                result.add(new DownloadFileDao().fromCursor(cursor));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 清空下载列表任务
     */
    public synchronized void clearDownloadFiles() {
        // The delete runs inside a transaction, and errors are printed.
        SQLiteDatabase db = null;
        try {
            db = getDatabase();
            db.beginTransaction();
            db.delete("download_file", null, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same lookup as getContactIcon, but opens and closes its own database.
     */
    public synchronized byte[] getUserIcon(String userId) {
        byte[] result = null;
        SQLiteDatabase db = getDatabase();
        Cursor cursor = db.query("eprAddressBook", new String[]{"iconData"},
                "userId = ?", new String[]{userId}, null, null, null);
        if (cursor.moveToNext()) {
            result = cursor.getBlob(cursor.getColumnIndex("iconData"));
        }
        cursor.close();
        db.close();
        return result;
    }

    /**
     * Returns the contact name for a userId, or null when the id is empty or has no row.
     */
    public synchronized String getUserName(String userId) {
        String name = null;
        SQLiteDatabase db = getDatabase();
        if (TextUtils.isEmpty(userId)) {
            return name;
        }
        try {
            Cursor cursor = db.query("eprAddressBook",
                    new String[]{"*"}, "userId=?", new String[]{userId},
                    null, null, null);
            if (cursor.moveToNext()) {
                name = cursor.getString(cursor.getColumnIndex("name"));
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }

        return name;
    }

    /**
     * Sets the preview content of conversation "20001" from the newest unread notice, and from the
     * newest read notice when there is no unread one. A notice's reply content is preferred over
     * its message content. It returns true only when the conversation row was updated.
     */
    public synchronized boolean refreshNoticeConversation() {
        SQLiteDatabase db = getDatabase();
        String content = "";
        try {
            // Ordering by sendTime descending with limit 1 picks the newest unread notice.
            Cursor cursor = db.rawQuery("select msgContent,replyContent from noticeMsgList where readStatus=0 and conversationId='20001' order by sendTime desc limit 1", null);
            if (cursor.moveToNext()) {
                content = cursor.getString(cursor.getColumnIndex("msgContent"));
                String replyContent = cursor.getString(cursor.getColumnIndex("replyContent"));
                if (!TextUtils.isEmpty(replyContent)) {
                    content = replyContent;
                }
            }
            cursor.close();

            // The read notices are consulted only when no unread one supplied any text.
            if (TextUtils.isEmpty(content)) {
                Cursor cursor2 = db.rawQuery("select msgContent,replyContent from noticeMsgList where readStatus=1 and conversationId='20001' order by sendTime desc limit 1", null);
                if (cursor2.moveToNext()) {
                    content = cursor2.getString(cursor2.getColumnIndex("msgContent"));
                    String replyContent = cursor2.getString(cursor2.getColumnIndex("replyContent"));
                    if (!TextUtils.isEmpty(replyContent)) {
                        content = replyContent;
                    }
                }
                cursor2.close();
            }

            // An empty result leaves the stored preview unchanged and returns false.
            if (!TextUtils.isEmpty(content)) {
                ContentValues values = new ContentValues();
                values.put("content", content);
                int rows = db.update("conversineList", values, "conversationId = ?", new String[]{"20001"});
                // Zero rows means conversation "20001" has no row yet, so the method reports
                // false.
                if (rows > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return false;
    }

    /**
     * 转换用户id
     *
     * @param userId 用户id
     * @return 转换后的用户id列表
     */
    public String buildUserIdList(String userId) {
        // Splits on commas and quotes each part: "a,b" becomes 'a','b'.
        return joinUserIds(userId.split(","));
    }

    /**
     * Lists every upload task ordered by status. Errors are printed, and the list built so far is
     * returned.
     */
    public synchronized ArrayList<SimpleItemBean> getUploadTasks() {
        SQLiteDatabase db = getDatabase();
        ArrayList<SimpleItemBean> beans = new ArrayList<SimpleItemBean>();
        try {
            Cursor cursor = db.query("uploadTab", new String[]{"*"}, null, null, null, null, "status");
            while (cursor.moveToNext()) {
                SimpleItemBean bean = new SimpleItemBean();
                bean.setName(cursor.getString(cursor.getColumnIndex("name")));
                bean.setSize(cursor.getInt(cursor.getColumnIndex("size")));
                bean.setFolderName(cursor.getString(cursor.getColumnIndex("folder")));
                bean.setPath(cursor.getString(cursor.getColumnIndex("path")));
                bean.setUploadStatus(cursor.getInt(cursor.getColumnIndex("status")));
                bean.setUploadedSize(cursor.getInt(cursor.getColumnIndex("finishSize")));
                bean.setKey(cursor.getString(cursor.getColumnIndex("osskey")));
                beans.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return beans;
    }

    /**
     * Deletes the upload tasks with status 1.
     */
    public synchronized void clearCompletedUploads() {
        SQLiteDatabase db = getDatabase();
        try {
            db.delete("uploadTab", "status=?", new String[]{"1"});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Puts one upload task back to status 0.
     */
    public synchronized void resetUploadStatus(String osskey) {
        SQLiteDatabase db = getDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("status", 0);
            // The single bound argument is one value, so "in(?)" matches exactly one key, as "="
            // would.
            db.update("uploadTab", values, "osskey in(?) ", new String[]{osskey});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Removes the upload task with this osskey.
     */
    public synchronized void deleteUploadTask(String osskey) {
        SQLiteDatabase db = getDatabase();
        try {
            db.delete("uploadTab", "osskey=?", new String[]{osskey});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    // Used by the start screens (module/launch): a new login closes the previous user's database,
    // and the demo data of the trial login stores a group and an unread count.

    /** Closes the database of the user logged in so far; the next access opens the current user's. */
    public synchronized void close() {
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }

    /** Stores a group chat (ChatMessage.createGroup): its id, members and name. */
    public synchronized void insertGroup(ChatMessage group) {
        // Passes a null icon and num 1, so the row stores no groupIcon and data1 is empty;
        // refreshGroupAvatars will not pick this group up.
        SQLiteDatabase db = getDatabase();
        saveGroupAvatar(group, null, 1, db);
        db.close();
    }

    /** Sets the unread count of a conversation. */
    public synchronized void setUnreadCount(String conversationId, int count) {
        // Overwrites the counter directly. It changes nothing when the conversation has no row,
        // and, unlike clearUnreadCount, it does not refresh the "20001" preview.
        SQLiteDatabase db = getDatabase();
        db.execSQL("update conversineList set unreadCount = ? where conversationId = ?", new Object[]{count, conversationId});
        db.close();
    }
}
