package com.didichuxing.security.bluetooth;

/**
 * What a Bluetooth collection gathers: at most count scanned devices; filter 1 keeps classic
 * devices only, 0 also dual-mode ones.
 */
public class BtParam {
    public final int count;
    public final int filter;

    private BtParam(Builder builder) {
        this.count = builder.count;
        this.filter = builder.filter;
    }

    public static class Builder {
        private int count = 20;
        private int filter = 1;

        public Builder count(int count) {
            this.count = count;
            return this;
        }

        public Builder filter(int filter) {
            this.filter = filter;
            return this;
        }

        public BtParam build() {
            return new BtParam(this);
        }
    }
}
