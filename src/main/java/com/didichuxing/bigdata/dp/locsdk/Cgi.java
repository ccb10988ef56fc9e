package com.didichuxing.bigdata.dp.locsdk;

/** One cell the device sees: country/network codes, area code, cell id and signal strength. */
public class Cgi {
    public int mcc;
    public int mnc;
    public int lac;
    public long cid;
    public int dbm;
    /** Whether the device is camped on this cell. */
    public boolean registered;

    @Override
    public String toString() {
        return "Cgi{mcc=" + mcc + ", mnc=" + mnc + ", lac=" + lac + ", cid=" + cid + ", dbm=" + dbm
                + ", registered=" + registered + '}';
    }
}
