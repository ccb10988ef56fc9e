/*
 * Wire protobuf message that describes a locally held data item by name, version and method;
 * MapDataUpdateReq sends a list of these as localDatas. Builder collects the three fields, and
 * build rejects any that are left null. equals and hashCode cover the same three fields, and the
 * hash is cached in the inherited hashCode field.
 */
package ixvitix;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class MapDataInfo extends Message {
    public static final String DEFAULT_NAME = "";
    public static final Integer DEFAULT_VERSION = Integer.valueOf(0);
    /**
     * This is the same Integer instance as DEFAULT_VERSION, so both defaults are 0.
     */
    public static final Integer DEFAULT_METHOD = DEFAULT_VERSION;

    @ProtoField(label = Label.REQUIRED, tag = 3, type = Datatype.INT32)
    public final Integer method;

    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.STRING)
    public final String name;

    @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.INT32)
    public final Integer version;

    public static final class Builder extends com.squareup.wire.Message.Builder<MapDataInfo> {
        public Integer method;
        public String name;
        public Integer version;

        public Builder() {
        }

        /**
         * Copies name, version and method from an existing message. A null source leaves the
         * builder empty.
         */
        public Builder(MapDataInfo mapDataInfo) {
            super(mapDataInfo);
            if (mapDataInfo != null) {
                this.name = mapDataInfo.name;
                this.version = mapDataInfo.version;
                this.method = mapDataInfo.method;
            }
        }

        public final Builder method(Integer method) {
            this.method = method;
            return this;
        }

        public final Builder name(String name) {
            this.name = name;
            return this;
        }

        public final Builder version(Integer version) {
            this.version = version;
            return this;
        }

        @Override
        public final MapDataInfo build() {
            // All three fields are REQUIRED, so a null in any of them fails here.
            checkRequiredFields();
            return new MapDataInfo(this);
        }
    }

    /**
     * Arguments follow tag order: name 1, version 2, method 3.
     */
    public MapDataInfo(String name, Integer version, Integer method) {
        this.name = name;
        this.version = version;
        this.method = method;
    }

    private MapDataInfo(Builder builder) {
        this(builder.name, builder.version, builder.method);
        setBuilder(builder);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof MapDataInfo)) {
            return false;
        }
        MapDataInfo mapDataInfo = (MapDataInfo) obj;
        if (equals(this.name, mapDataInfo.name) && equals(this.version, mapDataInfo.version) && equals(this.method, mapDataInfo.method)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Zero marks an uncomputed hash. For example, name null with version 0 and method 0 gives
        // 0*37+0 = 0, then 37*0+0 = 0, so the result is recomputed on each call.
        int i = this.hashCode;
        if (i == 0) {
            int hashCode = ((this.name != null ? this.name.hashCode() : 0) * 37) + (this.version != null ? this.version.hashCode() : 0);
            i = (37 * hashCode) + (this.method != null ? this.method.hashCode() : 0);
            this.hashCode = i;
        }
        return i;
    }
}
