/*
 * Carries the parameters of a startWithConfig call, built through the nested Builder. Builder
 * setters record values and return the builder for chaining. build copies every field into a new
 * config through the private constructor, so later builder changes leave an already built config
 * as it was. SafetyGod.startWithConfig reads the getters to fill its JSON request.
 */
package com.didi.safety.god.manager;

/**
 * Shannon SDK 配置类
 * 
 */
public class SafetyGodShannonConfig {
    //业务码
    public int bizCode;
    /**
     * Sent as enableScreenRecord in the request. It stays false when the builder never sets it.
     */
    public boolean enableScreenRecord;
    //是否为debug环境
    public boolean debug;
    //环境参数
    public String debugEnv;
    //token
    public String token;
    //用户ID
    public String keeperId;
    public String cardArray;

    public String cameraPermissionInstructions;

    public boolean isEnableScreenRecord() {
        return enableScreenRecord;
    }

    public int getBizCode() {
        return bizCode;
    }

    public String getCameraPermissionInstructions() {
        return cameraPermissionInstructions;
    }

    public String getCardArray() {
        return cardArray;
    }

    public String getDebugEnv() {
        return debugEnv;
    }

    public String getKeeperId() {
        return keeperId;
    }

    
    public String getToken() {
        return token;
    }

    public boolean isDebug() {
        return debug;
    }

    
    /**
     * Private, so build is the only way to create one. Every field except
     * cameraPermissionInstructions is read through the builder's static accessors, which has the
     * same effect as reading the field directly.
     */
    private SafetyGodShannonConfig(Builder builder) {
        this.bizCode = Builder.getBizCode(builder);
        this.debug = Builder.isDebug(builder);
        this.debugEnv = Builder.getDebugEnv(builder);
        this.token = Builder.getToken(builder);
        this.keeperId = Builder.getKeeperId(builder);
        this.cardArray = Builder.getCardArray(builder);
        this.enableScreenRecord = Builder.isEnableScreenRecord(builder);
        this.cameraPermissionInstructions = builder.cameraPermissionInstructions;
    }


    public static final class Builder {

        /**
         * Unset fields keep Java defaults: 0 for bizCode, false for the flags and null for the
         * strings. Those values carry into the built config, and null strings then drop out of the
         * startWithConfig request.
         */
        public int bizCode;
        public boolean debug;
        public String debugEnv;
        public String token;
        public String keeperId;
        public String cardArray;
        public boolean enableScreenRecord;
        public String cameraPermissionInstructions;

        /**
         * These static accessors return the builder's fields unchanged for the private
         * constructor.
         */
        public static int getBizCode(Builder builder) {
            return builder.bizCode;
        }

        public static boolean isDebug(Builder builder) {
            return builder.debug;
        }

        public static String getDebugEnv(Builder builder) {
            return builder.debugEnv;
        }

        public static String getToken(Builder builder) {
            return builder.token;
        }

        public static String getKeeperId(Builder builder) {
            return builder.keeperId;
        }

        public static String getCardArray(Builder builder) {
            return builder.cardArray;
        }

        public static boolean isEnableScreenRecord(Builder builder) {
            return builder.enableScreenRecord;
        }

        /**
         * 设置用户token
         *
         * @param token
         * @return Builder
         */
        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        /**
         * 业务码
         *
         * @param bizCode
         * @return Builder
         */
        public Builder setBizCode(int bizCode) {
            this.bizCode = bizCode;
            return this;
        }

        /**
         * 是否为debug环境
         *
         * @param debug
         * @return Builder
         */
        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * 环境参数
         *
         * @param debugEnv
         * @return Builder
         */
        public Builder setDebugEnv(String debugEnv) {
            this.debugEnv = debugEnv;
            return this;
        }

        /**
         * 用户ID
         *
         * @param keeperId
         * @return Builder
         */
        public Builder setKeeperId(String keeperId) {
            this.keeperId = keeperId;
            return this;
        }

        /**
         * 设置cardArray
         *
         * @param cardArray
         * @return Builder
         */
        public Builder setCardArray(String cardArray) {
            this.cardArray = cardArray;
            return this;
        }

        /**
         * 是否需要录屏
         *
         * @param enableScreenRecord
         * @return Builder
         */
        public Builder setEnableScreenRecord(boolean enableScreenRecord) {
            this.enableScreenRecord = enableScreenRecord;
            return this;
        }

        public Builder setCameraPermissionInstructions(String cameraPermissionInstructions) {
            this.cameraPermissionInstructions = cameraPermissionInstructions;
            return this;
        }

        /**
         * Each call makes a new config, so one builder can produce several configs, with setter
         * calls in between changing only the later ones.
         */
        public SafetyGodShannonConfig build() {
            return new SafetyGodShannonConfig(this);
        }
    }
}
