package com.didichuxing.diface.biz.bioassay.fpp;

/** Bus event: after a failed compare the user went on to the appeal; the liveness page closes. */
public class AppealAfterCompareFailedEvent {
}
