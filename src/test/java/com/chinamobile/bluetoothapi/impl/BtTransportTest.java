package com.chinamobile.bluetoothapi.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.chinamobile.bluetoothapi.IChannel;
import com.chinamobile.bluetoothapi.ISEService;
import com.chinamobile.bluetoothapi.ISession;
import com.chinamobile.nfc.SEServiceFactory;
import com.fenvetix.cswiper6.bluetooth.CSwiperController;
import com.fenvetix.host.watch.StandInWatch;
import com.newland.mtype.util.ISOUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The watch's SE service as the platform's DeviceController opens it, against the stand-in watch. */
@RunWith(RobolectricTestRunner.class)
public class BtTransportTest {

    private static final String MAC = "C0:11:22:33:44:66";
    private static final byte[] AID = ISOUtils.hex2byte("A000000333010101");

    private StandInWatch watch;
    private CSwiperController controller;
    private final int[] changed = {0};

    private ISEService connectAndCreate() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        watch = new StandInWatch(MAC).install();
        controller = new CSwiperController(context, msg -> { }, null);
        CountDownLatch connected = new CountDownLatch(1);
        controller.connectBluetoothAddress(new String[]{"btaddr:" + MAC});
        controller.connect((ok, code) -> {
            if (ok) {
                connected.countDown();
            }
        });
        assertTrue(connected.await(5, TimeUnit.SECONDS));
        return create();
    }

    private ISEService create() {
        Map<String, String> config = new HashMap<String, String>();
        config.put("KEY_BTADDR", MAC);
        config.put("KEY_MOBILE_NO", "13800000000");
        config.put("KEY_IMSI", "460000000000000");
        config.put("KEY_SN", "SN000000000042");
        Const.configure(config);
        return SEServiceFactory.createService(SeServiceType.BLUETOOTH, RuntimeEnvironment.getApplication(),
                () -> changed[0]++);
    }

    @After
    public void disconnect() {
        if (controller != null) {
            controller.destroy();
        }
    }

    @Test
    public void opensLogicalChannelByAidAndTransmits() throws Exception {
        ISEService service = connectAndCreate();
        assertEquals(1, changed[0]);
        assertTrue(service.isConnected());
        ISession session = service.getReaders()[0].openSession();
        IChannel channel = session.openLogicalChannel(AID);
        assertEquals("6F0A8408A0000003330101019000", ISOUtils.hexString(channel.getSelectResponse()));

        byte[] rsp = channel.transmit(ISOUtils.hex2byte("00B0000008"));
        assertEquals("01020304050607089000", ISOUtils.hexString(rsp));
        // the SE is powered once, then MANAGE CHANNEL, SELECT on channel 1, READ BINARY on channel 1
        assertEquals(4, watch.commands.stream().filter(c -> c.startsWith("E1")).count());

        session.close();
        assertTrue(channel.isClosed());
        assertTrue(session.isClosed());
        try {
            channel.transmit(ISOUtils.hex2byte("00B0000008"));
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void basicChannelWithoutAidKeepsTheDefaultApplet() throws Exception {
        ISession session = connectAndCreate().getReaders()[0].openSession();
        IChannel channel = session.openBasicChannel(new byte[0]);
        assertEquals(null, channel.getSelectResponse());
        assertArrayEquals(ISOUtils.hex2byte("6D00"), channel.transmit(ISOUtils.hex2byte("00E2000000")));
        try {
            channel.transmit(new byte[0]);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void deviceErrorsComeAsIOException() throws Exception {
        ISession session = connectAndCreate().getReaders()[0].openSession();
        watch.failNext("14");
        try {
            session.openLogicalChannel(AID);
            fail();
        } catch (IOException expected) {
        }
        // the next attempt powers the SE again and succeeds
        assertEquals("6F0A8408A0000003330101019000",
                ISOUtils.hexString(session.openLogicalChannel(AID).getSelectResponse()));
    }

    @Test
    public void noSessionWithoutTheWatch() {
        ISEService service = create();
        assertEquals(false, service.isConnected());
        try {
            service.getReaders()[0].openSession();
            fail();
        } catch (IOException expected) {
            assertEquals("device isn't connected", expected.getMessage());
        }
    }
}
