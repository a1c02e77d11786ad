package com.zalrilix.sdk.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Table names, the singleton accessor, the table creation statements and the
 * insertion of the province rows of the administrative division database.
 */
public class ChinaAdmin {
    private static ChinaAdmin instance;

    private ChinaAdmin(){
    }

    /**
     * Lazy and unsynchronized: two threads calling this at once can each create an instance. The
     * instance holds no state, and everything else here is static.
     */
    public static ChinaAdmin getInstance(){
        if(instance == null){
            instance = new ChinaAdmin();
        }
        return instance;
    }

    /**
     * The table-name constants are used both in the CREATE statements and in the inserts, so
     * renaming one changes both.
     */
    public static final String province_table = "hat_province";
    public static final String city_table = "hat_city";
    public static final String area_table = "hat_area";


    public static String hat_province_table(){
        // With "if not exists", running this again on an existing table does nothing, and a
        // changed column list will not take effect.
        String table = "CREATE TABLE if not exists " + province_table
                + " (id integer primary key autoincrement,"
                + "provinceID varchar,province varchar)";
        return table;
    }

    public static String hat_city_table(){
        // The father column is plain text and no foreign key links it, so nothing in the schema
        // ties a city row to a row in the province table.
        String table = "CREATE TABLE if not exists " + city_table
                + " (id integer primary key autoincrement,"
                + "cityID varchar,city varchar,father varchar)";
        return table;
    }

    public static String hat_areaTable(){
        String table = "CREATE TABLE if not exists " + area_table
                + " (id integer primary key autoincrement,"
                + "areaID varchar,area varchar,father varchar)";
        return table;
    }


    /**
     * Writes 34 fixed rows, ids 1 to 34, each a six-digit code ending in "0000" and a name. Every
     * row goes in its own execSQL call, so a failure partway leaves the rows before it in place.
     */
    public static void insert_province_table(SQLiteDatabase db){
        // Each row gives all three columns and sets id explicitly, so calling this twice on the
        // same table fails on the primary key for id 1. Call it once, right after the table is
        // created.
        db.execSQL("INSERT INTO "+province_table+" VALUES (1,'110000','北京市')");
        db.execSQL("INSERT INTO "+province_table+" VALUES (2,'120000','天津市')");
        db.execSQL("INSERT INTO "+province_table+" VALUES (3,'130000','河北省')");
        db.execSQL("INSERT INTO "+province_table+" VALUES (4,'140000','山西省')");
        db.execSQL("INSERT INTO "+province_table+" VALUES (5,'150000','内蒙古自治区')");
        db.execSQL("INSERT INTO "+province_table+" VALUES (6,'210000','辽宁省')");
        db.execSQL("INSERT INTO "+province_table+" VALUES (7,'220000','吉林省')");
        db.execSQL("INSERT INTO "+province_table+" VALUES (8,'230000','黑龙江省')");
        db.execSQL("INSERT INTO "+province_table+" VALUES (9,'310000','上海市')");
        db.execSQL("INSERT INTO "+province_table+" VALUES (10,'320000','江苏省')");
        db.execSQL("INSERT INTO "+province_table+" VALUES (11,'330000','浙江省')");
        db.execSQL("INSERT INTO "+province_table+" VALUES (12,'340000','安徽省')");
        db.execSQL("INSERT INTO "+province_table+" VALUES (13,'350000','福建省')");
        db.execSQL("INSERT INTO "+province_table+" VALUES (14,'360000','江西省')");
        db.execSQL("INSERT INTO "+province_table+" VALUES (15,'370000','山东省')");
        db.execSQL("INSERT INTO "+province_table+" VALUES (16,'410000','河南省')");
        db.execSQL("INSERT INTO "+province_table+" VALUES (17,'420000','湖北省')");
        db.execSQL("INSERT INTO "+province_table+" VALUES (18,'430000','湖南省')");
        db.execSQL("INSERT INTO "+province_table+" VALUES (19,'440000','广东省')");
        db.execSQL("INSERT INTO "+province_table+" VALUES (20,'450000','广西壮族自治区')");
        db.execSQL("INSERT INTO "+province_table+" VALUES (21,'460000','海南省')");
        db.execSQL("INSERT INTO "+province_table+" VALUES (22,'500000','重庆市')");
        db.execSQL("INSERT INTO "+province_table+" VALUES (23,'510000','四川省')");
        db.execSQL("INSERT INTO "+province_table+" VALUES (24,'520000','贵州省')");
        db.execSQL("INSERT INTO "+province_table+" VALUES (25,'530000','云南省')");
        db.execSQL("INSERT INTO "+province_table+" VALUES (26,'540000','西藏自治区')");
        db.execSQL("INSERT INTO "+province_table+" VALUES (27,'610000','陕西省')");
        db.execSQL("INSERT INTO "+province_table+" VALUES (28,'620000','甘肃省')");
        db.execSQL("INSERT INTO "+province_table+" VALUES (29,'630000','青海省')");
        db.execSQL("INSERT INTO "+province_table+" VALUES (30,'640000','宁夏回族自治区')");
        db.execSQL("INSERT INTO "+province_table+" VALUES (31,'650000','新疆维吾尔自治区')");
        db.execSQL("INSERT INTO "+province_table+" VALUES (32,'710000','台湾省')");
        db.execSQL("INSERT INTO "+province_table+" VALUES (33,'810000','香港特别行政区')");
        db.execSQL("INSERT INTO "+province_table+" VALUES (34,'820000','澳门特别行政区')");
    }

}
