/*
 * A thin wrapper over one named SharedPreferences file. It exposes only int reads and a chainable
 * editor for int values.
 */
package com.didi.dynamic.manager.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 包装
 */
public class SharedPreferencesWrapper {

    private final SharedPreferences sp;

    private SharedPreferencesWrapper(SharedPreferences sp) {
        this.sp = sp;
    }

    public static SharedPreferencesWrapper create(Context context, String name, int mode) {
        return new SharedPreferencesWrapper(context.getSharedPreferences(name, mode));
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    /**
     * @return 编辑器
     */
    public Editor edit() {
        // Each call returns a new editor. Values put on it are lost unless apply is called on that
        // same editor.
        return new Editor(sp.edit());
    }

    public static class Editor {
        private final SharedPreferences.Editor editor;

        Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        /** putInt */
        public Editor putInt(String key, int value) {
            editor.putInt(key, value);
            return this;
        }

        public void apply() {
            // Applies the changes to the in-memory preferences at once and writes them to disk in
            // the background, giving no success result.
            editor.apply();
        }
    }
}
