/*
 * Base for named, categorized actions: subclasses supply execute(), while category and name are
 * fixed at construction and readable directly or through getters.
 */
package com.didi.dimina.starbox.extend;

public abstract class ExtendEvent {
    public final String category;
    public final String name;

    public ExtendEvent(String category, String name) {
        this.category = category;
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    abstract public void execute();
}
