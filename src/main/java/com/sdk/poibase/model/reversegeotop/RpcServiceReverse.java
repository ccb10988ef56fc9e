package com.sdk.poibase.model.reversegeotop;

public interface RpcServiceReverse {
}
