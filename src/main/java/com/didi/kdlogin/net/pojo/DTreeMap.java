/*
 * Turns a subclass's own instance fields into entries of this sorted String map, keyed by field
 * name. Callers set the fields first, then call putFieldValues to fill the map.
 */
package com.didi.kdlogin.net.pojo;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.TreeMap;

public class DTreeMap extends TreeMap<String, String> implements Serializable {

    public void putFieldValues() {
        // getClass() reads the runtime subclass, and getDeclaredFields returns only that class's
        // own fields, so inherited fields are not copied.
        Field[] fields = getClass().getDeclaredFields();
        for (Field f : fields) {
            try {
                if (f.getName().equals("$change")) {
                    continue;
                }
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                f.setAccessible(true);
                Object v = f.get(this);
                if (!(v instanceof String)) {
                    // A null field is stored as the text "null", and any other non-string field is
                    // stored as its toString text.
                    v = String.valueOf(v);
                }

                put(f.getName(), (String) v);
            } catch (Exception e) {
                // A field that fails to read is logged and skipped, and the remaining fields are
                // still copied.
                e.printStackTrace();
            }
        }
    }
}
