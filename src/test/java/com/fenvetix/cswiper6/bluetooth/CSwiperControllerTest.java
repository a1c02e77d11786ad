package com.fenvetix.cswiper6.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.fenvetix.host.watch.StandInWatch;
import com.newland.me.module.security.GetDeviceInfo;
import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.module.common.cardpackageinfo.LocalConsumeRecords;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.manage.FileType;
import com.newland.mtype.module.common.tlvmsgmanage.PersonalParams;
import com.newland.mtype.tlv.SimpleTLVPackage;
import com.newland.mtype.util.ISOUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The controller as the platform drives it, against the stand-in watch. */
@RunWith(RobolectricTestRunner.class)
public class CSwiperControllerTest {

    private static final String MAC = "C0:11:22:33:44:55";

    private StandInWatch watch;
    private CSwiperController controller;
    private final List<String> errors = new ArrayList<String>();
    private final List<String> results = new ArrayList<String>();
    private CountDownLatch connected;
    private CountDownLatch lost;

    @Before
    public void connect() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        watch = new StandInWatch(MAC).install();
        controller = new CSwiperController(context, errors::add, null);
        connected = new CountDownLatch(1);
        lost = new CountDownLatch(1);
        assertTrue(controller.connectBluetoothAddress(new String[]{"btaddr:" + MAC}));
        controller.connect((ok, code) -> {
            results.add(ok + ":" + code);
            (ok ? connected : lost).countDown();
        });
        assertTrue(connected.await(5, TimeUnit.SECONDS));
        assertEquals("true:1", results.get(0));
    }

    @After
    public void disconnect() {
        controller.destroy();
    }

    @Test
    public void bindsAndReadsDeviceInfo() {
        assertTrue(controller.bindDevice("11111111111111111111111111111111".getBytes()));
        assertTrue(watch.bound);

        GetDeviceInfo info = controller.getDeviceInfo2();
        assertEquals("WATCH0000001", info.getSn());
        assertEquals("APP-1.2.0", info.getAppVersion());
        assertEquals("SN000000000042", info.getFenvetixSn());
        assertEquals("FFFF9876543210E0", info.getKsn());
        assertEquals("PROFILE-7", new String(info.getProfileVersion()));
        SimpleTLVPackage vendor = new SimpleTLVPackage();
        vendor.unpack(info.getManufacturerUserDefined());
        assertEquals("W1", new String(vendor.getValue(0x01)));
        assertEquals("ORG", new String(vendor.getValue(0x02)));
        assertEquals("FENVETIX-W0305", controller.getFirmwareVersion2());
    }

    @Test
    public void setsDateAndMerchantName() throws Exception {
        controller.setDeviceDate2(new Date(0));
        assertEquals(14, watch.date.length());
        assertTrue(controller.setMerchantName("Shop"));
        assertArrayEquals("Shop".getBytes("GBK"), watch.tags.get(0x9F4E));
    }

    @Test
    public void writesTagsAndReadsThemBack() {
        controller.writeTagDf06(new byte[]{0x00, 0x27, 0x10});
        assertArrayEquals(new byte[]{0x00, 0x27, 0x10}, controller.readTagDf06());
        controller.writeTagDf12((byte) 1);
        assertArrayEquals(new byte[]{1}, controller.readTagDf12());
        assertNull(controller.readTagDf20()); // a tag the watch does not hold

        PersonalParams params = new PersonalParams();
        params.setHeight(178);
        params.setWeight(70);
        params.setSex(1);
        controller.setPersonalParams(params);
        PersonalParams back = controller.getPersonalParams();
        assertEquals(178, back.getHeight());
        assertEquals(70, back.getWeight());
        assertEquals(1, back.getSex());
    }

    @Test
    public void rejectsTagsOutsideTheRecordRanges() {
        try {
            controller.readTagDf21To3F(0xDF40);
            fail();
        } catch (DeviceInvokeException expected) {
            assertNull(expected.getNativeCode());
        }
        assertTrue(watch.commands.isEmpty());
    }

    @Test
    public void readsConsumeRecordsAndClearsThem() {
        byte[] aid = ISOUtils.hex2byte("A000000632010105");
        byte[] record = new byte[1 + aid.length + 46];
        record[0] = (byte) aid.length;
        System.arraycopy(aid, 0, record, 1, aid.length);
        record[record.length - 1] = 0x42;
        watch.consumeRecords.add(record);
        watch.consumeRecords.add(record);

        List<LocalConsumeRecords> records = controller.readConsumeRecords();
        assertEquals(2, records.size());
        assertEquals("A000000632010105", records.get(0).getAid());
        assertEquals(2, records.get(0).getEachData().size());
        assertTrue(records.get(0).getEachData().get(1).endsWith("42"));

        controller.clearConsumeRecords();
        assertTrue(watch.consumeRecords.isEmpty());
        assertEquals(0, controller.readConsumeRecords().size());
    }

    @Test
    public void sendsApdusThroughTheIcSlot() {
        assertArrayEquals(watch.atr, controller.powerOnIcCard(ICCardSlot.IC1));
        byte[] fci = controller.callIcCard(ICCardSlot.IC1, ISOUtils.hex2byte("00A4040008A000000333010101"));
        assertEquals("9000", ISOUtils.hexString(fci).substring(ISOUtils.hexString(fci).length() - 4));
        // 61xx: the module fetches the rest with GET RESPONSE
        assertEquals("11223344556677889000",
                ISOUtils.hexString(controller.callIcCard(ICCardSlot.IC1, ISOUtils.hex2byte("0084000008"))));
        controller.powerOffIcCard(ICCardSlot.IC1);
        assertTrue(!watch.cardPowered);
        assertEquals("E103", watch.commands.get(0));
        assertEquals("E104", watch.commands.get(watch.commands.size() - 1));
    }

    @Test
    public void readsBatteryAndUploadsFiles() throws Exception {
        assertEquals(Integer.valueOf(85), controller.getBatteryLevel());

        byte[] file = new byte[300];
        file[299] = 7;
        controller.writeFile2(new ByteArrayInputStream(file), FileType.TURNON, "boot.bin");
        assertArrayEquals(file, watch.files.get("boot.bin").toByteArray());

        controller.changeToOtaMode();
        assertTrue(watch.otaMode);
    }

    @Test
    public void uploadsAFileWhoseStreamComesInParts() throws Exception {
        byte[] file = new byte[300];
        file[299] = 7;
        controller.writeFile2(new java.io.SequenceInputStream(new ByteArrayInputStream(file, 0, 100),
                new ByteArrayInputStream(file, 100, 200)), FileType.TURNON, "boot.bin");
        assertArrayEquals(file, watch.files.get("boot.bin").toByteArray());
    }

    /** The box's power-on and commands refused with a code other than 01 reach the caller as failures. */
    @Test
    public void aBoxCommandRefusedWithAnotherCodeIsAFailure() {
        List<Boolean> answers = new ArrayList<Boolean>();
        for (int command = 0; command < 2; command++) {
            watch.failNext("14");
            try {
                if (command == 0) {
                    controller.powerOnWithCallback(5, (ok, head, data) -> answers.add(ok));
                } else {
                    controller.sendLvXinCommand(new byte[]{1}, 5, (ok, head, data) -> answers.add(ok));
                }
            } catch (java.io.UnsupportedEncodingException e) {
                // the failure text's charset is a hidden string: the caller (ITRBleDeviceImpl) reports this as a failure
                answers.add(false);
            }
        }
        assertEquals("[false, false]", answers.toString());
    }

    @Test
    public void reportsTheDevicesErrorCode() {
        watch.failNext("14");
        try {
            controller.powerOnIcCard(ICCardSlot.IC1);
            fail();
        } catch (DeviceInvokeException e) {
            assertEquals("14", e.getNativeCode());
        }
        watch.failNext("01");
        controller.unbundle();
        assertEquals("\u6307\u4ee4\u7801\u4e0d\u652f\u6301\uff01", errors.get(0));
    }

    @Test(expected = ProcessTimeoutException.class)
    public void timesOutWhenTheDeviceStaysSilent() {
        watch.silent = true;
        controller.readTagDf7F();
    }

    @Test
    public void reportsALostLink() throws Exception {
        watch.dropLink();
        assertTrue(lost.await(5, TimeUnit.SECONDS));
        assertEquals("false:2", results.get(1));
    }
}
