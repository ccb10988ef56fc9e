/*
 * Defines an immutable Wire protobuf message with eight fields, four of them required, together
 * with its Builder. Callers fill a Builder, and build() checks the required fields before the
 * private constructor copies every field and passes the builder to the Wire base class. equals
 * compares all eight fields without failing on nulls. hashCode folds the same fields into a value
 * that it caches in the inherited hashCode field.
 */
package com.didi.sdk.messagecenter.model.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class MsggateSDKReq extends Message {
    public static final String DEFAULT_PULL_URL = "";
    public static final Long DEFAULT_MSG_ID = Long.valueOf(0L);
    public static final ByteString DEFAULT_MSG_CONTENT = ByteString.EMPTY;
    public static final Integer DEFAULT_MSG_ST = Integer.valueOf(0);
    /**
     * DEFAULT_PULL_URL is empty, and the other defaults chain by reference: every Integer default
     * is the same boxed 0 as DEFAULT_MSG_ST, and DEFAULT_APP_TYPE is the same boxed 0L as
     * DEFAULT_MSG_ID.
     */
    public static final Integer DEFAULT_MSG_TYPE = DEFAULT_MSG_ST;
    public static final Integer DEFAULT_BUSINESS_ID = DEFAULT_MSG_TYPE;
    public static final Integer DEFAULT_SOURCE = DEFAULT_BUSINESS_ID;
    public static final Long DEFAULT_APP_TYPE = DEFAULT_MSG_ID;
    /**
     * Tags 1 to 4 are REQUIRED, so build() fails unless msg_id, msg_content, msg_st and msg_type
     * are all non-null. Tags 5 to 8 may stay null.
     */
    @ProtoField(tag = 1, type = Message.Datatype.INT64, label = Message.Label.REQUIRED)
    public final Long msg_id;
    /**
     * 消息体
     */
    @ProtoField(tag = 2, type = Message.Datatype.BYTES, label = Message.Label.REQUIRED)
    public final ByteString msg_content;
    @ProtoField(tag = 3, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
    public final Integer msg_st;
    /**
     * 消息类型
     */
    @ProtoField(tag = 4, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
    public final Integer msg_type;
    /**
     * 消息产生的业务线
     */
    @ProtoField(tag = 5, type = Message.Datatype.INT32)
    public final Integer business_id;
    /**
     * Pull消息的URL
     */
    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public final String pull_url;
    /**
     * 消息的来源端
     */
    @ProtoField(tag = 7, type = Message.Datatype.INT32)
    public final Integer source;
    /**
     * app类型
     */
    @ProtoField(tag = 8, type = Message.Datatype.INT64)
    public final Long app_type;

    /**
     * Stores the arguments as given and runs no required-field check.
     */
    public MsggateSDKReq(Long msg_id, ByteString msg_content, Integer msg_st, Integer msg_type, Integer business_id, String pull_url, Integer source, Long app_type) {
        this.msg_id = msg_id;
        this.msg_content = msg_content;
        this.msg_st = msg_st;
        this.msg_type = msg_type;
        this.business_id = business_id;
        this.pull_url = pull_url;
        this.source = source;
        this.app_type = app_type;
    }

    private MsggateSDKReq(Builder builder) {
        this(builder.msg_id, builder.msg_content, builder.msg_st, builder.msg_type, builder.business_id, builder.pull_url, builder.source, builder.app_type);
        // setBuilder gives the builder to the Wire base class, which takes the builder's unknown
        // fields into the message.
        setBuilder(builder);
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Any object that is not a MsggateSDKReq, null included, is unequal. Otherwise all eight
        // fields must match through the base class's null-tolerant equals, where two nulls count
        // as equal.
        if (!(obj instanceof MsggateSDKReq)) {
            return false;
        }
        MsggateSDKReq msggateSDKReq = (MsggateSDKReq) obj;
        return equals(this.msg_id, msggateSDKReq.msg_id) && equals(this.msg_content, msggateSDKReq.msg_content) && equals(this.msg_st, msggateSDKReq.msg_st) && equals(this.msg_type, msggateSDKReq.msg_type) && equals(this.business_id, msggateSDKReq.business_id) && equals(this.pull_url, msggateSDKReq.pull_url) && equals(this.source, msggateSDKReq.source) && equals(this.app_type, msggateSDKReq.app_type);
    }

    public int hashCode() {
        // A stored 0 means the hash has not been computed yet. A message whose hash really is 0,
        // such as one with every field null, recomputes it on each call.
        int cached = this.hashCode;
        if (cached != 0) {
            return cached;
        }
        Long msgId = this.msg_id;
        int appTypeHash = 0;
        // Each field's hash (0 for null) is added and the sum is multiplied by 37 before the next
        // field, so msg_id is scaled by 37 to the seventh power and int overflow wraps. app_type
        // is added last without scaling: a message with only app_type = 5L hashes to 5.
        int result = (msgId != null ? msgId.hashCode() : 0) * 37;
        ByteString msgContent = this.msg_content;
        result = (result + (msgContent != null ? msgContent.hashCode() : 0)) * 37;
        Integer msgSt = this.msg_st;
        result = (result + (msgSt != null ? msgSt.hashCode() : 0)) * 37;
        Integer msgType = this.msg_type;
        result = (result + (msgType != null ? msgType.hashCode() : 0)) * 37;
        Integer businessId = this.business_id;
        result = (result + (businessId != null ? businessId.hashCode() : 0)) * 37;
        String pullUrl = this.pull_url;
        result = (result + (pullUrl != null ? pullUrl.hashCode() : 0)) * 37;
        Integer src = this.source;
        result = (result + (src != null ? src.hashCode() : 0)) * 37;
        Long appType = this.app_type;
        if (appType != null) {
            appTypeHash = appType.hashCode();
        }
        int hash = result + appTypeHash;
        // The fields are final, so threads that compute the hash at the same time store the same
        // value.
        this.hashCode = hash;
        return hash;
    }

    public static final class Builder extends Message.Builder<MsggateSDKReq> {
        public Long app_type;
        public Integer business_id;
        public Long msg_id;
        public ByteString msg_content;
        public Integer msg_st;
        public Integer msg_type;
        public String pull_url;
        public Integer source;

        public Builder() {
        }

        /**
         * Starts from an existing message so that a variant can be built by changing a few fields.
         * When msggateSDKReq is null, the field copy is skipped and every field stays null.
         */
        public Builder(MsggateSDKReq msggateSDKReq) {
            super(msggateSDKReq);
            if (msggateSDKReq != null) {
                this.msg_id = msggateSDKReq.msg_id;
                this.msg_content = msggateSDKReq.msg_content;
                this.msg_st = msggateSDKReq.msg_st;
                this.msg_type = msggateSDKReq.msg_type;
                this.business_id = msggateSDKReq.business_id;
                this.pull_url = msggateSDKReq.pull_url;
                this.source = msggateSDKReq.source;
                this.app_type = msggateSDKReq.app_type;
            }
        }

        public Builder msg_id(Long msg_id) {
            this.msg_id = msg_id;
            return this;
        }

        public Builder msg_content(ByteString msg_content) {
            this.msg_content = msg_content;
            return this;
        }

        public Builder msg_st(Integer msg_st) {
            this.msg_st = msg_st;
            return this;
        }

        public Builder msg_type(Integer msg_type) {
            this.msg_type = msg_type;
            return this;
        }

        public Builder business_id(Integer business_id) {
            this.business_id = business_id;
            return this;
        }

        public Builder pull_url(String pull_url) {
            this.pull_url = pull_url;
            return this;
        }

        public Builder source(Integer source) {
            this.source = source;
            return this;
        }

        public Builder app_type(Long app_type) {
            this.app_type = app_type;
            return this;
        }

        public MsggateSDKReq build() {
            // checkRequiredFields throws when any REQUIRED field is null, so in that case no
            // message is built.
            checkRequiredFields();
            return new MsggateSDKReq(this);
        }
    }
}
