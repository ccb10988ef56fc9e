/*
 * Builds Decoder objects from a set of barcode formats, base decode hints, a character set and an
 * inverted-scan flag. createDecoder merges per-call hints with the stored ones, forces the format
 * and character-set hints, and chooses a binarizer using the global decode config.
 */
package com.didi.zxing.barcodescanner;

import com.didi.dqr.BarcodeFormat;
import com.didi.dqr.BinarizerEnum;
import com.didi.dqr.DecodeHintType;
import com.didi.dqr.DecodeOptions;
import com.didi.util.DecodeConfigUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * Default implementation of {@link DecoderFactory}. It creates a {@link Decoder} from the possible
 * formats, decode hints and an optional character set.
 */
public class DefaultDecoderFactory implements DecoderFactory {
    public Collection<BarcodeFormat> possibleFormats;
    public Map<DecodeHintType, Object> decodeHints;
    public String characterSet;
    public boolean tryInverted;

    public DefaultDecoderFactory() {
        this("");
    }

    public DefaultDecoderFactory(String characterSet) {
        this(null, characterSet);
    }

    /**
     * The stored character set is always utf-8; the characterSet argument is passed only to
     * Util.addDecodeFormats. The stored hints ask the decoder to try harder, and QR_CODE is added
     * if no format results.
     */
    public DefaultDecoderFactory(Collection<BarcodeFormat> possibleFormats, String characterSet) {
        this.characterSet = "utf-8";

        decodeHints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        decodeHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);

        this.possibleFormats = possibleFormats != null ? possibleFormats : new ArrayList<BarcodeFormat>();
        Util.addDecodeFormats(characterSet, this.possibleFormats);

        // make sure there is always at least one possible format
        if (this.possibleFormats.isEmpty()) {
            this.possibleFormats.add(BarcodeFormat.QR_CODE);
        }
    }

    /**
     * Stores all four values as given, with no defaults, so null formats or hints are handled
     * later in createDecoder.
     */
    public DefaultDecoderFactory(Collection<BarcodeFormat> allFormats,
                                 Map<DecodeHintType, Object> baseHints, String characterSet, boolean tryInverted) {
        this.possibleFormats = allFormats;
        this.decodeHints = baseHints;
        this.characterSet = characterSet;
        this.tryInverted = tryInverted;
    }

    @Override
    public void setPossibleFormats(Collection<BarcodeFormat> formats) {
        possibleFormats = formats;
    }

    @Override
    public Decoder createDecoder(Map<DecodeHintType, ?> moreHints) {
        // Stored hints are applied after moreHints and override them on shared keys; for example,
        // a TRY_HARDER of false in moreHints becomes true when the stored map has true. The format
        // and character-set entries below override both maps.
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        if (moreHints != null) {
            hints.putAll(moreHints);
        }
        if (decodeHints != null) {
            hints.putAll(decodeHints);
        }

        if (possibleFormats != null) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, possibleFormats);
        } else {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, new ArrayList<BarcodeFormat>());
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        DecodeOptions options = new DecodeOptions();
        DecodeConfig decodeConfig = DecodeConfigUtil.getConfig();
        // The config's index replaces this default only when it is a valid position in
        // BinarizerEnum.values(); for example, -1 or an index equal to the number of values keeps
        // CommixtureWithOpenCV.
        options.binarizer = BinarizerEnum.CommixtureWithOpenCV;
        if (decodeConfig != null) {
            int binarizer = decodeConfig.getBinarizerIndex();
            if (binarizer > -1 && binarizer < BinarizerEnum.values().length) {
                options.binarizer = BinarizerEnum.values()[binarizer];
            }
        }
        options.hints = hints;
        options.possibleFormats = possibleFormats;
        return new Decoder(options, tryInverted);
    }
}
