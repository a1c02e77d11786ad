package cn.com.melrevik.nfcos.client.libs.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import cn.com.melrevik.nfcos.communication.external.ApduExternalHandler;
import cn.com.melrevik.tsm.business.enums.EnumCardAppType;
import cn.com.melrevik.tsm.business.exception.BusinessException;
import cn.com.melrevik.tsm.business.exception.BusinessException.ErrorMessage;
import cn.com.melrevik.util.FM_Bytes;
import cn.com.melrevik.util.FM_CN;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NfcosClientManagerTest {

    /** The SE channel as the platform gives it: every APDU goes to the card applet. */
    static class SeChannel extends ApduExternalHandler {
        final List<String> sent = new ArrayList<>();
        int resets;

        @Override public void onReset() { resets++; }
        @Override public boolean isComplete() { return true; }
        @Override public boolean isSent() { return false; }

        @Override
        public byte[] processApdu(byte[] apdu) {
            String hex = FM_Bytes.bytesToHex(apdu);
            sent.add(hex);
            switch (hex) {
                case "00A4040009A00000000386980701":
                case "00A40000023F01":
                    return FM_CN.hexStringToBytes("9000");
                case "805003020B01000000000000000000000F":
                    return FM_CN.hexStringToBytes("00000BB800010000C80102030405060708" + "9000");
                default:
                    return FM_CN.hexStringToBytes("6D00");
            }
        }
    }

    @Test
    public void balanceSelectsTheAppletThenReadsTheCard() throws Exception {
        NfcosClientManager client = NfcosClientManagerFactory.createManager();
        SeChannel channel = new SeChannel();
        client.setApduHandler(channel);

        assertEquals(Integer.valueOf(3000 - 200), client.getCardAppBalance(EnumCardAppType.STPC));
        assertEquals(List.of("00A4040009A00000000386980701", "00A40000023F01", "805003020B01000000000000000000000F"),
                channel.sent);
        assertEquals(1, channel.resets);
    }

    @Test
    public void stpcInfoWithAShortIssuerFileIsACardError() {
        NfcosClientManager client = NfcosClientManagerFactory.createManager();
        client.setApduHandler(new SeChannel() {
            @Override
            public byte[] processApdu(byte[] apdu) {
                // the issuer file is shorter than the 20 bytes the serial is read from
                return FM_Bytes.bytesToHex(apdu).equals("00B0950000") ? FM_CN.hexStringToBytes("01020304" + "9000")
                        : super.processApdu(apdu);
            }
        });
        BusinessException e = assertThrows(BusinessException.class, () -> client.getCardAppInfo(EnumCardAppType.STPC));
        assertEquals(ErrorMessage.APDU_EXECUTE_FAILED, e.getErrorMessage());
    }

    @Test
    public void onlineJobsStopWithoutTheHiddenMessageDefinitions() {
        NfcosClientManager client = NfcosClientManagerFactory.createManager();
        client.setApduHandler(new SeChannel());
        // the definition resource's name is a blanked literal, so no message handler can be loaded
        BusinessException e = assertThrows(BusinessException.class, () -> client.login("user", "key"));
        assertEquals(ErrorMessage.MESSAGE_HANDLER_NULL, e.getErrorMessage());
    }
}
