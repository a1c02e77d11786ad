/*
 * Builds and seeds a small SQLite schema of three tables linked by code columns: a province table
 * keyed by provinceID, a city table whose father column holds those provinceID values, and an area
 * table with the same id, code, name and father layout. The three create methods only return SQL
 * text, so the caller must run them on a SQLiteDatabase before calling insert_province_table or
 * insertCity. Those two methods then write fixed rows directly with execSQL. Every member except
 * the lazily created singleton is static, and that singleton reference is the only mutable state.
 * Seeding uses explicit ids, so running an insert method a second time on the same table fails on
 * the primary key.
 */
package com.zalrilix.sdk.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Table names, the singleton accessor, the table creation statements and the
 * insertion of the province rows of the administrative division database.
 */
public class ChinaAdmin {
    /**
     * Set by getInstance on its first call and reused after that; nothing else in the class reads
     * or writes it.
     */
    private static ChinaAdmin instance;

    /**
     * Private, so getInstance is the only way to obtain an object of this class.
     */
    private ChinaAdmin(){
    }

    /**
     * Returns the one shared object, creating it on the first call while instance is still null;
     * every later call finds the field set and returns that same object. The object has no fields
     * of its own, so all table work goes through the static methods, with or without it.
     */
    public static ChinaAdmin getInstance(){
        if(instance == null){
            instance = new ChinaAdmin();
        }
        return instance;
    }

    /**
     * Table names used to build the CREATE statements and the province inserts. insertCity spells
     * hat_city out in its SQL rather than using city_table, so a rename here must also be made in
     * every one of those statements.
     */
    public static final String province_table = "hat_province";
    public static final String city_table = "hat_city";
    /**
     * Read only by hat_areaTable in this class.
     */
    public static final String area_table = "hat_area";


    /**
     * Returns, without executing, the DDL for the province table: an autoincrement integer id
     * followed by provinceID and province. Because of IF NOT EXISTS, running it against a database
     * that already has the table does nothing and leaves the older column layout in place, so a
     * schema change needs its own ALTER or drop. The positional VALUES in insert_province_table
     * rely on this column order.
     */
    public static String hat_province_table(){
        // VARCHAR without a length gets TEXT affinity in SQLite, so codes such as '110000' are
        // kept as the quoted text the inserts supply.
        String table = "CREATE TABLE if not exists " + province_table
                + " (id integer primary key autoincrement,"
                + "provinceID varchar,province varchar)";
        return table;
    }

    /**
     * Returns the city DDL. In the seeded rows, father holds a provinceID value. No foreign key is
     * declared, though, so SQLite accepts any text there and the link exists only in the data.
     */
    public static String hat_city_table(){
        // The column order id, cityID, city, father is what each insertCity VALUES tuple must
        // match one for one. Adding a column here without updating those statements makes every
        // one of them fail, because a VALUES list with no column names must supply every column.
        String table = "CREATE TABLE if not exists " + city_table
                + " (id integer primary key autoincrement,"
                + "cityID varchar,city varchar,father varchar)";
        return table;
    }

    /**
     * Same layout as the city table, with areaID and area in place of cityID and city. Like the
     * other two create methods, it only returns the SQL string for the caller to execute.
     */
    public static String hat_areaTable(){
        String table = "CREATE TABLE if not exists " + area_table
                + " (id integer primary key autoincrement,"
                + "areaID varchar,area varchar,father varchar)";
        return table;
    }


    /**
     * Writes 34 fixed rows with one execSQL call each, so db must be writable and the province
     * table must already exist, or the first statement throws. No transaction is opened here, so
     * unless the caller wraps the call in one, a failure partway through leaves the earlier rows
     * written. Because the ids are explicit, a second call on the same table throws a constraint
     * error on id 1. After a clean seed, SQLite's AUTOINCREMENT assigns 35 as the next id.
     */
    public static void insert_province_table(SQLiteDatabase db){
        // VALUES lists all three columns by position, id first, so each tuple must follow the
        // column order in hat_province_table.
        db.execSQL("INSERT INTO "+province_table+" VALUES (1,'110000','北京市')");
        db.execSQL("INSERT INTO "+province_table+" VALUES (2,'120000','天津市')");
        db.execSQL("INSERT INTO "+province_table+" VALUES (3,'130000','河北省')");
        db.execSQL("INSERT INTO "+province_table+" VALUES (4,'140000','山西省')");
        db.execSQL("INSERT INTO "+province_table+" VALUES (5,'150000','内蒙古自治区')");
        db.execSQL("INSERT INTO "+province_table+" VALUES (6,'210000','辽宁省')");
        db.execSQL("INSERT INTO "+province_table+" VALUES (7,'220000','吉林省')");
        db.execSQL("INSERT INTO "+province_table+" VALUES (8,'230000','黑龙江省')");
        // The rows are in ascending provinceID order with ids 1 to 34 in step, so ordering by id
        // or by provinceID gives the same sequence.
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
        // Province codes do not step evenly; after '460000' the next one is '500000'. Code the
        // valid values by reading them from the table, not by adding a fixed increment.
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
        // These last three provinceID values, '710000', '810000' and '820000', are never used as
        // father in insertCity. A child lookup for province ids 32 to 34 therefore returns an
        // empty result, and a picker built on it must handle an empty list.
        db.execSQL("INSERT INTO "+province_table+" VALUES (32,'710000','台湾省')");
        db.execSQL("INSERT INTO "+province_table+" VALUES (33,'810000','香港特别行政区')");
        db.execSQL("INSERT INTO "+province_table+" VALUES (34,'820000','澳门特别行政区')");
    }

