package start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;

import com.didi.dimina.webview.dmwebview.DMWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.UUID;

/**
 * The home mini program's Bluetooth plugin: it opens the adapter, listens for devices, scans, and
 * lists the devices found; its failures carry the adapter's codes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalSocketImpl.class, instrumentedPackages = "start.bluetooth")
public class BluetoothStartTest {

    @Test
    public void devicesFoundByTheScanAreListed() throws Exception {
        AppDriver driver = new AppDriver(new PrintStream(OutputStream.nullOutputStream()), null);
        // The phone: Bluetooth LE, switched on, and the user's grant of the Bluetooth permissions the app declares.
        shadowOf(driver.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        for (String permission : driver.app.getPackageManager().getPackageInfo(driver.app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions) {
            if (permission.startsWith("android.permission.BLUETOOTH_")) {
                shadowOf(driver.app).grantPermissions(permission);
            }
        }
        BluetoothAdapter adapter = ((BluetoothManager) driver.app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        DMWebView page = AppDriver.page(driver.start());

        assertEquals(0, driver.call(page, "openBluetoothAdapter", "{}").getInt("errCode"));
        // nothing connected yet: an empty list, not an error
        assertEquals(0, driver.call(page, "getConnectedBluetoothDevices", "{}").getJSONArray("devices").length());
        // a service id that is no UUID is answered with the parameter error
        assertEquals(100013, driver.call(page, "startBluetoothDevicesDiscovery", "{\"services\":[\"0000FEE7\"]}").getInt("errCode"));
        String found = driver.invoke(page, "onBluetoothDeviceFound", "{}");
        driver.call(page, "startBluetoothDevicesDiscovery", "{}");
        BluetoothDevice band = adapter.getRemoteDevice("AA:BB:CC:DD:EE:01");
        shadowOf(band).setName("Band-7");
        for (ScanCallback scan : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(band, null, -58, 0L));
        }
        assertEquals("AA:BB:CC:DD:EE:01", driver.answer(page, "onBluetoothDeviceFound", found)
                .getJSONArray("devices").getJSONObject(0).getString("deviceId"));

        JSONObject device = driver.call(page, "getBluetoothDevices", "{}").getJSONArray("devices").getJSONObject(0);
        assertEquals("AA:BB:CC:DD:EE:01", device.getString("deviceId"));
        assertEquals("Band-7", device.getString("name"));
        assertEquals(-58, device.getInt("RSSI"));
        // the adapter's own code for a device id it cannot reach reaches the page
        assertEquals(10002, driver.call(page, "createBLEConnection", "{\"deviceId\":\"Band-7\"}").getInt("errCode"));

        // the band connects; pairing hands it the pin the page gives, as bytes
        String connect = driver.invoke(page, "createBLEConnection", "{\"deviceId\":\"AA:BB:CC:DD:EE:01\"}");
        driver.await("the connection", () -> !shadowOf(band).getBluetoothGatts().isEmpty());
        shadowOf(shadowOf(band).getBluetoothGatts().get(0))
                .addDiscoverableService(new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY));
        shadowOf(band).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        assertEquals(0, driver.answer(page, "createBLEConnection", connect).getInt("errCode"));
        driver.call(page, "makeBluetoothPair", "{\"deviceId\":\"AA:BB:CC:DD:EE:01\",\"pin\":[49,50,51,52]}");
        assertArrayEquals("1234".getBytes(), shadowOf(band).getPin());
    }
}
