/*
 * Maps ScopeOption objects to and from eprOffice rows, storing the scope type in serverId, the
 * name in officeName and the id in path, and reading them back from the same columns.
 */
package com.obnefen.zhcrm.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.obnefen.zhcrm.bean.ScopeOption;

/**
 * 区域表（本地存储树形结构目录）
 */
public class OfficeDao extends BaseDao<ScopeOption> {


    public ContentValues toValues(ScopeOption mOffice) {
        ContentValues cv = new ContentValues();
        cv.put("serverId", mOffice.getScopeType());
        cv.put("officeName", mOffice.getScopeName());
        // The scope id is a String but path has INTEGER affinity, so an id such as "42" is stored
        // as the integer 42 and getString in fromCursor returns "42" again.
        cv.put("path", mOffice.getScopeId());
        return cv;
    }


    public ScopeOption fromCursor(Cursor cursor) {
        ScopeOption mOffice = new ScopeOption();
        mOffice.setScopeType(cursor.getInt(cursor.getColumnIndex("serverId")));
        mOffice.setScopeName(cursor.getString(cursor.getColumnIndex("officeName")));
        mOffice.setScopeId(cursor.getString(cursor.getColumnIndex("path")));

        return mOffice;
    }

}
