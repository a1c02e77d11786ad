package com.zalrilix.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalrilix.sdk.nrs.nr.controller.NRController;

import java.util.ArrayList;
import java.util.List;

/**
 * One table of the SDK database (zalrilix_sdk.db) holding one model type: each row is the model as
 * JSON with snake_case keys (fromName is from_name), so lookups and updates name the fields as
 * columns. Rows come back in insertion order.
 */
class JsonTable<T> {
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    private static SQLiteOpenHelper helper;

    private final String table;
    private final Class<T> type;
    private boolean created;

    JsonTable(String table, Class<T> type) {
        this.table = table;
        this.type = type;
    }

    private static synchronized SQLiteDatabase db() {
        if (helper == null) {
            Context context = NRController.getInstance().getAppContext();
            helper = new SQLiteOpenHelper(context, "zalrilix_sdk.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    private synchronized SQLiteDatabase open() {
        SQLiteDatabase db = db();
        if (!created) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT)");
            created = true;
        }
        return db;
    }

    synchronized void insert(T item) {
        ContentValues values = new ContentValues();
        values.put("json", GSON.toJson(item));
        open().insert(table, null, values);
    }

    synchronized void insertAll(List<T> items) {
        for (T item : items) {
            insert(item);
        }
    }

    /**
     * The rows whose fields equal the given values; where holds name, value pairs.
     */
    synchronized List<T> select(String... where) {
        List<T> out = new ArrayList<>();
        for (Row row : rows(where)) {
            out.add(GSON.fromJson(row.json, type));
        }
        return out;
    }

    /**
     * Sets fields on the matching rows; set and where hold name, value pairs. Returns the count.
     */
    synchronized int update(String[] set, String... where) {
        List<Row> rows = rows(where);
        for (Row row : rows) {
            for (int i = 0; i + 1 < set.length; i += 2) {
                row.json.addProperty(set[i], set[i + 1]);
            }
            ContentValues values = new ContentValues();
            values.put("json", row.json.toString());
            open().update(table, values, "id = ?", new String[]{String.valueOf(row.id)});
        }
        return rows.size();
    }

    synchronized void deleteAll() {
        open().delete(table, null, null);
    }

    private static class Row {
        final long id;
        final JsonObject json;

        Row(long id, JsonObject json) {
            this.id = id;
            this.json = json;
        }
    }

    private List<Row> rows(String... where) {
        List<Row> rows = new ArrayList<>();
        Cursor c = open().query(table, new String[]{"id", "json"}, null, null, null, null, "id");
        try {
            while (c.moveToNext()) {
                JsonObject json = GSON.fromJson(c.getString(1), JsonObject.class);
                if (matches(json, where)) {
                    rows.add(new Row(c.getLong(0), json));
                }
            }
        } finally {
            c.close();
        }
        return rows;
    }

    private static boolean matches(JsonObject json, String... where) {
        for (int i = 0; i + 1 < where.length; i += 2) {
            JsonElement value = json.get(where[i]);
            String text = value == null || value.isJsonNull() ? null : value.getAsString();
            if (where[i + 1] == null ? text != null : !where[i + 1].equals(text)) {
                return false;
            }
        }
        return true;
    }
}
