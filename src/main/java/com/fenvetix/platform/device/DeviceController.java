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

    private static List tagFilter;
    private static List<String> defaultCode;
    private static String defaultData;
    private static String defaultValue;
    private DeviceLogger logger;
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

    public DeviceController(SeServiceType type, Map<String, String> paramMap, Context context, CallBack callBack) {
        this.logger = DeviceLoggerFactory.getLogger(DeviceController.class);
        com.chinamobile.bluetoothapi.impl.Const.configure(paramMap);
        this.seService = SEServiceFactory.createService(type, context, callBack);
    }

    private boolean isServiceAvailable() {
        return this.seService == null ? false : this.seService.isConnected();
    }

    private static IChannel openLogicalChannel(ISession iSession, byte[] paramArrayOfByte)
            throws IOException {
        if (iSession == null) {
            return null;
        }
        if (Config.isDebug()) {
            new StringBuilder("openLogicalChannel ").append(StringUtil.bytesToHex(paramArrayOfByte));
            LogUtil.logMessage("DeviceController");
        }
        return iSession.openLogicalChannel(paramArrayOfByte);
    }

    public final AccountInfo fetchAccountInfo(byte[] paramArrayOfByte)
            throws IOException {
        System.out.println("--------fetchAcctInfo-------------");
        if (!isServiceAvailable())
            throw new DeviceRTException(-102, "iseService is not init!");
        IReader[] deviceReader = this.seService.getReaders();
        AccountInfo accountInfo = null;
        if (deviceReader.length > 0) {
            accountInfo = new AccountInfo();

            ISession iSession = null;
            IChannel localIChannel;
            try {
                iSession = deviceReader[0].openSession();
                localIChannel = openLogicalChannel(iSession, paramArrayOfByte);
                TLVMsg localTLVMsg5;
                byte[] b = new byte[]{};
                localTLVMsg5 = transceiveTlv(localIChannel, b);
                if (localTLVMsg5 != null) {
                    b = localTLVMsg5.getValue();
                    TLVPackage localTLVPackage = ISOUtils.newTlvPackage();
                    localTLVPackage.unpack(b);
                    accountInfo.setCardNumber(localTLVPackage.getString(90));//PAN
                    accountInfo.setEmail(localTLVPackage.getString(40712));
                    accountInfo.setIdNumber(localTLVPackage.getString(24360));
                    accountInfo.setOwnerName(localTLVPackage.getString(24356));
                }
                //余额

                b = localIChannel.transmit(new byte[]{});
                byte[] arrayOfByte4 = new byte[b.length - 2];
                System.arraycopy(b, 0, arrayOfByte4, 0, arrayOfByte4.length);
                TLVPackage localTLVPackage2 = ISOUtils.newTlvPackage();
                localTLVPackage2.unpack(arrayOfByte4);
                String str = localTLVPackage2.getString(0x9F79);
                if (str != null) {
                    accountInfo.setBalance(new BigDecimal(str));
                }

                b = new byte[]{};
                localTLVMsg5 = transceiveTlv(localIChannel, b);
                if (localTLVMsg5 != null) {
                    b = localTLVMsg5.getValue();
                    TLVPackage localTLVPackage = ISOUtils.newTlvPackage();
                    localTLVPackage.unpack(b);
                    accountInfo.setFciData(localTLVPackage.getValue(87));
                }

                b = new byte[]{};
                TLVMsg localTLVMsg3 = transceiveTlv(localIChannel, b);
                if (localTLVMsg3 != null) {
                    b = localTLVMsg3.getValue();
                    TLVPackage localTLVPackage3 = ISOUtils.newTlvPackage();
                    localTLVPackage3.unpack(b);
                    String phoneNo = localTLVPackage3.getString(24372);
                    accountInfo.setPhoneNo(phoneNo);
                }

                byte[] arrayOfByte3 = new byte[]{};
                TLVMsg localTLVMsg8 = transceiveTlv(localIChannel, arrayOfByte3);

                if (localTLVMsg8 != null) {
                    arrayOfByte3 = localTLVMsg8.getValue();
                    if (b != null) {
                        byte[] arrayOfByte1 = new byte[arrayOfByte3.length + b.length];
                        System.arraycopy(b, 0, arrayOfByte1, 0, b.length);
                        System.arraycopy(arrayOfByte3, 0, arrayOfByte1, b.length, arrayOfByte3.length);
                        arrayOfByte3 = arrayOfByte1;
                    }
                } else {
                    arrayOfByte3 = b;
                }
                TLVPackage localTLVPackage4 = ISOUtils.newTlvPackage();
                localTLVPackage4.unpack(arrayOfByte3);
                accountInfo.setRandomData(filterTlv(localTLVPackage4, tagFilter));
            } finally {
                if (iSession != null)
                    iSession.close();
            }
        }
        return accountInfo;
    }

    private static TLVMsg transceiveTlv(IChannel iChannel, byte[] paramArrayOfByte)
            throws IOException {
        byte[] arrayOfByte1 = iChannel.transmit(paramArrayOfByte);

        byte[] arrayOfByte2 = new byte[arrayOfByte1.length - 2];
        System.arraycopy(arrayOfByte1, 0, arrayOfByte2, 0, arrayOfByte2.length);
        TLVPackage localTLVPackage = ISOUtils.newTlvPackage();
        localTLVPackage.unpack(arrayOfByte2);
        return localTLVPackage.find(0x70);
    }

    public final byte[] fetchSeid()
            throws IOException {
        System.out.println("--------fetchSeid-------------");
        if (!isServiceAvailable()) {
            throw new DeviceRTException(-102, "iseService is not init!");
        }

        IReader[] arrayOfIReader = this.seService.getReaders();
        byte[] arrayOfBytes1 = null;
        if (arrayOfIReader.length > 0) {
            ISession iSession = null;
            try {
                iSession = arrayOfIReader[0].openSession();
                IChannel localIChannel = openLogicalChannel(iSession, new byte[0]);

                byte[] arrayOfByte = new byte[0];
                byte[] arrayOfBytes2 = localIChannel.transmit(arrayOfByte);
                byte[] arrayOfByte3 = new byte[2];

                System.arraycopy(arrayOfBytes2, arrayOfBytes2.length - 2, arrayOfByte3, 0, 2);
                byte[] arrayOfByte1 = new byte[]{(byte) 144, (byte) 0};
                if (Arrays.equals(arrayOfByte3, arrayOfByte1)) {
                    byte[] arrayOfByte4 = new byte[arrayOfBytes2.length - 2];

                    System.arraycopy(arrayOfBytes2, 0, arrayOfByte4, 0, arrayOfByte4.length);
                    TLVPackage localTLVPackage = ISOUtils.newTlvPackage();
                    localTLVPackage.unpack(arrayOfByte4);
                    arrayOfBytes1 = localTLVPackage.getValue(68);
                    return arrayOfBytes1;
                }

                throw new DeviceInvokeException("");
            } finally {
                if (iSession != null)
                    iSession.close();
            }
        }
        return arrayOfBytes1;
    }

    private static byte[] filterTlv(TLVPackage paramTLVPackage, List<Integer> paramList) {
        TLVPackage localTLVPackage = ISOUtils.newTlvPackage();
        for (Integer num : paramList) {
            try {
                byte[] arrayOfByte = paramTLVPackage.getValue(num);
                if (arrayOfByte != null)
                    localTLVPackage.append(num.intValue(), arrayOfByte);
            } catch (Exception localException) {
            }
        }
        return localTLVPackage.pack();
    }


    public final ISEService getSeService() {
        return this.seService;
    }
}
