package com.fenvetix.platform.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.config.Config;
import com.fenvetix.platform.device.DeviceManger;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** What the server says about the connected watch's firmware, as the device page reads it. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = ApplicationEx.class)
public class FirmwareUpdateManagerTest {

    @Test
    public void firmwareComesBeforeTheProfileFileAndEachIsForgottenOnceApplied() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/queryFirmware.do", exchange -> {
            byte[] reply = ("{\"retCode\":\"000000\",\"retMsg\":\"ok\",\"retData\":{"
                    + "\"Firmware\":{\"Url\":\"http://127.0.0.1/fw.zip\",\"Title\":\"New firmware\",\"Message\":\"m1\"},"
                    + "\"File\":{\"Version\":\"0102\",\"Path\":\"A0B0\",\"Title\":\"New profile\",\"Message\":\"m2\"}}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        System.setProperty(Config.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            Device watch = new Device();
            watch.setSn("SN42");
            Field connected = DeviceManger.class.getDeclaredField("connectedDevice");
            connected.setAccessible(true);
            connected.set(DeviceManger.getInstance(), watch);
            FirmwareUpdateManager manager = FirmwareUpdateManager.getInstance();
            manager.onWatchConnected(ApplicationEx.getInstance());
            for (int i = 0; i < 1000 && !manager.hasUpdate(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(0, manager.getUpdateType());
            assertEquals("http://127.0.0.1/fw.zip", manager.getFirmwareUrl());
            assertEquals("New firmware", manager.getUpdateTitle());

            manager.clearFirmwareUpdate();
            assertEquals(1, manager.getUpdateType());
            assertEquals("0102", manager.getFileVersion());
            assertEquals("A0B0", manager.getFilePath());
            assertEquals("m2", manager.getUpdateMessage());
            assertTrue(manager.startUpdate(watch));

            manager.clearFileUpdate();
            assertEquals(-1, manager.getUpdateType());
            assertFalse(manager.hasUpdate());
            assertFalse(manager.startUpdate(watch));
        } finally {
            server.stop(0);
            System.clearProperty(Config.KEY_BASE_URL);
            FirmwareUpdateManager.getInstance().clear();
        }
    }
}
