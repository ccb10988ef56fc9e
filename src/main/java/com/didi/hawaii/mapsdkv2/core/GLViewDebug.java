/*
 * Dumps a GL view tree to a DumpFile for debugging. dump first saves the rendered bitmap, then
 * turns each root view into one JSON object. A view is written only if its class has ExportClass:
 * it gets a "name" label, its ExportField-annotated fields under "fields", and the view's own
 * onDumpInfo result under "extra". Field values are converted by type. A referenced view becomes
 * "label@id". A texture becomes "class@id", and its bitmap is saved as a separate named bitmap.
 * Arrays, LatLng, RectF and Camera have their own formats, and anything else goes through
 * String.valueOf.
 */
package com.didi.hawaii.mapsdkv2.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.didi.map.common.MapDumpUtil;
import com.didi.map.outer.DumpFile;
import com.didi.map.outer.model.LatLng;

import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GLViewDebug {

    /**
     * Runtime retention is required because dumpField reads this annotation through reflection;
     * name() becomes the JSON key for the field.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD})
    public @interface ExportField {

        String name();
    }

    /**
     * dumpView writes only views whose class carries this annotation, and name() is the prefix of
     * the "name@mID" label.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.TYPE})
    public @interface ExportClass {

        String name();
    }

    /**
     * Walks from cc up through every superclass, so annotated fields inherited from parent
     * classes, including private ones, are collected too. Subclass fields come first. If two
     * classes use the same export name, the superclass field is put later in dumpField and
     * overwrites the subclass value.
     */
    public static List<Field> collectExportFields(Class<?> cc) {
        List<Field> fields = new ArrayList<>();
        do {
            Field[] declaredFields = cc.getDeclaredFields();
            for (Field field : declaredFields) {
                ExportField exportField = field.getAnnotation(ExportField.class);
                if (exportField != null) {
                    fields.add(field);
                }
            }
            cc = cc.getSuperclass();
        } while (cc != null);

        return fields;
    }

    /**
     * A null camera gives null rather than an empty object. The center goes through
     * MapDumpUtil.dumpLatLng, and the other values are put as the getters return them.
     */
    public static JSONObject buildCameraJson(Camera camera) throws JSONException {

        if (camera == null) {
            return null;
        }

        JSONObject js = new JSONObject();

        js.put("center", MapDumpUtil.dumpLatLng(camera.getCenter()));
        js.put("skew", camera.getSkew());
        js.put("scale", camera.getScale());
        js.put("scaleLevel", camera.getScaleLevel());
        js.put("rotate", camera.getRotate());

        return js;
    }

    public static List getExportedFields(Class cc) {
        return collectExportFields(cc);
    }

    public static String toDebugString(Object value) {
        return arrayToString(value);
    }

    public static JSONObject cameraToJson(Camera camera) throws JSONException {
        return buildCameraJson(camera);
    }

    /**
     * The application context comes from the root's map context. All output goes to the same
     * dumpFile.
     */
    public static void dump(GLViewRootImpl rootImpl, Bitmap bmp, DumpFile dumpFile) throws IOException, JSONException {
        DumpProcess dumpProc = new DumpProcess(dumpFile, rootImpl.getMapContext().getAppContext());
        dumpProc.dumpViews(rootImpl, bmp);
    }

    public static class DumpProcess {

        public final DumpFile file;

        public DumpProcess(DumpFile file, final Context context) throws IOException {
            this.file = file;
        }

        /**
         * The bitmap is saved before any view is read. The JSON array is set only once, after
         * every view is processed. Views without ExportClass still add an empty object to the
         * array, because dumpView returns before writing anything.
         */
        public Boolean dumpViews(GLViewRootImpl rootImpl, Bitmap bmp) throws IOException, JSONException {
            file.saveBitmap(bmp);

            GLView[] views = rootImpl.getViews();
            JSONArray jsViewsArray = new JSONArray();

            for (GLView v : views) {
                JSONObject jsViewObject = new JSONObject();
                dumpView(v, jsViewObject);
                jsViewsArray.put(jsViewObject);
            }

            file.setJsonData(jsViewsArray);

            return true;
        }

        public final void dumpField(Field field, GLView view, JSONObject jsFields) throws IllegalAccessException, IOException, JSONException {
            ExportField exportField = field.getAnnotation(ExportField.class);
            if (exportField != null) {
                Object value = null;
                String name = exportField.name();

                //Dump field
                if (GLView.class.isAssignableFrom(field.getType())) {
                    GLView gv = (GLView) field.get(view);
                    if (gv == null) {
                        value = "null";
                    } else {
                        ExportClass exportClass = gv.getClass().getAnnotation(ExportClass.class);
                        String gvInfo = exportClass != null ? exportClass.name() : gv.toString();
                        value = gvInfo + "@" + gv.mID;
                    }
                } else if (Texture.class.isAssignableFrom(field.getType())) {
                    Texture texture = (Texture) field.get(view);
                    if (texture == null) {
                        value = "null";
                    } else {
                        String tInfo = texture.getClass().getName() + "@" + texture.getId();
                        Bitmap bitmap = texture.getBitmap();
                        if (bitmap != null) {
                            file.saveNamedBitmap(tInfo, bitmap);
                        }
                        value = tInfo;
                    }
                } else {
                    Object object = field.get(view);
                    // Because only this test uses the runtime class, a field declared as Object
                    // that holds an int[] is still printed element by element. A null value skips
                    // this test and falls to the declared-type checks below.
                    if (object != null && object.getClass().isArray()) {
                        value = toDebugString(object);
                    } else if (LatLng.class.isAssignableFrom(field.getType())) {
                        value = MapDumpUtil.dumpLatLng((LatLng) object);
                    } else if (RectF.class.isAssignableFrom(field.getType())) {
                        value = MapDumpUtil.dumpRect((RectF) object);
                    } else if (Camera.class.isAssignableFrom(field.getType())) {
                        value = cameraToJson((Camera) object);
                    } else {
                        value = String.valueOf(object);
                    }
                }
                jsFields.put(name, value);
            }

        }

        /**
         * getExportedFields includes inherited fields. setAccessible is needed before field.get
         * can read private or protected fields.
         */
        public final void dumpFields(GLView view, JSONObject jsView) throws IOException, IllegalAccessException, JSONException {
            Class<? extends GLView> viewClass = view.getClass();
            List<Field> fields = getExportedFields(viewClass);
            JSONObject jsFields = new JSONObject();
            for (Field field : fields) {
                field.setAccessible(true);
                dumpField(field, view, jsFields);
            }
            jsView.put("fields", jsFields);
        }

        /**
         * Returns without touching jsView when the view is null or unannotated, which leaves an
         * empty JSON object in the caller's array.
         */
        public final void dumpView(GLView view, JSONObject jsView) throws IOException, JSONException {

            if (view == null) {
                return;
            }

            ExportClass exportClass = view.getClass().getAnnotation(ExportClass.class);
            if (exportClass == null) {
                return;
            }

            jsView.put("name", exportClass.name() + "@" + view.mID);

            // An IllegalAccessException is only printed. By then "name" is already written, so a
            // partly filled object stays in the output.
            try {
                dumpFields(view, jsView);

                JSONObject jsInfo = view.onDumpInfo();
                if (jsInfo != null) {
                    jsView.put("extra", jsInfo);
                } else {
                    StringBuilder msg = new StringBuilder();
                    msg.append(view).append(" has no screenbound");
                }

            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes pairs with longitude first, then latitude. For points (lat 1, lng 2) and (lat 3, lng
     * 4), the output lists 2,1 then 4,3 inside brackets, separated by "; ". A null array gives
     * "null" and an empty one gives "[]".
     */
    public static String latLngsToString(LatLng[] latLngS) {
        if (latLngS == null) {
            return "null";
        }

        int iMax = latLngS.length - 1;

        if (iMax == -1) {
            return "[]";
        }

        StringBuilder b = new StringBuilder();
        b.append('[');
        // The loop has no condition: it returns right after the last element when i equals iMax,
        // so no "; " is left at the end.
        for (int i = 0; ; i++) {
            b.append(latLngS[i].longitude);
            b.append(",").append(latLngS[i].latitude);
            if (i == iMax) {
                return b.append(']').toString();
            }
            b.append("; ");
        }
    }

    /**
     * LatLng[] must be checked before Object[], because a LatLng[] also matches Object[] and would
     * otherwise be printed with LatLng.toString. A null or non-array argument reaches the throw.
     * dumpField calls this only with non-null arrays.
     */
    public static String arrayToString(Object array1) {
        if (array1 instanceof LatLng[]) {
            return latLngsToString((LatLng[]) array1);
        }

        if (array1 instanceof Object[]) {
            return Arrays.toString((Object[]) array1);
        }

        if (array1 instanceof int[]) {
            return Arrays.toString((int[]) array1);
        }

        if (array1 instanceof char[]) {
            return Arrays.toString((char[]) array1);
        }

        if (array1 instanceof short[]) {
            return Arrays.toString((short[]) array1);
        }

        if (array1 instanceof long[]) {
            return Arrays.toString((long[]) array1);
        }

        if (array1 instanceof float[]) {
            return Arrays.toString((float[]) array1);
        }

        if (array1 instanceof double[]) {
            return Arrays.toString((double[]) array1);
        }

        if (array1 instanceof boolean[]) {
            return Arrays.toString((boolean[]) array1);
        }

        if (array1 instanceof byte[]) {
            return Arrays.toString((byte[]) array1);
        }

        throw new IllegalArgumentException(array1 + " must be an array!");
    }
}
