/*
 * A Wire message that combines an InterpretationCode enum value (tag 1), an InterpretationSite
 * message (tag 2), an InterInfo message (tag 3) and a string event_id (tag 4), all optional. As
 * with InterInfo, a Builder collects the values and build() passes them to the constructor. equals
 * and hashCode reach into the nested messages, so two Interpretations match only when their nested
 * InterInfo and InterpretationSite values are also equal.
 */
package com.didi.map.sdk.proto.passenger;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class Interpretation extends Message {

    public static final String DEFAULT_EVENT_ID = "";
    /**
     * The constructor does not apply DEFAULT_INFO_CODE, so an unset info_code stays null rather
     * than becoming Will_Normal.
     */
    public static final InterpretationCode DEFAULT_INFO_CODE = InterpretationCode.Will_Normal;

    /**
     * No Datatype is given for this field, so Wire's default of a nested message type applies.
     */
    @ProtoField(tag = 3)
    public final InterInfo interInfo;

    @ProtoField(tag = 4, type = Datatype.STRING)
    public final String event_id;

    @ProtoField(tag = 1, type = Datatype.ENUM)
    public final InterpretationCode info_code;

    @ProtoField(tag = 2)
    public final InterpretationSite interpretationSite;

    private Interpretation(Builder builder) {
        this(builder.info_code, builder.interpretationSite, builder.interInfo, builder.event_id);
        setBuilder(builder);
    }

    /**
     * Fields are declared out of tag order, but the parameters follow tags 1 to 4. Nested messages
     * are stored by reference, with no null check.
     */
    public Interpretation(InterpretationCode info_code, InterpretationSite interpretationSite, InterInfo interInfo, String event_id) {
        this.info_code = info_code;
        this.interpretationSite = interpretationSite;
        this.interInfo = interInfo;
        this.event_id = event_id;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Interpretation)) {
            return false;
        }
        Interpretation o = (Interpretation) obj;
        return equals(this.info_code, o.info_code) && equals(this.interpretationSite, o.interpretationSite) && equals(this.interInfo, o.interInfo) && equals(this.event_id, o.event_id);
    }

    /**
     * The hash is ((h(info_code)*37 + h(site))*37 + h(interInfo))*37 + h(event_id), with null
     * counted as 0. h(interInfo) is InterInfo's own cached hash. Enum hashCode is identity-based,
     * so this value can differ between JVM runs, though it stays stable within one run.
     */
    public int hashCode() {
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        InterpretationCode info_code = this.info_code;
        int eventIdHash = 0;
        result = (info_code != null ? info_code.hashCode() : 0) * 37;
        InterpretationSite interpretationSite = this.interpretationSite;
        result = (result + (interpretationSite != null ? interpretationSite.hashCode() : 0)) * 37;
        InterInfo interInfo = this.interInfo;
        result = (result + (interInfo != null ? interInfo.hashCode() : 0)) * 37;
        String event_id = this.event_id;
        if (event_id != null) {
            eventIdHash = event_id.hashCode();
        }
        result = result + eventIdHash;
        this.hashCode = result;
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<Interpretation> {
        public String event_id;
        public InterpretationCode info_code;
        public InterInfo interInfo;
        public InterpretationSite interpretationSite;

        public Builder() {
        }

        /**
         * A null message gives an empty builder. Otherwise the nested InterInfo and
         * InterpretationSite objects are shared with the source message, not copied.
         */
        public Builder(Interpretation message) {
            super(message);
            if (message != null) {
                this.info_code = message.info_code;
                this.interpretationSite = message.interpretationSite;
                this.interInfo = message.interInfo;
                this.event_id = message.event_id;
            }
        }

        public Builder info_code(InterpretationCode info_code) {
            this.info_code = info_code;
            return this;
        }

        public Builder interpretationSite(InterpretationSite interpretationSite) {
            this.interpretationSite = interpretationSite;
            return this;
        }

        public Builder interInfo(InterInfo interInfo) {
            this.interInfo = interInfo;
            return this;
        }

        public Builder event_id(String event_id) {
            this.event_id = event_id;
            return this;
        }

        /**
         * No field is required, so build() runs no required-field check, unlike
         * InterpPoint.Builder.build().
         */
        public Interpretation build() {
            return new Interpretation(this);
        }
    }
}
