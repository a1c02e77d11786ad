/*
 * Converts one wristband alarm between a compact device byte frame, JSON and an Android Parcel. In
 * the byte frame, byte 0 is the hour and byte 1 the minute. Byte 2 carries weekday repeat bits
 * 0..6 plus an enabled flag in bit 7, byte 3 is the title length, and the GBK title follows from
 * byte 4. The byte constructor expands the repeat bits into a space-separated digit string such as
 * "1 3 5", and toBytes packs that string back into bits. JSON and Parcel forms carry all five
 * fields directly.
 */
package com.fenvetix.platform.device.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智能手环的闹钟记录
 * <p/>
 */
public class AlarmClockRecord implements Parcelable {
    /**
     * A record from the no-argument constructor keeps 99 here, and toBytes would send that value
     * unchanged.
     */
    private byte  hour   = 99;
    private byte  minute = 99;
    private boolean open = false;
    private String title;
    private String repeat;

    public AlarmClockRecord() {
    }

    public AlarmClockRecord(byte[] data) {
        // The extra trailing zero means a frame of exactly three bytes reads a title length of
        // zero instead of indexing past its end.
        byte[] padded = new byte[data.length + 1];
        System.arraycopy(data, 0, padded, 0, data.length);

        hour = padded[0];
        minute = padded[1];
        // The low seven bits pick weekdays and bit 7 is the enabled flag. For example, byte 0x85
        // (1000 0101) gives repeat "0 2" and open true.
        repeat = formatRepeat(padded[2]);
        open = (padded[2] & 128) != 0;

        title = decodeTitle(padded);
    }

    public final boolean isOpen() {
        return open;
    }

    /**
     * Appends digit i for each set bit i in 0..6, then drops the trailing space. Bits 0b0101010
     * give "1 3 5", and zero bits give "".
     */
    private static String formatRepeat(byte repeatBits) {
        char[] days = "0123456".toCharArray();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if (((repeatBits >> i) & 1) > 0) {
                stringBuilder.append(days[i]);
                stringBuilder.append(" ");
            }
        }
        int lenght = stringBuilder.length();
        if (lenght > 0) {
            stringBuilder.setLength(lenght - 1);
        }
        return stringBuilder.toString();
    }

    /**
     * Each character '0'..'6' sets its bit, so "1 3 5" becomes 0b0101010. Repeated digits are
     * harmless. A space minus 48 wraps the unsigned char to a large value, so the range check
     * skips separators.
     */
    private byte encodeRepeat() {
        byte bits = 0;
        if (!TextUtils.isEmpty(this.repeat)) {
            int length = this.repeat.length();
            for (int i = 0; i < length; i++) {
                char day = (char) (this.repeat.charAt(i) - 48);
                if (day <= 6 && day >= 0) {
                    bits = (byte) (bits | (1 << day));
                }
            }
        }
        return bits;
    }

    private static String decodeTitle(byte[] data) {
        String str;
        // The length is the smaller of the stored length byte and the bytes left after the 4-byte
        // header. For a 16-byte frame (17 once padded) with length byte 5, it reads 5 bytes.
        int i = data.length - 4 > data[3] ? data[3] : data.length - 4;
        byte[] titleBytes = new byte[i];
        System.arraycopy(data, 4, titleBytes, 0, i);
        try {
            // GBK is used for both decoding and encoding. If that charset is unavailable, the
            // title becomes "".
            str = new String(titleBytes, "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            str = "";
        }
        return str;
    }

    public final byte[] toBytes() {
        // Fixed 16-byte frame: 4 header bytes plus up to 12 title bytes. Unused title bytes stay
        // zero.
        byte[] bytes = new byte[16];
        bytes[15] = 0;
        bytes[0] = this.hour;
        bytes[1] = this.minute;
        bytes[2] = this.encodeRepeat();
        // ORs the enabled flag into bit 7 without touching the weekday bits from encodeRepeat.
        bytes[2] = (byte) (((byte) (this.open ? 128 : 0)) | bytes[2]);

        if (!TextUtils.isEmpty(this.title) && this.title.length() > 0) {
            // Cuts the stored title itself to 12 characters, so the record keeps the shortened
            // text after this call. GBK can take two bytes per character, so the byte count is
            // capped at 12 again below.
            if (this.title.length() > 12) {
                this.title = this.title.substring(0, 12);
            }
            try {
                byte[] titleBytes = this.title.getBytes("GBK");
                int length = titleBytes.length;
                if (titleBytes.length > 12) {
                    length = 12;
                }
                // The length byte records how many title bytes were actually copied, which
                // decodeTitle relies on.
                bytes[3] = (byte) length;
                System.arraycopy(titleBytes, 0, bytes, 4, length);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return bytes;
    }

    /**
     * Hour and minute are written as signed byte values.
     */
    private JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("open", this.open);
        json.put("hour", this.hour);
        json.put("minute", this.minute);
        json.put("title", this.title);
        json.put("repeat", this.repeat);
        return json;
    }

    /**
     * Missing keys fall back to a closed alarm at 0:00 with empty title and repeat.
     */
    private AlarmClockRecord(JSONObject json) {
        this.open = json.optBoolean("open", false);
        this.hour = (byte) json.optInt("hour", 0);
        this.minute = (byte) json.optInt("minute", 0);
        this.title = json.optString("title", "");
        this.repeat = json.optString("repeat", "");
    }

    /**
     * Builds one record per array entry, keeping array order.
     */
    public static List<AlarmClockRecord> fromJsonArray(JSONArray array) {
        int length = array.length();
        List<AlarmClockRecord> arrayList = new ArrayList();
        for (int i = 0; i < length; i++) {
            AlarmClockRecord alarmClockRecord = new AlarmClockRecord(array.optJSONObject(i));
            arrayList.add(alarmClockRecord);
        }
        return arrayList;
    }

    public static JSONArray toJsonArray(List<AlarmClockRecord> list) throws JSONException {
        JSONArray array = new JSONArray();
        for (AlarmClockRecord record : list) {
            JSONObject json;
            json = record.toJson();
            array.put(json);
        }
        return array;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Write order must match the read order in the Parcel constructor: hour, minute, open
        // flag, title, repeat.
        parcel.writeByte(this.hour);
        parcel.writeByte(this.minute);
        parcel.writeByte(open ? (byte) 1 : 0);
        parcel.writeString(this.title);
        parcel.writeString(this.repeat);
    }

    private AlarmClockRecord(Parcel parcel) {
        this.hour = parcel.readByte();
        this.minute = parcel.readByte();
        this.open = parcel.readByte() != 0;
        this.title = parcel.readString();
        this.repeat = parcel.readString();
    }

    public static final Creator<AlarmClockRecord> CREATOR = new Creator<AlarmClockRecord>() {
        @Override
        public AlarmClockRecord createFromParcel(Parcel parcel) {
            return new AlarmClockRecord(parcel);
        }

        @Override
        public AlarmClockRecord[] newArray(int i) {
            return new AlarmClockRecord[i];
        }
    };

}
