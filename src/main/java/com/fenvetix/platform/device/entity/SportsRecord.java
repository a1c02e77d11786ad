/*
 * Parses a daily activity frame from the band: four BCD date bytes, then up to 24 hour blocks of
 * ten bytes each. In each block, bytes 0..7 are big-endian 16-bit steps, distance, calories and a
 * reserved field. Byte 8 is sport minutes and byte 9 the state byte. The byte constructor runs
 * parse and copies the date and hour list from that temporary record, so null input or input under
 * four bytes leaves both null.
 */
package com.fenvetix.platform.device.entity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 手环记录模型类
 * <p/>
 */

public class SportsRecord {
    /**
     * Only the byte constructor sets this; it keeps the temporary record that parse returned.
     */
    private SportsRecord sportsRecord;
    private Date date;
    private List<SportsRecord$SportsRecordHourItem> hourItems;

    public final Date getDate() {
        return date;
    }

    private void setDate(Date dateValue) {
        date = dateValue;
    }

    public final List<SportsRecord$SportsRecordHourItem> getHourItems() {
        return hourItems;
    }

    private void setHourItems(List<SportsRecord$SportsRecordHourItem> hourItemValues) {
        hourItems = hourItemValues;
    }

    @SuppressWarnings("unused")
    public SportsRecord() {

    }

    public SportsRecord(byte[] rawData ) {
        if (rawData != null) {
            sportsRecord = parse(rawData);
            if (sportsRecord!=null){
                date = sportsRecord.date;
                hourItems = sportsRecord.hourItems;
            }
        }
    }

    /**
     * Expects at least ten bytes in the block layout. For example, a block starting 0x01 0x2C
     * gives 300 steps.
     */
    private static SportsRecord$SportsRecordHourItem parseHourItem(byte[] rawDataItem) {


        SportsRecord$SportsRecordHourItem hourItem = new SportsRecord$SportsRecordHourItem();

        byte[] rawHourItem;
        byte[] rawHourAuxiliaryItem;
        rawHourItem = new byte[2];
        rawHourAuxiliaryItem = new byte[1];
        System.arraycopy(rawDataItem, 0, rawHourItem, 0, 2);

        int steps = MemoryUtil.bytesToInt(rawHourItem);

        // The same two-byte buffer is reused for each 16-bit field; bytesToInt reads it before the
        // next copy overwrites it.
        System.arraycopy(rawDataItem, 2, rawHourItem, 0, 2);

        int distance = MemoryUtil.bytesToInt(rawHourItem);

        System.arraycopy(rawDataItem, 4, rawHourItem, 0, 2);

        int calories = MemoryUtil.bytesToInt(rawHourItem);

        System.arraycopy(rawDataItem, 6, rawHourItem, 0, 2);

        int auxiliaryA = MemoryUtil.bytesToInt(rawHourItem);

        System.arraycopy(rawDataItem, 8, rawHourAuxiliaryItem, 0, 1);

        // Byte 8 is stored as sport minutes below, whatever the local name says.
        int deviceState = MemoryUtil.bytesToInt(rawHourAuxiliaryItem);

        System.arraycopy(rawDataItem, 9, rawHourAuxiliaryItem, 0, 1);

        int auxiliaryB = MemoryUtil.bytesToInt(rawHourAuxiliaryItem);

        hourItem.setDistance(distance);
        hourItem.setAuxiliaryA(auxiliaryA);
        hourItem.setAuxiliaryB(auxiliaryB);//辅助B中存放的即记录里中的运动状态
        hourItem.setSteps(steps);
        hourItem.setCalories(calories);
        hourItem.setSportMinutes(deviceState);

        return hourItem;
    }

    private static SportsRecord parse(byte[] rawBytes) {
        SportsRecord sportsRecord = null;

        if (rawBytes != null) {

            int rawDataLength = rawBytes.length;

            // Four bytes are enough for the date alone. With no complete block, the hour list is
            // empty rather than null.
            if (4<=rawDataLength) {

                sportsRecord = new SportsRecord();

                byte[] rawData;
                byte[] rawItemData;
                byte[] rawDateItem;
                byte[] pDate2;
                byte[] pDate1;

                rawData = new byte[rawDataLength];

                System.arraycopy(rawBytes, 0, rawData, 0, rawDataLength);

                pDate2 = new byte[2];

                pDate1 = new byte[1];

                pDate2[0] = rawData[0];

                pDate2[1] = rawData[1];

                pDate1[0] = rawData[2];

                rawDateItem = new byte[1];

                rawDateItem[0] = rawData[3];

                // BCD date as in MemoryUtil.toHexString: 0x20 0x15 0x06 0x01 parses to 2015, 6, 1.
                int year = Integer.parseInt(MemoryUtil.toHexString(pDate2), 10);
                int month = Integer.parseInt(MemoryUtil.toHexString(pDate1), 10);
                int day = Integer.parseInt(MemoryUtil.toHexString(rawDateItem), 10);

                Calendar calendar = Calendar.getInstance();

                // Calendar months are zero-based, hence month - 1.
                calendar.set(year, month - 1, day, 0,0,0);

                sportsRecord.setDate(calendar.getTime());
                final int BYTE_NUMBER_OF_ONE_DRECORD_AUXILIARY = 10;
                rawItemData = new byte[BYTE_NUMBER_OF_ONE_DRECORD_AUXILIARY];

                List<SportsRecord$SportsRecordHourItem> hourItems = new ArrayList<>();

                for (int i = 0; i < 24; i++) {
                    // Block i spans bytes 4+10i through 13+10i and is added only when all ten
                    // bytes are present. A 30-byte frame yields two blocks, since the third would
                    // end at byte 34, and 244 bytes yield all 24.
                    if ((i+1)*BYTE_NUMBER_OF_ONE_DRECORD_AUXILIARY+4 <= rawDataLength) {
                        System.arraycopy(rawData, i * BYTE_NUMBER_OF_ONE_DRECORD_AUXILIARY +4, rawItemData, 0, BYTE_NUMBER_OF_ONE_DRECORD_AUXILIARY);
                        // rawItemData is overwritten on the next pass, which is fine because
                        // parseHourItem copies the values out into a new item.
                        hourItems.add(parseHourItem(rawItemData));
                    }
                }

                sportsRecord.setHourItems(hourItems);

            }
        }

        return sportsRecord;
    }
}
