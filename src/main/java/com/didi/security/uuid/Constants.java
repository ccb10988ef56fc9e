/*
 * Shared constants: a version string, state codes 0 to 3, count, retry and batch limits,
 * millisecond durations, and the keys for a token's value, creation and expiry fields.
 */
package com.didi.security.uuid;

public class Constants {
   public static final String VERSION = "20";

   public static final int STATE_INIT = 0;
   public static final int STATE_READY = 1;
   public static final int STATE_FAILED = 2;
   public static final int STATE_EXPIRED = 3;

   public static final int MAX_COUNT = 100000;

   /**
    * Each product ends in a long literal; six hours works out to 21,600,000 ms.
    */
   public static final long ONE_HOUR_MILLIS = 1000 * 60 * 60L;
   public static final long SIX_SECONDS_MILLIS = 1000 * 6L;
   public static final long SIX_HOURS_MILLIS = 1000 * 60 * 60 * 6L;
   public static final long ZERO_MILLIS = 0L;

   public static final int RETRY_LIMIT = 3;
   public static final int BATCH_LIMIT = 2;

   public static final String KEY_TOKEN = "token";
   public static final String KEY_CREATE = "create";
   public static final String KEY_EXPIRE = "expire";

}
