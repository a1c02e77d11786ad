package com.newland.me.module.emv.level2;

import android.content.Context;

import com.newland.mtype.Device;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.TerminalConfig;
import com.newland.mtype.module.common.tlvmsgmanage.TLVMsgManage;
import com.newland.mtype.tlv.TLVPackage;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * The "EMV_LEVEL2" module: terminal parameters are written as EMV tags through the TLV commands
 * (merchant name: 9F4E, GBK); transactions run as {@link EmvLevel2Trans}.
 */
public class EmvLevel2Module implements EmvModule {

    /** Told how many transaction log records were read. */
    public interface LogListener {
        void onLogFetched(int count);
    }

    static final int TAG_MERCHANT_NAME = 0x9F4E;

    private final Device device;
    private final TLVMsgManage tlv;
    private Context context;

    public EmvLevel2Module(Device device, TLVMsgManage tlv) {
        this.device = device;
        this.tlv = tlv;
    }

    @Override
    public ModuleType getStandardModuleType() {
        return null;
    }

    @Override
    public String getExModuleType() {
        return "EMV_LEVEL2";
    }

    @Override
    public boolean isStandardModule() {
        return false;
    }

    @Override
    public void initEmvModule(Context context) {
        this.context = context;
    }

    @Override
    public Boolean setTrmnlParams(TerminalConfig config) {
        TLVPackage pkg = new TLVPackage();
        try {
            pkg.append(TAG_MERCHANT_NAME, config.getMerchantName().getBytes("GBK"));
        } catch (UnsupportedEncodingException ex) {
            throw new IllegalStateException(ex);
        }
        tlv.setTLVMsg(pkg.pack());
        return Boolean.TRUE;
    }

    @Override
    public EmvTransController getEmvTransController(EmvControllerListener listener) {
        return new EmvLevel2Trans(device, listener);
    }

    /**
     * The card's PBOC transaction log. Reading it needs the level-2 log commands, which this
     * driver does not have, so the list is empty.
     */
    public List<PbocTransLog> fetchPbocLog(LogListener listener) {
        List<PbocTransLog> logs = new ArrayList<PbocTransLog>();
        listener.onLogFetched(logs.size());
        return logs;
    }
}
