/*
 * Pairs a plugin name with the names of the classes that make it up, as a plain mutable holder
 * with public fields and accessors.
 */
package com.didi.express.ps_foundation.webview.plugin.model;

import java.util.ArrayList;
import java.util.List;

public class Plugin {

    public String pluginName;
    /**
     * The list-taking constructor and the setter store the given list itself, so later changes by
     * the caller show through getClassNames.
     */
    public List<String> classNames;

    public Plugin(String pluginName, List<String> classNames) {
        this.pluginName = pluginName;
        this.classNames = classNames;
    }

    public String getPluginName() {
        return pluginName;
    }

    public List<String> getClassNames() {
        return classNames;
    }

    public void setClassNames(List<String> classNames) {
        this.classNames = classNames;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    /**
     * Builds a one-element list from Class.getName, so a nested class is stored in its fully
     * qualified Outer$Inner form.
     */
    public Plugin(String pluginName, Class classname) {
        this.pluginName = pluginName;
        this.classNames = new ArrayList<>();
        classNames.add(classname.getName());
    }

}
