/*
 * Builds an RpcServiceFactory from a Context and hands out RPC clients by key, and RPC services
 * wrapped in a logging dynamic proxy.
 */
package com.sdk.poibase;

import android.content.Context;
import android.text.TextUtils;

import com.didichuxing.foundation.rpc.RpcClient;
import com.didichuxing.foundation.rpc.RpcRequest;
import com.didichuxing.foundation.rpc.RpcResponse;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.lang.reflect.Proxy;

public class BaseModel{

	public RpcServiceFactory rpcServiceFactory = null;
	
	/**
	 * A null context throws IllegalArgumentException, so the public factory field is set once
	 * construction succeeds.
	 */
	public BaseModel(Context context){
		if(null == context){
			throw new IllegalArgumentException("baseModel:context空");
		}
		rpcServiceFactory = new RpcServiceFactory(context);
	}
	
	public Context getContext(){
		return null == rpcServiceFactory ? null : rpcServiceFactory.getContext();
	}
	
	@SuppressWarnings("unchecked")
	public <T extends RpcClient<? extends RpcRequest,? extends RpcResponse>> T getRpcClient(String serviceFactoryListKey){
		// An empty key or a null factory returns null; the cast to T is unchecked.
		if(!TextUtils.isEmpty(serviceFactoryListKey) && null != rpcServiceFactory){
			return (T)rpcServiceFactory.getRpcClient(serviceFactoryListKey);
		}else{
			return null;	
		}
	}
	
	@SuppressWarnings("unchecked")
	public <T extends RpcService> T newRpcProxyService(Class<T> clazz, String serviceFactoryListKey) {
		// The proxy implements only the interfaces the concrete service class declares itself, and
		// each call passes through ProxyLogService.
		T realRpcService = rpcServiceFactory.newRpcService(clazz, serviceFactoryListKey);
		ProxyLogService proxyLogService = new ProxyLogService(realRpcService);
		Object proxyRpcService = Proxy.newProxyInstance(realRpcService.getClass().getClassLoader(),
				realRpcService.getClass().getInterfaces(), proxyLogService);
		return (T) proxyRpcService;
	}

}
