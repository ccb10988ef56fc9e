/*
 * Wire protobuf message that carries a required ret code and msg string, plus two repeated lists:
 * updateUrls of MapDataURL and updateFiles of MapDataFile. Builder accumulates the fields, rejects
 * null list elements as they are set, and rejects a null ret or msg at build. The constructor
 * stores both lists through immutableCopyOf. equals and hashCode cover all four fields, and the
 * hash is cached in the inherited field.
 */
package ixvitix;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class MapDataUpdateRes extends Message {
    /**
     * Empty-list and zero or blank defaults a reader may substitute; the fields themselves are
     * never set to these here.
     */
    public static final List<MapDataFile> DEFAULT_UPDATEFILES = Collections.emptyList();
    public static final List<MapDataURL> DEFAULT_UPDATEURLS = Collections.emptyList();
    public static final String DEFAULT_MSG = "";
    public static final Integer DEFAULT_RET = Integer.valueOf(0);

    @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.STRING)
    public final String msg;

    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.INT32)
    public final Integer ret;

    @ProtoField(label = Label.REPEATED, messageType = MapDataFile.class, tag = 4)
    public final List<MapDataFile> updateFiles;

    @ProtoField(label = Label.REPEATED, messageType = MapDataURL.class, tag = 3)
    public final List<MapDataURL> updateUrls;

    public static final class Builder extends com.squareup.wire.Message.Builder<MapDataUpdateRes> {
        public String msg;
        public Integer ret;
        public List<MapDataFile> updateFiles;
        public List<MapDataURL> updateUrls;

        public Builder() {
        }

        /**
         * Copies ret and msg directly and gives the builder its own copies of both lists, so
         * editing them leaves the source message unchanged.
         */
        public Builder(MapDataUpdateRes mapDataUpdateRes) {
            super(mapDataUpdateRes);
            if (mapDataUpdateRes != null) {
                this.ret = mapDataUpdateRes.ret;
                this.msg = mapDataUpdateRes.msg;
                this.updateUrls = Message.copyOf(mapDataUpdateRes.updateUrls);
                this.updateFiles = Message.copyOf(mapDataUpdateRes.updateFiles);
            }
        }

        public final Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        public final Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        /**
         * checkForNulls throws on a null element, so each list is screened here, before build.
         */
        public final Builder updateFiles(List<MapDataFile> list) {
            this.updateFiles = checkForNulls(list);
            return this;
        }

        public final Builder updateUrls(List<MapDataURL> list) {
            this.updateUrls = checkForNulls(list);
            return this;
        }

        @Override
        public final MapDataUpdateRes build() {
            // Only ret and msg are REQUIRED, so an empty or missing list still builds.
            checkRequiredFields();
            return new MapDataUpdateRes(this);
        }
    }

    /**
     * Parameters follow tag order: ret 1, msg 2, updateUrls 3, updateFiles 4, even though the file
     * list is declared first.
     */
    public MapDataUpdateRes(Integer ret, String msg, List<MapDataURL> list, List<MapDataFile> list2) {
        this.ret = ret;
        this.msg = msg;
        this.updateUrls = immutableCopyOf(list);
        this.updateFiles = immutableCopyOf(list2);
    }

    private MapDataUpdateRes(Builder builder) {
        this(builder.ret, builder.msg, builder.updateUrls, builder.updateFiles);
        setBuilder(builder);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof MapDataUpdateRes)) {
            return false;
        }
        MapDataUpdateRes mapDataUpdateRes = (MapDataUpdateRes) obj;
        if (equals(this.ret, mapDataUpdateRes.ret) && equals(this.msg, mapDataUpdateRes.msg) && equals(this.updateUrls, mapDataUpdateRes.updateUrls) && equals(this.updateFiles, mapDataUpdateRes.updateFiles)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int i = this.hashCode;
        if (i == 0) {
            int hashCode = ((this.ret != null ? this.ret.hashCode() : 0) * 37) + (this.msg != null ? this.msg.hashCode() : 0);
            // A null list counts as 1, the same as an empty list's List hash. With every field
            // null the result is ((0*37+0)*37+1)*37+1 = 38.
            i = (((hashCode * 37) + (this.updateUrls != null ? this.updateUrls.hashCode() : 1)) * 37) + (this.updateFiles != null ? this.updateFiles.hashCode() : 1);
            this.hashCode = i;
        }
        return i;
    }
}