    /**
     * Static seed data for the hat_city table, one row per prefecture-level division. Each row's
     * parent column holds a province-level code that is not stored in this table, so queries that join
     * on it need the table holding those province codes to be seeded as well.
     *
     * 插入城市数据
     */
    public static void insertCity(SQLiteDatabase db) {
        // Rows go into hat_city by its literal name, one execSQL per row, so the table from
        // hat_city_table must exist and db must be writable. As with the province seeding, no
        // transaction is opened here, and a failure leaves the earlier rows in place. Each tuple
        // is id, cityID, city, father, in that order.
        db.execSQL("INSERT INTO hat_city VALUES (1,'110100','市辖区','110000')");
        // City names are not unique. The same two generic names appear again under '120000',
        // '310000' and '500000', so a lookup must key on cityID, or on father plus name, never on
        // the name alone.
        db.execSQL("INSERT INTO hat_city VALUES (2,'110200','县','110000')");
        db.execSQL("INSERT INTO hat_city VALUES (3,'120100','市辖区','120000')");
        db.execSQL("INSERT INTO hat_city VALUES (4,'120200','县','120000')");
        // In every row, the first two characters of cityID equal those of father; '130100' and
        // '130000' both start with '13'. For this data, a prefix match on two characters gives the
        // same grouping as the father column.
        db.execSQL("INSERT INTO hat_city VALUES (5,'130100','石家庄市','130000')");
        db.execSQL("INSERT INTO hat_city VALUES (6,'130200','唐山市','130000')");
        db.execSQL("INSERT INTO hat_city VALUES (7,'130300','秦皇岛市','130000')");
        db.execSQL("INSERT INTO hat_city VALUES (8,'130400','邯郸市','130000')");
        db.execSQL("INSERT INTO hat_city VALUES (9,'130500','邢台市','130000')");
        db.execSQL("INSERT INTO hat_city VALUES (10,'130600','保定市','130000')");
        db.execSQL("INSERT INTO hat_city VALUES (11,'130700','张家口市','130000')");
        db.execSQL("INSERT INTO hat_city VALUES (12,'130800','承德市','130000')");
        db.execSQL("INSERT INTO hat_city VALUES (13,'130900','沧州市','130000')");
        db.execSQL("INSERT INTO hat_city VALUES (14,'131000','廊坊市','130000')");
        // Worked example: WHERE father = '130000' matches ids 5 to 15, which is eleven rows.
        // Ordering by id returns them in the order these statements insert them.
        db.execSQL("INSERT INTO hat_city VALUES (15,'131100','衡水市','130000')");
        db.execSQL("INSERT INTO hat_city VALUES (16,'140100','太原市','140000')");
        db.execSQL("INSERT INTO hat_city VALUES (17,'140200','大同市','140000')");
        db.execSQL("INSERT INTO hat_city VALUES (18,'140300','阳泉市','140000')");
        db.execSQL("INSERT INTO hat_city VALUES (19,'140400','长治市','140000')");
        db.execSQL("INSERT INTO hat_city VALUES (20,'140500','晋城市','140000')");
        db.execSQL("INSERT INTO hat_city VALUES (21,'140600','朔州市','140000')");
        db.execSQL("INSERT INTO hat_city VALUES (22,'140700','晋中市','140000')");
        db.execSQL("INSERT INTO hat_city VALUES (23,'140800','运城市','140000')");
        db.execSQL("INSERT INTO hat_city VALUES (24,'140900','忻州市','140000')");
        db.execSQL("INSERT INTO hat_city VALUES (25,'141000','临汾市','140000')");
        db.execSQL("INSERT INTO hat_city VALUES (26,'141100','吕梁市','140000')");
        // Parent '150000' has twelve rows here, ids 27 to 38. The last three move to a different
        // code block starting at '152200', but they still carry the '15' prefix of their parent.
        db.execSQL("INSERT INTO hat_city VALUES (27,'150100','呼和浩特市','150000')");
        db.execSQL("INSERT INTO hat_city VALUES (28,'150200','包头市','150000')");
        db.execSQL("INSERT INTO hat_city VALUES (29,'150300','乌海市','150000')");
        db.execSQL("INSERT INTO hat_city VALUES (30,'150400','赤峰市','150000')");
        db.execSQL("INSERT INTO hat_city VALUES (31,'150500','通辽市','150000')");
        db.execSQL("INSERT INTO hat_city VALUES (32,'150600','鄂尔多斯市','150000')");
        db.execSQL("INSERT INTO hat_city VALUES (33,'150700','呼伦贝尔市','150000')");
        db.execSQL("INSERT INTO hat_city VALUES (34,'150800','巴彦淖尔市','150000')");
        db.execSQL("INSERT INTO hat_city VALUES (35,'150900','乌兰察布市','150000')");
        db.execSQL("INSERT INTO hat_city VALUES (36,'152200','兴安盟','150000')");
        db.execSQL("INSERT INTO hat_city VALUES (37,'152500','锡林郭勒盟','150000')");
        db.execSQL("INSERT INTO hat_city VALUES (38,'152900','阿拉善盟','150000')");
        // Ids keep rising by one across parent boundaries, so an id says nothing about its parent.
        // A parent's rows are contiguous in id only because these statements are grouped by
        // father.
        db.execSQL("INSERT INTO hat_city VALUES (39,'210100','沈阳市','210000')");
        db.execSQL("INSERT INTO hat_city VALUES (40,'210200','大连市','210000')");
        db.execSQL("INSERT INTO hat_city VALUES (41,'210300','鞍山市','210000')");
        db.execSQL("INSERT INTO hat_city VALUES (42,'210400','抚顺市','210000')");
        db.execSQL("INSERT INTO hat_city VALUES (43,'210500','本溪市','210000')");
        db.execSQL("INSERT INTO hat_city VALUES (44,'210600','丹东市','210000')");
        db.execSQL("INSERT INTO hat_city VALUES (45,'210700','锦州市','210000')");
        db.execSQL("INSERT INTO hat_city VALUES (46,'210800','营口市','210000')");
        db.execSQL("INSERT INTO hat_city VALUES (47,'210900','阜新市','210000')");
        db.execSQL("INSERT INTO hat_city VALUES (48,'211000','辽阳市','210000')");
        db.execSQL("INSERT INTO hat_city VALUES (49,'211100','盘锦市','210000')");
        db.execSQL("INSERT INTO hat_city VALUES (50,'211200','铁岭市','210000')");
        db.execSQL("INSERT INTO hat_city VALUES (51,'211300','朝阳市','210000')");
        db.execSQL("INSERT INTO hat_city VALUES (52,'211400','葫芦岛市','210000')");
        db.execSQL("INSERT INTO hat_city VALUES (53,'220100','长春市','220000')");
        db.execSQL("INSERT INTO hat_city VALUES (54,'220200','吉林市','220000')");
        db.execSQL("INSERT INTO hat_city VALUES (55,'220300','四平市','220000')");
        db.execSQL("INSERT INTO hat_city VALUES (56,'220400','辽源市','220000')");
        db.execSQL("INSERT INTO hat_city VALUES (57,'220500','通化市','220000')");
        db.execSQL("INSERT INTO hat_city VALUES (58,'220600','白山市','220000')");
        db.execSQL("INSERT INTO hat_city VALUES (59,'220700','松原市','220000')");
        db.execSQL("INSERT INTO hat_city VALUES (60,'220800','白城市','220000')");
        db.execSQL("INSERT INTO hat_city VALUES (61,'222400','延边朝鲜族自治州','220000')");
        db.execSQL("INSERT INTO hat_city VALUES (62,'230100','哈尔滨市','230000')");
        db.execSQL("INSERT INTO hat_city VALUES (63,'230200','齐齐哈尔市','230000')");
        db.execSQL("INSERT INTO hat_city VALUES (64,'230300','鸡西市','230000')");
        db.execSQL("INSERT INTO hat_city VALUES (65,'230400','鹤岗市','230000')");
        db.execSQL("INSERT INTO hat_city VALUES (66,'230500','双鸭山市','230000')");
        db.execSQL("INSERT INTO hat_city VALUES (67,'230600','大庆市','230000')");
        db.execSQL("INSERT INTO hat_city VALUES (68,'230700','伊春市','230000')");
        db.execSQL("INSERT INTO hat_city VALUES (69,'230800','佳木斯市','230000')");
        db.execSQL("INSERT INTO hat_city VALUES (70,'230900','七台河市','230000')");
        db.execSQL("INSERT INTO hat_city VALUES (71,'231000','牡丹江市','230000')");
        db.execSQL("INSERT INTO hat_city VALUES (72,'231100','黑河市','230000')");
        db.execSQL("INSERT INTO hat_city VALUES (73,'231200','绥化市','230000')");
        db.execSQL("INSERT INTO hat_city VALUES (74,'232700','大兴安岭地区','230000')");
        // Parent '310000' has exactly two rows, ids 75 and 76, so a city list for it shows two
        // entries, both with generic names.
        db.execSQL("INSERT INTO hat_city VALUES (75,'310100','市辖区','310000')");
        db.execSQL("INSERT INTO hat_city VALUES (76,'310200','县','310000')");
        db.execSQL("INSERT INTO hat_city VALUES (77,'320100','南京市','320000')");
        db.execSQL("INSERT INTO hat_city VALUES (78,'320200','无锡市','320000')");
        db.execSQL("INSERT INTO hat_city VALUES (79,'320300','徐州市','320000')");
        db.execSQL("INSERT INTO hat_city VALUES (80,'320400','常州市','320000')");
        db.execSQL("INSERT INTO hat_city VALUES (81,'320500','苏州市','320000')");
        db.execSQL("INSERT INTO hat_city VALUES (82,'320600','南通市','320000')");
        db.execSQL("INSERT INTO hat_city VALUES (83,'320700','连云港市','320000')");
        db.execSQL("INSERT INTO hat_city VALUES (84,'320800','淮安市','320000')");
        db.execSQL("INSERT INTO hat_city VALUES (85,'320900','盐城市','320000')");
        db.execSQL("INSERT INTO hat_city VALUES (86,'321000','扬州市','320000')");
        db.execSQL("INSERT INTO hat_city VALUES (87,'321100','镇江市','320000')");
        db.execSQL("INSERT INTO hat_city VALUES (88,'321200','泰州市','320000')");
        db.execSQL("INSERT INTO hat_city VALUES (89,'321300','宿迁市','320000')");
        db.execSQL("INSERT INTO hat_city VALUES (90,'330100','杭州市','330000')");
        db.execSQL("INSERT INTO hat_city VALUES (91,'330200','宁波市','330000')");
        db.execSQL("INSERT INTO hat_city VALUES (92,'330300','温州市','330000')");
        db.execSQL("INSERT INTO hat_city VALUES (93,'330400','嘉兴市','330000')");
        db.execSQL("INSERT INTO hat_city VALUES (94,'330500','湖州市','330000')");
        db.execSQL("INSERT INTO hat_city VALUES (95,'330600','绍兴市','330000')");
        db.execSQL("INSERT INTO hat_city VALUES (96,'330700','金华市','330000')");
        db.execSQL("INSERT INTO hat_city VALUES (97,'330800','衢州市','330000')");
        db.execSQL("INSERT INTO hat_city VALUES (98,'330900','舟山市','330000')");
        db.execSQL("INSERT INTO hat_city VALUES (99,'331000','台州市','330000')");
        db.execSQL("INSERT INTO hat_city VALUES (100,'331100','丽水市','330000')");
        db.execSQL("INSERT INTO hat_city VALUES (101,'340100','合肥市','340000')");
        db.execSQL("INSERT INTO hat_city VALUES (102,'340200','芜湖市','340000')");
        db.execSQL("INSERT INTO hat_city VALUES (103,'340300','蚌埠市','340000')");
        db.execSQL("INSERT INTO hat_city VALUES (104,'340400','淮南市','340000')");
        db.execSQL("INSERT INTO hat_city VALUES (105,'340500','马鞍山市','340000')");
        db.execSQL("INSERT INTO hat_city VALUES (106,'340600','淮北市','340000')");
        db.execSQL("INSERT INTO hat_city VALUES (107,'340700','铜陵市','340000')");
        db.execSQL("INSERT INTO hat_city VALUES (108,'340800','安庆市','340000')");
        // '340800' is followed by '341000', skipping a code. The same happens under other parents,
        // such as '420300' followed by '420500' at ids 174 and 175. cityID sequences cannot be
        // generated by stepping and must be read from the table.
        db.execSQL("INSERT INTO hat_city VALUES (109,'341000','黄山市','340000')");
        db.execSQL("INSERT INTO hat_city VALUES (110,'341100','滁州市','340000')");
        db.execSQL("INSERT INTO hat_city VALUES (111,'341200','阜阳市','340000')");
        db.execSQL("INSERT INTO hat_city VALUES (112,'341300','宿州市','340000')");
        db.execSQL("INSERT INTO hat_city VALUES (113,'341400','巢湖市','340000')");
        db.execSQL("INSERT INTO hat_city VALUES (114,'341500','六安市','340000')");
        db.execSQL("INSERT INTO hat_city VALUES (115,'341600','亳州市','340000')");
        db.execSQL("INSERT INTO hat_city VALUES (116,'341700','池州市','340000')");
        db.execSQL("INSERT INTO hat_city VALUES (117,'341800','宣城市','340000')");
        db.execSQL("INSERT INTO hat_city VALUES (118,'350100','福州市','350000')");
        db.execSQL("INSERT INTO hat_city VALUES (119,'350200','厦门市','350000')");
        db.execSQL("INSERT INTO hat_city VALUES (120,'350300','莆田市','350000')");
        db.execSQL("INSERT INTO hat_city VALUES (121,'350400','三明市','350000')");
        db.execSQL("INSERT INTO hat_city VALUES (122,'350500','泉州市','350000')");
        db.execSQL("INSERT INTO hat_city VALUES (123,'350600','漳州市','350000')");
        db.execSQL("INSERT INTO hat_city VALUES (124,'350700','南平市','350000')");
        db.execSQL("INSERT INTO hat_city VALUES (125,'350800','龙岩市','350000')");
        db.execSQL("INSERT INTO hat_city VALUES (126,'350900','宁德市','350000')");
        db.execSQL("INSERT INTO hat_city VALUES (127,'360100','南昌市','360000')");
        db.execSQL("INSERT INTO hat_city VALUES (128,'360200','景德镇市','360000')");
        db.execSQL("INSERT INTO hat_city VALUES (129,'360300','萍乡市','360000')");
        db.execSQL("INSERT INTO hat_city VALUES (130,'360400','九江市','360000')");
        db.execSQL("INSERT INTO hat_city VALUES (131,'360500','新余市','360000')");
        db.execSQL("INSERT INTO hat_city VALUES (132,'360600','鹰潭市','360000')");
        db.execSQL("INSERT INTO hat_city VALUES (133,'360700','赣州市','360000')");
        db.execSQL("INSERT INTO hat_city VALUES (134,'360800','吉安市','360000')");
        db.execSQL("INSERT INTO hat_city VALUES (135,'360900','宜春市','360000')");
        db.execSQL("INSERT INTO hat_city VALUES (136,'361000','抚州市','360000')");
        db.execSQL("INSERT INTO hat_city VALUES (137,'361100','上饶市','360000')");
        db.execSQL("INSERT INTO hat_city VALUES (138,'370100','济南市','370000')");
        db.execSQL("INSERT INTO hat_city VALUES (139,'370200','青岛市','370000')");
        db.execSQL("INSERT INTO hat_city VALUES (140,'370300','淄博市','370000')");
        db.execSQL("INSERT INTO hat_city VALUES (141,'370400','枣庄市','370000')");
        db.execSQL("INSERT INTO hat_city VALUES (142,'370500','东营市','370000')");
        db.execSQL("INSERT INTO hat_city VALUES (143,'370600','烟台市','370000')");
        db.execSQL("INSERT INTO hat_city VALUES (144,'370700','潍坊市','370000')");
        db.execSQL("INSERT INTO hat_city VALUES (145,'370800','济宁市','370000')");
        db.execSQL("INSERT INTO hat_city VALUES (146,'370900','泰安市','370000')");
        db.execSQL("INSERT INTO hat_city VALUES (147,'371000','威海市','370000')");
        db.execSQL("INSERT INTO hat_city VALUES (148,'371100','日照市','370000')");
        db.execSQL("INSERT INTO hat_city VALUES (149,'371200','莱芜市','370000')");
        db.execSQL("INSERT INTO hat_city VALUES (150,'371300','临沂市','370000')");
        db.execSQL("INSERT INTO hat_city VALUES (151,'371400','德州市','370000')");
        db.execSQL("INSERT INTO hat_city VALUES (152,'371500','聊城市','370000')");
        db.execSQL("INSERT INTO hat_city VALUES (153,'371600','滨州市','370000')");
        db.execSQL("INSERT INTO hat_city VALUES (154,'371700','荷泽市','370000')");
        // Parents '370000', '410000' and '340000' each have seventeen rows (ids 138 to 154, 155 to
        // 171 and 101 to 117). Any fixed-size buffer or page for one parent's children must allow
        // at least that many.
        db.execSQL("INSERT INTO hat_city VALUES (155,'410100','郑州市','410000')");
        db.execSQL("INSERT INTO hat_city VALUES (156,'410200','开封市','410000')");
        db.execSQL("INSERT INTO hat_city VALUES (157,'410300','洛阳市','410000')");
        db.execSQL("INSERT INTO hat_city VALUES (158,'410400','平顶山市','410000')");
        db.execSQL("INSERT INTO hat_city VALUES (159,'410500','安阳市','410000')");
        db.execSQL("INSERT INTO hat_city VALUES (160,'410600','鹤壁市','410000')");
        db.execSQL("INSERT INTO hat_city VALUES (161,'410700','新乡市','410000')");
        db.execSQL("INSERT INTO hat_city VALUES (162,'410800','焦作市','410000')");
        db.execSQL("INSERT INTO hat_city VALUES (163,'410900','濮阳市','410000')");
        db.execSQL("INSERT INTO hat_city VALUES (164,'411000','许昌市','410000')");
        db.execSQL("INSERT INTO hat_city VALUES (165,'411100','漯河市','410000')");
        db.execSQL("INSERT INTO hat_city VALUES (166,'411200','三门峡市','410000')");
        db.execSQL("INSERT INTO hat_city VALUES (167,'411300','南阳市','410000')");
        db.execSQL("INSERT INTO hat_city VALUES (168,'411400','商丘市','410000')");
        db.execSQL("INSERT INTO hat_city VALUES (169,'411500','信阳市','410000')");
        db.execSQL("INSERT INTO hat_city VALUES (170,'411600','周口市','410000')");
        db.execSQL("INSERT INTO hat_city VALUES (171,'411700','驻马店市','410000')");
        db.execSQL("INSERT INTO hat_city VALUES (172,'420100','武汉市','420000')");
        db.execSQL("INSERT INTO hat_city VALUES (173,'420200','黄石市','420000')");
        db.execSQL("INSERT INTO hat_city VALUES (174,'420300','十堰市','420000')");
        db.execSQL("INSERT INTO hat_city VALUES (175,'420500','宜昌市','420000')");
        db.execSQL("INSERT INTO hat_city VALUES (176,'420600','襄樊市','420000')");
        db.execSQL("INSERT INTO hat_city VALUES (177,'420700','鄂州市','420000')");
        db.execSQL("INSERT INTO hat_city VALUES (178,'420800','荆门市','420000')");
        db.execSQL("INSERT INTO hat_city VALUES (179,'420900','孝感市','420000')");
        db.execSQL("INSERT INTO hat_city VALUES (180,'421000','荆州市','420000')");
        db.execSQL("INSERT INTO hat_city VALUES (181,'421100','黄冈市','420000')");
        db.execSQL("INSERT INTO hat_city VALUES (182,'421200','咸宁市','420000')");
        db.execSQL("INSERT INTO hat_city VALUES (183,'421300','随州市','420000')");
        db.execSQL("INSERT INTO hat_city VALUES (184,'422800','恩施土家族苗族自治州','420000')");
        db.execSQL("INSERT INTO hat_city VALUES (185,'429000','省直辖行政单位','420000')");
        db.execSQL("INSERT INTO hat_city VALUES (186,'430100','长沙市','430000')");
        db.execSQL("INSERT INTO hat_city VALUES (187,'430200','株洲市','430000')");
        db.execSQL("INSERT INTO hat_city VALUES (188,'430300','湘潭市','430000')");
        db.execSQL("INSERT INTO hat_city VALUES (189,'430400','衡阳市','430000')");
        db.execSQL("INSERT INTO hat_city VALUES (190,'430500','邵阳市','430000')");
        db.execSQL("INSERT INTO hat_city VALUES (191,'430600','岳阳市','430000')");
        db.execSQL("INSERT INTO hat_city VALUES (192,'430700','常德市','430000')");
        db.execSQL("INSERT INTO hat_city VALUES (193,'430800','张家界市','430000')");
        db.execSQL("INSERT INTO hat_city VALUES (194,'430900','益阳市','430000')");
        db.execSQL("INSERT INTO hat_city VALUES (195,'431000','郴州市','430000')");
        db.execSQL("INSERT INTO hat_city VALUES (196,'431100','永州市','430000')");
        db.execSQL("INSERT INTO hat_city VALUES (197,'431200','怀化市','430000')");
        db.execSQL("INSERT INTO hat_city VALUES (198,'431300','娄底市','430000')");
        db.execSQL("INSERT INTO hat_city VALUES (199,'433100','湘西土家族苗族自治州','430000')");
        // Parent '440000' has 21 rows, ids 200 to 220. Parent '510000' also has 21, ids 241 to
        // 261, and no parent in this data has more.
        db.execSQL("INSERT INTO hat_city VALUES (200,'440100','广州市','440000')");
        db.execSQL("INSERT INTO hat_city VALUES (201,'440200','韶关市','440000')");
        db.execSQL("INSERT INTO hat_city VALUES (202,'440300','深圳市','440000')");
        db.execSQL("INSERT INTO hat_city VALUES (203,'440400','珠海市','440000')");
        db.execSQL("INSERT INTO hat_city VALUES (204,'440500','汕头市','440000')");
        db.execSQL("INSERT INTO hat_city VALUES (205,'440600','佛山市','440000')");
        db.execSQL("INSERT INTO hat_city VALUES (206,'440700','江门市','440000')");
        db.execSQL("INSERT INTO hat_city VALUES (207,'440800','湛江市','440000')");
        db.execSQL("INSERT INTO hat_city VALUES (208,'440900','茂名市','440000')");
        db.execSQL("INSERT INTO hat_city VALUES (209,'441200','肇庆市','440000')");
        db.execSQL("INSERT INTO hat_city VALUES (210,'441300','惠州市','440000')");
        db.execSQL("INSERT INTO hat_city VALUES (211,'441400','梅州市','440000')");
        db.execSQL("INSERT INTO hat_city VALUES (212,'441500','汕尾市','440000')");
        db.execSQL("INSERT INTO hat_city VALUES (213,'441600','河源市','440000')");
        db.execSQL("INSERT INTO hat_city VALUES (214,'441700','阳江市','440000')");
        db.execSQL("INSERT INTO hat_city VALUES (215,'441800','清远市','440000')");
        db.execSQL("INSERT INTO hat_city VALUES (216,'441900','东莞市','440000')");
        db.execSQL("INSERT INTO hat_city VALUES (217,'442000','中山市','440000')");
        db.execSQL("INSERT INTO hat_city VALUES (218,'445100','潮州市','440000')");
        db.execSQL("INSERT INTO hat_city VALUES (219,'445200','揭阳市','440000')");
        db.execSQL("INSERT INTO hat_city VALUES (220,'445300','云浮市','440000')");
        db.execSQL("INSERT INTO hat_city VALUES (221,'450100','南宁市','450000')");
        db.execSQL("INSERT INTO hat_city VALUES (222,'450200','柳州市','450000')");
        db.execSQL("INSERT INTO hat_city VALUES (223,'450300','桂林市','450000')");
        db.execSQL("INSERT INTO hat_city VALUES (224,'450400','梧州市','450000')");
        db.execSQL("INSERT INTO hat_city VALUES (225,'450500','北海市','450000')");
        db.execSQL("INSERT INTO hat_city VALUES (226,'450600','防城港市','450000')");
        db.execSQL("INSERT INTO hat_city VALUES (227,'450700','钦州市','450000')");
        db.execSQL("INSERT INTO hat_city VALUES (228,'450800','贵港市','450000')");
        db.execSQL("INSERT INTO hat_city VALUES (229,'450900','玉林市','450000')");
        db.execSQL("INSERT INTO hat_city VALUES (230,'451000','百色市','450000')");
        db.execSQL("INSERT INTO hat_city VALUES (231,'451100','贺州市','450000')");
        db.execSQL("INSERT INTO hat_city VALUES (232,'451200','河池市','450000')");
        db.execSQL("INSERT INTO hat_city VALUES (233,'451300','来宾市','450000')");
        db.execSQL("INSERT INTO hat_city VALUES (234,'451400','崇左市','450000')");
        db.execSQL("INSERT INTO hat_city VALUES (235,'460100','海口市','460000')");
        db.execSQL("INSERT INTO hat_city VALUES (236,'460200','三亚市','460000')");
        db.execSQL("INSERT INTO hat_city VALUES (237,'469000','省直辖县级行政单位','460000')");
        // Parent '500000' has three rows, ids 238 to 240, all with generic names. The
        // duplicate-name rule noted at the start of this method applies to them too.
        db.execSQL("INSERT INTO hat_city VALUES (238,'500100','市辖区','500000')");
        db.execSQL("INSERT INTO hat_city VALUES (239,'500200','县','500000')");
        db.execSQL("INSERT INTO hat_city VALUES (240,'500300','市','500000')");
        db.execSQL("INSERT INTO hat_city VALUES (241,'510100','成都市','510000')");
        db.execSQL("INSERT INTO hat_city VALUES (242,'510300','自贡市','510000')");
        db.execSQL("INSERT INTO hat_city VALUES (243,'510400','攀枝花市','510000')");
        db.execSQL("INSERT INTO hat_city VALUES (244,'510500','泸州市','510000')");
        db.execSQL("INSERT INTO hat_city VALUES (245,'510600','德阳市','510000')");
        db.execSQL("INSERT INTO hat_city VALUES (246,'510700','绵阳市','510000')");
        db.execSQL("INSERT INTO hat_city VALUES (247,'510800','广元市','510000')");
        db.execSQL("INSERT INTO hat_city VALUES (248,'510900','遂宁市','510000')");
        db.execSQL("INSERT INTO hat_city VALUES (249,'511000','内江市','510000')");
        db.execSQL("INSERT INTO hat_city VALUES (250,'511100','乐山市','510000')");
        db.execSQL("INSERT INTO hat_city VALUES (251,'511300','南充市','510000')");
        db.execSQL("INSERT INTO hat_city VALUES (252,'511400','眉山市','510000')");
        db.execSQL("INSERT INTO hat_city VALUES (253,'511500','宜宾市','510000')");
        db.execSQL("INSERT INTO hat_city VALUES (254,'511600','广安市','510000')");
        db.execSQL("INSERT INTO hat_city VALUES (255,'511700','达州市','510000')");
        db.execSQL("INSERT INTO hat_city VALUES (256,'511800','雅安市','510000')");
        db.execSQL("INSERT INTO hat_city VALUES (257,'511900','巴中市','510000')");
        db.execSQL("INSERT INTO hat_city VALUES (258,'512000','资阳市','510000')");
        db.execSQL("INSERT INTO hat_city VALUES (259,'513200','阿坝藏族羌族自治州','510000')");
        db.execSQL("INSERT INTO hat_city VALUES (260,'513300','甘孜藏族自治州','510000')");
        db.execSQL("INSERT INTO hat_city VALUES (261,'513400','凉山彝族自治州','510000')");
        db.execSQL("INSERT INTO hat_city VALUES (262,'520100','贵阳市','520000')");
        db.execSQL("INSERT INTO hat_city VALUES (263,'520200','六盘水市','520000')");
        db.execSQL("INSERT INTO hat_city VALUES (264,'520300','遵义市','520000')");
        db.execSQL("INSERT INTO hat_city VALUES (265,'520400','安顺市','520000')");
        db.execSQL("INSERT INTO hat_city VALUES (266,'522200','铜仁地区','520000')");
        db.execSQL("INSERT INTO hat_city VALUES (267,'522300','黔西南布依族苗族自治州','520000')");
        db.execSQL("INSERT INTO hat_city VALUES (268,'522400','毕节地区','520000')");
        db.execSQL("INSERT INTO hat_city VALUES (269,'522600','黔东南苗族侗族自治州','520000')");
        db.execSQL("INSERT INTO hat_city VALUES (270,'522700','黔南布依族苗族自治州','520000')");
        db.execSQL("INSERT INTO hat_city VALUES (271,'530100','昆明市','530000')");
        db.execSQL("INSERT INTO hat_city VALUES (272,'530300','曲靖市','530000')");
        db.execSQL("INSERT INTO hat_city VALUES (273,'530400','玉溪市','530000')");
        db.execSQL("INSERT INTO hat_city VALUES (274,'530500','保山市','530000')");
        db.execSQL("INSERT INTO hat_city VALUES (275,'530600','昭通市','530000')");
        db.execSQL("INSERT INTO hat_city VALUES (276,'530700','丽江市','530000')");
        db.execSQL("INSERT INTO hat_city VALUES (277,'530800','思茅市','530000')");
        db.execSQL("INSERT INTO hat_city VALUES (278,'530900','临沧市','530000')");
        db.execSQL("INSERT INTO hat_city VALUES (279,'532300','楚雄彝族自治州','530000')");
        db.execSQL("INSERT INTO hat_city VALUES (280,'532500','红河哈尼族彝族自治州','530000')");
        db.execSQL("INSERT INTO hat_city VALUES (281,'532600','文山壮族苗族自治州','530000')");
        db.execSQL("INSERT INTO hat_city VALUES (282,'532800','西双版纳傣族自治州','530000')");
        db.execSQL("INSERT INTO hat_city VALUES (283,'532900','大理白族自治州','530000')");
        db.execSQL("INSERT INTO hat_city VALUES (284,'533100','德宏傣族景颇族自治州','530000')");
        db.execSQL("INSERT INTO hat_city VALUES (285,'533300','怒江傈僳族自治州','530000')");
        db.execSQL("INSERT INTO hat_city VALUES (286,'533400','迪庆藏族自治州','530000')");
        // Parent '540000' has seven rows, ids 287 to 293. Like every group, they are written in
        // ascending cityID order.
        db.execSQL("INSERT INTO hat_city VALUES (287,'540100','拉萨市','540000')");
        db.execSQL("INSERT INTO hat_city VALUES (288,'542100','昌都地区','540000')");
        db.execSQL("INSERT INTO hat_city VALUES (289,'542200','山南地区','540000')");
        db.execSQL("INSERT INTO hat_city VALUES (290,'542300','日喀则地区','540000')");
        db.execSQL("INSERT INTO hat_city VALUES (291,'542400','那曲地区','540000')");
        db.execSQL("INSERT INTO hat_city VALUES (292,'542500','阿里地区','540000')");
        db.execSQL("INSERT INTO hat_city VALUES (293,'542600','林芝地区','540000')");
        db.execSQL("INSERT INTO hat_city VALUES (294,'610100','西安市','610000')");
        db.execSQL("INSERT INTO hat_city VALUES (295,'610200','铜川市','610000')");
        db.execSQL("INSERT INTO hat_city VALUES (296,'610300','宝鸡市','610000')");
        db.execSQL("INSERT INTO hat_city VALUES (297,'610400','咸阳市','610000')");
        db.execSQL("INSERT INTO hat_city VALUES (298,'610500','渭南市','610000')");
        db.execSQL("INSERT INTO hat_city VALUES (299,'610600','延安市','610000')");
        db.execSQL("INSERT INTO hat_city VALUES (300,'610700','汉中市','610000')");
        db.execSQL("INSERT INTO hat_city VALUES (301,'610800','榆林市','610000')");
        db.execSQL("INSERT INTO hat_city VALUES (302,'610900','安康市','610000')");
        db.execSQL("INSERT INTO hat_city VALUES (303,'611000','商洛市','610000')");
        db.execSQL("INSERT INTO hat_city VALUES (304,'620100','兰州市','620000')");
        db.execSQL("INSERT INTO hat_city VALUES (305,'620200','嘉峪关市','620000')");
        db.execSQL("INSERT INTO hat_city VALUES (306,'620300','金昌市','620000')");
        db.execSQL("INSERT INTO hat_city VALUES (307,'620400','白银市','620000')");
        db.execSQL("INSERT INTO hat_city VALUES (308,'620500','天水市','620000')");
        db.execSQL("INSERT INTO hat_city VALUES (309,'620600','武威市','620000')");
        db.execSQL("INSERT INTO hat_city VALUES (310,'620700','张掖市','620000')");
        db.execSQL("INSERT INTO hat_city VALUES (311,'620800','平凉市','620000')");
        db.execSQL("INSERT INTO hat_city VALUES (312,'620900','酒泉市','620000')");
        db.execSQL("INSERT INTO hat_city VALUES (313,'621000','庆阳市','620000')");
        db.execSQL("INSERT INTO hat_city VALUES (314,'621100','定西市','620000')");
        db.execSQL("INSERT INTO hat_city VALUES (315,'621200','陇南市','620000')");
        db.execSQL("INSERT INTO hat_city VALUES (316,'622900','临夏回族自治州','620000')");
        db.execSQL("INSERT INTO hat_city VALUES (317,'623000','甘南藏族自治州','620000')");
        db.execSQL("INSERT INTO hat_city VALUES (318,'630100','西宁市','630000')");
        db.execSQL("INSERT INTO hat_city VALUES (319,'632100','海东地区','630000')");
        db.execSQL("INSERT INTO hat_city VALUES (320,'632200','海北藏族自治州','630000')");
        db.execSQL("INSERT INTO hat_city VALUES (321,'632300','黄南藏族自治州','630000')");
        db.execSQL("INSERT INTO hat_city VALUES (322,'632500','海南藏族自治州','630000')");
        db.execSQL("INSERT INTO hat_city VALUES (323,'632600','果洛藏族自治州','630000')");
        db.execSQL("INSERT INTO hat_city VALUES (324,'632700','玉树藏族自治州','630000')");
        db.execSQL("INSERT INTO hat_city VALUES (325,'632800','海西蒙古族藏族自治州','630000')");
        db.execSQL("INSERT INTO hat_city VALUES (326,'640100','银川市','640000')");
        db.execSQL("INSERT INTO hat_city VALUES (327,'640200','石嘴山市','640000')");
        db.execSQL("INSERT INTO hat_city VALUES (328,'640300','吴忠市','640000')");
        db.execSQL("INSERT INTO hat_city VALUES (329,'640400','固原市','640000')");
        db.execSQL("INSERT INTO hat_city VALUES (330,'640500','中卫市','640000')");
        // The last parent, '650000', has fifteen rows, ids 331 to 345. A query on it stops at the
        // end of the inserted data with no trailing rows.
        db.execSQL("INSERT INTO hat_city VALUES (331,'650100','乌鲁木齐市','650000')");
        db.execSQL("INSERT INTO hat_city VALUES (332,'650200','克拉玛依市','650000')");
        db.execSQL("INSERT INTO hat_city VALUES (333,'652100','吐鲁番地区','650000')");
        db.execSQL("INSERT INTO hat_city VALUES (334,'652200','哈密地区','650000')");
        db.execSQL("INSERT INTO hat_city VALUES (335,'652300','昌吉回族自治州','650000')");
        db.execSQL("INSERT INTO hat_city VALUES (336,'652700','博尔塔拉蒙古自治州','650000')");
        db.execSQL("INSERT INTO hat_city VALUES (337,'652800','巴音郭楞蒙古自治州','650000')");
        db.execSQL("INSERT INTO hat_city VALUES (338,'652900','阿克苏地区','650000')");
        db.execSQL("INSERT INTO hat_city VALUES (339,'653000','克孜勒苏柯尔克孜自治州','650000')");
        db.execSQL("INSERT INTO hat_city VALUES (340,'653100','喀什地区','650000')");
        db.execSQL("INSERT INTO hat_city VALUES (341,'653200','和田地区','650000')");
        db.execSQL("INSERT INTO hat_city VALUES (342,'654000','伊犁哈萨克自治州','650000')");
        db.execSQL("INSERT INTO hat_city VALUES (343,'654200','塔城地区','650000')");
        db.execSQL("INSERT INTO hat_city VALUES (344,'654300','阿勒泰地区','650000')");
        // This final row leaves the highest id at 345, so after this seed with no other inserts,
        // AUTOINCREMENT assigns 346 next. A second call fails at its first statement because id 1
        // already exists, and that earlier failure means no rows from the repeat are written.
        db.execSQL("INSERT INTO hat_city VALUES (345,'659000','省直辖行政单位','650000')");
    }
}
