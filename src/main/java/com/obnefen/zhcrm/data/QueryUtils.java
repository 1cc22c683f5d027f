/*
 * Runs small SQL aggregate queries that return one integer. count passes "count" to aggregate,
 * aggregate builds the SQL text, and queryInt runs it and reads the first column of the first row.
 * All three methods are static synchronized, so calls from any thread are serialized on the
 * QueryUtils class.
 */
package com.obnefen.zhcrm.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

public class QueryUtils {

  /**
   * 返回查询单个Int值。
   * 
   * */
  public static synchronized int queryInt(SQLiteDatabase db, String sql) {
      // Stays 0 when the query returns no rows.
      int result = 0;
      Cursor cursor = db.rawQuery(sql, null);
      if(cursor.moveToNext())
          result = cursor.getInt(0);
      cursor.close();
      return result;
  }


  public static synchronized int count(SQLiteDatabase db, String shortcut, String table, String where) {
      return aggregate(db, "count", shortcut, table, where);
  }

  /**
   * Builds the SQL by plain concatenation; for example aggregate(db, "count", "*", "messageList",
   * "readStatus=0") runs "select count(*) from messageList where readStatus=0".
   */
  public static synchronized int aggregate(SQLiteDatabase db, String fun, String shortcut, String table, String where) {
      // A null or empty table name returns 0 without touching the database.
      if(TextUtils.isEmpty(table))
          return 0;
      String sql = "select " + fun + "(" + shortcut + ") from " + table;
      if(!TextUtils.isEmpty(where))
          sql += " where " + where;
      return queryInt(db, sql);
  }


}
