/*
 * Builds the app's local SQLite schema and moves older databases up to it. A fresh install runs
 * onCreate, which creates eleven tables: the address book, offices, contact records,
 * conversations, chat messages, notices, chat groups, downloads, two tracking tables and the
 * upload queue. An existing version-1 database goes through onUpgrade instead, which only adds the
 * upload table. The upload table is built by one private method that both paths call, so the two
 * paths produce the same table. Most tables carry spare generic columns (data1, data2 and so on)
 * that the DAO classes reuse for extra fields.
 */
package com.obnefen.zhcrm.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {


    public DatabaseHelper(Context context, String name) {
        // Schema version 2 is fixed here; raising it makes Android call onUpgrade with the stored
        // version, so any new table must be added both in onCreate and as a case in onUpgrade. The
        // null factory selects the default cursor.
        super(context, name, null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Address-book rows keep a local autoincrement _id beside serverId, so local and server
        // identity are separate columns.
        db.execSQL("CREATE TABLE eprAddressBook (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "serverId INTEGER,"
                + "userId TEXT,superUserId TEXT,name TEXT,initial TEXT,pinyin TEXT,sex INTEGER,companyName TEXT,officeName TEXT,officeId TEXT,"
                + "position TEXT,birthday TEXT,phone1 TEXT,phone2 TEXT,phone3 TEXT,mobile1 TEXT,mobile2 TEXT,"
                + "mobile3 TEXT,email TEXT,fax TEXT,QQ TEXT,address TEXT,iconData BLOB,iconPath TEXT,"
                + "data1 INTEGER,data2 INTEGER,data3 TEXT,data4 TEXT,data5 TEXT);");
        // Written and read by OfficeDao through serverId, officeName and path only.
        db.execSQL("CREATE TABLE eprOffice (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "serverId INTEGER,officeName TEXT,path INTEGER,"
                + "data1 INTEGER,data2 TEXT,data3 TEXT,data4 TEXT,data5 TEXT);");
        
        db.execSQL("CREATE TABLE contactRecord (_id INTEGER PRIMARY KEY AUTOINCREMENT,crId INTEGER,contactTime Text,endTime TEXT,type INTEGER,content TEXT,data TEXT,dataMD5 TEXT,count INTEGER,countCost FLOAT,duration INTEGER);");

        // sqlite 数据库缺省时间是UTC，如果用date字段存储的话，插入时要用localtime，如SELECT datetime('now','localtime');
        db.execSQL("CREATE TABLE conversineList (_id INTEGER PRIMARY KEY AUTOINCREMENT,conversineType INTEGER,unreadCount INTEGER,sendStatus INTEGER,conversationId TEXT,sendTime TEXT, sendName TEXT,"
                                               + " content TEXT,drafts TEXT,currMillis BIGINT,data1 INTEGER,data2 TEXT,data3 TEXT,data4 TEXT,data5 TEXT);");
        
        // Backs MessageDao: mode-specific data is spread across msgContent, contentData, bigPicId,
        // duration, workDetailsId and data1 according to msgType.
        db.execSQL("CREATE TABLE messageList (_id INTEGER PRIMARY KEY AUTOINCREMENT,msgId BIGINT,conversationId TEXT,sendId TEXT,sendTime TEXT, msgType INTEGER, msgContent TEXT,contentData BLOB,duration INTEGER,bigPicId TEXT,readStatus INTEGER,sendStatus INTEGER,currMillis BIGINT,workDetailsId INTEGER,"
                                            + "data1 INTEGER,data2 TEXT,data3 TEXT,data4 TEXT,data5 TEXT);");
        
        
        // Backs NoticeMsgDao, whose mapping also stores a publication status in data1.
        db.execSQL("CREATE TABLE noticeMsgList (_id INTEGER PRIMARY KEY AUTOINCREMENT,msgId BIGINT,conversationId TEXT,sendId TEXT,sendName TEXT,sendTime TEXT,noticeType INTEGER,msgContent TEXT,imageUrl TEXT,"
                 + "replyUserId TEXT,replyUserName TEXT,replyContent TEXT,readStatus INTEGER,objectId INTEGER,dataId INTEGER,data1 INTEGER,data2 TEXT,data3 TEXT,data4 TEXT,data5 TEXT);");

        // ChatGroupDao supplies _id itself from the server id, so rows here are not numbered by
        // AUTOINCREMENT.
        db.execSQL("CREATE TABLE chatGroup (_id INTEGER PRIMARY KEY AUTOINCREMENT,groupId TEXT,groupName TEXT,groupUserIds TEXT,groupUserCount INTEGER,"
                + "groupIcon BLOB,data1 TEXT,data2 TEXT,data3 TEXT);");

        // Backs DownloadFileDao, which stores the source type in size_download and writes status 2
        // on every insert.
        db.execSQL("CREATE TABLE download_file (_id INTEGER PRIMARY KEY AUTOINCREMENT, dlb_id INTEGER, name text, name_save text, suffix text, size INTEGER, size_download INTEGER, status INTEGER,"
                + "data1 INTEGER,data2 TEXT,data3 TEXT);");

        // isGPS and type default to 0 when an insert leaves them out.
        db.execSQL("CREATE TABLE track_pos (_id INTEGER PRIMARY KEY AUTOINCREMENT, x_index DOUBLE,y_index DOUBLE,isGPS INT DEFAULT 0,type INT DEFAULT 0, address TEXT,"
                + "addTime TEXT,data1 INTEGER,data2 TEXT,data3 TEXT);");
        db.execSQL("CREATE TABLE track_bsi (_id INTEGER PRIMARY KEY AUTOINCREMENT, mcc INT,mnc INT,cid INT, lac INT, bsss INT,"
                + "addTime TEXT,data1 INTEGER,data2 TEXT,data3 TEXT);");

        // 文件上传
        createUploadTable(db);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Case 1 falls through into default, which only breaks. A database at version 1 therefore
        // gains uploadTab and keeps its other tables as they are.
        switch(oldVersion)
        {
           case 1:
               createUploadTable(db);
               
           default:
               break;
        }
    }

    //文件上传待办表
    private void createUploadTable(SQLiteDatabase db) {
        // A plain CREATE TABLE throws if uploadTab already exists, so this must run exactly once
        // per database, either from onCreate or from the version-1 upgrade.
        db.execSQL("CREATE TABLE uploadTab (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "name text,osskey text ,size INTEGER,finishSize INTEGER,folder text,"
                + "path text,status INTEGER,data1 INTEGER,data2 TEXT,data3 TEXT);");
    }

}
