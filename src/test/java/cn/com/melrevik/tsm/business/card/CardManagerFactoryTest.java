package cn.com.melrevik.tsm.business.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import cn.com.melrevik.script.ApduHandler;
import cn.com.melrevik.tsm.business.bean.CardAppRecord;
import cn.com.melrevik.tsm.business.card.base.CardManager;
import cn.com.melrevik.tsm.business.enums.EnumCardAppType;
import cn.com.melrevik.tsm.business.enums.EnumTradeType;
import cn.com.melrevik.tsm.business.exception.BusinessException;
import cn.com.melrevik.tsm.business.exception.BusinessException.ErrorMessage;
import cn.com.melrevik.util.FM_Bytes;
import cn.com.melrevik.util.FM_CN;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardManagerFactoryTest {

    /** A card that answers known commands (hex) and "6A82" (file not found) to the rest. */
    static class Card implements ApduHandler {
        final Map<String, String> answers = new HashMap<>();
        final List<String> sent = new ArrayList<>();

        Card on(String cmd, String resp) {
            answers.put(cmd, resp);
            return this;
        }

        @Override public ApduHandlerType getType() { return ApduHandlerType.CPU; }
        @Override public void reset() { }
        @Override public boolean buildRequest(byte[] apdu) { return true; }
        @Override public boolean isComplete() { return true; }
        @Override public boolean isSent() { return false; }

        @Override
        public byte[] handleResponse(byte[] cmd) {
            String hex = FM_Bytes.bytesToHex(cmd);
            sent.add(hex);
            String resp = answers.getOrDefault(hex, "6A82");
            return resp == null ? null : FM_CN.hexStringToBytes(resp);
        }
    }

    static final String SELECT_STPC = "00A40000023F01";
    static final String INIT_LOAD = "805003020B01000000000000000000000F";
    // balance 0x2710, online seq 0001, then 000064 deducted, random, MAC1
    static final String INIT_LOAD_RESP = "0000271000010000640102030405060708" + "9000";

    private static CardManager manager(EnumCardAppType type, Card card) {
        CardManager manager = CardManagerFactory.createManager(type);
        manager.setApduHandler(card);
        return manager;
    }

    @Test
    public void stpcBalanceIsLoadBalanceLessTheDeductedField() throws Exception {
        Card card = new Card().on(SELECT_STPC, "9000").on(INIT_LOAD, INIT_LOAD_RESP);
        assertEquals(9900, manager(EnumCardAppType.STPC, card).getBalance());
        assertEquals(List.of(SELECT_STPC, INIT_LOAD), card.sent);
    }

    @Test
    public void stpcCardInfoReadsIssuerFileWhenSelectIsShort() throws Exception {
        String issuer = "00112233445566778899AABB" + "0102030412345678" + "9000";
        Card card = new Card().on(SELECT_STPC, "9000").on("00B0950000", issuer);
        CardManager manager = manager(EnumCardAppType.STPC, card);
        assertEquals("0102030412345678", FM_Bytes.bytesToHex(manager.getSerialBytes()));
        // check digit, then the decimal digits of 0x12345678 two at a time from the end
        assertEquals("99698410503", manager.getSerialNumber());
        // the mode is cut from the issuer file at offsets whose literal was blanked: nothing is left
        String longIssuer = issuer.substring(0, issuer.length() - 4) + "AABBCCDDEEFF0011" + "9000";
        card.on("00B0950000", longIssuer);
        assertEquals("", manager.getCardMode());
    }

    @Test
    public void stpcSelectFileRefusalIsAnExecuteFailure() {
        Card card = new Card().on(SELECT_STPC, "6A82");
        BusinessException e = assertThrows(BusinessException.class,
                () -> manager(EnumCardAppType.STPC, card).getSerialBytes());
        assertEquals(ErrorMessage.APDU_EXECUTE_FAILED, e.getErrorMessage());
    }

    @Test
    public void stpcRecordsReadBothLogFilesAndStopAtTheBlankedAmountField() throws Exception {
        Card card = new Card().on(SELECT_STPC, "9000").on("00A40000020007", "9000").on("00A40000020018", "9000");
        List<CardAppRecord> records = manager(EnumCardAppType.STPC, card).getAppRecords();
        assertTrue(records.isEmpty());
        // select, load log file, 10 reads, transaction file, 10 reads
        assertEquals(23, card.sent.size());
        assertEquals("00B20A0400", card.sent.get(22));

        // a full record reaches the amount, whose bytes were blanked in the code
        card.on("00B2010400", "0001000064000003E80600000000000020240101120000" + "9000");
        assertThrows(NumberFormatException.class, () -> manager(EnumCardAppType.STPC, card).getAppRecords());
    }

    @Test
    public void lntBalanceSelectsItsDirectoryAndApplication() throws Exception {
        Card card = new Card().on("00A4000002DDF1", "9000").on("00A4000002ADF3", "9000").on(INIT_LOAD, INIT_LOAD_RESP);
        assertEquals(9900, manager(EnumCardAppType.EMPTY_AID_APP, card).getBalance());
        assertEquals(List.of("00A4000002DDF1", "00A4000002ADF3", INIT_LOAD), card.sent);
    }

    @Test
    public void cardErrorsMapToErrorMessages() {
        CardManager noHandler = CardManagerFactory.createManager(EnumCardAppType.STPC);
        assertEquals(ErrorMessage.APDU_HANDLER_NULL,
                assertThrows(BusinessException.class, noHandler::getBalance).getErrorMessage());

        Card mute = new Card().on(SELECT_STPC, null);
        assertEquals(ErrorMessage.APDU_EXCHANGE_FAILED, assertThrows(BusinessException.class,
                () -> manager(EnumCardAppType.STPC, mute).getBalance()).getErrorMessage());

        Card shortAnswer = new Card().on(SELECT_STPC, "9000").on(INIT_LOAD, "00009000");
        assertEquals(ErrorMessage.CARD_RESPONSE_INVALID, assertThrows(BusinessException.class,
                () -> manager(EnumCardAppType.STPC, shortAnswer).getBalance()).getErrorMessage());
    }

    @Test
    public void shTourReadsBalanceRecordsAndSerial() throws Exception {
        // the application is selected by the card channel as it connects
        Card card = new Card().on("805C000204", "000003E8" + "9000")
                .on("00B201C400", "0007" + "000000" + "00000064" + "02" + "112233445566" + "20240102" + "030405" + "9000")
                .on("00B202C400", "0006" + "000000" + "0000000A" + "06" + "112233445566" + "20240103" + "101112" + "9000")
                .on("00B0950000", "00112233445566778899AABB" + "0102030405060708" + "9000");
        CardManager manager = manager(EnumCardAppType.SH_TOUR, card);
        assertEquals(1000, manager.getBalance());

        List<CardAppRecord> records = manager.getAppRecords();
        assertEquals(2, records.size());
        assertEquals(100, records.get(0).getAmount());
        assertEquals(EnumTradeType.RECHARGE, records.get(0).getTradeType());
        assertEquals("112233445566", records.get(0).getTerminalId());
        assertEquals("20240102030405", records.get(0).getDateTime());
        assertEquals(EnumTradeType.CONSUME, records.get(1).getTradeType());
        // the third read answers 6A82: no more records
        assertEquals("00B203C400", card.sent.get(card.sent.size() - 1));

        assertEquals("0102030405060708", manager.getSerialNumber());
        assertNull(manager.getCardMode());
    }
}
