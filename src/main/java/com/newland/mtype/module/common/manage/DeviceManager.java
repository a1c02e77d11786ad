package com.newland.mtype.module.common.manage;

import com.newland.mtype.Module;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Device management: clock, battery, files, binding, power and the travel-SDK pass-through.
 */
public interface DeviceManager extends Module {

    UpdateAppOrFirmwareResult UpdateAppOrFirmware(UpdateAppState state, byte[] data, int forceUpdateFirmware, int pollingFlag);

    byte[] getBatteryInfo();

    int reset();

    void shutdownDevice(DeviceBehavior deviceBehavior);

    void restoreFactory(RestoreType[] types);

    ProFileResult operateFile(FileOperateType type, FileType fileType, byte[] data);

    void setDeviceDate(Date date);

    Date getDeviceDate();

    void setSysDormantTime(int sleepTime, int laxationTime, int stantbyTime);

    byte[] selfCheck(byte[] burnInFlag, byte[] logFlag);

    void writeFile(String fileName, FileType fileType, int fileLen, int offset, byte[] data) throws UnsupportedEncodingException;

    void call(int count, int ipg, int mode, int volume);

    byte[] MT100PowerOn(int timeOut);

    byte[] MT100PowerOff();

    byte[] LvXinOnCmd(byte[] sdkData, int timeOut);

    UpdateAppOrFirmwareResult UpdateNFC(UpdateAppState state, byte[] data, int forceUpdateFirmware, int pollingFlag);

    boolean deviceBinding(byte[] data, long timeout, TimeUnit timeUnit);
}
