/*
 * Models a route's eta and eda integers and a 64-bit route id as a Wire protobuf message in which
 * every field is optional. The nested Builder gathers the values, and build creates an immutable
 * message from them without any required-field check, so any field may end up null. Equality and
 * the cached hash cover all three fields.
 */
package com.didi.map.sdk.proto.driver;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.INT64;

public final class RouteEtaEda extends Message {

    public static final Long DEFAULT_ROUTEID = 0L;
    public static final Integer DEFAULT_ETA = 0;
    /**
     * Aliases the eta default, so both defaults are 0.
     */
    public static final Integer DEFAULT_EDA = RouteEtaEda.DEFAULT_ETA;

    @ProtoField(tag = 1, type = INT32)
    public final Integer eta;

    @ProtoField(tag = 2, type = INT32)
    public final Integer eda;

    @ProtoField(tag = 3, type = INT64)
    public final Long routeId;

    public RouteEtaEda(Integer eta, Integer eda, Long routeId) {
        this.eta = eta;
        this.eda = eda;
        this.routeId = routeId;
    }

    private RouteEtaEda(Builder builder) {
        this(builder.eta, builder.eda, builder.routeId);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof RouteEtaEda)) return false;
        RouteEtaEda other = (RouteEtaEda)o;
        return equals(eta, other.eta)
                && equals(eda, other.eda)
                && equals(routeId, other.routeId);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // A zero cache means the hash is unset. A message whose fields hash to 0, such as one with
        // all fields null, recomputes the hash on every call.
        if (result == 0) {
            result = eta != null ? eta.hashCode() : 0;
            result = result * 37 + (eda != null ? eda.hashCode() : 0);
            result = result * 37 + (routeId != null ? routeId.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<RouteEtaEda> {

        public Integer eta;

        public Integer eda;

        public Long routeId;

        public Builder() {
        }

        public Builder(RouteEtaEda message) {
            super(message);
            // With a null message the builder starts empty, the same as from the no-argument
            // constructor.
            if (message == null) return;
            eta = message.eta;
            eda = message.eda;
            routeId = message.routeId;
        }

        public Builder eta(Integer eta) {
            this.eta = eta;
            return this;
        }

        public Builder eda(Integer eda) {
            this.eda = eda;
            return this;
        }

        public Builder routeId(Long routeId) {
            this.routeId = routeId;
            return this;
        }

        @Override
        public RouteEtaEda build() {
            // There is no checkRequiredFields call here because no field is required. An empty
            // builder yields a message whose three fields are all null.
            return new RouteEtaEda(this);
        }
    }
}
