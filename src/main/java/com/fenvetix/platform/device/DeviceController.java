/*
 * Reads card data from a secure element through a service object built for a given service type.
 * Both fetch methods need the service connected, take the first reader, open a session and a
 * logical channel, exchange commands and unpack the TLV replies after dropping each reply's
 * trailing two status bytes. The session is closed in a finally block even when a step throws.
 * fetchAccountInfo fills an account record from several replies and also copies a fixed list of
 * tags into a packed TLV block, and fetchSeid returns one tag's value from a reply whose status
 * word signals success.
 */
package com.fenvetix.platform.device;

import android.content.Context;

import com.chinamobile.bluetoothapi.IChannel;
import com.chinamobile.bluetoothapi.IReader;
import com.chinamobile.bluetoothapi.ISEService;
import com.chinamobile.bluetoothapi.ISEService.CallBack;
import com.chinamobile.bluetoothapi.ISession;
import com.chinamobile.bluetoothapi.icapdu.AccountInfo;
import com.chinamobile.bluetoothapi.impl.SeServiceType;
import com.chinamobile.nfc.SEServiceFactory;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.config.Config;
import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.tlv.TLVMsg;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class DeviceController {

    /**
     * Tags copied, in this order, into the packed block that fetchAccountInfo stores as random
     * data; tags a reply lacks are skipped.
     */
    private static List tagFilter;
    private static List<String> defaultCode;
    private static String defaultData;
    private static String defaultValue;
    private DeviceLogger logger;
    /**
     * Also returned by getSeService; a null or disconnected service makes both fetch methods
     * throw.
     */
    public ISEService seService;
    private Map<String, String> configMap = null;
    private List<byte[]> responseList = new ArrayList();

    static {
        tagFilter = new ArrayList();
        tagFilter.add(0x9F26);
        tagFilter.add(0x9F27);
        tagFilter.add(0x9F10);
        tagFilter.add(0x9F37);
        tagFilter.add(0x9F36);
        tagFilter.add(0x95);
        tagFilter.add(0x9A);
        tagFilter.add(0x9C);
        tagFilter.add(0x9F02);
        tagFilter.add(0x5F2A);
        tagFilter.add(0x82);
        tagFilter.add(0x9F1A);
        tagFilter.add(0x9F03);
        tagFilter.add(0x9F33);
        tagFilter.add(0x9F74);
        tagFilter.add(0x9F34);
        tagFilter.add(0x9F35);
        tagFilter.add(0x9F1E);
        tagFilter.add(0x84);
        tagFilter.add(0x9F09);
        tagFilter.add(0x9F41);
        tagFilter.add(0x91);
        tagFilter.add(0x71);
        tagFilter.add(0x72);
        tagFilter.add(0xDF31);
        tagFilter.add(0x9F63);
        tagFilter.add(0x8A);
        tagFilter.add(0xDF32);
        tagFilter.add(0xDF33);
        tagFilter.add(0xDF34);

        defaultCode = new ArrayList();
        defaultCode.add("00");
        defaultCode.add("");
        defaultCode.add("");
        defaultCode.add("");
        defaultCode.add("");

        defaultData = "";
        defaultValue = "";
    }

    public DeviceController(SeServiceType type, Map<String, String> config, Context context, CallBack callBack) {
        this.logger = DeviceLoggerFactory.getLogger(DeviceController.class);
        com.chinamobile.bluetoothapi.impl.Const.configure(config);
        this.seService = SEServiceFactory.createService(type, context, callBack);
    }

    private boolean isServiceAvailable() {
        // A null service counts as unavailable rather than throwing.
        return this.seService == null ? false : this.seService.isConnected();
    }

    private static IChannel openLogicalChannel(ISession iSession, byte[] aid)
            throws IOException {
        // With no session there is no channel, and null is returned.
        if (iSession == null) {
            return null;
        }
        if (Config.isDebug()) {
            new StringBuilder("openLogicalChannel ").append(StringUtil.bytesToHex(aid));
            LogUtil.logMessage("DeviceController");
        }
        return iSession.openLogicalChannel(aid);
    }

    public final AccountInfo fetchAccountInfo(byte[] aid)
            throws IOException {
        System.out.println("--------fetchAcctInfo-------------");
        // Code -102 marks a missing or unconnected service; fetchSeid uses the same code.
        if (!isServiceAvailable())
            throw new DeviceRTException(-102, "iseService is not init!");
        IReader[] deviceReader = this.seService.getReaders();
        AccountInfo accountInfo = null;
        // With no readers nothing is sent and null is returned; otherwise a record is returned
        // whose fields stay unset for any template the card does not send.
        if (deviceReader.length > 0) {
            accountInfo = new AccountInfo();

            ISession iSession = null;
            IChannel channel;
            try {
                // Only the first reader is used.
                iSession = deviceReader[0].openSession();
                channel = openLogicalChannel(iSession, aid);
                TLVMsg template;
                byte[] b = new byte[]{};
                // Callers treat a null template as absent, so a reply without it leaves these
                // fields unset.
                template = transceiveTlv(channel, b);
                if (template != null) {
                    b = template.getValue();
                    TLVPackage accountPackage = ISOUtils.newTlvPackage();
                    accountPackage.unpack(b);
                    accountInfo.setCardNumber(accountPackage.getString(90));//PAN
                    accountInfo.setEmail(accountPackage.getString(40712));
                    accountInfo.setIdNumber(accountPackage.getString(24360));
                    accountInfo.setOwnerName(accountPackage.getString(24356));
                }
                //余额

                b = channel.transmit(new byte[]{});
                // The balance reply is unpacked directly instead of through transceiveTlv, so its
                // tag is searched at the top level, not inside a template; a reply shorter than
                // two bytes makes this length negative and throws.
                byte[] balanceData = new byte[b.length - 2];
                System.arraycopy(b, 0, balanceData, 0, balanceData.length);
                TLVPackage balancePackage = ISOUtils.newTlvPackage();
                balancePackage.unpack(balanceData);
                String balance = balancePackage.getString(0x9F79);
                if (balance != null) {
                    // A balance string that is not a decimal number makes the BigDecimal
                    // constructor throw NumberFormatException, which leaves the method and skips
                    // the remaining reads.
                    accountInfo.setBalance(new BigDecimal(balance));
                }

                b = new byte[]{};
                template = transceiveTlv(channel, b);
                if (template != null) {
                    b = template.getValue();
                    TLVPackage fciPackage = ISOUtils.newTlvPackage();
                    fciPackage.unpack(b);
                    accountInfo.setFciData(fciPackage.getValue(87));
                }

                b = new byte[]{};
                // After this exchange b holds the phone template's value, or the empty command
                // array when that template is absent; the random-data step below reuses it.
                TLVMsg phoneTemplate = transceiveTlv(channel, b);
                if (phoneTemplate != null) {
                    b = phoneTemplate.getValue();
                    TLVPackage phonePackage = ISOUtils.newTlvPackage();
                    phonePackage.unpack(b);
                    String phoneNo = phonePackage.getString(24372);
                    accountInfo.setPhoneNo(phoneNo);
                }

                byte[] randomData = new byte[]{};
                TLVMsg randomTemplate = transceiveTlv(channel, randomData);

                if (randomTemplate != null) {
                    randomData = randomTemplate.getValue();
                    if (b != null) {
                        // Example: a 5-byte phone value and a 20-byte random value give a 25-byte
                        // block with the phone bytes first, so tags from both templates can pass
                        // the filter.
                        byte[] joined = new byte[randomData.length + b.length];
                        System.arraycopy(b, 0, joined, 0, b.length);
                        System.arraycopy(randomData, 0, joined, b.length, randomData.length);
                        randomData = joined;
                    }
                } else {
                    // Without a random template only the phone value, possibly empty, is filtered.
                    randomData = b;
                }
                TLVPackage randomPackage = ISOUtils.newTlvPackage();
                randomPackage.unpack(randomData);
                accountInfo.setRandomData(filterTlv(randomPackage, tagFilter));
            } finally {
                // Closing in finally ends the session even if a read or parse throws.
                if (iSession != null)
                    iSession.close();
            }
        }
        return accountInfo;
    }

    private static TLVMsg transceiveTlv(IChannel iChannel, byte[] command)
            throws IOException {
        byte[] response = iChannel.transmit(command);

        // The last two bytes are removed before unpacking; a reply shorter than two bytes gives a
        // negative size and throws NegativeArraySizeException.
        byte[] responseData = new byte[response.length - 2];
        System.arraycopy(response, 0, responseData, 0, responseData.length);
        TLVPackage tlvPackage = ISOUtils.newTlvPackage();
        tlvPackage.unpack(responseData);
        // Callers treat a null result as a missing template.
        return tlvPackage.find(0x70);
    }

    public final byte[] fetchSeid()
            throws IOException {
        System.out.println("--------fetchSeid-------------");
        if (!isServiceAvailable()) {
            throw new DeviceRTException(-102, "iseService is not init!");
        }

        IReader[] readers = this.seService.getReaders();
        byte[] seid = null;
        if (readers.length > 0) {
            ISession iSession = null;
            try {
                iSession = readers[0].openSession();
                // The channel is opened with an empty AID here rather than one supplied by the
                // caller.
                IChannel channel = openLogicalChannel(iSession, new byte[0]);

                byte[] command = new byte[0];
                byte[] response = channel.transmit(command);
                byte[] statusWord = new byte[2];

                // The last two bytes are the status word; a reply shorter than two bytes makes
                // this copy throw.
                System.arraycopy(response, response.length - 2, statusWord, 0, 2);
                // 144 and 0 are the bytes 0x90 0x00, the success status word; any other word makes
                // the method throw DeviceInvokeException. Example: a 12-byte reply ending 90 00
                // yields 10 bytes of TLV data.
                byte[] successStatus = new byte[]{(byte) 144, (byte) 0};
                if (Arrays.equals(statusWord, successStatus)) {
                    byte[] responseData = new byte[response.length - 2];

                    System.arraycopy(response, 0, responseData, 0, responseData.length);
                    TLVPackage tlvPackage = ISOUtils.newTlvPackage();
                    tlvPackage.unpack(responseData);
                    seid = tlvPackage.getValue(68);
                    return seid;
                }

                // Reached only when the status word differs from success; the finally block still
                // closes the session.
                throw new DeviceInvokeException("");
            } finally {
                if (iSession != null)
                    iSession.close();
            }
        }
        // Reached only when there are no readers, so it returns null.
        return seid;
    }

    private static byte[] filterTlv(TLVPackage tlvPackage, List<Integer> tags) {
        TLVPackage filtered = ISOUtils.newTlvPackage();
        for (Integer num : tags) {
            try {
                // Any exception from looking up or appending one tag is swallowed, so the
                // remaining tags are still tried.
                byte[] value = tlvPackage.getValue(num);
                if (value != null)
                    filtered.append(num.intValue(), value);
            } catch (Exception e) {
            }
        }
        // With no matching tags the packed package has no entries.
        return filtered.pack();
    }


    public final ISEService getSeService() {
        return this.seService;
    }
}
