/*
 * Carries an error message to report; every instance takes the fixed type "error", because the
 * constructor accepts only the message.
 */
package com.didichuxing.apollo.sdk.log;

/** An error to report: a type and its message. */
public class ApolloErrorLog {

    public static final String TYPE_ERROR = "error";

    private final String errorType;
    private final String errorMsg;

    public ApolloErrorLog(String errorMsg) {
        this.errorType = TYPE_ERROR;
        this.errorMsg = errorMsg;
    }

    public String getErrorType() {
        return errorType;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
