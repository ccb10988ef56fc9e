/*
 * Looks up service implementations by interface through MFESPIUtil.getService. Each getter catches
 * any exception from the lookup, prints its stack trace and returns null, so callers must handle
 * null instead of a thrown error. getPayParams builds on the task-info lookup to fetch the current
 * request's pay params.
 */
package com.didi.didipay.pay.service;

import com.didi.didipay.pay.function.DidipayRouter;
import com.didi.didipay.pay.function.IDidipayKeyBoardService;
import com.didi.didipay.pay.model.pay.DDPSDKPayParams;
import com.valrelin.function.util.MFESPIUtil;

public class DidipayServiceManger {
    public static IDidiPayService getPayService(){
        IDidiPayService service = null;
        try{
            service = MFESPIUtil.getService(IDidiPayService.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return service;
    }

    public static IDidipayKeyBoardService getKeyBoard(){
        IDidipayKeyBoardService keyBoardService = null;
        try{
            keyBoardService = MFESPIUtil.getService(IDidipayKeyBoardService.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return keyBoardService;
    }

    public static IDidipayTaskInfoService getTaskInfoService(){
        IDidipayTaskInfoService taskInfoService = null;
        try{
            taskInfoService = MFESPIUtil.getService(IDidipayTaskInfoService.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return taskInfoService;
    }


    public static DidipayRouter getRouter(){
        DidipayRouter router = null;
        try{
            router = MFESPIUtil.getService(DidipayRouter.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return router;
    }

    /**
     * 获取请求时候的参数
     * @return DDPSDKPayParams
     */
    public static DDPSDKPayParams getPayParams(){
        // Returns null when no task-info service can be found; otherwise it returns whatever that
        // service reports.
        IDidipayTaskInfoService obj = DidipayServiceManger.getTaskInfoService();
        if (obj == null) {
            return null;
        }
        return obj.getPayParams();
    }
}
