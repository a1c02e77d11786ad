/*
 * Runs caller-supplied SQL against the BaseDao database. execute runs a statement with bound
 * arguments, and queryAsJson runs a query and writes its rows as JSON into the caller's buffer.
 */
package com.fenvetix.platform.dao;

import android.database.Cursor;

import com.fenvetix.core.dao.BaseDao;

import org.json.JSONObject;

public class DataBaseDao extends BaseDao {
    public final boolean execute(String sql, String[] args) {
        this.db.execSQL(sql, args);
        // Always returns true; a failing statement throws an SQLException from execSQL instead of
        // returning false.
        return true;
    }

    /**
     * Appends rows as a JSON array of objects, "[{"name":"value",...},...]", each value a string
     * (a NULL one null). Returns false and appends nothing when there are no rows.
     */
    public final boolean queryAsJson(String sql, String[] args, StringBuilder result) {
        boolean found = false;
        Cursor cursor = this.db.rawQuery(sql, args);
        int totalCount = cursor.getCount();
        if (totalCount > 0) {
            result.append("[");
            int i = 0;
            int columnCount = cursor.getColumnCount();
            while (cursor.moveToNext()) {
                i++;
                result.append("{");
                for (int j = 0; j < columnCount; j++) {
                    String columnName = cursor.getColumnName(j);
                    String value = cursor.getString(j);
                    // JSONObject.quote escapes and wraps each name and value, so quotes or
                    // backslashes in the data keep the output valid JSON.
                    result.append(j > 0 ? "," : "").append(JSONObject.quote(columnName)).append(":")
                            .append(value == null ? "null" : JSONObject.quote(value));
                }
                result.append("}");
                // i counts the rows written so far, and comparing it with totalCount leaves out
                // the comma after the last row; for example, two rows give "[{...},{...}]".
                if (i < totalCount)
                    result.append(",");
            }
            result.append("]");
            found = true;
        }
        cursor.close();
        return found;
    }
}
