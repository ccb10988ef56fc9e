package com.didichuxing.dfbasesdk.logupload2;

/** A log bean the reporter can send. */
public interface IOnesdkLog {
}
