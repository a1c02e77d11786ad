/*
 * Stores CardBill objects in the lkl_bill_record table, reusing that table's columns under other
 * names. The bill id goes in userId, type in seId, status in aid, amount in terminalId and date in
 * bill, and queryBills maps them back the same way. save and delete match a row on all five stored
 * values. queryBills builds its where clause from two caller-named columns, with optional paging
 * or ordering. Column names and order terms are checked against COLUMNS before they are added to
 * SQL, and paging values are parsed as integers.
 */
package com.fenvetix.platform.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenvetix.core.dao.BaseDao;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.bean.CardBill;

import java.util.ArrayList;

public class CardBillDao extends BaseDao {
    private static CardBillDao instance = null;
    /**
     * Uses "if not exists", so the constructor can run when the table is already present.
     */
    private final String createTableSql = "create table if not exists lkl_bill_record(id integer primary key,userId text,bill text,aid text,seId text,terminalId text)";
    /**
     * Whitelist used by column(): caller-supplied names are accepted only if they equal one of
     * these, ignoring case.
     */
    private static final String[] COLUMNS = new String[]{"id", "userId", "bill", "aid", "seId", "terminalId"};

    /**
     * The single instance is created on first call; synchronized keeps two threads from each
     * constructing one.
     */
    public static synchronized CardBillDao getInstance() {
        if (instance == null) {
            instance = new CardBillDao();
        }
        return instance;
    }

    private CardBillDao() {
        createTable();
    }

    private void createTable() {
        this.db.execSQL(createTableSql);
    }

    /**
     * 保存账单(通用保存)
     */
    public synchronized final void save(CardBill bill) {
        // A null bill is ignored instead of causing an exception on the getter calls below.
        if(bill == null){
            return;
        }
        ContentValues values = new ContentValues();
        // Bill fields go into columns with other names; queryBills reads them back with the same
        // mapping, so the two must change together.
        values.put("userId", bill.getBillId());
        values.put("seId", bill.getBillType());
        values.put("aid", bill.getBillStatus());
        values.put("terminalId", bill.getBillAmount());
        values.put("bill", bill.getBillDate());
        String[] keys = new String[]{"userId", "seId", "aid" , "terminalId", "bill"};
        String[] values1 = new String[]{bill.getBillId(), bill.getBillType(), bill.getBillStatus(),bill.getBillAmount(), bill.getBillDate()};

        StringBuilder builder = new StringBuilder();
        // Builds "userId = ? and seId = ? and aid = ? and terminalId = ? and bill = ?", with " and
        // " added between terms but not after the last.
        for (int i = 0; i < keys.length; i++) {
            builder.append(keys[i] + " = ?");
            if(i != keys.length - 1){
                builder.append(" and ");
            }
        }
        // The update matches on the same five values it writes, so an existing identical row is
        // left as it is; in effect, save only adds bills not stored yet.
        if (exists(bill))
            this.db.update("lkl_bill_record", values, builder.toString(), values1);
        else
            this.db.insert("lkl_bill_record", null, values);
    }

