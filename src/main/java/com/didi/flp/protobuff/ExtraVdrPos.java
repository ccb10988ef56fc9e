/*
 * Immutable protobuf message holding one VDR position fix: timestamp, coordinates, altitude,
 * speed, bearing, accuracy and a confidence value, each tagged for the Wire encoding. Instances
 * come either straight from the eight-argument constructor or from a filled Builder through
 * build(), which goes through the private constructor so the Message base also receives the
 * builder. equals and hashCode cover exactly the eight declared fields, and hashCode caches its
 * result in the base class's hashCode field. Builder(ExtraVdrPos) copies an existing message, so a
 * caller can change a few fields and build a new one.
 */
package com.didi.flp.protobuff;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ExtraVdrPos extends Message
{

    /**
     * Published defaults are 0 for time and -1 for every other field. The constructors store
     * whatever they are given, so a field left unset on the Builder stays null rather than taking
     * one of these values.
     */
    public static final Long DEFAULT_TIME = Long.valueOf(0L);
    public static final Double DEFAULT_LONGITUDE = Double.valueOf(-1D);
    public static final Double DEFAULT_LATITUDE = Double.valueOf(-1D);
    public static final Double DEFAULT_ALTITUDE = Double.valueOf(-1D);
    public static final Float DEFAULT_SPEED = Float.valueOf(-1F);
    public static final Float DEFAULT_BEARING = Float.valueOf(-1F);
    public static final Float DEFAULT_ACCURACY = Float.valueOf(-1F);
    public static final Integer DEFAULT_CONFIDENCE_4USE = Integer.valueOf(-1);

    /**
     * The tag numbers and datatypes fix how each field is encoded; changing one makes bytes
     * encoded earlier decode into the wrong field or not at all.
     */
    @ProtoField(tag = 1, type = Message.Datatype.INT64)
    public final Long time;

    @ProtoField(tag = 2, type = Message.Datatype.DOUBLE)
    public final Double longitude;

    @ProtoField(tag = 3, type = Message.Datatype.DOUBLE)
    public final Double latitude;

    @ProtoField(tag = 4, type = Message.Datatype.DOUBLE)
    public final Double altitude;

    @ProtoField(tag = 5, type = Message.Datatype.FLOAT)
    public final Float speed;

    @ProtoField(tag = 6, type = Message.Datatype.FLOAT)
    public final Float bearing;

    @ProtoField(tag = 7, type = Message.Datatype.FLOAT)
    public final Float accuracy;

    @ProtoField(tag = 8, type = Message.Datatype.INT32)
    public final Integer confidence_4use;

    /**
     * Stores the arguments as given, nulls included; there are no range checks, so -1 or
     * out-of-range coordinates pass through unchanged.
     */
    public ExtraVdrPos(Long time, Double longitude, Double latitude, Double altitude, Float speed, Float bearing, Float accuracy, Integer confidence_4use)
    {
        this.time = time;
        this.longitude = longitude;
        this.latitude = latitude;
        this.altitude = altitude;
        this.speed = speed;
        this.bearing = bearing;
        this.accuracy = accuracy;
        this.confidence_4use = confidence_4use;
    }

    /**
     * Only Builder.build() calls this. The fields are assigned first through the public
     * constructor, and then setBuilder hands the builder to the Message base.
     */
    private ExtraVdrPos(Builder builder)
    {
        this(builder.time, builder.longitude, builder.latitude, builder.altitude, builder.speed, builder.bearing, builder.accuracy, builder.confidence_4use);
        setBuilder(builder);
    }

    public boolean equals(Object obj)
    {
        if(obj == this)
            return true;
        if(!(obj instanceof ExtraVdrPos))
            return false;
        ExtraVdrPos other = (ExtraVdrPos)obj;
        // Each pair goes through the base class's null-safe equals, so two messages that both
        // leave the same field null compare equal.
        return equals(time, other.time) && equals(longitude, other.longitude) && equals(latitude, other.latitude) && equals(altitude, other.altitude) && equals(speed, other.speed) && equals(bearing, other.bearing) && equals(accuracy, other.accuracy) && equals(confidence_4use, other.confidence_4use);
    }

    public int hashCode()
    {
        // A cached value of 0 means not yet computed; a message whose hash really is 0 is
        // recomputed on every call, which gives the same answer because the fields are final.
        int result = hashCode;
        if(result == 0)
        {
            int timeHash;
            if(time != null)
                timeHash = time.hashCode();
            else
                timeHash = 0;
            // Fields are folded in declaration order as sum = sum * 37 + fieldHash, with null
            // contributing 0 and int overflow wrapping. Example: with only confidence_4use = 3 set
            // the result is 3; with only accuracy set it is 37 times accuracy.hashCode().
            int timeTerm = 37 * timeHash;
            int longitudeHash;
            if(longitude != null)
                longitudeHash = longitude.hashCode();
            else
                longitudeHash = 0;
            int sum = timeTerm + longitudeHash;
            sum *= 37;
            int latitudeHash;
            if(latitude != null)
                latitudeHash = latitude.hashCode();
            else
                latitudeHash = 0;
            sum += latitudeHash;
            sum *= 37;
            int altitudeHash;
            if(altitude != null)
                altitudeHash = altitude.hashCode();
            else
                altitudeHash = 0;
            sum += altitudeHash;
            sum *= 37;
            int speedHash;
            if(speed != null)
                speedHash = speed.hashCode();
            else
                speedHash = 0;
            sum += speedHash;
            sum *= 37;
            int bearingHash;
            if(bearing != null)
                bearingHash = bearing.hashCode();
            else
                bearingHash = 0;
            sum += bearingHash;
            sum *= 37;
            int accuracyHash;
            if(accuracy != null)
                accuracyHash = accuracy.hashCode();
            else
                accuracyHash = 0;
            sum += accuracyHash;
            sum *= 37;
            if(confidence_4use != null)
                result = confidence_4use.hashCode();
            else
                result = 0;
            result = sum + result;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<ExtraVdrPos>
    {

        public Long time;
        public Double longitude;
        public Double latitude;
        public Double altitude;
        public Float speed;
        public Float bearing;
        public Float accuracy;
        public Integer confidence_4use;

        /**
         * Each setter stores the value, null allowed, and returns this so calls can be chained
         * before build().
         */
        public Builder accuracy(Float accuracy)
        {
            this.accuracy = accuracy;
            return this;
        }

        public Builder altitude(Double altitude)
        {
            this.altitude = altitude;
            return this;
        }

        public Builder bearing(Float bearing)
        {
            this.bearing = bearing;
            return this;
        }

        @Override
        public ExtraVdrPos build()
        {
            // No field is required or validated, so an empty builder yields a message with all
            // eight fields null.
            return new ExtraVdrPos(this);
        }

        public Builder confidence_4use(Integer confidence_4use)
        {
            this.confidence_4use = confidence_4use;
            return this;
        }

        public Builder latitude(Double latitude)
        {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(Double longitude)
        {
            this.longitude = longitude;
            return this;
        }

        public Builder speed(Float speed)
        {
            this.speed = speed;
            return this;
        }

        public Builder time(Long time)
        {
            this.time = time;
            return this;
        }

        public Builder()
        {
        }

        public Builder(ExtraVdrPos pos)
        {
            // A null source leaves every field null, the same as the no-argument constructor.
            super(pos);
            if(pos == null)
            {
                return;
            } else
            {
                time = pos.time;
                longitude = pos.longitude;
                latitude = pos.latitude;
                altitude = pos.altitude;
                speed = pos.speed;
                bearing = pos.bearing;
                accuracy = pos.accuracy;
                confidence_4use = pos.confidence_4use;
                return;
            }
        }
    }

}
