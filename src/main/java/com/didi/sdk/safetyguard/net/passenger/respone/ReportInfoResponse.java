package com.didi.sdk.safetyguard.net.passenger.respone;

import com.didi.sdk.safetyguard.net.BaseResponse;

/**
 * Passenger report form (questions and their answer buttons) for an order.
 */
public class ReportInfoResponse extends BaseResponse<ReportInfoResponse> {
}
