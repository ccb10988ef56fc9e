/*
 * Formats a station name for a marker label: names of up to nine characters stay on one line,
 * longer ones are split into two lines. A bracket at the break is kept with its partner, and a
 * long second line is cut and given "...". The line count goes back to the caller through the
 * first slot of the outLines array.
 */
package com.didi.map.element.draw.marker;

import com.didi.sdk.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class MiniBusStationMarkerTextRules {

    public static final int MAX_LINE_LENGTH = 9;
    public static final int MAX_TWO_LINE_LENGTH = 18;

    // Splits a long station name into two lines; outLines[0] receives the resulting line count.
    public static String wrapText(String input, int[] outLines) {
        // Empty input returns "" without writing outLines; names of up to nine characters also
        // return unchanged and leave outLines as the caller set it.
        if (TextUtil.isEmpty(input)) {
            return "";
        }
        int inputLength = input.length();
        if (inputLength <= MAX_LINE_LENGTH) {
            return input;
        }
        // Inputs of 10 to 12 characters break after 7, all longer ones after 9; e.g. an
        // 11-character name becomes 7 + 4.
        int range = 10 <= inputLength && inputLength <= 12 ? 7 : 9;
        List<String> rawLines = new ArrayList<>();
        rawLines.add(input.substring(0, range));
        rawLines.add(input.substring(range));
        StringBuilder formatted = new StringBuilder();
        String cleanedLine1;
        String cleanedLine2;
        String firstRawLine = rawLines.get(0);
        char[] charsOfRaw = firstRawLine.toCharArray();
        // A '(' ending the first line moves down to start the second, and a ')' starting the
        // second line moves up to close the first.
        if (charsOfRaw[charsOfRaw.length - 1] == '(') {
            cleanedLine1 = firstRawLine.substring(0, firstRawLine.length() - 1);
            cleanedLine2 = "(" + rawLines.get(1);
        } else if (rawLines.get(1).toCharArray()[0] == ')') {
            cleanedLine1 = firstRawLine + ")";
            // Guards against a second line that was only the ')'.
            cleanedLine2 = rawLines.get(1).length() > 1 ?
                rawLines.get(1).substring(1) : "";
        } else {
            cleanedLine1 = firstRawLine;
            cleanedLine2 = rawLines.get(1);
        }
        formatted.append(cleanedLine1);
        int line2Len = cleanedLine2.length();
        if (line2Len > 0) {
            formatted.append("\n");
            // An 18-character input whose 10-character second line is bracketed is kept whole; a
            // 19-character input with a 9-character second line keeps 8 plus "..."; any other
            // second line of 9 or more keeps 9 plus "...".
            if (cleanedLine2.startsWith("(") && cleanedLine2.contains(")")
                    && inputLength == MAX_TWO_LINE_LENGTH && line2Len == 10) {
                formatted.append(cleanedLine2);
            } else if (inputLength == MAX_TWO_LINE_LENGTH + 1 && line2Len == MAX_LINE_LENGTH) {
                formatted.append(cleanedLine2.substring(0, MAX_LINE_LENGTH - 1))
                    .append("...");
            } else if (line2Len >= MAX_LINE_LENGTH) {
                formatted.append(cleanedLine2.substring(0, MAX_LINE_LENGTH))
                    .append("...");
            } else {
                formatted.append(cleanedLine2);
            }
            outLines[0] = 2;
        } else {
            outLines[0] = 1;
        }
        return formatted.toString();
    }

    /**
     * Unlike wrapText, empty input sets the line count to 0 and returns the input itself, which
     * may be null.
     */
    public static String wrapTextSafe(String input, int[] outLines) {
        if (TextUtil.isEmpty(input)) {
            outLines[0] = 0;
            return input;
        }
        return wrapText(input, outLines);
    }
}
