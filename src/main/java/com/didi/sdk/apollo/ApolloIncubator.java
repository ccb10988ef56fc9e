/*
 * Registers an Incubator service under the alias "apollo" with priority 1, and gathers one
 * generator for each data interface it uses. The constructor is the only place that fills the
 * generator fields, each through DataLoadUtil.loadGenerator with the interface's class. init only
 * writes a debug log line and leaves the fields as they are.
 */
package com.didi.sdk.apollo;

import android.content.Context;

import com.didi.sdk.data.AppDataGenerator;
import com.didi.sdk.data.CityDataGenerator;
import com.didi.sdk.data.CitySelectDataGenerator;
import com.didi.sdk.data.DataLoadUtil;
import com.didi.sdk.data.IDGenerator;
import com.didi.sdk.data.Incubator;
import com.didi.sdk.data.LocationDataGenerator2;
import com.didi.sdk.data.MapDataGenerator;
import com.didi.sdk.data.NLogger;
import com.didi.sdk.data.UserDataGenerator;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * The alias and priority are read by the service-provider lookup that chooses among Incubator
 * implementations.
 */
@ServiceProvider(value = Incubator.class, alias = "apollo", priority = 1)
public class ApolloIncubator implements Incubator {

    /**
     * Package-private; each field stays null until the constructor assigns it.
     */
    ApolloDataGenerator apolloDataGenerator = null;
    UserDataGenerator userDataGenerator = null;
    LocationDataGenerator2 locationDataGenerator2 = null;
    CityDataGenerator cityDataGenerator = null;
    CitySelectDataGenerator citySelectDataGenerator = null;
    AppDataGenerator appDataGenerator = null;
    IDGenerator idGenerator = null;
    MapDataGenerator mapDataGenerator = null;
    private NLogger logger = NLogger.getNLogger("ApolloModule");

    /**
     * The loads run in a fixed order and do not depend on one another, so reordering them changes
     * no field's value.
     */
    public ApolloIncubator() {
        apolloDataGenerator = DataLoadUtil.loadGenerator(ApolloDataGenerator.class);
        userDataGenerator = DataLoadUtil.loadGenerator(UserDataGenerator.class);
        locationDataGenerator2 = DataLoadUtil.loadGenerator(LocationDataGenerator2.class);
        cityDataGenerator = DataLoadUtil.loadGenerator(CityDataGenerator.class);
        citySelectDataGenerator = DataLoadUtil.loadGenerator(CitySelectDataGenerator.class);
        appDataGenerator = DataLoadUtil.loadGenerator(AppDataGenerator.class);
        idGenerator = DataLoadUtil.loadGenerator(IDGenerator.class);
        mapDataGenerator = DataLoadUtil.loadGenerator(MapDataGenerator.class);

    }

    /**
     * Called with the host Context; it does not read the generators.
     */
    @Override
    public void init(Context context) {
        logger.debug("apollo init");
    }
}
