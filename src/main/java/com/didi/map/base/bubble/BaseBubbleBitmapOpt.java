package com.didi.map.base.bubble;

/**
 * What a bubble rect draws: the name it was made with (its loader's name, or its first resource
 * file), the id it belongs to and the day/night state. Subclasses add their own fields to
 * getResourcePaths, the key bitmaps are cached under.
 */
public class BaseBubbleBitmapOpt {
    public final String name;
    public final long id;
    public boolean night;

    public BaseBubbleBitmapOpt(String name, long id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public boolean isNight() {
        return night;
    }

    public void setNight(boolean night) {
        this.night = night;
    }

    /**
     * The resource files this opt draws from; the base opt has one, its name.
     */
    public String getFileName(int index) {
        return index == 0 ? name : null;
    }

    public String getResourcePaths() {
        return toString();
    }

    @Override
    public String toString() {
        return name + "|" + id + "|";
    }
}
