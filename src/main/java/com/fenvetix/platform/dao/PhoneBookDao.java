/*
 * Stores contacts in two tables: t_phonebook holds the person and t_phone holds that person's
 * numbers, linked by newPersonId and newPersonId1. save upserts the person by newPersonId and each
 * number by its number value. The readers rebuild SortModel beans with their number lists and
 * group them under an uppercase initial taken from HanyuParser's pinyin, or under "#". search
 * joins the two tables with a LIKE prefix match, and findByPhone maps a value in t_phone back to
 * its contact through getContact, which MessageDao uses to name message rows. Every public data
 * method is synchronized on the single instance.
 */
package com.fenvetix.platform.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.fenvetix.core.dao.BaseDao;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.platform.bean.PhoneBookSearchResult;
import com.fenvetix.platform.bean.PhoneDetailNum;
import com.fenvetix.platform.bean.SortModel;
import com.fenvetix.platform.phonebook.HanyuParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PhoneBookDao extends BaseDao {

    private static PhoneBookDao instance = null;

    /**
     * t_phone declares no foreign key to t_phonebook. The link exists only because save writes
     * newPersonId1 and deleteContact clears both tables.
     */
    private PhoneBookDao() {
        String createTableSql = "create table if not exists t_phonebook(" +
                "id integer primary key," +
                "newPersonId text," +
                "newPersonHead text," +
                "newPersonName text," +
                "newPersonRemark text," +
                "newPersonAlways integer," +
                "newPersonNamePinYin text," +
                "value0 text," +
                "value1 text," +
                "value2 text," +
                "value3 text," +
                "value4 text" + ")";
        db.execSQL(createTableSql);

        String createTableSql1 = "create table if not exists t_phone(" +
                "id integer primary key," +
                "newPersonId1 text," +
                "newPersonPhone text," +
                "newPersonPhoneId text," +
                "value0 text," +
                "value1 text," +
                "value2 text," +
                "value3 text," +
                "value4 text" + ")";
        db.execSQL(createTableSql1);
    }

    public static PhoneBookDao getInstance() {

        if (instance == null)
            instance = new PhoneBookDao();

        return instance;
    }

    /**
     * 存到数据库
     *
     * @param model
     */
    public final synchronized void save(SortModel model) {

        ContentValues values = new ContentValues();
        values.put("newPersonId", model.getPersonId());
        values.put("newPersonHead", model.getHead());
        values.put("newPersonName", model.getName());
        values.put("newPersonRemark", model.getRemark());
        values.put("newPersonAlways", model.getAlways());
        values.put("newPersonNamePinYin", model.getPinyin());
        // The person row is upserted first, keyed by newPersonId, so saving again rewrites the
        // same row instead of adding another.
        if (existsPerson(model.getPersonId())) {
            db.update("t_phonebook", values, "newPersonId = ?",
                    new String[]{model.getPersonId()});
        } else {
            db.insert("t_phonebook", null, values);
        }

        // Numbers are only added or updated here. A number that is missing from the new list stays
        // in t_phone, so replacing the whole list needs deletePhones first.
        if (model.getPhoneList() != null) {
            // 取出存数据库
            for (int i = 0; i < model.getPhoneList().size(); i++) {
                ContentValues values1 = new ContentValues();
                values1.put("newPersonId1", model.getPersonId());
                // The label goes into newPersonPhone and the number into newPersonPhoneId; the
                // readers map them back the same way.
                values1.put("newPersonPhone", ((PhoneDetailNum) model.getPhoneList().get(i)).getLabel());
                values1.put("newPersonPhoneId", ((PhoneDetailNum) model.getPhoneList().get(i)).getNumber());
                // A number is matched in t_phone whatever its owner, so saving a number already
                // held by another person moves it to this person by overwriting newPersonId1.
                if (existsPhone(((PhoneDetailNum) model.getPhoneList().get(i)).getNumber())) {
                    db.update("t_phone", values1, "newPersonPhoneId = ?",
                            new String[]{((PhoneDetailNum) model.getPhoneList().get(i)).getNumber()});
                } else {
                    db.insert("t_phone", null, values1);
                }
            }
        }
    }

    private synchronized boolean existsPerson(String newPersonId) {
        Cursor cursor = db.query("t_phonebook", new String[]{"newPersonId"},
                "newPersonId = ?", new String[]{newPersonId}, null, null, null);

        boolean exist = cursor.getCount() > 0;
        cursor.close();
        return exist;
    }

    /**
     * The argument is compared with newPersonPhoneId, which holds the stored number.
     */
    private synchronized boolean existsPhone(String newPersonId) {
        Cursor cursor = db.query("t_phone", new String[]{"newPersonPhoneId"},
                "newPersonPhoneId = ?", new String[]{newPersonId}, null, null, null);

        boolean exist = cursor.getCount() > 0;
        cursor.close();
        return exist;
    }

    /**
     * 获取所有SortModel，包括联系人手机号码，首字母头A–Z!
     *
     * @return
     */
    public final synchronized List<SortModel> getAllSortedContacts() {
        // list stays null only when the query returns a null cursor; an empty table gives an empty
        // list.
        List<SortModel> list = null;

        Cursor cursor = db.query("t_phonebook", null, null, null, null, null,
                null);
        if (cursor == null) {
            return list;
        }

        list = new ArrayList<>();
        while (cursor.moveToNext()) {

            // cursorToModel runs one t_phone query per contact, so each row also loads its
            // numbers.
            SortModel sortModel = cursorToModel(cursor);

            HanyuParser hanyuParser = new HanyuParser();
            // A null or empty name is grouped under "#", as in getAllContacts.
            String sortString = "#";
            if (!TextUtils.isEmpty(sortModel.getName())) {
                String pinyin = hanyuParser.toPinyin(sortModel.getName());
                // Example: if toPinyin returns a string starting with "w", the letter is "W". A
                // string starting with a digit or a symbol fails the [A-Z] test below and goes
                // under "#".
                sortString = pinyin.substring(0, 1)
                        .toUpperCase(Locale.getDefault());
            }

            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase(Locale.getDefault()));
            } else {
                sortModel.setSortLetters("#");
            }
            list.add(sortModel);
        }
        cursor.close();
        return list;
    }

    /**
     * 获取SortModel对象，包括号码列表，首字母为A-Z或#；<br>
     * newPersonAlways为0的联系人另以"0"为首字母追加到列表末尾
     *
     * @return
     */
    public final synchronized List<SortModel> getAllContacts() {
        List<SortModel> list1 = null;
        List<SortModel> list0 = null;

        Cursor cursor = db.query("t_phonebook", null, null, null, null, null,
                null);
        if (cursor != null) {
            list1 = new ArrayList<>();
            list0 = new ArrayList<>();

            while (cursor.moveToNext()) {

                // A contact whose newPersonAlways is 0 is built twice: one copy marked "0" for the
                // trailing group, and one copy grouped by its initial like any other contact.
                // Example: A (always 1) then B (always 0) gives A, B, and then B again with the
                // letter "0".
                if (cursor.getInt(cursor.getColumnIndex("newPersonAlways")) == 0) {
                    SortModel sortModel_0 = cursorToModel(cursor);
                    sortModel_0.setSortLetters("0");
                    list0.add(sortModel_0);
                }

                SortModel sortModel_1 = cursorToModel(cursor);

                String sortString = "#";
                if (!TextUtils.isEmpty(sortModel_1.getName())) {
                    HanyuParser hanyuParser = new HanyuParser();
                    String pinyin = hanyuParser.toPinyin(sortModel_1.getName());
                    sortString = pinyin.substring(0, 1)
                            .toUpperCase(Locale.getDefault());
                }

                if (sortString.matches("[A-Z]")) {
                    sortModel_1.setSortLetters(sortString.toUpperCase(Locale.getDefault()));
                } else {
                    sortModel_1.setSortLetters("#");
                }
                list1.add(sortModel_1);
            }
            cursor.close();
        }
        // The "0" group follows all the lettered entries. The lettered entries keep table order
        // and are not sorted here.
        list1.addAll(list0);

        return list1;
    }

    /**
     * The cursor must already be on a t_phonebook row. The "0" sort letter is a default that
     * getAllContacts keeps for its trailing copies and replaces for the lettered ones.
     */
    private SortModel cursorToModel(Cursor cursor) {
        SortModel sortModel = new SortModel();
        String newPersonId = cursor.getString(cursor
                .getColumnIndex("newPersonId"));
        sortModel.setPersonId(newPersonId);
        sortModel.setHead(cursor.getString(cursor.getColumnIndex("newPersonHead")));
        sortModel.setName(cursor.getString(cursor.getColumnIndex("newPersonName")));
        sortModel.setRemark(cursor.getString(cursor.getColumnIndex("newPersonRemark")));
        sortModel.setAlways(cursor.getInt(cursor.getColumnIndex("newPersonAlways")));
        sortModel.setPinyin(cursor.getString(cursor.getColumnIndex("newPersonNamePinYin")));
        sortModel.setSortLetters("0");
        List<PhoneDetailNum> phoneDetailNums = getPhoneNumbers(newPersonId);
        sortModel.setPhoneList(phoneDetailNums);

        return sortModel;
    }

    /**
     * Returns null only for a null cursor; a contact without numbers gets an empty list.
     */
    private synchronized List<PhoneDetailNum> getPhoneNumbers(String newPersonId) {
        List<PhoneDetailNum> list2 = null;
        PhoneDetailNum phoneDetailNum = null;

        Cursor cursor2 = db.query("t_phone", null, "newPersonId1 = ?",
                new String[]{newPersonId}, null, null, null);
        if (cursor2 == null) {
            return list2;
        }

        list2 = new ArrayList<>();
        while (cursor2.moveToNext()) {
            phoneDetailNum = new PhoneDetailNum();
            phoneDetailNum.setNumber(cursor2.getString(cursor2
                    .getColumnIndex("newPersonPhoneId")));
            phoneDetailNum.setLabel(cursor2.getString(cursor2
                    .getColumnIndex("newPersonPhone")));
            list2.add(phoneDetailNum);
        }
        cursor2.close();

        return list2;
    }

    /**
     * 返回某个联系人信息
     *
     * @return
     */
    public final synchronized SortModel getContact(String newPersonId) {
        // With a non-null cursor, an unknown id still returns a new SortModel with no fields set.
        // Unlike cursorToModel, this method never fills in pinyin or the sort letters.
        SortModel model = null;
        List<PhoneDetailNum> list = null;

        Cursor cursor = db.query("t_phonebook", null, "newPersonId = ?",
                new String[]{newPersonId}, null, null, null);
        if (cursor != null) {
            model = new SortModel();
            // If several rows share the id, each pass overwrites the model, so the last row's
            // fields and number list are the ones kept.
            while (cursor.moveToNext()) {

                model.setPersonId(cursor.getString(cursor
                        .getColumnIndex("newPersonId")));
                model.setHead(cursor.getString(cursor
                        .getColumnIndex("newPersonHead")));
                model.setName(cursor.getString(cursor
                        .getColumnIndex("newPersonName")));
                model.setRemark(cursor.getString(cursor
                        .getColumnIndex("newPersonRemark")));
                model.setAlways(cursor.getInt(cursor
                        .getColumnIndex("newPersonAlways")));

                Cursor cursor1 = db.query("t_phone", null,
                        "newPersonId1 = ?", new String[]{newPersonId}, null,
                        null, null);
                if (cursor1 != null) {
                    list = new ArrayList<>();
                    while (cursor1.moveToNext()) {
                        PhoneDetailNum phoneDetailNum = new PhoneDetailNum();
                        phoneDetailNum.setNumber(cursor1.getString(cursor1
                                .getColumnIndex("newPersonPhoneId")));
                        phoneDetailNum.setLabel(cursor1.getString(cursor1
                                .getColumnIndex("newPersonPhone")));
                        list.add(phoneDetailNum);
                    }
                }

                if (cursor1 != null) {
                    cursor1.close();
                }

                model.setPhoneList(list);
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        return model;
    }

    /**
     * 搜索联系人名字和号码
     *
     * @return
     */
    public final synchronized List<PhoneBookSearchResult> search(String key) {
        // A null or empty key returns null rather than an empty list.
        List<PhoneBookSearchResult> list = null;
        if (TextUtils.isEmpty(key)) {
            return list;
        }

        if (key.contains("'")) {
            // Each single quote is doubled so the key stays inside the quoted LIKE literal built
            // below. LIKE wildcards in the key, such as % and _, still act as wildcards.
            key = key.replaceAll("'", "''");
        }

        // This is a prefix match: "li" finds names or newPersonPhone values that start with "li",
        // and SQLite's LIKE ignores ASCII case by default.
        String selection = "pb.newPersonName LIKE '" + key + "%' or p.newPersonPhone LIKE '" + key + "%'";
        String table = "t_phonebook as pb LEFT JOIN t_phone as p ON pb.newPersonId = p.newPersonId1";

        Cursor cursor = db.query(table, null, selection, null, null, null, null);

        if (cursor != null) {
            list = new ArrayList<>();
            String currentId = "";
            while (cursor.moveToNext()) {
                // The join yields one row per number of a matching person. Only a repeat of the
                // immediately preceding id is skipped, so a person's rows are merged when they
                // arrive one after another.
                if (!currentId.equals(cursor.getString(cursor.getColumnIndex("newPersonId")))) {
                    currentId = cursor.getString(cursor.getColumnIndex("newPersonId"));
                } else {
                    continue;
                }

                // Every number of the person is listed, not only the one that matched. A person
                // found by name who has two numbers yields two results, and a person with no
                // numbers yields one result with no phone fields.
                Cursor cursor1 = db.query("t_phone", null, "newPersonId1 = ?",
                        new String[]{currentId}, null, null, null);
                if (cursor1 != null) {
                    if (cursor1.getCount() > 0) {
                        while (cursor1.moveToNext()) {
                            PhoneBookSearchResult data = new PhoneBookSearchResult();
                            data.setPersonId(cursor.getString(cursor.getColumnIndex("newPersonId")));
                            data.setName(cursor.getString(cursor.getColumnIndex("newPersonName")));
                            data.setPhone(cursor1.getString(cursor1.getColumnIndex("newPersonPhone")));
                            data.setPhoneId(cursor1.getString(cursor1.getColumnIndex("newPersonPhoneId")));
                            list.add(data);
                        }
                    } else {
                        PhoneBookSearchResult data = new PhoneBookSearchResult();
                        data.setPersonId(cursor.getString(cursor.getColumnIndex("newPersonId")));
                        data.setName(cursor.getString(cursor.getColumnIndex("newPersonName")));
                        list.add(data);
                    }
                }
                if (cursor1 != null) {
                    cursor1.close();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * 根据id删除一个联系人
     *
     */
    public final synchronized void deleteContact(String newPersonId) {

        // Both tables are cleared for this id, so no numbers are left pointing at the removed
        // person.
        db.delete("t_phonebook", "newPersonId = ?", new String[]{newPersonId});
        db.delete("t_phone", "newPersonId1 = ?",
                new String[]{newPersonId});
    }

    /**
     * 根据id删所有电话
     *
     */
    public final synchronized void deletePhones(String newPersonId) {

        // The person's t_phonebook row is kept; only the numbers go.
        db.delete("t_phone", "newPersonId1 = ?",
                new String[]{newPersonId});
    }

    /**
     * 根据手机号找联系人
     *
     * @param phone
     * @return
     */
    public final synchronized SortModel findByPhone(String phone) {
        Cursor cursor = null;
        SortModel contact = null;
        if (phone == null) {
            return contact;
        }

        try {
            // newPersonPhone is the column that save fills from PhoneDetailNum.getLabel, so phone
            // is compared with that stored value.
            cursor = db.query("t_phone", null, "newPersonPhone = ?",
                    new String[]{phone}, null, null, null);
            if (cursor == null || cursor.getCount() <= 0) {
                return null;
            }
            // When several rows match, each one calls getContact and the last contact found is
            // returned.
            while (cursor.moveToNext()) {
                String newPersonId = cursor.getString(cursor
                        .getColumnIndex("newPersonId1"));
                contact = getContact(newPersonId);
            }
        } catch (Exception e) {
            // Any exception is caught and its message discarded; the contact found so far,
            // possibly null, is returned once the finally block has closed the cursor.
            e.getMessage();
            LogUtil.logEmpty();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return contact;
    }
}
