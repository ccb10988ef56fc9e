/*
 * Tests two managers in one run: the Bluetooth scan manager and the Bluetooth transfer manager.
 * Remote config enables both features and defines the scan fences. For the scan, a cached network
 * fix near a fence lets tryScan start an LE scan on Robolectric's scanner, whose queued result
 * must reach BluetoothMonitor. For the transfer, a GPS-source fix is sent through
 * BTLocTransferManager. The test reads the sent map back, then feeds that same map in as a
 * received message and checks that the registered listener gets the decoded location.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.ddtaxi.common.tracesdk.BluetoothMonitor;
import com.ddtaxi.common.tracesdk.LocInfoProtoBuf;
import com.didichuxing.apollo.sdk.net.ApolloServer;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.weltetor.loc.transfer.adapter.BTLocTransferManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The Bluetooth scan and transfer managers on Robolectric's Bluetooth adapter and LE scanner. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.ddtaxi.common.tracesdk"})
public class BluetoothManagersTest {

    // Polls every 20 ms for up to 250 rounds (about 5 s) without idling any looper, so it only
    // suits work done on other threads; on timeout it returns quietly and the following assertion
    // fails.
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void scanInsideAFenceAndLocationTransferBothWays() throws Exception {
        // Two toggles: the scan toggle carries two fences as lon,lat pairs separated by ';' with
        // fence_radius 1000, and the transfer toggle is simply allowed.
        ApolloServer.setConfig("{\"toggles\":["
                + "{\"name\":\"tracesdk_bluetooth_scan\",\"allow\":1,\"experiment\":{\"name\":\"on\",\"params\":"
                + "{\"fences\":\"121.4737,31.2304;116.3975,39.9087\",\"fence_radius\":1000}}},"
                + "{\"name\":\"locsdk_bluetooth_transfer\",\"allow\":1}]}");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);

        // scan: the last network fix lies 300 m from the second fence
        DIDINLPManager.getInstance(app).cacheLocation(DIDILocation.loadFromNetwork(116.4010, 39.9087, 30f, 0f, 0f,
                DIDILocation.SOURCE_NLP_WIFI, "didi_wifi"));
        // a device nearby: the shadow scanner reports it to the scan that starts
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(adapter.getRemoteDevice("AA:BB:CC:DD:EE:FF"), null, -60, 0L));
        // The cached fix at 116.4010,39.9087 is about 300 m east of the fence 116.3975,39.9087
        // (0.0035° of longitude × about 85 km per degree at that latitude), inside the 1000
        // radius, so tryScan is expected to start scanning.
        BluetoothScanManager.Companion.getInstance(app).tryScan();
        BluetoothMonitor monitor = BluetoothMonitor.getInstance(app);
        assertTrue(monitor.isScanning());
        // One callback registered on the shadow LE scanner shows exactly one scan was started.
        assertEquals(1, shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().size());
        // The queued scan result reaches the monitor only once the main looper runs.
        ShadowLooper.idleMainLooper();
        List<LocInfoProtoBuf.BluetoothInfo.Bluetooth> seen = monitor.getScannedDevices();
        assertEquals(1, seen.size());
        assertEquals("AA:BB:CC:DD:EE:FF", seen.get(0).mac);
        assertEquals(-60, seen.get(0).rssi);

        // transfer: a GCJ02 GPS fix goes out over the link ...
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // past the 830 ms send spacing
        BluetoothTransferManager transfer = BluetoothTransferManager.getInstance();
        transfer.start(app);
        // Here BTLocTransferManager exposes getSent and onReceived, letting the test read what
        // went out under key 1 and inject an incoming message under the same key.
        final BTLocTransferManager link = BTLocTransferManager.getInstance();
        // The sent map must show the latitude as the string "39.9087" and BluetoothLocation's GPS
        // source code.
        transfer.updateLocation(DIDILocation.loadFromNetwork(116.3975, 39.9087, 5f, 3f, 90f, DIDILocation.SOURCE_GPS, "gps"));
        // Sending happens off the test thread, hence the polling.
        waitFor(() -> link.getSent(1) != null);
        Map<String, String> sent = link.getSent(1);
        assertNotNull(sent);
        assertEquals("39.9087", sent.get(BluetoothTransferManager.KEY_LAT));
        assertEquals(String.valueOf(BluetoothLocation.SOURCE_GPS), sent.get(BluetoothTransferManager.KEY_SOURCE));

        // ... and a fix arriving from the peer reaches the listeners
        final CopyOnWriteArrayList<BluetoothLocation> received = new CopyOnWriteArrayList<>();
        transfer.addLocationListener(received::add);
        // Feeding the sent map back in as received checks that decoding reverses the encoding.
        link.onReceived(1, sent);
        waitFor(() -> !received.isEmpty());
        assertEquals(1, received.size());
        // Compared within 1e-4 because BluetoothLocation returns the latitude as a float.
        assertEquals(39.9087f, received.get(0).getLatitude(), 1e-4f);
        assertEquals(BluetoothLocation.SOURCE_GPS, received.get(0).getSource());
        // Ends the transfer started above.
        transfer.stop();
    }
}
