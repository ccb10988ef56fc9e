/*
 * A switch that is on by default, paired with a station callback that is null until assigned.
 */
package com.didi.map.element.card.station.model;

public class StationCardConfig {
    public boolean enabled = true;

    public StationControllCallback callback;
}
