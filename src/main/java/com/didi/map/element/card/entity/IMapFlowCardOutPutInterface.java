package com.didi.map.element.card.entity;

import android.view.View;

/**
 * What a map-flow card hands back to the page: the card view to show.
 */
public interface IMapFlowCardOutPutInterface {
    View getView();
}
