package com.didichuxing.security.ocr.doorgod.model;

import com.didichuxing.dfbasesdk.data.BaseInnerResult;

/** The result of risk_god_vin_analysis_sdk. */
public class VinAnalysisRespResult extends BaseInnerResult {
}
