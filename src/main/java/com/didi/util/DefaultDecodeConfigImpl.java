/*
 * Provides a fixed DecodeConfig in which every method returns a constant, with no state and no
 * computation. The boolean methods a, h, f, g, l, z, B and E return false, and j, q, u, C, G and K
 * return true. The numeric methods return literal ints and floats, except p, which derives its int
 * from an enum position. D returns no object at all. Changing any value here changes the default
 * that callers see whenever this implementation is the one the service loader supplies.
 */
package com.didi.util;

import com.didi.dqr.qrcode.detector.BestPatternMethodEnum;
import com.didi.dqrutil.analysis.AnalysisInter;
import com.didi.zxing.barcodescanner.DecodeConfig;

public class DefaultDecodeConfigImpl implements DecodeConfig {
    @Override
    public boolean a() {
        return false;
    }

    @Override
    public boolean h() {
        return false;
    }

    @Override
    public boolean f() {
        return false;
    }

    @Override
    public boolean g() {
        return false;
    }

    @Override
    public boolean l() {
        return false;
    }

    @Override
    public float b() {
        return 1.0F;
    }

    @Override
    public int c() {
        return 20;
    }

    @Override
    public int d() {
        return 3;
    }

    @Override
    public int e() {
        return 4;
    }

    @Override
    public int i() {
        return 5_000;
    }

    @Override
    public int k() {
        return 10;
    }

    @Override
    public int m() {
        return 10;
    }

    @Override
    public boolean j() {
        return true;
    }

    @Override
    public int n() {
        return 0;
    }

    @Override
    public int o() {
        return 0;
    }

    @Override
    public int p() {
        // This value is the ordinal of TYPE_MIX, so it follows the declaration order of
        // BestPatternMethodEnum and changes if that enum is reordered.
        return BestPatternMethodEnum.TYPE_MIX.ordinal();
    }

    @Override
    public boolean q() {
        return true;
    }

    @Override
    public int r() {
        return 0;
    }

    @Override
    public int s() {
        return 2;
    }

    @Override
    public int t() {
        return 2;
    }

    @Override
    public boolean u() {
        return true;
    }

    @Override
    public int v() {
        return 3;
    }

    @Override
    public float w() {
        return 15F;
    }

    @Override
    public float x() {
        return 0.8F;
    }

    @Override
    public int y() {
        return 15;
    }

    @Override
    public boolean z() {
        return false;
    }

    @Override
    public boolean B() {
        return false;
    }

    @Override
    public boolean C() {
        return true;
    }

    @Override
    public String A() {
        return "";
    }

    @Override
    public boolean E() {
        return false;
    }

    @Override
    public int F() {
        return 30;
    }

    @Override
    public boolean G() {
        return true;
    }

    @Override
    public int H() {
        return 4;
    }

    @Override
    public int I() {
        return 15;
    }

    @Override
    public int J() {
        return 0;
    }

    @Override
    public boolean K() {
        return true;
    }

    @Override
    public AnalysisInter D() {
        // Returns null, so any caller using this implementation must handle a missing
        // AnalysisInter.
        return null;
    }
}
