/*
 * Stores paired devices in the t_watch table, one row per address and user pair. Reads and
 * clearDefault take the user from ApplicationEx's current user info, while save and exists use the
 * device's own userId. save clears the current user's default flag and then updates or inserts the
 * device with isDefault "1". A single instance is created lazily, and its constructor creates the
 * table if it is absent.
 */
package com.fenvetix.platform.dao;

import android.content.ContentValues;

import com.fenvetix.core.dao.BaseDao;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;

public class DeviceDao extends BaseDao {
    private static DeviceDao instance = null;

    public static DeviceDao getInstance() {
        if (instance == null) {
            instance = new DeviceDao();
        }
        return instance;
    }

    private DeviceDao() {
        String createTableSql = "create table if not exists t_watch(" +
                "id integer primary key," +
                "userId text," +
                "address text," +
                "name text," +
                "seid text," +
                "sn text," +
                "syncTime text," +
                "ksn text," +
                "imsi text," +
                "smsp text," +
                "msisdn text," +
                "typeCode text," +
                "organization text," +
                "isAuthoritied text," +
                "bindFlag text," +
                "deviceVersion text," +
                "firmwareVersion text," +
                "profileVer text," +
                "value0 text," +
                "value1 text," +
                "value2 text," +
                "value3 text," +
                "value4 text," +
                "isDefault text" +
                ")";
        this.db.execSQL(createTableSql);
    }


    /**
     * Returns null when no user is set, when no row for that user has isDefault "1", or when the
     * query throws; only the first matching row is read.
     */
    public final Device getDefaultDevice() {
        Cursor cursor = null;
        Device device = null;
        User user = ApplicationEx.getInstance().getUserInfo();
        if (user != null) {
            String userId = user.getUserId();
            try {
                // isDefault is a text column, so the string "1" written by save is what this
                // matches.
                cursor = this.db.query("t_watch", null, "isDefault = ? and userId = ?", new String[]{"1", userId}, null, null, null);
                if ((cursor != null) && (cursor.moveToFirst())) {
                    device = new Device(cursor);
                }
            } catch (Exception e) {
                e.getMessage();
                LogUtil.logEmpty();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return device;
    }

    /**
     * getUserInfo() must not be null here, because the user is read before the try block; query
     * errors are caught and return the devices collected so far, which may be none.
     */
    public final List<Device> getAllDevices() {
        android.database.Cursor cursor = null;
        List<Device> devices = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        User user = ApplicationEx.getInstance().getUserInfo();


        builder.append("userId = ?");
        String[] selectionArgs = {user.getUserId()};
        try {
            cursor = this.db.query("t_watch", null, builder.toString(), selectionArgs, null, null, null);
            while ((cursor != null) && (cursor.moveToNext())) {
                Device device = new Device(cursor);
                devices.add(device);
            }
        } catch (Exception e) {
            e.getMessage();
            LogUtil.logEmpty();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return devices;
    }

    /**
     * True when any of the current user's rows for this address has isAuthoritied "1"; a null
     * device or no matching row gives false.
     */
    public final boolean isAuthorized(Device device) {
        android.database.Cursor cursor = null;
        boolean authorized = false;
        if (device == null) {
            return false;
        }
        StringBuilder builder = new StringBuilder();
        User user = ApplicationEx.getInstance().getUserInfo();


        builder.append("userId = ?").append(" and ");
        builder.append("address = ?");

        String[] selectionArgs = {user.getUserId(), device.getAddress()};
        cursor = this.db.query("t_watch", new String[]{"isAuthoritied"}, builder.toString(), selectionArgs, null, null, null);
        // save stores isAuthoritied as the integer 1 or 0; the column's text affinity turns it
        // into "1" or "0", which is why it is compared here as a string.
        while ((cursor != null) && (cursor.moveToNext())) {
            String flag = cursor.getString(0);
            if ((StringUtil.isValid(flag)) && (flag.equals("1"))) {

                authorized = true;
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return authorized;
    }

    /**
     * Sets isDefault to "0" on every row of the current user that has "1"; this requires a current
     * user.
     */
    public final void clearDefault() {
        User user = ApplicationEx.getInstance().getUserInfo();
        String userId = user.getUserId();
        ContentValues values = new ContentValues();
        values.put("isDefault", "0");
        this.db.update("t_watch", values, "userId = ? and isDefault = ?", new String[]{userId, "1"});
    }

    /**
     * Writes the device and marks it as the default; value0 to value4 are never written, so an
     * update keeps their old values and an insert leaves them null.
     */
    public synchronized final void save(Device device) {
        ContentValues values = new ContentValues();

        values.put("sn", device.getSn());
        values.put("seid", device.getSeid());
        values.put("name", device.getName());
        values.put("address", device.getAddress());
        values.put("userId", device.getUserId());
        values.put("syncTime", device.getSyncTime());
        values.put("ksn", device.getKsn());
        values.put("bindFlag", device.getBindFlag());
        values.put("typeCode", device.getTypeCode());
        values.put("organization", device.getOrganization());
        values.put("isAuthoritied", Integer.valueOf(device.isAuthoritied() ? 1 : 0));
        values.put("deviceVersion", device.getDeviceVersion());
        values.put("firmwareVersion", device.getFirmwareVersion());
        values.put("profileVer", device.getProfileVer());
        values.put("imsi", device.getImsi());
        values.put("smsp", device.getSmsp());
        values.put("msisdn", device.getMsisdn());
        values.put("isDefault", "1");
        // This runs before the write, so the row written below is the only one left marked default
        // among the current user's rows.
        clearDefault();
        // exists() and the update both match on address and userId.
        if (exists(device))
            this.db.update("t_watch", values, "address = ? and userId = ?", new String[]{device.getAddress(), device.getUserId()});
        else
            this.db.insert("t_watch", null, values);
    }

    /**
     * Only the two key columns are fetched, because just the row count is used; the finally block
     * closes the cursor even if getCount throws.
     */
    private synchronized boolean exists(Device device) {
        android.database.Cursor cursor = null;
        cursor = this.db.query("t_watch", new String[]{"address", "userId"}, "address = ? and userId = ?", new String[]{device.getAddress(), device.getUserId()}, null, null, null);
        try {
            boolean found = cursor.getCount() > 0;
            return found;
        } finally {
            cursor.close();
        }
    }
}
