/*
 * Implements the DeviceManager operations as thin wrappers over device commands. Each method
 * builds a request object from its arguments, passes it to the inherited execute, casts the reply
 * to the matching response type and unpacks one or more of its fields; the void methods discard
 * the reply. Most calls use the one-argument execute. The SDK power-on, the SDK command and
 * binding calls instead pass an explicit wait in seconds. No state is kept between calls apart
 * from the protocol handed to the constructor.
 */
package com.newland.me.module.devicemanager;

import com.newland.me.a.devicecmd.AppUpdateRequest;
import com.newland.me.a.devicecmd.AppUpdateResponse;
import com.newland.me.a.devicecmd.BatteryRequest;
import com.newland.me.a.devicecmd.BatteryResponse;
import com.newland.me.a.devicecmd.BuzzerRequest;
import com.newland.me.a.devicecmd.DeviceBehaviorRequest;
import com.newland.me.a.devicecmd.DeviceDateRequest;
import com.newland.me.a.devicecmd.DeviceDateResponse;
import com.newland.me.a.devicecmd.DownSdkRequest;
import com.newland.me.a.devicecmd.DownSdkResponse;
import com.newland.me.a.devicecmd.FileOperateRequest;
import com.newland.me.a.devicecmd.FileResponse;
import com.newland.me.a.devicecmd.FileUploadRequest;
import com.newland.me.a.devicecmd.FirmwareUpdateRequest;
import com.newland.me.a.devicecmd.FirmwareUpdateResponse;
import com.newland.me.a.devicecmd.PowerTimeRequest;
import com.newland.me.a.devicecmd.ReservedRequest;
import com.newland.me.a.devicecmd.ReservedResponse;
import com.newland.me.a.devicecmd.RestoreRequest;
import com.newland.me.a.devicecmd.SdkRequest;
import com.newland.me.a.devicecmd.SdkResponse;
import com.newland.me.a.devicecmd.SetDeviceDateRequest;
import com.newland.me.a.devicecmd.StateRequest;
import com.newland.me.a.devicecmd.StateResponse;
import com.newland.me.a.devicecmd.SystemFlagRequest;
import com.newland.me.a.devicecmd.SystemFlagResponse;
import com.newland.me.a.devicecmd.UpSdkRequest;
import com.newland.me.a.devicecmd.UpSdkResponse;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.manage.DeviceBehavior;
import com.newland.mtype.module.common.manage.DeviceManager;
import com.newland.mtype.module.common.manage.FileOperateType;
import com.newland.mtype.module.common.manage.FileType;
import com.newland.mtype.module.common.manage.ProFileResult;
import com.newland.mtype.module.common.manage.RestoreType;
import com.newland.mtype.module.common.manage.UpdateAppOrFirmwareResult;
import com.newland.mtype.module.common.manage.UpdateAppState;
import com.newland.mtypex.AbstractModule;
import com.newland.mtypex.DeviceProtocol;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DeviceManagerImpl extends AbstractModule implements DeviceManager {

    /**
     * The protocol goes to AbstractModule, whose execute methods every operation below uses to
     * send its request and wait for the reply.
     */
    public DeviceManagerImpl(DeviceProtocol rxProtocol) {
        super(rxProtocol);
    }

    @Override
    public ModuleType getStandardModuleType() {
        return ModuleType.COMMON_DEVICEMANAGER;
    }

    @Override
    public String getExModuleType() {
        // No extended module type is reported; the module is identified only by the standard type
        // above.
        return null;
    }

    @Override
    public boolean isStandardModule() {
        return true;
    }

    @Override
    public UpdateAppOrFirmwareResult UpdateAppOrFirmware(UpdateAppState state,
                                                         byte[] data, int forceUpdateFirmware, int pollingFlag) {
        AppUpdateRequest request = new AppUpdateRequest(state, data);
        // The cast expects execute to answer an AppUpdateRequest with an AppUpdateResponse; any
        // other reply type raises ClassCastException here.
        AppUpdateResponse response = (AppUpdateResponse) execute(request);
        // State, code and hash are copied from the device reply into the result in that order.
        return new UpdateAppOrFirmwareResult(response.getState(),
                response.getCode(), response.getHash());

    }

    @Override
    public byte[] getBatteryInfo() {
        BatteryRequest req = new BatteryRequest();
        BatteryResponse response = (BatteryResponse) execute(req);
        // The battery bytes are returned as the device sent them, without decoding.
        return response.getElectricBattery();
    }

    @Override
    public int reset() {
        StateResponse response = (StateResponse) execute(new StateRequest());
        return response.getState();
    }

    @Override
    public void shutdownDevice(DeviceBehavior deviceBehavior) {
        execute(new DeviceBehaviorRequest(deviceBehavior));

    }

    @Override
    public void restoreFactory(RestoreType[] types) {
        execute(new RestoreRequest(types));

    }

    @Override
    public ProFileResult operateFile(FileOperateType type, FileType fileType,
                                     byte[] data) {
        FileResponse response = (FileResponse) execute(new FileOperateRequest(
                type, fileType, data));
        // The result echoes the operation type, file type and data reported by the device, not the
        // arguments passed in.
        return new ProFileResult(response.getFileOperateType(),
                response.getFileType(), response.getData());
    }

    @Override
    public void setDeviceDate(Date date) {
        execute(new SetDeviceDateRequest(date));
    }

    @Override
    public Date getDeviceDate() {
        DeviceDateResponse response = (DeviceDateResponse) execute(new DeviceDateRequest());
        return response.getDeviceDate();
    }

    @Override
    public void setSysDormantTime(int sleepTime, int laxationTime,
                                  int stantbyTime) {
        execute(new PowerTimeRequest(sleepTime, laxationTime,
                stantbyTime));

    }

    @Override
    public byte[] selfCheck(byte[] burnInFlag, byte[] logFlag) {
        SystemFlagResponse response = (SystemFlagResponse) execute(new SystemFlagRequest(
                burnInFlag, logFlag));
        // The two flag arrays are sent as given, and the device's reply bytes come back unparsed.
        return response.getReplyData();
    }

    @Override
    public void writeFile(String fileName, FileType fileType, int fileState,
                          int fileSize, byte[] data) throws UnsupportedEncodingException {

        // The checked UnsupportedEncodingException passes through from building or sending the
        // request; this method does no encoding of its own.
        execute(new FileUploadRequest(fileName, fileType, fileState, fileSize, data));
    }

    @Override
    public void call(int count, int ipg, int mode, int volume) {
        execute(new BuzzerRequest(count, ipg, mode, volume));
    }

    @Override
    public byte[] MT100PowerOn(int timeOut) {
        // Waits up to timeOut seconds with no margin added, unlike deviceBinding.
        UpSdkResponse response = (UpSdkResponse) execute(new UpSdkRequest(), timeOut,
                TimeUnit.SECONDS);
        return response.getData();
    }

    @Override
    public byte[] MT100PowerOff() {
        DownSdkResponse response = (DownSdkResponse) execute(new DownSdkRequest());
        return response.getData();
    }

    @Override
    public byte[] LvXinOnCmd(byte[] sdkData, int timeOut) {
        // sdkData is sent as given, and the wait is exactly timeOut seconds.
        SdkResponse response = (SdkResponse) execute(
                new SdkRequest(sdkData), timeOut, TimeUnit.SECONDS);
        return response.getData();
    }

    @Override
    public UpdateAppOrFirmwareResult UpdateNFC(UpdateAppState state,
                                               byte[] data, int forceUpdateFirmware, int pollingFlag) {
        // Same flow as UpdateAppOrFirmware but with the firmware request and response types; the
        // reply's state, code and hash fill the result.
        FirmwareUpdateRequest request = new FirmwareUpdateRequest(state, data);
        FirmwareUpdateResponse response = (FirmwareUpdateResponse) execute(request);
        return new UpdateAppOrFirmwareResult(response.getState(),
                response.getCode(), response.getHash());

    }

    @Override
    public boolean deviceBinding(byte[] data, long timeout, TimeUnit timeUnit) {
        // Converts the caller's timeout to whole seconds and truncates it, so 2500 ms becomes 2
        // and anything under one second becomes 0.
        int communicationTimeOut = (int) timeUnit.toSeconds(timeout);
        //在用户超时时间上额外增加的时间，单位秒
        final int API_TIME_OUT = 3;
        // With the fixed 3-second margin, 2500 ms waits 5 seconds in total, and a zero timeout
        // still waits 3 seconds.
        int timeOut = API_TIME_OUT + communicationTimeOut;
        ReservedResponse response = (ReservedResponse) execute(
                new ReservedRequest(data), timeOut,
                TimeUnit.SECONDS);
        // The success flag is the only part of the reply this method uses.
        return response.isSuccess();
    }
}
