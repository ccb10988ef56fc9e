package com.didi.sec.algo.qualified;

import com.didi.sec.algo.AlphaCarFaceConfig;

/**
 * Runs the frame quality checks in order - lightness, car size, plate score - and answers the first
 * failure's code (see AbsQualified), or 0 when the frame passes all.
 */
public class QualifiedManage {

    public final AbsQualified[] checks;

    public QualifiedManage(AlphaCarFaceConfig config) {
        checks = new AbsQualified[]{
                new LightnessQualified(config.minLightness, config.maxLightness),
                new CarRatioQualified(config.minCarRatio, config.maxCarRatio),
                new CarPlateScoreQualified(config.minPlateScore, config.maxPlateScore)
        };
    }

    public int check(float[] stats) {
        for (AbsQualified check : checks) {
            int code = check.evaluate(stats);
            if (code != 0) {
                return code;
            }
        }
        return 0;
    }
}
