/*
 * Wire protobuf message that names a versioned data item by a URL string plus an md5 string,
 * instead of inline bytes; MapDataUpdateRes carries a list of these as updateUrls. Builder gathers
 * the four required string and int fields, and build refuses to produce a message while any is
 * null. equals compares all four fields, and hashCode folds them in tag order and caches the
 * result.
 */
package ixvitix;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class MapDataURL extends Message {
    /**
     * Defaults a reader can substitute for absent fields. The constructors never apply them, so
     * unset fields remain null.
     */
    public static final String DEFAULT_MD5 = "";
    public static final String DEFAULT_NAME = "";
    public static final String DEFAULT_URL = "";
    public static final Integer DEFAULT_VERSION = Integer.valueOf(0);

    @ProtoField(label = Label.REQUIRED, tag = 4, type = Datatype.STRING)
    public final String md5;

    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.STRING)
    public final String name;

    @ProtoField(label = Label.REQUIRED, tag = 3, type = Datatype.STRING)
    public final String url;

    @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.INT32)
    public final Integer version;

    public static final class Builder extends com.squareup.wire.Message.Builder<MapDataURL> {
        public String md5;
        public String name;
        public String url;
        public Integer version;

        public Builder() {
        }

        /**
         * Copies every field of an existing message. A null source gives an empty builder.
         */
        public Builder(MapDataURL mapDataURL) {
            super(mapDataURL);
            if (mapDataURL != null) {
                this.name = mapDataURL.name;
                this.version = mapDataURL.version;
                this.url = mapDataURL.url;
                this.md5 = mapDataURL.md5;
            }
        }

        public final Builder md5(String md5) {
            this.md5 = md5;
            return this;
        }

        public final Builder name(String name) {
            this.name = name;
            return this;
        }

        public final Builder url(String url) {
            this.url = url;
            return this;
        }

        public final Builder version(Integer version) {
            this.version = version;
            return this;
        }

        @Override
        public final MapDataURL build() {
            // name, version, url and md5 are all REQUIRED, so any null among them makes this
            // throw.
            checkRequiredFields();
            return new MapDataURL(this);
        }
    }

    /**
     * Parameter order follows the tags: name 1, version 2, url 3, md5 4.
     */
    public MapDataURL(String name, Integer version, String url, String md5) {
        this.name = name;
        this.version = version;
        this.url = url;
        this.md5 = md5;
    }

    private MapDataURL(Builder builder) {
        this(builder.name, builder.version, builder.url, builder.md5);
        setBuilder(builder);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof MapDataURL)) {
            return false;
        }
        MapDataURL mapDataURL = (MapDataURL) obj;
        if (equals(this.name, mapDataURL.name) && equals(this.version, mapDataURL.version) && equals(this.url, mapDataURL.url) && equals(this.md5, mapDataURL.md5)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The cached value is reused unless it is 0, which also covers the case where the real
        // hash happens to be 0.
        int i = this.hashCode;
        if (i == 0) {
            // With null fields counting as 0, field hashes a, b, c, d combine as
            // ((a*37+b)*37+c)*37+d under wrapping int arithmetic.
            int hashCode = ((this.name != null ? this.name.hashCode() : 0) * 37) + (this.version != null ? this.version.hashCode() : 0);
            i = (((hashCode * 37) + (this.url != null ? this.url.hashCode() : 0)) * 37) + (this.md5 != null ? this.md5.hashCode() : 0);
            this.hashCode = i;
        }
        return i;
    }
}
