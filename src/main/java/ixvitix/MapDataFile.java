/*
 * Wire protobuf message for one named, versioned file whose bytes travel inline alongside an md5
 * string; MapDataUpdateRes carries a list of these as updateFiles. Instances are immutable and are
 * made either directly or through Builder, whose build checks that all four required fields are
 * set. equals and hashCode cover the fields in tag order, and the hash is cached in the inherited
 * hashCode field.
 */
package ixvitix;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class MapDataFile extends Message {
    /**
     * Defaults a reader can substitute for unset fields. Nothing here assigns them, so unset
     * fields stay null.
     */
    public static final ByteString DEFAULT_FILEBODY = ByteString.EMPTY;
    public static final String DEFAULT_MD5 = "";
    public static final String DEFAULT_NAME = "";
    public static final Integer DEFAULT_VERSION = Integer.valueOf(0);

    @ProtoField(label = Label.REQUIRED, tag = 3, type = Datatype.BYTES)
    public final ByteString filebody;

    @ProtoField(label = Label.REQUIRED, tag = 4, type = Datatype.STRING)
    public final String md5;

    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.STRING)
    public final String name;

    @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.INT32)
    public final Integer version;

    /**
     * Mutable staging area; each setter returns the builder for chaining, and nothing is validated
     * until build.
     */
    public static final class Builder extends com.squareup.wire.Message.Builder<MapDataFile> {
        public ByteString filebody;
        public String md5;
        public String name;
        public Integer version;

        public Builder() {
        }

        /**
         * Copies all four fields from an existing message. A null source leaves an empty builder.
         */
        public Builder(MapDataFile mapDataFile) {
            super(mapDataFile);
            if (mapDataFile != null) {
                this.name = mapDataFile.name;
                this.version = mapDataFile.version;
                this.filebody = mapDataFile.filebody;
                this.md5 = mapDataFile.md5;
            }
        }

        public final Builder filebody(ByteString filebody) {
            this.filebody = filebody;
            return this;
        }

        public final Builder md5(String md5) {
            this.md5 = md5;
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
        public final MapDataFile build() {
            // Throws if any REQUIRED field is still null, so a MapDataFile produced by build has
            // all four values set.
            checkRequiredFields();
            return new MapDataFile(this);
        }
    }

    /**
     * Parameters follow tag order (name 1, version 2, filebody 3, md5 4), not declaration order.
     * No required-field check happens on this path.
     */
    public MapDataFile(String name, Integer version, ByteString filebody, String md5) {
        this.name = name;
        this.version = version;
        this.filebody = filebody;
        this.md5 = md5;
    }

    private MapDataFile(Builder builder) {
        this(builder.name, builder.version, builder.filebody, builder.md5);
        setBuilder(builder);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof MapDataFile)) {
            return false;
        }
        MapDataFile mapDataFile = (MapDataFile) obj;
        if (equals(this.name, mapDataFile.name) && equals(this.version, mapDataFile.version) && equals(this.filebody, mapDataFile.filebody) && equals(this.md5, mapDataFile.md5)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Zero means not yet computed. A message whose fields all hash to 0, such as one with all
        // four fields null, is therefore rehashed on every call.
        int i = this.hashCode;
        if (i == 0) {
            // Each step multiplies by 37 and adds the next field's hash, with null counting as 0.
            // For field hashes a, b, c, d this gives ((a*37+b)*37+c)*37+d, and int overflow wraps.
            int hashCode = ((this.name != null ? this.name.hashCode() : 0) * 37) + (this.version != null ? this.version.hashCode() : 0);
            i = (((hashCode * 37) + (this.filebody != null ? this.filebody.hashCode() : 0)) * 37) + (this.md5 != null ? this.md5.hashCode() : 0);
            this.hashCode = i;
        }
        return i;
    }
}
