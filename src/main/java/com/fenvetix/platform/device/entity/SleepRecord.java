/*
 * Parses a sleep frame from the band: four BCD date bytes (two for the year, one for the month,
 * one for the day) followed by one byte per hour, up to 24. The byte constructor delegates to
 * parse and copies the date and hour list from the result. Null input or input shorter than five
 * bytes leaves both fields null.
 */
package com.fenvetix.platform.device.entity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 手环睡眠记录模型类
 * <p/>
 *
 */
public class SleepRecord {

    private Date date;
    private ArrayList<SleepRecord$SleepRecordHourItem> hourItems;

    public final Date getDate() {
        return date;
    }

    private void setDate(Date date) {
        this.date = date;
    }

    public final ArrayList<SleepRecord$SleepRecordHourItem> getHourItems() {
        return hourItems;
    }

    private void setHourItems(ArrayList<SleepRecord$SleepRecordHourItem> hourItems) {
        this.hourItems = hourItems;
    }

    @SuppressWarnings("unused")
    public SleepRecord() {

    }

    public SleepRecord(byte[] data ) {

        SleepRecord sleepRecord = parse(data);
        if (sleepRecord!=null){
            this.date = sleepRecord.date;
            this.hourItems = sleepRecord.hourItems;
        }
    }
    private static SleepRecord parse(byte[] rawData) {

        SleepRecord sleepRecord = null;

        // Five bytes is the minimum: the 4-byte date plus at least one hour byte.
        if (rawData != null && (rawData.length >= 5)) {

            ArrayList<SleepRecord$SleepRecordHourItem> hourItems = new ArrayList<>();

            byte[]borFir2 = new byte[2];
            byte[]borFir1 = new byte[1];

            byte[]sleepRecordItem;

            sleepRecord = new SleepRecord();

            sleepRecordItem = new byte[rawData.length];

            System.arraycopy(rawData, 0, sleepRecordItem, 0, rawData.length);

            System.arraycopy(sleepRecordItem,0,borFir2,0,2);

            // The date is BCD. Bytes 0x20 0x15 read as "2015", which parses to year 2015, and
            // month byte 0x03 parses to 3.
            int year = Integer.parseInt(MemoryUtil.toHexString(borFir2),10);

            System.arraycopy(sleepRecordItem,2,borFir1,0,1);

            int month=Integer.parseInt(MemoryUtil.toHexString(borFir1),10);

            System.arraycopy(sleepRecordItem,3,borFir1,0,1);

            int day=Integer.parseInt(MemoryUtil.toHexString(borFir1),10);

            Calendar calendar = Calendar.getInstance();

            // Calendar months are zero-based, hence month-1.
            calendar.set(year, month-1, day, 0,0,0);

            sleepRecord.setDate(calendar.getTime());

            for (int i = 0; i < 24; i++) {
                // Only hours present in the frame are added, so the list can hold fewer than 24
                // items.
                if (rawData.length > 4+i){
                    hourItems.add(parseHourItem(sleepRecordItem[4+i]));
                }

            }

            sleepRecord.setHourItems(hourItems);

        }

        return sleepRecord;
    }

    /**
     * Splits the byte into four 2-bit fields from high to low. Byte 0xB4 (10 11 01 00) gives 2, 3,
     * 1, 0. The shift on a negative byte sign-extends, but the & 0x03 mask keeps only the wanted
     * bits.
     */
    private static SleepRecord$SleepRecordHourItem parseHourItem(byte rawDataItem) {
        SleepRecord$SleepRecordHourItem item = new SleepRecord$SleepRecordHourItem();
        item.setQuarterHour1((byte) ((rawDataItem >> 6) & 0x03));
        item.setQuarterHour2((byte) ((rawDataItem >> 4) & 0x03));
        item.setQuarterHour3((byte) ((rawDataItem >> 2) & 0x03));
        item.setQuarterHour4((byte) (rawDataItem & 0x03));
        return item;
    }


}
