package com.sdk.address;

import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.model.city.RpcCities;

import java.io.IOException;

/**
 * Hands the city list fetched by a CityCacheTask to the API and runs the task's clear step, which
 * saves it to the model's cache.
 */
class CityCacheCallback extends ResultCallback<RpcCities> {

    private final CityCacheTask task;

    CityCacheCallback(CityCacheTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(RpcCities result) {
        if (result == null || result.errno != 0) {
            return;
        }
        task.api.citiesCache = result;
        if (task.clearCacheTask != null) {
            task.clearCacheTask.run();
        }
    }

    @Override
    public void onFailure(IOException e) {
    }
}
