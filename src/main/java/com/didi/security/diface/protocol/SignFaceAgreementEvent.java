package com.didi.security.diface.protocol;

/**
 * Bus event of the agreement page: status 1 agreed, 0 refused; the event without arguments is a
 * page closed without an answer.
 */
public class SignFaceAgreementEvent {
    public static final int STATUS_CANCEL = -1;
    public static final int STATUS_DENIED = 0;
    public static final int STATUS_AGREED = 1;

    public final int status;
    public final String docId;

    public SignFaceAgreementEvent() {
        this(STATUS_CANCEL, null);
    }

    public SignFaceAgreementEvent(int status, String docId) {
        this.status = status;
        this.docId = docId;
    }

    public boolean isAgreed() {
        return status == STATUS_AGREED;
    }

    public boolean isDenied() {
        return status == STATUS_DENIED;
    }
}
