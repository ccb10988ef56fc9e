/*
 * Event codes sent as the eventId of each record. LogReport sends eventCodeA as its startup event,
 * and CameraUtil sends eventCodeQ when taking a picture fails.
 */
package com.didichuxing.diface.gauze.report;

public interface LoggerConstant
{

    /**
     * 异常
     */
    String exceptionCode = "-1000";

    String eventCodeA = "1001";

    String eventCodeB = "1002";

    String eventCodeC = "1003";

    String eventCodeD = "1004";

    String eventCodeE = "1005";

    String eventCodeF = "1006";

    String eventCodeG = "1007";

    String eventCodeH = "1008";

    String eventCodeI = "1009";

    String eventCodeJ = "1010";

    String eventCodeK = "1011";

    String eventCodeL = "1012";

    String eventCodeM = "1013";

    String eventCodeN = "1014";

    String eventCodeO = "1015";

    String eventCodeP = "1016";

    /**
     * 拍照失败
     */
    String eventCodeQ = "1017";


    /**
     * The numbering skips from 1017 to 1020 here, and eventCodeU is 3001.
     */
    String eventCodeR = "1020";

    String eventCodeS = "1021";

    String eventCodeU = "3001";

}
