/*
 * An immutable Wire protobuf message holding 22 optional scalar fields: four int64, eight int32
 * and ten strings, tagged 1 to 22. Callers fill an InterInfo.Builder through its chained setters
 * and call build(). build() sends every builder value through the public constructor and then
 * hands the builder to setBuilder. Builder(InterInfo) runs the other way, so an existing message
 * can be copied and changed. equals compares all 22 fields null-safely, and hashCode folds them in
 * tag order and caches the result in the inherited hashCode field.
 */
package com.didi.map.sdk.proto.passenger;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class InterInfo extends Message {

    /**
     * These are the defaults for the ten string fields. Neither constructor substitutes them, so a
     * field left unset in the builder stays null in the message.
     */
    public static final String DEFAULT_JAMPOINAME = "";
    public static final String DEFAULT_POIJAMPERIOD = "";
    public static final String DEFAULT_POIJAMLINKSEQ = "";
    public static final String DEFAULT_JAMIMGURL = "";
    public static final String DEFAULT_JAMTHUMBURL = "";
    public static final String DEFAULT_IMGSOURCE = "";
    public static final String DEFAULT_IMGJAMLENGTH = "";
    public static final String DEFAULT_IMGGEOPOINT = "";
    public static final String DEFAULT_JAMVIDEOURL = "";
    public static final String DEFAULT_JAMTHUMBVIDEOURL = "";
    public static final Long DEFAULT_JAMETA = 0L;
    public static final Integer DEFAULT_SHORTJAMLENGTH = 0;
    /**
     * The numeric defaults form a chain in which each constant reuses an earlier one of the same
     * type, so every Long default is 0L and every Integer default is 0. For example,
     * DEFAULT_IMGINTERVAL goes to DEFAULT_BUBBLETYPE, then DEFAULT_CURRJAMLENGTH, and back through
     * the Integer links to DEFAULT_SHORTJAMLENGTH = 0. Changing one link changes every later
     * default of that type.
     */
    public static final Long DEFAULT_SHORTJAMTIME = DEFAULT_JAMETA;
    public static final Long DEFAULT_BUBBLEETA = DEFAULT_SHORTJAMTIME;
    public static final Integer DEFAULT_BUBBLESTATUS = DEFAULT_SHORTJAMLENGTH;
    public static final Integer DEFAULT_BUBBLELENGTH = DEFAULT_BUBBLESTATUS;
    public static final Long DEFAULT_LONGESTJAMBUBBLEETA = DEFAULT_BUBBLEETA;
    public static final Integer DEFAULT_LONGESTJAMBUBBLESTATUS = DEFAULT_BUBBLELENGTH;
    public static final Integer DEFAULT_LONGESTJAMBUBBLELENGTH = DEFAULT_LONGESTJAMBUBBLESTATUS;
    public static final Integer DEFAULT_CURRJAMLENGTH = DEFAULT_LONGESTJAMBUBBLELENGTH;
    public static final Integer DEFAULT_BUBBLETYPE = DEFAULT_CURRJAMLENGTH;
    public static final Integer DEFAULT_IMGINTERVAL = DEFAULT_BUBBLETYPE;

    /**
     * No field has a label, so every field is optional and may be null. The tag, not the Java
     * name, identifies a field in the encoded bytes, so renumbering or reusing a tag breaks
     * decoding of messages already encoded with the old numbers.
     */
    @ProtoField(tag = 1, type = Datatype.INT64)
    public final Long jamETA;

    @ProtoField(tag = 2, type = Datatype.INT32)
    public final Integer shortJamLength;

    @ProtoField(tag = 3, type = Datatype.INT64)
    public final Long shortJamTime;

    @ProtoField(tag = 4, type = Datatype.INT64)
    public final Long bubbleETA;

    @ProtoField(tag = 5, type = Datatype.INT32)
    public final Integer bubbleStatus;

    @ProtoField(tag = 6, type = Datatype.INT32)
    public final Integer bubbleLength;

    @ProtoField(tag = 7, type = Datatype.INT64)
    public final Long longestJamBubbleETA;

    @ProtoField(tag = 8, type = Datatype.INT32)
    public final Integer longestJamBubbleStatus;

    @ProtoField(tag = 9, type = Datatype.INT32)
    public final Integer longestJamBubbleLength;

    @ProtoField(tag = 10, type = Datatype.INT32)
    public final Integer currJamLength;

    @ProtoField(tag = 11, type = Datatype.STRING)
    public final String jamPOIName;

    @ProtoField(tag = 12, type = Datatype.STRING)
    public final String poiJamPeriod;

    @ProtoField(tag = 13, type = Datatype.INT32)
    public final Integer bubbleType;

    @ProtoField(tag = 14, type = Datatype.STRING)
    public final String poiJamLinkSeq;

    @ProtoField(tag = 15, type = Datatype.STRING)
    public final String jamIMGURL;

    @ProtoField(tag = 16, type = Datatype.STRING)
    public final String jamThumbURL;

    @ProtoField(tag = 17, type = Datatype.INT32)
    public final Integer imgInterval;

    @ProtoField(tag = 18, type = Datatype.STRING)
    public final String imgSource;

    /**
     * imgJamLength and imgGeoPoint travel as strings, not numbers. Nothing in this class parses or
     * checks their content.
     */
    @ProtoField(tag = 19, type = Datatype.STRING)
    public final String imgJamLength;

    @ProtoField(tag = 20, type = Datatype.STRING)
    public final String imgGeoPoint;

    @ProtoField(tag = 21, type = Datatype.STRING)
    public final String jamVideoURL;

    @ProtoField(tag = 22, type = Datatype.STRING)
    public final String jamThumbVideoURL;

    /**
     * This constructor is reached only through Builder.build(). It passes the 22 builder fields to
     * the public constructor, then gives the builder to setBuilder so the Wire base class can take
     * over what the builder collected beyond the declared fields, such as unknown fields.
     */
    private InterInfo(Builder builder) {
        this(builder.jamETA, builder.shortJamLength, builder.shortJamTime, builder.bubbleETA, builder.bubbleStatus, builder.bubbleLength, builder.longestJamBubbleETA, builder.longestJamBubbleStatus, builder.longestJamBubbleLength, builder.currJamLength, builder.jamPOIName, builder.poiJamPeriod, builder.bubbleType, builder.poiJamLinkSeq, builder.jamIMGURL, builder.jamThumbURL, builder.imgInterval, builder.imgSource, builder.imgJamLength, builder.imgGeoPoint, builder.jamVideoURL, builder.jamThumbVideoURL);
        setBuilder(builder);
    }

    /**
     * Each argument is stored as given, with no null check and no default substitution. Parameters
     * follow tag order 1 to 22, and many neighbours share a type (for example, bubbleStatus,
     * bubbleLength and longestJamBubbleStatus are all Integer), so swapping two arguments compiles
     * without warning.
     */
    public InterInfo(Long jamETA, Integer shortJamLength, Long shortJamTime, Long bubbleETA, Integer bubbleStatus, Integer bubbleLength, Long longestJamBubbleETA, Integer longestJamBubbleStatus, Integer longestJamBubbleLength, Integer currJamLength, String jamPOIName, String poiJamPeriod, Integer bubbleType, String poiJamLinkSeq, String jamIMGURL, String jamThumbURL, Integer imgInterval, String imgSource, String imgJamLength, String imgGeoPoint, String jamVideoURL, String jamThumbVideoURL) {
        this.jamETA = jamETA;
        this.shortJamLength = shortJamLength;
        this.shortJamTime = shortJamTime;
        this.bubbleETA = bubbleETA;
        this.bubbleStatus = bubbleStatus;
        this.bubbleLength = bubbleLength;
        this.longestJamBubbleETA = longestJamBubbleETA;
        this.longestJamBubbleStatus = longestJamBubbleStatus;
        this.longestJamBubbleLength = longestJamBubbleLength;
        this.currJamLength = currJamLength;
        this.jamPOIName = jamPOIName;
        this.poiJamPeriod = poiJamPeriod;
        this.bubbleType = bubbleType;
        this.poiJamLinkSeq = poiJamLinkSeq;
        this.jamIMGURL = jamIMGURL;
        this.jamThumbURL = jamThumbURL;
        this.imgInterval = imgInterval;
        this.imgSource = imgSource;
        this.imgJamLength = imgJamLength;
        this.imgGeoPoint = imgGeoPoint;
        this.jamVideoURL = jamVideoURL;
        this.jamThumbVideoURL = jamThumbVideoURL;
    }

    /**
     * Each field is compared with the Message base class's null-safe equals(a, b) helper, so two
     * nulls match and a null never matches a value. All 22 fields must agree; the cached hashCode
     * takes no part in the comparison.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof InterInfo)) {
            return false;
        }
        InterInfo o = (InterInfo) obj;
        return equals(this.jamETA, o.jamETA) && equals(this.shortJamLength, o.shortJamLength) && equals(this.shortJamTime, o.shortJamTime) && equals(this.bubbleETA, o.bubbleETA) && equals(this.bubbleStatus, o.bubbleStatus) && equals(this.bubbleLength, o.bubbleLength) && equals(this.longestJamBubbleETA, o.longestJamBubbleETA) && equals(this.longestJamBubbleStatus, o.longestJamBubbleStatus) && equals(this.longestJamBubbleLength, o.longestJamBubbleLength) && equals(this.currJamLength, o.currJamLength) && equals(this.jamPOIName, o.jamPOIName) && equals(this.poiJamPeriod, o.poiJamPeriod) && equals(this.bubbleType, o.bubbleType) && equals(this.poiJamLinkSeq, o.poiJamLinkSeq) && equals(this.jamIMGURL, o.jamIMGURL) && equals(this.jamThumbURL, o.jamThumbURL) && equals(this.imgInterval, o.imgInterval) && equals(this.imgSource, o.imgSource) && equals(this.imgJamLength, o.imgJamLength) && equals(this.imgGeoPoint, o.imgGeoPoint) && equals(this.jamVideoURL, o.jamVideoURL) && equals(this.jamThumbVideoURL, o.jamThumbVideoURL);
    }

    /**
     * The hash is cached in the inherited hashCode field, with 0 meaning not yet computed. A
     * message whose fields all hash to 0, such as one with every field null, is recomputed on each
     * call but still yields 0. The cache stays valid because every field is final and holds an
     * immutable String, Long or Integer.
     */
    public int hashCode() {
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        Long jamETA = this.jamETA;
        int lastHash = 0;
        // Each step adds the next field's hash, counting 0 for null, and multiplies by 37, in tag
        // order; int overflow wraps silently. With only jamETA = 1L set, Long.hashCode gives 1 and
        // every later step adds 0, so the result is 37 to the power 21, wrapped to an int.
        result = (jamETA != null ? jamETA.hashCode() : 0) * 37;
        Integer shortJamLength = this.shortJamLength;
        result = (result + (shortJamLength != null ? shortJamLength.hashCode() : 0)) * 37;
        Long shortJamTime = this.shortJamTime;
        result = (result + (shortJamTime != null ? shortJamTime.hashCode() : 0)) * 37;
        Long bubbleETA = this.bubbleETA;
        result = (result + (bubbleETA != null ? bubbleETA.hashCode() : 0)) * 37;
        Integer bubbleStatus = this.bubbleStatus;
        result = (result + (bubbleStatus != null ? bubbleStatus.hashCode() : 0)) * 37;
        Integer bubbleLength = this.bubbleLength;
        result = (result + (bubbleLength != null ? bubbleLength.hashCode() : 0)) * 37;
        Long longestJamBubbleETA = this.longestJamBubbleETA;
        result = (result + (longestJamBubbleETA != null ? longestJamBubbleETA.hashCode() : 0)) * 37;
        Integer longestJamBubbleStatus = this.longestJamBubbleStatus;
        result = (result + (longestJamBubbleStatus != null ? longestJamBubbleStatus.hashCode() : 0)) * 37;
        Integer longestJamBubbleLength = this.longestJamBubbleLength;
        result = (result + (longestJamBubbleLength != null ? longestJamBubbleLength.hashCode() : 0)) * 37;
        Integer currJamLength = this.currJamLength;
        result = (result + (currJamLength != null ? currJamLength.hashCode() : 0)) * 37;
        String jamPOIName = this.jamPOIName;
        result = (result + (jamPOIName != null ? jamPOIName.hashCode() : 0)) * 37;
        String poiJamPeriod = this.poiJamPeriod;
        result = (result + (poiJamPeriod != null ? poiJamPeriod.hashCode() : 0)) * 37;
        Integer bubbleType = this.bubbleType;
        result = (result + (bubbleType != null ? bubbleType.hashCode() : 0)) * 37;
        String poiJamLinkSeq = this.poiJamLinkSeq;
        result = (result + (poiJamLinkSeq != null ? poiJamLinkSeq.hashCode() : 0)) * 37;
        String jamIMGURL = this.jamIMGURL;
        result = (result + (jamIMGURL != null ? jamIMGURL.hashCode() : 0)) * 37;
        String jamThumbURL = this.jamThumbURL;
        result = (result + (jamThumbURL != null ? jamThumbURL.hashCode() : 0)) * 37;
        Integer imgInterval = this.imgInterval;
        result = (result + (imgInterval != null ? imgInterval.hashCode() : 0)) * 37;
        String imgSource = this.imgSource;
        result = (result + (imgSource != null ? imgSource.hashCode() : 0)) * 37;
        String imgJamLength = this.imgJamLength;
        result = (result + (imgJamLength != null ? imgJamLength.hashCode() : 0)) * 37;
        String imgGeoPoint = this.imgGeoPoint;
        result = (result + (imgGeoPoint != null ? imgGeoPoint.hashCode() : 0)) * 37;
        String jamVideoURL = this.jamVideoURL;
        result = (result + (jamVideoURL != null ? jamVideoURL.hashCode() : 0)) * 37;
        String jamThumbVideoURL = this.jamThumbVideoURL;
        // The last field is added without the trailing multiply, so the full formula is
        // (...((h1*37 + h2)*37 + h3)...)*37 + h22. Adding a field means inserting it at its tag
        // position in this sequence and in equals.
        if (jamThumbVideoURL != null) {
            lastHash = jamThumbVideoURL.hashCode();
        }
        result = result + lastHash;
        this.hashCode = result;
        return result;
    }

    /**
     * The Builder is a mutable, unvalidated holder of the same 22 values. Its fields are public,
     * so callers may assign them directly instead of using the setters. No field is required, so
     * build() never rejects a builder.
     */
    public static final class Builder extends com.squareup.wire.Message.Builder<InterInfo> {
        public Long bubbleETA;
        public Integer bubbleLength;
        public Integer bubbleStatus;
        public Integer bubbleType;
        public Integer currJamLength;
        public String imgGeoPoint;
        public Integer imgInterval;
        public String imgJamLength;
        public String imgSource;
        public Long jamETA;
        public String jamIMGURL;
        public String jamPOIName;
        public String jamThumbURL;
        public String jamThumbVideoURL;
        public String jamVideoURL;
        public Long longestJamBubbleETA;
        public Integer longestJamBubbleLength;
        public Integer longestJamBubbleStatus;
        public String poiJamLinkSeq;
        public String poiJamPeriod;
        public Integer shortJamLength;
        public Long shortJamTime;

        public Builder() {
        }

        /**
         * A null message yields an empty builder, the same as Builder(). Otherwise every field is
         * copied by reference, which is enough because the values are immutable boxed numbers and
         * strings. super(message) lets the Wire base builder take its own share from the message,
         * such as unknown fields.
         */
        public Builder(InterInfo message) {
            super(message);
            if (message != null) {
                this.jamETA = message.jamETA;
                this.shortJamLength = message.shortJamLength;
                this.shortJamTime = message.shortJamTime;
                this.bubbleETA = message.bubbleETA;
                this.bubbleStatus = message.bubbleStatus;
                this.bubbleLength = message.bubbleLength;
                this.longestJamBubbleETA = message.longestJamBubbleETA;
                this.longestJamBubbleStatus = message.longestJamBubbleStatus;
                this.longestJamBubbleLength = message.longestJamBubbleLength;
                this.currJamLength = message.currJamLength;
                this.jamPOIName = message.jamPOIName;
                this.poiJamPeriod = message.poiJamPeriod;
                this.bubbleType = message.bubbleType;
                this.poiJamLinkSeq = message.poiJamLinkSeq;
                this.jamIMGURL = message.jamIMGURL;
                this.jamThumbURL = message.jamThumbURL;
                this.imgInterval = message.imgInterval;
                this.imgSource = message.imgSource;
                this.imgJamLength = message.imgJamLength;
                this.imgGeoPoint = message.imgGeoPoint;
                this.jamVideoURL = message.jamVideoURL;
                this.jamThumbVideoURL = message.jamThumbVideoURL;
            }
        }

        /**
         * Every setter only assigns and returns this so calls can be chained. Passing null clears
         * the value, leaving that field unset in the next built message.
         */
        public Builder jamETA(Long jamETA) {
            this.jamETA = jamETA;
            return this;
        }

        public Builder shortJamLength(Integer shortJamLength) {
            this.shortJamLength = shortJamLength;
            return this;
        }

        public Builder shortJamTime(Long shortJamTime) {
            this.shortJamTime = shortJamTime;
            return this;
        }

        public Builder bubbleETA(Long bubbleETA) {
            this.bubbleETA = bubbleETA;
            return this;
        }

        public Builder bubbleStatus(Integer bubbleStatus) {
            this.bubbleStatus = bubbleStatus;
            return this;
        }

        public Builder bubbleLength(Integer bubbleLength) {
            this.bubbleLength = bubbleLength;
            return this;
        }

        public Builder longestJamBubbleETA(Long longestJamBubbleETA) {
            this.longestJamBubbleETA = longestJamBubbleETA;
            return this;
        }

        public Builder longestJamBubbleStatus(Integer longestJamBubbleStatus) {
            this.longestJamBubbleStatus = longestJamBubbleStatus;
            return this;
        }

        public Builder longestJamBubbleLength(Integer longestJamBubbleLength) {
            this.longestJamBubbleLength = longestJamBubbleLength;
            return this;
        }

        public Builder currJamLength(Integer currJamLength) {
            this.currJamLength = currJamLength;
            return this;
        }

        public Builder jamPOIName(String jamPOIName) {
            this.jamPOIName = jamPOIName;
            return this;
        }

        public Builder poiJamPeriod(String poiJamPeriod) {
            this.poiJamPeriod = poiJamPeriod;
            return this;
        }

        public Builder bubbleType(Integer bubbleType) {
            this.bubbleType = bubbleType;
            return this;
        }

        public Builder poiJamLinkSeq(String poiJamLinkSeq) {
            this.poiJamLinkSeq = poiJamLinkSeq;
            return this;
        }

        public Builder jamIMGURL(String jamIMGURL) {
            this.jamIMGURL = jamIMGURL;
            return this;
        }

        public Builder jamThumbURL(String jamThumbURL) {
            this.jamThumbURL = jamThumbURL;
            return this;
        }

        public Builder imgInterval(Integer imgInterval) {
            this.imgInterval = imgInterval;
            return this;
        }

        public Builder imgSource(String imgSource) {
            this.imgSource = imgSource;
            return this;
        }

        public Builder imgJamLength(String imgJamLength) {
            this.imgJamLength = imgJamLength;
            return this;
        }

        public Builder imgGeoPoint(String imgGeoPoint) {
            this.imgGeoPoint = imgGeoPoint;
            return this;
        }

        public Builder jamVideoURL(String jamVideoURL) {
            this.jamVideoURL = jamVideoURL;
            return this;
        }

        public Builder jamThumbVideoURL(String jamThumbVideoURL) {
            this.jamThumbVideoURL = jamThumbVideoURL;
            return this;
        }

        /**
         * Each call creates a new InterInfo from the builder's current values. One builder can
         * therefore produce several messages, and later setter calls do not change messages
         * already built.
         */
        public InterInfo build() {
            return new InterInfo(this);
        }
    }
}
