package com.sdk.address.util;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.TimeZone;

/**
 * The day/night switch of the address maps rests on the sunrise and sunset hours of the place.
 */
public class DayNightManagerTest {

    private TimeZone saved;

    @Before
    public void setUp() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void sunTimesFollowPlaceAndSeasonInLocalHours() {
        // Beijing: about 04:46-19:47 at the June solstice, 07:32-16:53 at the December one.
        assertEquals(4.77, DayNightManager.calcSunriseHour(39.9, 116.4, 2024, 6, 21), 0.1);
        assertEquals(19.77, DayNightManager.calcSunsetHour(39.9, 116.4, 2024, 6, 21), 0.1);
        assertEquals(7.54, DayNightManager.calcSunriseHour(39.9, 116.4, 2024, 12, 21), 0.1);
        assertEquals(16.88, DayNightManager.calcSunsetHour(39.9, 116.4, 2024, 12, 21), 0.1);
        // Midnight sun at 78°N: day all day long; polar night: no day at all.
        assertEquals(0, DayNightManager.calcSunriseHour(78, 15, 2024, 6, 21), 0);
        assertEquals(24, DayNightManager.calcSunsetHour(78, 15, 2024, 6, 21), 0);
        assertEquals(DayNightManager.calcSunriseHour(78, 15, 2024, 12, 21), DayNightManager.calcSunsetHour(78, 15, 2024, 12, 21), 0);
    }
}
