/*
 * Records an input device's id, name, source bitmask, descriptor and, from API 29, whether it is
 * external, then writes them to a JSON object with short keys. fromInputDevice fills every field
 * from an android.view.InputDevice, while EMPTY has all fields null and serializes to an empty
 * object.
 */
package com.didi.security.wireless.hookcheck;

import android.os.Build;
import android.view.InputDevice;

import org.json.JSONException;
import org.json.JSONObject;

public final class InputDeviceInfo {

    /**
     * toJson checks only id, so this instance always produces {}.
     */
    public static final InputDeviceInfo EMPTY = new InputDeviceInfo(null, null, null, null, null);

    public final Integer id;
    public final String name;
    public final Integer sources;
    public final String descriptor;
    public final Boolean external; // nullable on API < 29


    /**
     * Every value except name and descriptor is written as a string, and sources goes under the
     * key "resource". A null name or descriptor leaves that key out, because JSONObject.put with a
     * null value removes the key. A JSONException part-way through keeps the keys already added.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        if (id != null) {
            try {
                json.put("id", String.valueOf(id));
                json.put("name", name);
                json.put("resource", String.valueOf(sources));
                json.put("desc", descriptor);
                // When the value is unknown, "isExt" is omitted rather than written as "null".
                if (external != null) {
                    json.put("isExt", Boolean.toString(external));
                }
            } catch (JSONException ignore) {
            }
        }
        return json;
    }

    public InputDeviceInfo(
            Integer id,
            String name,
            Integer sources,
            String descriptor,
            Boolean external
    ) {
        this.id = id;
        this.name = name;
        this.sources = sources;
        this.descriptor = descriptor;
        this.external = external;
    }

    public static InputDeviceInfo fromInputDevice(
            InputDevice device
    ) {
        Boolean external = null;
        // InputDevice.isExternal exists only from API 29, so on older systems external stays null.
        if (Build.VERSION.SDK_INT >= 29) {
            external = device.isExternal();
        }
        return new InputDeviceInfo(
                device.getId(),
                device.getName(),
                device.getSources(),
                device.getDescriptor(),
                external
        );
    }

}
