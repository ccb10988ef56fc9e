package com.didi.map.element.draw;

import androidx.annotation.NonNull;

import com.didi.map.element.draw.model.MapElementDrawInputConfig;

/**
 * A scene that draws map elements for a page: entered with the page's input, left when the page
 * no longer shows it.
 */
public interface IMapElementDrawInterface {

    void enter(@NonNull MapElementDrawInputConfig config);

    void leave2();
}
