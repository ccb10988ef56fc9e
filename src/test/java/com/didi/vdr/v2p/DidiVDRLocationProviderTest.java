/*
 * Two Robolectric checks on the dead-reckoning code. The first test registers a shadow
 * accelerometer and gyroscope and initialises the VDRSensorManager singleton with a main-looper
 * handler. It then starts a DidiVDRLocationProvider and expects four things: the provider is not
 * running, an init failure appears in the captured log, no sensor listeners are left registered,
 * and the model licence check refuses. The second test registers a shadow barometer, attaches a
 * dynamic-proxy listener, and checks that one pressure event reaches onPressure with its single
 * value unchanged.
 */
package com.didi.vdr.v2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

import com.didi.aoe.maplib.IFXLicenseManger;
import com.didi.vdr.VDRLogInterface;
import com.didi.vdr.VDRSensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DidiVDRLocationProviderTest {

    @Test
    public void withoutTheNativeEngineStartFallsBackAndTheModelLicenceRefuses() {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The shadow SensorManager reports only the sensors added here, and they are added before
        // the singleton is initialised so that it sees them when it is set up.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        Handler handler = new Handler(Looper.getMainLooper());
        VDRSensorManager.getInstance().init(app, handler);

        DidiVDRLocationProvider provider = new DidiVDRLocationProvider(app, handler);
        // Both log and forceLog append to the same list, so the search below finds the failure
        // text whichever level it was written at.
        final List<String> log = new ArrayList<>();
        provider.setLogInterface(new VDRLogInterface() {
            @Override
            public void log(String msg) {
                log.add(msg);
            }

            @Override
            public void forceLog(String msg) {
                log.add(msg);
            }
        });
        provider.setOrderId("robolectric");
        provider.start();

        assertFalse(provider.isRunning());
        // The loop ORs the match over every captured line, so one matching line is enough; an
        // empty log leaves initFailed false.
        boolean initFailed = false;
        for (String line : log) {
            initFailed |= line.contains("Failed to init VDR");
        }
        // On failure, the whole captured log is printed as the assertion message.
        assertTrue(log.toString(), initFailed);
        // the sensors attached for the engine are released again
        assertTrue(shadowOf(sm).getListeners().isEmpty());

        // the model licence check stays in force
        assertFalse(IFXLicenseManger.getInstance(app).checkLicense(app.getFilesDir() + "/models/tcn.model"));
    }

    @Test
    public void aBarometerEventWithItsOneValueReachesThePressureListeners() {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PRESSURE));
        VDRSensorManager.getInstance().init(app, new Handler(Looper.getMainLooper()));
        final List<float[]> pressures = new ArrayList<>();
        // A dynamic proxy stands in for the listener interface, so only onPressure needs handling;
        // every other method call falls through to null.
        VDRSensorManager.VDRSensorListener listener = (VDRSensorManager.VDRSensorListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{VDRSensorManager.VDRSensorListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onPressure")) pressures.add((float[]) args[0]);
                    // equals and hashCode are answered by identity so that removeListener can find
                    // this same proxy. A null returned for either would fail when Java unboxes it
                    // to a primitive.
                    if (method.getName().equals("equals")) return proxy == args[0];
                    if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
                    return null;
                });
        VDRSensorManager.getInstance().addListener(listener);
        try {
            // The values array holds the barometer's one reading. The listener is removed in
            // finally so that a throwing send does not leave it attached to the shared singleton.
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                    sm.getDefaultSensor(Sensor.TYPE_PRESSURE), new float[]{1013.25f}).build());
        } finally {
            VDRSensorManager.getInstance().removeListener(listener);
        }

        // A size of exactly one means the event was neither dropped nor delivered twice, and the
        // zero delta requires the float to arrive bit-for-bit unchanged.
        assertEquals(1, pressures.size());
        assertEquals(1013.25f, pressures.get(0)[0], 0f);
    }
}
