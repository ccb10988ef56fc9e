package com.didichuxing.diface.appeal;

/**
 * The appeal of a failed face check, as the face pages hand it on: the security SDK's appeal
 * param with the compare service's answer (code and message) and the user's oneId.
 */
public class AppealParam extends com.didi.security.diface.appeal.AppealParam {

    public int serviceCode;
    public String serviceMsg;
    public String oneId;

    public AppealParam(String appealId, int appealPlan) {
        super(appealId, appealPlan);
    }

    public String getOneId() {
        return oneId;
    }
}
