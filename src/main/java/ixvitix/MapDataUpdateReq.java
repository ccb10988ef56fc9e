/*
 * Defines an immutable protobuf request message that Wire encodes from the @ProtoField
 * annotations. It carries two required strings (tags 1 and 2), a repeated list of MapDataInfo
 * entries, and optional strings and a timestamp. Callers fill a Builder and call build(), which
 * checks the required fields and then passes every value through the public constructor. equals
 * compares all eight fields, and hashCode caches its result in the inherited hashCode field.
 */
package ixvitix;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class MapDataUpdateReq extends Message {
    /**
     * These are fallback values for unset fields. The fields below hold null when unset, so a
     * reader must substitute these itself.
     */
    public static final List<MapDataInfo> DEFAULT_LOCALDATAS = Collections.emptyList();
    public static final Long DEFAULT_LASTUPDATETIMESTAMP = Long.valueOf(0);
    public static final String DEFAULT_DEVICE = "";
    public static final String DEFAULT_DIDIVERSION = "";
    public static final String DEFAULT_IMEI = "";
    public static final String DEFAULT_PHONE = "";
    public static final String DEFAULT_SDKVERSION = "";
    public static final String DEFAULT_TOKEN = "";

    @ProtoField(tag = 6, type = Datatype.STRING)
    public final String device;

    @ProtoField(tag = 4, type = Datatype.STRING)
    public final String didiVersion;

    /**
     * This field is required, so build() fails while the builder's imei is null.
     */
    @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.STRING)
    public final String imei;

    /**
     * The value is boxed so that an absent timestamp (null) stays distinct from an explicit 0.
     */
    @ProtoField(tag = 5, type = Datatype.INT64)
    public final Long lastUpdateTimestamp;

    /**
     * This holds the copy made in the constructor, not the list the caller passed in.
     */
    @ProtoField(label = Label.REPEATED, messageType = MapDataInfo.class, tag = 3)
    public final List<MapDataInfo> localDatas;

    @ProtoField(tag = 7, type = Datatype.STRING)
    public final String phone;

    /**
     * This field is required, so build() fails while the builder's sdkVersion is null.
     */
    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.STRING)
    public final String sdkVersion;

    @ProtoField(tag = 8, type = Datatype.STRING)
    public final String token;

    public static final class Builder extends com.squareup.wire.Message.Builder<MapDataUpdateReq> {
        public String device;
        public String didiVersion;
        public String imei;
        public Long lastUpdateTimestamp;
        public List<MapDataInfo> localDatas;
        public String phone;
        public String sdkVersion;
        public String token;

        public Builder() {
        }

        /**
         * A null message leaves every builder field null. The list is copied so that edits made
         * through the builder never reach the source message's list.
         */
        public Builder(MapDataUpdateReq mapDataUpdateReq) {
            super(mapDataUpdateReq);
            if (mapDataUpdateReq != null) {
                this.sdkVersion = mapDataUpdateReq.sdkVersion;
                this.imei = mapDataUpdateReq.imei;
                this.localDatas = Message.copyOf(mapDataUpdateReq.localDatas);
                this.didiVersion = mapDataUpdateReq.didiVersion;
                this.lastUpdateTimestamp = mapDataUpdateReq.lastUpdateTimestamp;
                this.device = mapDataUpdateReq.device;
                this.phone = mapDataUpdateReq.phone;
                this.token = mapDataUpdateReq.token;
            }
        }

        public final Builder device(String device) {
            this.device = device;
            return this;
        }

        public final Builder didiVersion(String didiVersion) {
            this.didiVersion = didiVersion;
            return this;
        }

        public final Builder imei(String imei) {
            this.imei = imei;
            return this;
        }

        public final Builder lastUpdateTimestamp(Long lastUpdateTimestamp) {
            this.lastUpdateTimestamp = lastUpdateTimestamp;
            return this;
        }

        public final Builder localDatas(List<MapDataInfo> list) {
            // checkForNulls rejects a list that contains null elements, so encoding never meets a
            // null entry.
            this.localDatas = checkForNulls(list);
            return this;
        }

        public final Builder phone(String phone) {
            this.phone = phone;
            return this;
        }

        public final Builder sdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public final Builder token(String token) {
            this.token = token;
            return this;
        }

        @Override
        public final MapDataUpdateReq build() {
            // This check runs before construction, so a message built here always has sdkVersion
            // and imei set. The public constructor skips the check.
            checkRequiredFields();
            return new MapDataUpdateReq(this);
        }
    }

    public MapDataUpdateReq(String sdkVersion, String imei, List<MapDataInfo> list, String didiVersion, Long lastUpdateTimestamp, String device, String phone, String token) {
        this.sdkVersion = sdkVersion;
        this.imei = imei;
        // The list is copied, so later changes to the caller's list do not show through the
        // message.
        this.localDatas = immutableCopyOf(list);
        this.didiVersion = didiVersion;
        this.lastUpdateTimestamp = lastUpdateTimestamp;
        this.device = device;
        this.phone = phone;
        this.token = token;
    }

    private MapDataUpdateReq(Builder builder) {
        this(builder.sdkVersion, builder.imei, builder.localDatas, builder.didiVersion, builder.lastUpdateTimestamp, builder.device, builder.phone, builder.token);
        // Java requires this(...) to run first, so builder state is attached only after every
        // field is assigned.
        setBuilder(builder);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof MapDataUpdateReq)) {
            return false;
        }
        MapDataUpdateReq mapDataUpdateReq = (MapDataUpdateReq) obj;
        // This uses the base class's two-argument equals helper on each field pair, and every one
        // of them must match.
        if (equals(this.sdkVersion, mapDataUpdateReq.sdkVersion) && equals(this.imei, mapDataUpdateReq.imei) && equals(this.localDatas, mapDataUpdateReq.localDatas) && equals(this.didiVersion, mapDataUpdateReq.didiVersion) && equals(this.lastUpdateTimestamp, mapDataUpdateReq.lastUpdateTimestamp) && equals(this.device, mapDataUpdateReq.device) && equals(this.phone, mapDataUpdateReq.phone) && equals(this.token, mapDataUpdateReq.token)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // A cached value of 0 means the hash has not been computed yet, so a message whose real
        // hash is 0 recomputes it on every call.
        int i = this.hashCode;
        if (i == 0) {
            // A null list adds 1 to the hash where the other null fields add 0.
            int localDatasHash = 1;
            int hashCode = ((this.sdkVersion != null ? this.sdkVersion.hashCode() : 0) * 37) + (this.imei != null ? this.imei.hashCode() : 0);
            if (this.localDatas != null) {
                localDatasHash = this.localDatas.hashCode();
            }
            int hashCode2 = (((hashCode * 37) + localDatasHash) * 37) + (this.didiVersion != null ? this.didiVersion.hashCode() : 0);
            int hashCode3 = (((hashCode2 * 37) + (this.lastUpdateTimestamp != null ? this.lastUpdateTimestamp.hashCode() : 0)) * 37) + (this.device != null ? this.device.hashCode() : 0);
            // Overflow simply wraps. As an example, with all fields null: the first step gives 0,
            // then ((0*37+1)*37)+0 = 37, then ((37*37)*37) = 50653, and finally (50653*37)*37 =
            // 69343957.
            i = (((hashCode3 * 37) + (this.phone != null ? this.phone.hashCode() : 0)) * 37) + (this.token != null ? this.token.hashCode() : 0);
            this.hashCode = i;
        }
        return i;
    }
}
