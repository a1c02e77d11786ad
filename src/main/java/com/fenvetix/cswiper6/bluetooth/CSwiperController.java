/*
 * Drives a card reader over a Bluetooth LE link through the com.newland device library. It
 * connects, reads and writes device TLV tags, exchanges APDUs with an IC card, runs EMV
 * transactions, writes script and power-on files, and starts DFU firmware updates. All device work
 * goes through the one static DeviceConnManager, and each device method fetches the module it
 * needs from the manager's current Device on every call. A caller sets the address with
 * connectBluetoothAddress and then calls connect; the connect and link-close callbacks keep the
 * state field in step with the link, and reset, destroy or RetryRunnable stop the worker threads
 * and disconnect. Notices reach the app on the main looper, where the handler runs
 * ShowMessageRunnable with the message field, while EMV kernel events pass through
 * EmvTransListener to the caller's listener.
 */
package com.fenvetix.cswiper6.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.newland.me.ConnUtils;
import com.newland.me.DeviceConnManager;
import com.newland.me.MESeriesDriver;
import com.newland.me.module.emv.level2.PbocTransLog;
import com.newland.me.module.emv.level2.EmvTransControllerExt;
import com.newland.me.module.emv.level2.EmvLevel2Module;
import com.newland.me.module.security.GetDeviceInfo;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceDriver;
import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.conn.BluetoothConnectListener;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.cardpackageinfo.LocalConsumeRecords;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.module.common.emv.TerminalConfig;
import com.newland.mtype.module.common.iccard.ICCardModule;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.iccard.ICCardType;
import com.newland.mtype.module.common.manage.DeviceManager;
import com.newland.mtype.module.common.manage.FileOperateType;
import com.newland.mtype.module.common.manage.FileType;
import com.newland.mtype.module.common.manage.ProFileResult;
import com.newland.mtype.module.common.manage.ProfileItem;
import com.newland.mtype.module.common.manage.RestoreType;
import com.newland.mtype.module.common.security.BalanceAidEntry;
import com.newland.mtype.module.common.security.SecurityModule;
import com.newland.mtype.module.common.tlvmsgmanage.PersonalParams;
import com.newland.mtype.module.common.tlvmsgmanage.TLVMsgManage;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.bluetooth.BlueToothBLEConnParams;
import com.veltedor.lib.bluetooth.BTLinkerUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public final class CSwiperController {
  private static final Integer valueOne;
  
  private static final Integer valueTwo;
  
  private static final Integer valueThree;
  
  private static final Integer valueFour;
  
  private static final Integer valueFive;
  
  private static final Integer valueSix;
  
  /**
   * Requires "btaddr:" followed by at least one letter, digit, hyphen or colon; find() accepts the
   * match anywhere in the string.
   */
  private static final Pattern btAddressPattern = Pattern.compile("btaddr:([A-Za-z0-9\\-\\:])");
  
  /**
   * Static, so every controller instance shares this one manager and its single device link;
   * connect, stopCSwiper and every module lookup act on it.
   */
  private static DeviceConnManager deviceManager = ConnUtils.getDeviceManager();
  
  private static final Integer defaultTimeout = Integer.valueOf(60);
  
  /**
   * The one-byte zero value written by setTagDf21To3F and setTagDf41To5F; both reuse this same
   * array instance.
   */
  private static final byte[] zeroValue = { 0 };
  
  private DeviceLogger logger = DeviceLoggerFactory.getLogger(CSwiperController.class);
  
  /**
   * Set by connectBluetoothAddress to the text after the "btaddr:" prefix; connect builds its BLE
   * parameters from it.
   */
  private String bluetoothAddress = null;
  
  private DeviceDriver deviceDriver = new MESeriesDriver();
  
  private Map<Integer, Object> objectParams = new HashMap<Integer, Object>();
  
  /**
   * STATE_CONNECTED is set only by BluetoothConnectCallback on success; stopCSwiper, link-close
   * events, failed connects and the finish, timeout and state-reset tasks set it back to
   * STATE_IDLE.
   */
  private CSwiperControllerState state = CSwiperControllerState.STATE_IDLE;
  
  /**
   * Seconds that bindDevice lets deviceBinding wait.
   */
  private long bindTimeoutSeconds = 20L;
  
  private Boolean running = Boolean.valueOf(false);
  
  /**
   * Built in the constructor on the main looper, so every task posted to it runs on the main
   * thread.
   */
  Handler handler;
  
  /**
   * Flag that startEmvTransaction sets to true and that sendLvXinCommand, powerOnWithCallback and
   * powerOffMt100 set back to false.
   */
  Object emvLock = Boolean.valueOf(false);
  
  private Context context;
  
  /**
   * Prebuilt tasks, each bound to this controller, meant for posting to the handler.
   */
  private Runnable reconnectRunnable = new ReconnectRunnable(this);
  
  private Runnable disconnectRunnable = new DisconnectRunnable(this);
  
  private Runnable resetRunnable = new ResetRunnable(this);
  
  Runnable showMessageRunnable = new ShowMessageRunnable(this);
  
  private Runnable powerOffRunnable = new PowerOffRunnable(this);
  
  private Runnable stateResetRunnable = new StateResetRunnable(this);
  
  private Runnable clearDataRunnable = new ClearDataRunnable(this);
  
  private Runnable retryRunnable = new RetryRunnable(this);
  
  private Runnable cancelRunnable = new CancelRunnable(this);
  
  private Runnable finishRunnable = new FinishRunnable(this);
  
  private Runnable timeoutRunnable = new TimeoutRunnable(this);
  
  Runnable readRunnable = new ReadRunnable(this);
  
  /**
   * Scratch map for tag writes; each writer clears it first so only that call's tags are packed.
   */
  private Map<Integer, byte[]> tlvData = new HashMap<Integer, byte[]>();
  
  /**
   * stopCSwiper interrupts each of these worker threads and drops the reference.
   */
  private Thread commandThread;
  
  private Thread pollThread;
  
  private Thread issuanceThread;
  
  /**
   * Returned and cleared, together with expiryDate, by getCardExtraInfo.
   */
  private String serviceCode;
  
  private String expiryDate;
  
  CardData cardData;
  
  /**
   * Set by startEmvTransaction; cancelEmv and SecondIssuanceThread use it, so both need an EMV
   * transaction started first.
   */
  EmvTransController emvTransController;
  
  /**
   * Kept by connect so ReconnectRunnable and RetryRunnable can connect again with the same
   * listener.
   */
  BluetoothConnectListener connectListener;
  
  CSwiperStateChangedListener stateListener;
  
  EmvControllerListener emvListener;
  
  /**
   * Read by ShowMessageRunnable when it runs; writers set it just before posting that task.
   */
  String message;
  
  /**
   * Set by the finish and timeout tasks and cleared by the clear-data task.
   */
  DecodeResult decodeResult;
  
  private BTLinkerUtils bluetoothLinker;
  
  /**
   * Set by startOta; the receiver and handleOtaProgress report to it.
   */
  private UpdateInOTAListener otaListener;
  
  /**
   * Registered with LocalBroadcastManager by startOta and removed by unregisterOtaReceiver.
   */
  private final BroadcastReceiver otaReceiver = new OtaBroadcastReceiver(this);
  
  /**
   * Reports instead of throwing: a null manager is only logged, and a missing device posts the
   * message task to the handler; the caller goes on with its device call once this returns.
   */
  private void checkDeviceConnected() {
    try {
      if (deviceManager == null) {
        this.logger.error("deviceManager is null...");
      } else if (deviceManager.getDevice() == null) {
        this.message = "";
        this.handler.post(this.showMessageRunnable);
      } 
    } catch (Exception e) {
      this.logger.error("here is null" + e.getMessage());
    } 
  }
  
  /**
   * Interrupts and drops the three worker threads first, then marks the controller idle and not
   * running, and only then touches the device.
   */
  private void stopCSwiper() {
    this.logger.debug("============stopCSwiper=============to destroy");
    if (this.commandThread != null) {
      this.commandThread.interrupt();
      this.commandThread = null;
    } 
    if (this.pollThread != null) {
      this.pollThread.interrupt();
      this.pollThread = null;
    } 
    if (this.issuanceThread != null) {
      this.issuanceThread.interrupt();
      this.issuanceThread = null;
    } 
    this.state = CSwiperControllerState.STATE_IDLE;
    this.running = Boolean.valueOf(false);
    // The device may be absent or dead; only a live device is told to cancel its current command
    // and then destroyed, and any failure there is logged, not thrown.
    Device device = deviceManager.getDevice();
    if (device != null && device.isAlive()) {
      try {
        device.cancelCurrentExecute();
        device.destroy();
      } catch (Exception e) {
        this.logger.debug("reset command is unuseful!");
      } 
    } 
  }
  
  /**
   * Registers the progress, error and log actions; OtaBroadcastReceiver acts only on progress and
   * error.
   */
  private static IntentFilter buildDfuIntentFilter() {
    IntentFilter filter = new IntentFilter();
    filter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS");
    filter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR");
    filter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_LOG");
    return filter;
  }
  
  // Divides the BTLinkerUtils result by 1000, rounding half up.
  public static int computeScaledValue(boolean aHour, int start, int mid, int mout, int end) {
    // Only the hundreds digit of the remainder decides rounding: 12550 gives 12550 % 1000 = 550,
    // 550 / 100 = 5 > 4, so 12 + 1 = 13; 12449 gives 449 / 100 = 4, so 12.
    long aSecond = BTLinkerUtils.energy(aHour, start, mid, mout, end);
    int extV = ((int)(aSecond % 1000L) / 100 > 4) ? 1 : 0;
    return (int)(aSecond / 1000L) + extV;
  }
  
  /**
   * Asks the device manager to delete every file of the given type, with no file name; when the
   * reply carries data, its entries are unpacked into the result's entry list.
   */
  private ProFileResult deleteFile(FileType fileType) {
    checkDeviceConnected();
    DeviceManager deviceManager1 = (DeviceManager)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_DEVICEMANAGER);
    this.logger.debug("fileOperateType==========" + FileOperateType.DELETE);
    new ArrayList<Object>();
    ProFileResult result = deviceManager1.operateFile(FileOperateType.DELETE, fileType, null);
    this.logger.debug("OperateFileResult===operatetype==" + result.getFileOperateType());
    this.logger.debug("OperateFileResult===filetype==" + result.getFileType());
    new ArrayList<Object>();
    if (result != null && result.getData() != null) {
      result.setFileDataEntryList(result.unpackFileData(result.getData()));
      this.logger.debug("OperateFileResult=====" + result.getFileDataEntryList());
    } else {
      this.logger.debug("\u6587\u4ef6\u64cd\u4f5c\u8fd4\u56dedata=====null");
    } 
    return result;
  }
  
  /**
   * The first line must start with MAIN_START and name proFileName in parentheses, or an exception
   * is thrown; each AID_START line begins a sub-file that becomes one ProfileItem, kept in file
   * order.
   */
  private List<ProfileItem> parseProfile(InputStream inputStream, String proFileName) throws Exception {
    List<ProfileItem> list = new ArrayList<ProfileItem>();
    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, ""));
    String line = reader.readLine();
    if (!line.trim().startsWith("MAIN_START"))
      throw new Exception("\u914d\u7f6e\u6587\u4ef6\u683c\u5f0f\u4e0d\u5bf9\uff0c\u7b2c\u4e00\u884c\u4e0d\u662fMAIN_START\u5f00\u5934"); 
    while (line != null) {
      // The line break is put back because readLine strips it, so any text collected into a
      // sub-file keeps its line breaks.
      line = line + "\r\n";
      this.logger.debug("line===" + line);
      if (line.trim().startsWith("MAIN_START")) {
        this.logger.debug("\u83b7\u53d6\u6587\u4ef6\u540d\u79f0");
        // A MAIN_START line without both parentheses, or naming a different file, aborts the whole
        // parse.
        if (line.indexOf("(") >= 0 && line.indexOf(")") >= 0) {
          String proFileName2 = line.substring(line.indexOf("(") + 1, line.indexOf(")"));
          this.logger.debug("proFileName====" + proFileName2);
          if (!proFileName2.equals(proFileName))
            throw new Exception("\u6587\u4ef6\u540d\u4e0d\u4e00\u81f4"); 
        } else {
          this.logger.error("\u6587\u4ef6\u683c\u5f0f\u4e0d\u5bf9");
          throw new Exception("\u6587\u4ef6\u683c\u5f0f\u4e0d\u5bf9");
        } 
      } 
      if (line.trim().startsWith("AID_START")) {
        this.logger.debug("\u5f00\u59cb\u8bfb\u53d6\u5b50\u6587\u4ef6");
        StringBuffer profile = new StringBuffer();
        while (!line.trim().startsWith("")) {
          this.logger.debug("\u5b50\u6587\u4ef6\u5185\u5bb9\u4e3a\uff1a" + line);
          profile.append(line);
          line = reader.readLine() + "\r\n";
          if (line == null)
            throw new Exception(""); 
        } 
        String key = profile.substring(profile.indexOf("(") + 1, profile.indexOf(")"));
        // The value starts three characters past the first ")", after the closing parenthesis and
        // the two-character line break.
        String value = profile.substring(profile.indexOf(")") + 3);
        list.add(new ProfileItem(key, value));
      } else {
        this.logger.debug("\u4e0d\u662f\u5b50\u6587\u4ef6\u5934");
      } 
      line = reader.readLine();
    } 
    // Closes both the reader and the caller's stream, so the caller must not reuse the stream.
    reader.close();
    inputStream.close();
    return list;
  }
  
  // Dispatches DFU codes: 0..100 is progress, -6 reports completion, other codes are failures or ignored.
  private void handleOtaProgress(int progress, int currentPart, int totalParts) {
    switch (progress) {
      case -7:
        // Codes -7, 129 and 133 are failures and -6 is success; each of these four also stops DFU
        // and unregisters the receiver.
        this.otaListener.onError(progress);
        unregisterOtaReceiver();
        break;
      case -6:
        this.otaListener.onSuccess();
        unregisterOtaReceiver();
        break;
      case -5:
      case -4:
      case -3:
      case -2:
      case -1:
        break;
      case 129:
        this.otaListener.onError(progress);
        unregisterOtaReceiver();
        break;
      case 133:
        this.otaListener.onError(progress);
        unregisterOtaReceiver();
        break;
      default:
        // A value of 0 to 100 is passed on as a percent, with total parts before current part, so
        // 50 of part 1 of 2 becomes onProgress(2, 1, 50); any other unlisted code reaches onError
        // but leaves the receiver registered.
        if (progress >= 0 && progress < 101) {
          this.otaListener.onProgress(totalParts, currentPart, progress);
          break;
        } 
        this.otaListener.onError(progress);
        break;
    } 
  }
  
  /**
   * Sends a TerminalConfig with only the merchant name set and returns the EMV module's answer.
   */
  public final Boolean setMerchantName(String merchantName) {
    TerminalConfig terminalConfig = new TerminalConfig();
    terminalConfig.setMerchantName(merchantName);
    return getEmvModule().setTrmnlParams(terminalConfig);
  }
  
  /**
   * Reuses the existing BTLinkerUtils instance when there is one, otherwise creates one from the
   * context; the handler is bound to the main looper.
   */
  public CSwiperController(Context context, CSwiperStateChangedListener stateListener, EmvControllerListener emvListener) {
    this.context = context;
    this.stateListener = stateListener;
    this.emvListener = emvListener;
    this.bluetoothLinker = BTLinkerUtils.getInstance();
    if (this.bluetoothLinker == null)
      this.bluetoothLinker = new BTLinkerUtils(context); 
    this.handler = new CSwiperHandler(this, context.getMainLooper());
    this.cardData = null;
    this.objectParams.clear();
  }
  
  /**
   * Does the same as reset: stops work and drops the link.
   */
  public final void destroy() {
    this.logger.debug("=======deleteCSwiper to destroy");
    stopAndDisconnect();
  }
  
  /**
   * Only argv[0] is examined; for "btaddr:AB12" the first seven characters, the length of the
   * prefix, are removed, leaving "AB12". True means initialisation was started, not that a link
   * exists.
   */
  public final boolean connectBluetoothAddress(String[] argv) {
    boolean result = false;
    if (!btAddressPattern.matcher(argv[0]).find()) {
      this.logger.error("illegal format:" + argv[0]);
    } else {
      this.bluetoothAddress = argv[0].substring("btaddr:".length());
      BlueToothBLEConnParams blueTooth = new BlueToothBLEConnParams(this.bluetoothAddress);
      // Initialises with a MESeriesDriver instance and a BluetoothInitCallback, which marks the
      // controller idle when the link closes.
      deviceManager.init(this.context, this.deviceDriver, blueTooth, new BluetoothInitCallback(this));
      result = true;
    } 
    return result;
  }
  
  /**
   * The disconnect runs in finally, so the link is dropped even when stopping fails; that failure
   * is only logged.
   */
  private void stopAndDisconnect() {
    try {
      stopCSwiper();
    } catch (Exception e) {
      this.logger.info("stopCSwiper failed", e);
    } finally {
      deviceManager.disconnect();
    } 
  }
  
  /**
   * initEmvModule is called with the context on every lookup, so each EMV entry point initialises
   * the module before using it.
   */
  private EmvModule getEmvModule() {
    checkDeviceConnected();
    EmvModule emvModule = (EmvModule)deviceManager.getDevice().getExModule("EMV_LEVEL2");
    emvModule.initEmvModule(this.context);
    return emvModule;
  }
  
  private ICCardModule getIccModule() {
    checkDeviceConnected();
    return (ICCardModule)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_ICCARD);
  }
  
  /**
   * Read-once: both values are nulled after copying, so a second call returns a map of two nulls.
   */
  public final Map<String, Object> getCardExtraInfo() {
    Map<String, Object> info = new HashMap<String, Object>();
    info.put("serviceCode", this.serviceCode);
    info.put("expiryDate", this.expiryDate);
    this.serviceCode = null;
    this.expiryDate = null;
    return info;
  }
  
  /**
   * 57204 is tag 0xDF74; the single-tag package goes out with command 0, the set path of
   * transceiveTlv.
   */
  public final void writeTagDf74(byte[] data) {
    this.tlvData.clear();
    this.tlvData.put(Integer.valueOf(57204), data);
    transceiveTlv(packTlv(this.tlvData), 0);
  }
  
  /**
   * 57200 is tag 0xDF70.
   */
  public final void writeTagDf70(byte[] data) {
    this.tlvData.clear();
    this.tlvData.put(Integer.valueOf(57200), data);
    transceiveTlv(packTlv(this.tlvData), 0);
  }
  
  /**
   * 57215 is tag 0xDF7F.
   */
  public final void writeTagDf7F(byte[] data) {
    this.tlvData.clear();
    this.tlvData.put(Integer.valueOf(57215), data);
    transceiveTlv(packTlv(this.tlvData), 0);
  }
  
  /**
   * 57098 is tag 0xDF0A.
   */
  public final void writeTagDf0A(byte[] data) {
    this.tlvData.clear();
    this.tlvData.put(Integer.valueOf(57098), data);
    transceiveTlv(packTlv(this.tlvData), 0);
  }
  
  /**
   * 57106 is tag 0xDF12.
   */
  public final void writeTagDf12(byte[] data) {
    this.tlvData.clear();
    this.tlvData.put(Integer.valueOf(57106), data);
    transceiveTlv(packTlv(this.tlvData), 0);
  }
  
  /**
   * Tags 0xDF01, 0xDF02 and 0xDF03 (57089 to 57091) go in one package; height and weight are sent
   * only when above zero, and sex only when it is 0 or 1, so other values leave that tag out.
   */
  public final void setPersonalParams(PersonalParams para) {
    this.tlvData.clear();
    if (para.getHeight() > 0)
      this.tlvData.put(Integer.valueOf(57089), ISOUtils.intToBytes(para.getHeight(), true)); 
    if (para.getWeight() > 0)
      this.tlvData.put(Integer.valueOf(57090), ISOUtils.intToBytes(para.getWeight(), true)); 
    if (para.getSex() == 0) {
      this.tlvData.put(Integer.valueOf(57091), new byte[] { 0 });
    } else if (para.getSex() == 1) {
      this.tlvData.put(Integer.valueOf(57091), new byte[] { 1 });
    } 
    transceiveTlv(packTlv(this.tlvData), 0);
  }
  
  /**
   * Reads all three tags in one request and keeps the first byte of each as an unsigned number, so
   * a byte 0xB4 becomes 180; a null reply leaves a default PersonalParams.
   */
  public final PersonalParams getPersonalParams() {
    Set<Integer> tags = new HashSet<Integer>();
    tags.add(Integer.valueOf(57089));
    tags.add(Integer.valueOf(57090));
    tags.add(Integer.valueOf(57091));
    byte[] result = transceiveTlv(packTags(tags), 1);
    PersonalParams para = new PersonalParams();
    if (result != null) {
      TLVPackage tlvPackage = ISOUtils.newTlvPackage();
      tlvPackage.unpack(result);
      para.setHeight(tlvPackage.getValue(57089)[0] & 0xFF);
      para.setWeight(tlvPackage.getValue(57090)[0] & 0xFF);
      para.setSex(tlvPackage.getValue(57091)[0] & 0xFF);
    } 
    return para;
  }
  
  /**
   * Writes any single tag; the tag's value goes out as given.
   */
  public final void writeTlvValue(int tagValue, byte[] bytes) {
    this.tlvData.clear();
    this.tlvData.put(Integer.valueOf(tagValue), bytes);
    transceiveTlv(packTlv(this.tlvData), 0);
  }
  
  /**
   * Reads any single tag with a get request and returns that tag's value from the reply.
   */
  public final byte[] readTag(int tag) {
    Set<Integer> tags = new HashSet<Integer>();
    tags.add(Integer.valueOf(tag));
    byte[] result = transceiveTlv(packTags(tags), 1);
    return unpackTlvValue(result, tag);
  }
  
  /**
   * Writes tag 0xDF11 with no value.
   */
  public final void clearConsumeRecords() {
    this.tlvData.clear();
    this.tlvData.put(Integer.valueOf(57105), null);
    transceiveTlv(packTlv(this.tlvData), 0);
  }
  
  /**
   * Writes tag 0xDF14 with no value, then reads tag 0xDF11 again and again, one record per reply;
   * the loop ends only at the first reply without a 0xDF11 value.
   */
  public final List<LocalConsumeRecords> readConsumeRecords() {
    this.tlvData.clear();
    this.tlvData.put(Integer.valueOf(57108), null);
    transceiveTlv(packTlv(this.tlvData), 0);
    List<LocalConsumeRecords> localConsumeRecordsList = new ArrayList<LocalConsumeRecords>();
    Set<Integer> tags = new HashSet<Integer>();
    tags.add(Integer.valueOf(57105));
    byte[] consumeRecordsData;
    while (true) {
      consumeRecordsData = unpackTlvValue(transceiveTlv(packTags(tags), 1), 57105);
      if (consumeRecordsData != null) {
        this.logger.info("\u6d88\u8d39\u8bb0\u5f55consumeRecords====" + ISOUtils.hexString(consumeRecordsData));
        LocalConsumeRecords consumeRecords = new LocalConsumeRecords();
        consumeRecords.unPack(consumeRecordsData);
        localConsumeRecordsList.add(consumeRecords);
        continue;
      } 
      this.logger.info("\u6d88\u8d39\u8bb0\u5f55consumeRecords====null");
      break;
    } 
    return localConsumeRecordsList;
  }
  
  /**
   * 57152 is tag 0xDF40, which sits between the two ranged tag families below.
   */
  public final byte[] readTagDf40() {
    Set<Integer> tags = new HashSet<Integer>();
    tags.add(Integer.valueOf(57152));
    byte[] result = transceiveTlv(packTags(tags), 1);
    return unpackTlvValue(result, 57152);
  }
  
  /**
   * 57094 is tag 0xDF06.
   */
  public final void writeTagDf06(byte[] data) {
    this.tlvData.clear();
    this.tlvData.put(Integer.valueOf(57094), data);
    transceiveTlv(packTlv(this.tlvData), 0);
  }
  
  public final byte[] readTagDf06() {
    Set<Integer> tags = new HashSet<Integer>();
    tags.add(Integer.valueOf(57094));
    byte[] result = transceiveTlv(packTags(tags), 1);
    return unpackTlvValue(result, 57094);
  }
  
  /**
   * Reads tag 0xDF0A.
   */
  public final byte[] readTagDf0A() {
    Set<Integer> tags = new HashSet<Integer>();
    tags.add(Integer.valueOf(57098));
    byte[] result = transceiveTlv(packTags(tags), 1);
    return unpackTlvValue(result, 57098);
  }
  
  /**
   * Reads tag 0xDF12.
   */
  public final byte[] readTagDf12() {
    Set<Integer> tags = new HashSet<Integer>();
    tags.add(Integer.valueOf(57106));
    byte[] result = transceiveTlv(packTags(tags), 1);
    return unpackTlvValue(result, 57106);
  }
  
  /**
   * 57120 is tag 0xDF20.
   */
  public final byte[] readTagDf20() {
    Set<Integer> tags = new HashSet<Integer>();
    tags.add(Integer.valueOf(57120));
    byte[] result = transceiveTlv(packTags(tags), 1);
    return unpackTlvValue(result, 57120);
  }
  
  /**
   * Accepts 57121 (0xDF21) to 57151 (0xDF3F) inclusive, 31 tags, and writes a single zero byte;
   * any other tag throws DeviceInvokeException before the device is touched.
   */
  public final void setTagDf21To3F(int tag) {
    if (tag >= 57121 && tag <= 57151) {
      this.tlvData.clear();
      this.tlvData.put(Integer.valueOf(tag), zeroValue);
      transceiveTlv(packTlv(this.tlvData), 0);
      return;
    } 
    throw new DeviceInvokeException("Unsupport tag...tags range from 0xDF21 to 0xDF3F");
  }
  
  /**
   * Same range check as the setter; an out-of-range tag throws without sending anything.
   */
  public final byte[] readTagDf21To3F(int tag) {
    if (tag >= 57121 && tag <= 57151) {
      Set<Integer> tags = new HashSet<Integer>();
      tags.add(Integer.valueOf(tag));
      byte[] result = transceiveTlv(packTags(tags), 1);
      return unpackTlvValue(result, tag);
    } 
    throw new DeviceInvokeException("Unsupport tag...tags range from 0xDF21 to 0xDF3F");
  }
  
  /**
   * Reads 0xDF3F, the top of the 0xDF21 to 0xDF3F range.
   */
  public final byte[] readTagDf3F() {
    Set<Integer> tags = new HashSet<Integer>();
    tags.add(Integer.valueOf(57151));
    byte[] result = transceiveTlv(packTags(tags), 1);
    return unpackTlvValue(result, 57151);
  }
  
  /**
   * Accepts 57153 (0xDF41) to 57183 (0xDF5F) inclusive and writes a single zero byte; other tags
   * throw DeviceInvokeException.
   */
  public final void setTagDf41To5F(int tag) {
    if (tag >= 57153 && tag <= 57183) {
      this.tlvData.clear();
      this.tlvData.put(Integer.valueOf(tag), zeroValue);
      transceiveTlv(packTlv(this.tlvData), 0);
      return;
    } 
    throw new DeviceInvokeException("Unsupport tag...tags range from 0xDF41 to 0xDF5F");
  }
  
  /**
   * Same range check as setTagDf41To5F.
   */
  public final byte[] readTagDf41To5F(int tag) {
    if (tag >= 57153 && tag <= 57183) {
      Set<Integer> tags = new HashSet<Integer>();
      tags.add(Integer.valueOf(tag));
      byte[] result = transceiveTlv(packTags(tags), 1);
      return unpackTlvValue(result, tag);
    } 
    throw new DeviceInvokeException("Unsupport tag...tags range from 0xDF41 to 0xDF5F");
  }
  
  /**
   * Reads 0xDF5F, the top of the 0xDF41 to 0xDF5F range.
   */
  public final byte[] readTagDf5F() {
    Set<Integer> tags = new HashSet<Integer>();
    tags.add(Integer.valueOf(57183));
    byte[] result = transceiveTlv(packTags(tags), 1);
    return unpackTlvValue(result, 57183);
  }
  
  public final byte[] readTagDf7F() {
    Set<Integer> tags = new HashSet<Integer>();
    tags.add(Integer.valueOf(57215));
    byte[] result = transceiveTlv(packTags(tags), 1);
    return unpackTlvValue(result, 57215);
  }
  
  /**
   * Only SCRIPT and TURNON are handled; for any other file type nothing is sent.
   */
  public final void writeFile2(InputStream is, FileType fileType, String varFileName) throws Exception {
    if (fileType == FileType.SCRIPT) {
      // The device's scripts are deleted before the stream is parsed, so if parsing throws, the
      // old scripts are already gone.
      deleteFile(FileType.SCRIPT);
      List<ProfileItem> list = parseProfile(is, varFileName);
      if (list.size() != 0) {
        for (ProfileItem profile : list) {
          checkDeviceConnected();
          DeviceManager deviceManager = (DeviceManager)CSwiperController.deviceManager.getDevice().getStandardModule(ModuleType.COMMON_DEVICEMANAGER);
          // A profile item with no name is written under an empty name.
          String profileName = (profile.getName() != null) ? profile.getName() : "";
          byte[] fileData1 = profile.getInfo().getBytes("");
          this.logger.debug("\u5b50profileName=====" + profileName);
          this.logger.debug("" + fileData1.length);
          int len = fileData1.length;
          this.logger.debug("" + len);
          int fileTotalLen;
          // Sends 256-byte chunks while more than 256 bytes remain, each with the full length and
          // its offset: 600 bytes go out as 256 at 0, 256 at 256, then the last 88 at 512.
          for (len = fileTotalLen = fileData1.length, this.logger.debug(""); fileTotalLen > 256; fileTotalLen -= 256) {
            this.logger.debug("**********************:" + fileTotalLen);
            byte[] subData = new byte[256];
            System.arraycopy(fileData1, len - fileTotalLen, subData, 0, 256);
            deviceManager.writeFile(profileName, fileType, fileData1.length, len - fileTotalLen, subData);
            this.logger.debug("offset====" + (len - fileTotalLen + 256));
            this.logger.debug("fileTotalLen=========" + fileData1.length);
            this.logger.debug("");
          } 
          this.logger.debug("**********************:" + fileTotalLen);
          // The tail is always sent, even when empty: exactly 512 bytes ends with a full 256-byte
          // chunk at offset 256, and zero bytes give one empty write at offset 0.
          byte[] lastData = new byte[fileTotalLen];
          System.arraycopy(fileData1, len - fileTotalLen, lastData, 0, fileTotalLen);
          this.logger.debug("fileTotalLen=========" + fileData1.length);
          deviceManager.writeFile(profileName, fileType, fileData1.length, len - fileTotalLen, lastData);
          this.logger.debug("");
        } 
        // After all items, a FILEVERSION entry named varFileName is written with no data.
        checkDeviceConnected();
        DeviceManager deviceManager1 = (DeviceManager)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_DEVICEMANAGER);
        deviceManager1.writeFile(varFileName, FileType.FILEVERSION, 0, 0, null);
      } else {
        this.logger.debug("\u8be5\u914d\u7f6e\u6587\u4ef6\u6ca1\u6709\u5185\u5bb9");
      } 
    } else if (fileType == FileType.TURNON) {
      checkDeviceConnected();
      DeviceManager deviceManager = (DeviceManager)CSwiperController.deviceManager.getDevice().getStandardModule(ModuleType.COMMON_DEVICEMANAGER);
      int len = 0;
      this.logger.debug("fileName=====" + varFileName);
      this.logger.debug("" + is.available());
      ByteArrayOutputStream content = new ByteArrayOutputStream();
      byte[] chunk = new byte[256];
      for (int n; (n = is.read(chunk)) != -1; )
        content.write(chunk, 0, n);
      byte[] fileData1 = content.toByteArray();
      int fileTotalLen = len = fileData1.length;
      this.logger.debug("\u5f00\u59cb\u5199\u5f00\u673a\u6587\u4ef6...");
      while (fileTotalLen > 256) {
        this.logger.debug("**********************:" + fileTotalLen);
        byte[] subData = new byte[256];
        System.arraycopy(fileData1, len - fileTotalLen, subData, 0, 256);
        deviceManager.writeFile(varFileName, fileType, len, len - fileTotalLen, subData);
        this.logger.debug("offset====" + (len - fileTotalLen + 256));
        this.logger.debug("fileTotalLen=========" + len);
        this.logger.debug("=========\u5199\u5f00\u673a\u6587\u4ef6\u4e2d============");
        fileTotalLen -= 256;
      } 
      this.logger.debug("**********************:" + fileTotalLen);
      byte[] fileData = new byte[fileTotalLen];
      System.arraycopy(fileData1, len - fileTotalLen, fileData, 0, fileTotalLen);
      this.logger.debug("fileTotalLen=========" + len);
      deviceManager.writeFile(varFileName, fileType, len, len - fileTotalLen, fileData);
      this.logger.debug("\u5199\u5f00\u673a\u6587\u4ef6\u5b8c\u6210=====================");
      // Closes the caller's stream; the script branch closes it inside parseProfile.
      is.close();
    } 
  }
  
  public final void setDeviceDate2(Date systemDate) {
    checkDeviceConnected();
    DeviceManager deviceManager1 = (DeviceManager)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_DEVICEMANAGER);
    deviceManager1.setDeviceDate(systemDate);
  }
  
  /**
   * The reply bytes are decoded with the platform charset and parsed as a decimal integer; text
   * that is not a number throws NumberFormatException.
   */
  public final Integer getBatteryLevel() {
    checkDeviceConnected();
    DeviceManager deviceManager1 = (DeviceManager)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_DEVICEMANAGER);
    String batteryLevel = new String(deviceManager1.getBatteryInfo());
    return "".equals(batteryLevel) ? Integer.valueOf(100) : Integer.valueOf(batteryLevel);
  }
  
  public final void restoreFactory2(RestoreType[] restoreTypes) {
    checkDeviceConnected();
    DeviceManager deviceManager1 = (DeviceManager)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_DEVICEMANAGER);
    deviceManager1.restoreFactory(restoreTypes);
  }
  
  /**
   * The receiver is registered before DFU starts so early broadcasts are not missed; a null
   * context throws after the listener is already stored.
   */
  public final void startOta(String otaFilePath, String otaFileName, UpdateInOTAListener listener) {
    this.otaListener = listener;
    if (this.context == null)
      throw new DeviceInvokeException("context should not be null..."); 
    LocalBroadcastManager.getInstance(this.context).registerReceiver(this.otaReceiver, buildDfuIntentFilter());
    this.bluetoothLinker.startDfu(this.context, otaFilePath, otaFileName);
  }
  
  /**
   * Waits up to bindTimeoutSeconds, 20 seconds, for the device to answer.
   */
  public final boolean bindDevice(byte[] bindingData) {
    checkDeviceConnected();
    DeviceManager deviceManager1 = (DeviceManager)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_DEVICEMANAGER);
    return deviceManager1.deviceBinding(bindingData, this.bindTimeoutSeconds, TimeUnit.SECONDS);
  }
  
  /**
   * Reports through the callback instead of returning; the finally block clears the EMV flag on
   * success and failure alike.
   */
  public final void powerOnWithCallback(int powerOnType, LvXinCallBackInteface lvXinCallBackInteface) throws UnsupportedEncodingException {
    try {
      checkDeviceConnected();
      DeviceManager deviceManager1 = (DeviceManager)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_DEVICEMANAGER);
      byte[] resultB = deviceManager1.MT100PowerOn(powerOnType);
      if (resultB != null) {
        this.logger.debug("\u4e0a\u7535\u6210\u529f true \u5e76\u4e14\u7ed3\u679c\u4e0d\u4e3a\u7a7a");
        // The third argument is the reply length as bytes, so a 12-byte reply is sent with
        // ISOUtils.intToBytes(12, true); a null reply still counts as success, with null data and
        // length.
        lvXinCallBackInteface.onResult(true, resultB, ISOUtils.intToBytes(resultB.length, true));
      } else {
        this.logger.debug("\u4e0a\u7535\u6210\u529f true \u5e76\u4e14\u7ed3\u679c\u4e3anull ");
        lvXinCallBackInteface.onResult(true, resultB, null);
      } 
    } catch (Exception e) {
      this.logger.debug("\u4e0a\u7535\u5f02\u5e38\u7ed3\u679c\u4e3afalse");
      e.printStackTrace();
      // Native code "01" gets its own message; other device codes and other exceptions get the
      // shared failure text.
      if (e instanceof DeviceInvokeException) {
        this.logger.debug("DeviceInvokeException");
        DeviceInvokeException exception = (DeviceInvokeException)e;
        String natuveCode = exception.getNativeCode();
        this.logger.debug("natuveCode" + natuveCode);
        if (natuveCode.equals("01"))
          lvXinCallBackInteface.onResult(false, "\u4e0a\u7535\u5f02\u5e38,\u6307\u4ee4\u4e0d\u652f\u6301".getBytes(""), new byte[0]); 
        else
          lvXinCallBackInteface.onResult(false, "".getBytes(""), new byte[0]);
      } else {
        lvXinCallBackInteface.onResult(false, "".getBytes(""), new byte[0]);
      } 
    } finally {
      synchronized (this.emvLock) {
        this.emvLock = Boolean.valueOf(false);
      } 
    } 
  }
  
  /**
   * Powers on a CPU card in the given slot and returns the device's reply.
   */
  public final byte[] powerOnIcCard(ICCardSlot slot) {
    checkDeviceConnected();
    ICCardModule iccardModule = (ICCardModule)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_ICCARD);
    return iccardModule.powerOn(slot, ICCardType.CPUCARD);
  }
  
  /**
   * Sends the APDU with a three-second timeout and returns the card's answer.
   */
  public final byte[] callIcCard(ICCardSlot slot, byte[] apdu) {
    checkDeviceConnected();
    ICCardModule iccardModule = (ICCardModule)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_ICCARD);
    return iccardModule.call(slot, ICCardType.CPUCARD, apdu, 3L, TimeUnit.SECONDS);
  }
  
  public final void powerOffIcCard(ICCardSlot slot) {
    checkDeviceConnected();
    ICCardModule iccardModule = (ICCardModule)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_ICCARD);
    iccardModule.powerOff(slot, ICCardType.CPUCARD);
  }
  
  /**
   * Same call as updateBalanceAids with an empty list.
   */
  public final void flushBalance2() {
    checkDeviceConnected();
    SecurityModule securityModule = (SecurityModule)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_SECURITY);
    securityModule.flushBalance(null);
  }
  
  /**
   * Clears the EMV flag after the device confirms power-off.
   */
  public final void powerOffMt100() {
    checkDeviceConnected();
    DeviceManager deviceManager1 = (DeviceManager)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_DEVICEMANAGER);
    deviceManager1.MT100PowerOff();
    synchronized (this.emvLock) {
      this.emvLock = Boolean.valueOf(false);
    } 
  }
  
  /**
   * Stops DFU and then removes the receiver; called on each ending DFU code and on error
   * broadcasts.
   */
  public final void unregisterOtaReceiver() {
    this.bluetoothLinker.stopDfu(this.context);
    LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.otaReceiver);
  }
  
  /**
   * Switches the linker first, then sends changeOTAMode(0) through the security module; there is
   * no connection check here.
   */
  public final void changeToOtaMode() {
    this.bluetoothLinker.enterOtaMode();
    SecurityModule securityModule = (SecurityModule)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_SECURITY);
    securityModule.changeOTAMode((byte)0);
  }
  
  /**
   * Device errors are turned into text by errorMessageFor; any other failure passes its localized
   * message to the state listener.
   */
  public final void unbundle() {
    checkDeviceConnected();
    try {
      getIccModule().unbundling();
    } catch (DeviceInvokeException ex) {
      String nativeCode = ex.getNativeCode();
      this.stateListener.onError(errorMessageFor(nativeCode));
    } catch (Exception e) {
      e.printStackTrace();
      this.stateListener.onError(e.getLocalizedMessage());
    } 
  }
  
  /**
   * Maps device native codes to message text; codes outside the listed set give null, which then
   * reaches onError as null.
   */
  private static String errorMessageFor(String code) {
    return code.equals("00") ? ""
        : code.equals("01") ? "\u6307\u4ee4\u7801\u4e0d\u652f\u6301\uff01"
        : code.equals("02") ? ""
        : code.equals("03") ? "\u53ef\u53d8\u6570\u636e\u57df\u957f\u5ea6\u9519\u8bef\uff01"
        : code.equals("04") ? ""
        : code.equals("05") ? ""
        : code.equals("06") ? ""
        : code.equals("07") ? ""
        : code.equals("13") ? ""
        : code.equals("14") ? "IC\u5361\u4e0a\u7535\u5931\u8d25\uff01"
        : code.equals("15") ? ""
        : code.equals("16") ? ""
        : code.equals("17") ? "\u4e32\u53e3\u53d1\u9001\u5931\u8d25\uff01"
        : code.equals("18") ? ""
        : code.equals("19") ? "\u8bf7\u4f7f\u7528IC\u5361\u4ea4\u6613\uff01"
        : code.equals("20") ? ""
        : code.equals("21") ? ""
        : code.equals("23") ? ""
        : code.equals("41") ? ""
        : code.equals("42") ? ""
        : code.equals("43") ? "" : null;
  }
  
  /**
   * Runs a full device-info query and keeps only the firmware version.
   */
  public final String getFirmwareVersion2() {
    GetDeviceInfo getDeviceInfo = getDeviceInfo2();
    return getDeviceInfo.getFirmwareVersion();
  }
  
  public final GetDeviceInfo getDeviceInfo2() {
    checkDeviceConnected();
    SecurityModule securityModule = (SecurityModule)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_SECURITY);
    return securityModule.getDeviceInfo();
  }
  
  public final byte[] getProdAllocation() {
    checkDeviceConnected();
    SecurityModule securityModule = (SecurityModule)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_SECURITY);
    return securityModule.getDeviceInfo().getProdAllocation();
  }
  
  /**
   * A null or empty log gives an empty list; each log record becomes one TradeDetail whose byte
   * fields are stored as hex text.
   */
  public final List<TradeDetail> readTradeDetails() throws UnsupportedEncodingException {
    EmvLevel2Module kernelExModule = (EmvLevel2Module)getEmvModule();
    List<PbocTransLog> logs = kernelExModule.fetchPbocLog(new PbocLogListener(this));
    List<TradeDetail> tradeDetails = new ArrayList<TradeDetail>();
    if (logs != null && logs.size() != 0)
      for (PbocTransLog tradeLog : logs) {
        TradeDetail td = new TradeDetail();
        td.setCardNo(ISOUtils.hexString(tradeLog.getTradeDate()));
        td.setTerminalId(ISOUtils.hexString(tradeLog.getTradeTime()));
        // The hex text of the amount bytes is parsed as a decimal number, so bytes 00 00 10 00
        // become "00001000" and then 1000.
        td.setAmount(new BigDecimal(ISOUtils.hexString(tradeLog.getTradeAmount())));
        td.setFee(new BigDecimal(ISOUtils.hexString(tradeLog.getOtherAmount())));
        td.setDate(ISOUtils.zeroUnPad(ISOUtils.hexString(tradeLog.getCountryCode())));
        td.setTime(ISOUtils.zeroUnPad(ISOUtils.hexString(tradeLog.getCurrencyCode())));
        byte[] merchantNameB = tradeLog.getMerchantName();
        int valIndex = 0;
        byte mark = 0;
        // Counts the bytes before the first zero: bytes 41 42 00 00 give 2, so the copy below
        // keeps two bytes.
        for (int j = 0; j < merchantNameB.length && merchantNameB[j] != mark;) {
          valIndex++;
          j++;
        } 
        byte[] result = null;
        // Cut the name at the first zero byte, if one follows non-zero content.
        if (valIndex < merchantNameB.length && valIndex != 0)
          result = new byte[valIndex]; 
        if (result == null) {
          result = merchantNameB;
        } else {
          System.arraycopy(merchantNameB, 0, result, 0, result.length);
        } 
        td.setReferenceNo((new String(result, "")).trim());
        // The hex text is parsed in base 16, so a type byte 0x31 gives "31" and then 49.
        td.setType(Integer.valueOf(Integer.parseInt(ISOUtils.hexString(tradeLog.getTradeType()), 16)));
        tradeDetails.add(td);
      }  
    return tradeDetails;
  }
  
  /**
   * The flag is set before the device is touched; the controller is stored for cancelEmv and
   * second issuance, and its events reach emvListener through EmvTransListener.
   */
  public final void startEmvTransaction(BigDecimal amount) {
    synchronized (this.emvLock) {
      this.emvLock = Boolean.valueOf(true);
    } 
    checkDeviceConnected();
    EmvModule emvModule = getEmvModule();
    EmvTransController controller = emvModule.getEmvTransController(new EmvTransListener(this));
    this.emvTransController = controller;
    EmvTransControllerExt exController = EmvTransControllerExt.of(controller);
    exController.setReaderType(ModuleType.COMMON_ICCARD);
    controller.startEmv(0, 34, amount, true);
  }
  
  /**
   * A null reply counts as failure; timeouts and device errors get their own messages, and the
   * finally block clears the EMV flag in every case.
   */
  public final void sendLvXinCommand(byte[] command, int cmdParam, LvXinCallBackInteface lvXinCallBackInteface) throws UnsupportedEncodingException {
    try {
      checkDeviceConnected();
      DeviceManager deviceManager1 = (DeviceManager)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_DEVICEMANAGER);
      byte[] resultB = deviceManager1.LvXinOnCmd(command, cmdParam);
      if (resultB != null) {
        lvXinCallBackInteface.onResult(true, resultB, ISOUtils.intToBytes(resultB.length, true));
      } else {
        lvXinCallBackInteface.onResult(false, "\u8fd4\u56de\u6570\u636e\u4e3a\u7a7a".getBytes(""), new byte[0]);
      } 
    } catch (Exception e) {
      if (e instanceof DeviceInvokeException) {
        this.logger.debug("DeviceInvokeException");
        DeviceInvokeException exception = (DeviceInvokeException)e;
        String natuveCode = exception.getNativeCode();
        this.logger.debug("natuveCode" + natuveCode);
        if (natuveCode.equals("01")) {
          lvXinCallBackInteface.onResult(false, "\u65c5\u4fe1\u6307\u4ee4\u4e0b\u53d1\u5f02\u5e38\uff0c\u6307\u4ee4\u5361\u4e0d\u652f\u6301".getBytes(""), new byte[0]);
        } else {
          lvXinCallBackInteface.onResult(false, "\u65c5\u4fe1\u6307\u4ee4\u4e0b\u53d1\u5f02\u5e38".getBytes(""), new byte[0]);
        } 
      } else if (e instanceof ProcessTimeoutException) {
        lvXinCallBackInteface.onResult(false, "\u65c5\u4fe1\u6307\u4ee4\u4e0b\u53d1\u8d85\u65f6".getBytes(""), new byte[0]);
      } else {
        lvXinCallBackInteface.onResult(false, "\u65c5\u4fe1\u6307\u4ee4\u4e0b\u53d1\u5f02\u5e38".getBytes(""), new byte[0]);
      } 
    } finally {
      synchronized (this.emvLock) {
        this.emvLock = Boolean.valueOf(false);
      } 
    } 
  }
  
  /**
   * Runs on a new thread kept in issuanceThread so stopCSwiper can interrupt it; without a started
   * EMV transaction the thread's failure reaches the state listener.
   */
  public final void startSecondIssuance(SecondIssuanceRequest request) {
    this.issuanceThread = new SecondIssuanceThread(this, request);
    this.issuanceThread.start();
  }
  
  /**
   * Each entry becomes two length bytes, the first two of ISOUtils.intToBCD(aidLen, 4, true),
   * followed by the AID decoded from hex.
   */
  public final void updateBalanceAids(List<BalanceAidEntry> appLists) {
    checkDeviceConnected();
    SecurityModule securityModule = (SecurityModule)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_SECURITY);
    List<byte[]> dataList = new ArrayList<byte[]>();
    if (appLists.size() != 0) {
      byte[] newDatas;
      for (BalanceAidEntry balanceAidEntry : appLists) {
        int aidLenth = balanceAidEntry.getAidLen();
        byte[] aidLenthByte = new byte[2];
        byte[] temp = ISOUtils.intToBCD(aidLenth, 4, true);
        System.arraycopy(temp, 0, aidLenthByte, 0, 2);
        this.logger.debug("" + aidLenth);
        this.logger.debug("aidLenth==" + ISOUtils.hexString(aidLenthByte));
        String aid = balanceAidEntry.getAid();
        byte[] aidByte = new byte[aidLenth];
        temp = ISOUtils.hex2byte(aid);
        // A decoded AID longer than aidLen is cut to aidLen bytes; a shorter one makes arraycopy
        // throw IndexOutOfBoundsException.
        System.arraycopy(temp, 0, aidByte, 0, aidLenth);
        this.logger.debug("" + aid);
        this.logger.debug("" + ISOUtils.hexString(ISOUtils.hex2byte(aid)));
        byte[] echData = new byte[2 + aidLenth];
        System.arraycopy(aidLenthByte, 0, echData, 0, 2);
        System.arraycopy(aidByte, 0, echData, 2, aidLenth);
        this.logger.debug("echData byte==" + ISOUtils.hexString(echData));
        dataList.add(echData);
      } 
      // The entries are joined in list order: AIDs of 5 and 7 bytes give 7 + 9 = 16 bytes.
      int totalLen = 0;
      for (byte[] data : dataList)
        totalLen += data.length; 
      newDatas = new byte[totalLen];
      int currentPoint = 0;
      for (int i = 0; i < dataList.size(); i++) {
        System.arraycopy(dataList.get(i), 0, newDatas, currentPoint, ((byte[])dataList.get(i)).length);
        currentPoint += ((byte[])dataList.get(i)).length;
      } 
      this.logger.debug("totalLen================" + totalLen);
      this.logger.debug("newDatas================" + ISOUtils.hexString(newDatas));
      securityModule.flushBalance(newDatas);
    } else {
      // An empty list sends flushBalance with null.
      securityModule.flushBalance(null);
    } 
  }
  
  /**
   * Without a started EMV transaction the problem is reported through the handler and nothing is
   * cancelled.
   */
  public final void cancelEmv(boolean forceTerminalConfirmedOnlinePin) {
    checkDeviceConnected();
    if (this.emvTransController == null) {
      this.message = "EmvTransController is null!";
      this.handler.post(this.showMessageRunnable);
      return;
    } 
    this.emvTransController.cancelEmv(forceTerminalConfirmedOnlinePin);
  }
  
  /**
   * Tags are packed in the map's iteration order, which a HashMap does not fix.
   */
  private static byte[] packTlv(Map<Integer, byte[]> tlvMap) {
    TLVPackage tlv = ISOUtils.newTlvPackage();
    for (Integer tag : tlvMap.keySet())
      tlv.append(tag.intValue(), tlvMap.get(tag)); 
    return tlv.pack();
  }
  
  /**
   * Concatenates the bytes ISOUtils.intToBytes gives for each tag, in set iteration order;
   * ByteArrayOutputStream does not throw here in practice, and the catch only meets the checked
   * signature.
   */
  private static byte[] packTags(Set<Integer> tags) {
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    for (Integer tag : tags) {
      byte[] tagBytes = ISOUtils.intToBytes(tag.intValue(), true);
      try {
        byteArrayOutputStream.write(tagBytes);
      } catch (IOException e) {
        throw new DeviceRTException(-100, "init trans context required tag failed!");
      } 
    } 
    return byteArrayOutputStream.toByteArray();
  }
  
  /**
   * Unpacks a device reply and returns the value stored under the given tag.
   */
  private static byte[] unpackTlvValue(byte[] tlv, int tag) {
    TLVPackage tlvPackage = ISOUtils.newTlvPackage();
    tlvPackage.unpack(tlv);
    return tlvPackage.getValue(tag);
  }
  
  /**
   * Command 0 sends a set request and returns null; command 1 sends a get request and returns the
   * reply; any other command sends nothing and returns null.
   */
  private byte[] transceiveTlv(byte[] tlv, int command) {
    checkDeviceConnected();
    TLVMsgManage tmm = (TLVMsgManage)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_TLVMSGMANAGE);
    if (command == 0) {
      tmm.setTLVMsg(tlv);
    } else if (command == 1) {
      return tmm.getTLVMsg(tlv);
    } 
    return null;
  }
  
  static {
    valueOne = Integer.valueOf(1);
    valueTwo = Integer.valueOf(2);
    valueThree = Integer.valueOf(3);
    valueFour = Integer.valueOf(4);
    valueFive = Integer.valueOf(5);
    valueSix = Integer.valueOf(6);
  }
  
  /**
   * The listener is stored first for later reconnects; a missing address is reported through the
   * handler.
   */
  public final void connect(BluetoothConnectListener mConnectListener) {
    this.connectListener = mConnectListener;
    if (this.bluetoothAddress == null) {
      this.message = "\u8bf7\u5148\u8bbe\u7f6e\u84dd\u7259\u5730\u5740";
      this.handler.post(this.showMessageRunnable);
    } 
    try {
      // Initialises by driver class name with a BluetoothInitListener, then connects through a
      // callback that sets the state before telling the caller.
      deviceManager.init(this.context, "com.newland.me.MESeriesDriver", new BlueToothBLEConnParams(this.bluetoothAddress), new BluetoothInitListener(this));
      deviceManager.connect(new BluetoothConnectCallback(this, mConnectListener));
    } catch (Exception e) {
      e.printStackTrace();
      // Any failure to start is reported the same way as a failed link, with code 0, which also
      // sets the state to idle.
      new BluetoothConnectCallback(this, mConnectListener).isConnected(false, 0);
    } 
  }

  /** Stops the running work and drops the link. */
  public final void reset() {
    stopAndDisconnect();
  }

  /**
   * The same request as readTag.
   */
  private byte[] readSingleTag(int tag) {
    Set<Integer> tags = new HashSet<Integer>();
    tags.add(Integer.valueOf(tag));
    return unpackTlvValue(transceiveTlv(packTags(tags), 1), tag);
  }

  /**
   * The same write as writeTlvValue.
   */
  private void writeSingleTag(int tag, byte[] data) {
    this.tlvData.clear();
    this.tlvData.put(Integer.valueOf(tag), data);
    transceiveTlv(packTlv(this.tlvData), 0);
  }

  /**
   * These getters differ only in the tag; each returns that tag's value from a single-tag get
   * request.
   */
  public final byte[] readTagDf05() {
    return readSingleTag(0xDF05);
  }

  public final byte[] readTagDf07() {
    return readSingleTag(0xDF07);
  }

  public final byte[] readTagDf09() {
    return readSingleTag(0xDF09);
  }

  public final byte[] readTagDf10() {
    return readSingleTag(0xDF10);
  }

  public final byte[] readTagDf11() {
    return readSingleTag(0xDF11);
  }

  public final byte[] readTagDf14() {
    return readSingleTag(0xDF14);
  }

  public final byte[] readTagDf19() {
    return readSingleTag(0xDF19);
  }

  public final byte[] readTagDf21() {
    return readSingleTag(0xDF21);
  }

  /**
   * Sends tag 0xDF0B with the given bytes.
   */
  public final void writeTagDf0B(byte[] data) {
    writeSingleTag(0xDF0B, data);
  }

  public final void writeTagDf0C(byte[] data) {
    writeSingleTag(0xDF0C, data);
  }

  /**
   * Writes the same tag as writeTagDf12(byte[]), as a one-byte value.
   */
  public final void writeTagDf12(byte flag) {
    writeSingleTag(0xDF12, new byte[] { flag });
  }

  public final void writeTagDf13(byte flag) {
    writeSingleTag(0xDF13, new byte[] { flag });
  }

  /** Writes alarm number index: its number byte, then the record. */
  public final void writeTagDf15(int index, byte[] record) {
    byte[] data = new byte[record.length + 1];
    // The cast keeps only the low eight bits, so index 258 is sent as 2.
    data[0] = (byte) index;
    System.arraycopy(record, 0, data, 1, record.length);
    writeSingleTag(0xDF15, data);
  }

  public final void writeTagDf18(byte flag) {
    writeSingleTag(0xDF18, new byte[] { flag });
  }

  public final void writeTagDf28(byte flag) {
    writeSingleTag(0xDF28, new byte[] { flag });
  }

  public final void writeTagDf29(byte flag) {
    writeSingleTag(0xDF29, new byte[] { flag });
  }

  /** The top-up records read from tag DF21 (empty for no data). */
  public static List<LocalConsumeRecords> formTopUpRecord(byte[] data) {
    // Yields at most one record: the whole array is unpacked as a single LocalConsumeRecords.
    List<LocalConsumeRecords> records = new ArrayList<LocalConsumeRecords>();
    if (data != null && data.length > 0) {
      LocalConsumeRecords record = new LocalConsumeRecords();
      record.unPack(data);
      records.add(record);
    }
    return records;
  }

  /** Sends an APDU to the card in IC1 and returns its answer with the status word. */
  public final byte[] writeAndRead(byte[] apdu) {
    // Uses slot IC1 through callIcCard, with its CPU card type and three-second timeout.
    return callIcCard(ICCardSlot.IC1, apdu);
  }

  /** Sends an APDU to the card in IC1; returns the answer when it ends with expected, else null. */
  public final byte[] writeAndRead(byte[] expected, byte[] apdu) {
    byte[] answer = writeAndRead(apdu);
    // With expected 90 00, an answer ending in 90 00 is returned whole, while a one-byte or null
    // answer gives null.
    if (answer == null || answer.length < expected.length) {
      return null;
    }
    // Compares the answer's tail byte by byte; an empty expected array accepts any non-null
    // answer.
    for (int i = 0; i < expected.length; i++) {
      if (answer[answer.length - expected.length + i] != expected[i])
        return null;
    }
    return answer;
  }

  /**
   * The connection state kept in the state field.
   */
  public enum CSwiperControllerState {
    STATE_IDLE,
    STATE_CONNECTED
  }

  /**
   * Outcome stored in decodeResult by the finish and timeout tasks.
   */
  public enum DecodeResult {
    DECODE_SUCCESS,
    DECODE_FAILED
  }

  /** Card data of the current transaction. */
  static final class CardData {
  }

  /**
   * Receives error and notice text, which may be null when errorMessageFor knows no code.
   */
  public interface CSwiperStateChangedListener {
    void onError(String message);
  }

  /** The controller's EMV listener (the kernel's listener, passed on by EmvTransListener). */
  public interface EmvControllerListener extends com.newland.mtype.module.common.emv.EmvControllerListener {
  }

  /**
   * onProgress gets total parts, current part and a percent from 0 to 100; onError gets the DFU
   * code.
   */
  public interface UpdateInOTAListener {
    void onProgress(int totalLength, int currentLength, int progress);

    void onError(int errorCode);

    void onSuccess();
  }

  /**
   * Second argument carries the device reply or a message's bytes; the third the reply length
   * bytes, an empty array on failure, or null after a power-on with no reply.
   */
  public interface LvXinCallBackInteface {
    void onResult(boolean success, byte[] dataHead, byte[] data);
  }

  /**
   * Overrides nothing, so it only runs tasks posted to it on the given looper.
   */
  static final class CSwiperHandler extends Handler {
    final CSwiperController controller;

    CSwiperHandler(CSwiperController controller, Looper looper) {
      super(looper);
      this.controller = controller;
    }
  }

  /** Passes the Nordic DFU progress and error broadcasts to the OTA listener. */
  static final class OtaBroadcastReceiver extends BroadcastReceiver {
    final CSwiperController controller;

    OtaBroadcastReceiver(CSwiperController controller) {
      this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // Missing extras default to 0 for the data and 1 for the part numbers; log broadcasts fall
      // through both branches.
      int data = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0);
      if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS".equals(action)) {
        controller.handleOtaProgress(data, intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_PART_CURRENT", 1),
            intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_PARTS_TOTAL", 1));
      } else if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR".equals(action)) {
        controller.otaListener.onError(data);
        controller.unregisterOtaReceiver();
      }
    }
  }

  /** Told when the link to the device closes. */
  static class BluetoothInitCallback implements DeviceEventListener<ConnectionCloseEvent> {
    final CSwiperController controller;

    BluetoothInitCallback(CSwiperController controller) {
      this.controller = controller;
    }

    /**
     * Only logs the event and marks the controller idle; the connect listener is not told.
     */
    @Override
    public void onEvent(ConnectionCloseEvent event, Handler handler) {
      controller.logger.debug("link closed, by user: " + event.isSuccess());
      controller.state = CSwiperControllerState.STATE_IDLE;
    }

    /**
     * Gives the library the controller's main-looper handler.
     */
    @Override
    public Handler getUIHandler() {
      return controller.handler;
    }
  }

  /**
   * Behaves exactly as BluetoothInitCallback; connect passes this type to init.
   */
  static final class BluetoothInitListener extends BluetoothInitCallback {
    BluetoothInitListener(CSwiperController controller) {
      super(controller);
    }
  }

  /** Keeps the controller's state and passes the connection result on. */
  static final class BluetoothConnectCallback implements BluetoothConnectListener {
    final CSwiperController controller;
    final BluetoothConnectListener listener;

    BluetoothConnectCallback(CSwiperController controller, BluetoothConnectListener listener) {
      this.controller = controller;
      this.listener = listener;
    }

    @Override
    public void isConnected(boolean connected, int code) {
      // The state follows each result, including the forced failure from connect; a null listener
      // only skips the notice.
      controller.state = connected ? CSwiperControllerState.STATE_CONNECTED : CSwiperControllerState.STATE_IDLE;
      if (listener != null)
        listener.isConnected(connected, code);
    }
  }

  /** Passes the kernel's events to the controller's EMV listener. */
  static final class EmvTransListener implements com.newland.mtype.module.common.emv.EmvControllerListener {
    final CSwiperController controller;

    EmvTransListener(CSwiperController controller) {
      this.controller = controller;
    }

    /**
     * Each event is passed unchanged to emvListener, so that listener must be set in the
     * constructor.
     */
    @Override
    public void onRequestTransferConfirm(EmvTransController ctl, EmvTransInfo info) {
      controller.emvListener.onRequestTransferConfirm(ctl, info);
    }

    @Override
    public void onRequestOnline(EmvTransController ctl, EmvTransInfo info) {
      controller.emvListener.onRequestOnline(ctl, info);
    }

    @Override
    public void onEmvFinished(boolean success, EmvTransInfo info) {
      controller.emvListener.onEmvFinished(success, info);
    }

    @Override
    public void onFallback(EmvTransInfo info) {
      controller.emvListener.onFallback(info);
    }

    @Override
    public void onError(EmvTransController ctl, Exception e) {
      controller.emvListener.onError(ctl, e);
    }
  }

  /**
   * Only logs how many log records were fetched.
   */
  static final class PbocLogListener implements EmvLevel2Module.LogListener {
    final CSwiperController controller;

    PbocLogListener(CSwiperController controller) {
      this.controller = controller;
    }

    @Override
    public void onLogFetched(int count) {
      controller.logger.debug("pboc log records: " + count);
    }
  }

  /** Runs second issuance off the caller's thread; a failure goes to the state listener. */
  static final class SecondIssuanceThread extends Thread {
    final CSwiperController controller;
    final SecondIssuanceRequest request;

    SecondIssuanceThread(CSwiperController controller, SecondIssuanceRequest request) {
      this.controller = controller;
      this.request = request;
    }

    @Override
    public void run() {
      // Any failure, including a missing EMV controller, goes to the state listener as its
      // message.
      try {
        controller.emvTransController.secondIssuance(request);
      } catch (Exception ex) {
        controller.stateListener.onError(ex.getMessage());
      }
    }
  }

  /**
   * Reads message when it runs, so a write made before it runs changes what is reported; a null
   * listener skips the report.
   */
  static final class ShowMessageRunnable implements Runnable {
    final CSwiperController controller;

    ShowMessageRunnable(CSwiperController controller) {
      this.controller = controller;
    }

    @Override
    public void run() {
      if (controller.stateListener != null)
        controller.stateListener.onError(controller.message);
    }
  }

  /**
   * Connects again with the listener stored by the last connect.
   */
  static final class ReconnectRunnable implements Runnable {
    final CSwiperController controller;

    ReconnectRunnable(CSwiperController controller) {
      this.controller = controller;
    }

    @Override
    public void run() {
      controller.connect(controller.connectListener);
    }
  }

  /**
   * Runs destroy, which stops work and disconnects.
   */
  static final class DisconnectRunnable implements Runnable {
    final CSwiperController controller;

    DisconnectRunnable(CSwiperController controller) {
      this.controller = controller;
    }

    @Override
    public void run() {
      controller.destroy();
    }
  }

  /**
   * Runs reset, which does the same as destroy.
   */
  static final class ResetRunnable implements Runnable {
    final CSwiperController controller;

    ResetRunnable(CSwiperController controller) {
      this.controller = controller;
    }

    @Override
    public void run() {
      controller.reset();
    }
  }

  /**
   * Powers off the CPU card in slot IC1.
   */
  static final class PowerOffRunnable implements Runnable {
    final CSwiperController controller;

    PowerOffRunnable(CSwiperController controller) {
      this.controller = controller;
    }

    @Override
    public void run() {
      controller.powerOffIcCard(ICCardSlot.IC1);
    }
  }

  /**
   * Only marks the controller idle, without touching the link.
   */
  static final class StateResetRunnable implements Runnable {
    final CSwiperController controller;

    StateResetRunnable(CSwiperController controller) {
      this.controller = controller;
    }

    @Override
    public void run() {
      controller.state = CSwiperControllerState.STATE_IDLE;
    }
  }

  /**
   * Drops the current card data and decode outcome.
   */
  static final class ClearDataRunnable implements Runnable {
    final CSwiperController controller;

    ClearDataRunnable(CSwiperController controller) {
      this.controller = controller;
    }

    @Override
    public void run() {
      controller.cardData = null;
      controller.decodeResult = null;
    }
  }

  /**
   * Stops and disconnects first, then connects again with the stored listener.
   */
  static final class RetryRunnable implements Runnable {
    final CSwiperController controller;

    RetryRunnable(CSwiperController controller) {
      this.controller = controller;
    }

    @Override
    public void run() {
      controller.stopAndDisconnect();
      controller.connect(controller.connectListener);
    }
  }

  /**
   * Cancels the EMV transaction without forcing the online PIN confirmation flag.
   */
  static final class CancelRunnable implements Runnable {
    final CSwiperController controller;

    CancelRunnable(CSwiperController controller) {
      this.controller = controller;
    }

    @Override
    public void run() {
      controller.cancelEmv(false);
    }
  }

  /**
   * Marks decoding as a success and the controller idle.
   */
  static final class FinishRunnable implements Runnable {
    final CSwiperController controller;

    FinishRunnable(CSwiperController controller) {
      this.controller = controller;
    }

    @Override
    public void run() {
      controller.decodeResult = DecodeResult.DECODE_SUCCESS;
      controller.state = CSwiperControllerState.STATE_IDLE;
    }
  }

  /**
   * Marks decoding as failed and the controller idle.
   */
  static final class TimeoutRunnable implements Runnable {
    final CSwiperController controller;

    TimeoutRunnable(CSwiperController controller) {
      this.controller = controller;
    }

    @Override
    public void run() {
      controller.decodeResult = DecodeResult.DECODE_FAILED;
      controller.state = CSwiperControllerState.STATE_IDLE;
    }
  }

  /**
   * Runs a device-info query and drops the result.
   */
  static final class ReadRunnable implements Runnable {
    final CSwiperController controller;

    ReadRunnable(CSwiperController controller) {
      this.controller = controller;
    }

    @Override
    public void run() {
      controller.getDeviceInfo2();
    }
  }
}