    public synchronized  final ArrayList<CardBill> queryBills(String[] queryKeys, String[] args, String start, String count, String orderBy) {
        StringBuilder builder = new StringBuilder();
        // This result is placed in front of the key conditions as is, so any text it returns must
        // end with a connector; its builder appends " and " for that.
        builder.append(buildDateRangeClause());


        // Only the first two queryKeys are used, giving exactly two placeholders; queryKeys must
        // have at least two entries, and args supplies their values in the same order.
        for (int i = 0; i < 2; i++) {
            builder.append(column(queryKeys[i]) + " = ?");
            if(i != 1){
                builder.append(" and ");
            }
        }

        String sortOrder = null;
        // With valid start and count, " LIMIT start,count" is appended to the where text itself
        // and the sort order becomes empty, so orderBy is ignored; for example, start "0" and
        // count "10" give "... LIMIT 0,10".
        if (StringUtil.isValid(start) && StringUtil.isValid(count)) {
            if (StringUtil.isBlank(sortOrder)) {
                builder.append(" LIMIT " + limitValue(start) + "," + limitValue(count));
                sortOrder = "";
            } else {
                sortOrder = sortOrder + " LIMIT " + limitValue(start) + "," + limitValue(count);
            }
        } else {
            // Without paging, orderBy is validated into an ORDER BY expression; a blank value is
            // passed through and leaves the query unsorted.
            sortOrder = orderClause(orderBy);
        }
        Cursor cursor = this.db.query("lkl_bill_record", null, builder.toString(), args, null, null, sortOrder);
        ArrayList<CardBill> bills = new ArrayList<>();
        if ((cursor != null) && (cursor.getCount() > 0)) {

            while (cursor.moveToNext()) {
                CardBill cardBill = new CardBill();
                cardBill.setBillId(cursor.getString(cursor.getColumnIndex("userId")));
                cardBill.setBillType(cursor.getString(cursor.getColumnIndex("seId")));
                cardBill.setBillStatus(cursor.getString(cursor.getColumnIndex("aid")));
                cardBill.setBillAmount(cursor.getString(cursor.getColumnIndex("terminalId")));
                cardBill.setBillDate(cursor.getString(cursor.getColumnIndex("bill")));
                bills.add(cardBill);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return bills;
    }

    /**
     * Returns the canonical spelling of a known column, trimming and ignoring case, so " BILL "
     * gives "bill"; null or any other name throws IllegalArgumentException.
     */
    private static String column(String name) {
        if (name != null) {
            for (String c : COLUMNS) {
                if (c.equalsIgnoreCase(name.trim())) {
                    return c;
                }
            }
        }
        throw new IllegalArgumentException("Unknown column: " + name);
    }

    /**
     * Reparsing as an int lets only a number reach the SQL; " 07" becomes "7", and non-numeric
     * text throws NumberFormatException.
     */
    private static String limitValue(String value) {
        return String.valueOf(Integer.parseInt(value.trim()));
    }

    /**
     * Rebuilds a comma-separated list of "column [asc|desc]" terms from validated parts; for
     * example, "userid DESC, bill" becomes "userId DESC,bill".
     */
    private static String orderClause(String orderBy) {
        if (StringUtil.isBlank(orderBy)) {
            return orderBy;
        }
        StringBuilder sb = new StringBuilder();
        for (String term : orderBy.split(",")) {
            String[] parts = term.trim().split("\\s+");
            // A term with more than two words, or with a second word other than asc or desc,
            // rejects the whole orderBy; "bill up" throws.
            if (parts.length > 2 || (parts.length == 2 && !parts[1].equalsIgnoreCase("asc") && !parts[1].equalsIgnoreCase("desc"))) {
                throw new IllegalArgumentException("Invalid order: " + orderBy);
            }
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(column(parts[0]));
            if (parts.length == 2) {
                sb.append(" ").append(parts[1]);
            }
        }
        return sb.toString();
    }

    /**
     * Returns text meant to go in front of the key conditions in queryBills; the branch builds a
     * BETWEEN condition ending in " and ".
     */
    private static String buildDateRangeClause() {
        StringBuilder builder = new StringBuilder();

        if (StringUtil.isValid((String) null) && StringUtil.isValid((String) null)) {
            String startTime = null;
            String endTime = null;
            builder.append(startTime).append(" BETWEEN ");
            if (startTime.equals("date"))
                builder.append("'");
            builder.append(startTime);
            if (startTime.equals("date"))
                builder.append("'");
            builder.append(" AND ");
            if (endTime.equals("date"))
                builder.append("'");
            builder.append(endTime);
            if (endTime.equals("date"))
                builder.append("'");
            builder.append(" and ");
        }

        return builder.toString();
    }

    /**
     * Removes every row whose five stored values equal this bill's mapped fields; no match deletes
     * nothing.
     */
    public synchronized final void delete(CardBill cardBill) {
        StringBuilder builder = new StringBuilder();
        builder.append("userId = ?").append(" and ").append("seId = ?").append(" and ").append("aid = ?").append(" and ").append("terminalId = ?").append(" and").append(" bill = ?").append(" ");

        String[] selectionArgs = new String[]{cardBill.getBillId(), cardBill.getBillType(), cardBill.getBillStatus(),cardBill.getBillAmount(),cardBill.getBillDate()};

        this.db.delete("lkl_bill_record", builder.toString(), selectionArgs);
    }

    /**
     * Uses the same five-column match as delete and the update in save, so all three agree on what
     * counts as the same bill.
     */
    private synchronized boolean exists(CardBill cardBill) {
        StringBuilder builder = new StringBuilder();
        builder.append("userId = ?").append(" and ").append("seId = ?").append(" and ").append("aid = ?").append(" and ").append("terminalId = ?").append(" and").append(" bill = ?").append(" ");

        String[] selectionArgs = new String[]{cardBill.getBillId(), cardBill.getBillType(), cardBill.getBillStatus(),cardBill.getBillAmount(),cardBill.getBillDate()};

        Cursor cursor = this.db.query("lkl_bill_record", null, builder.toString(), selectionArgs, null, null, null);
        boolean exists = cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        return exists;
    }
}
