/*
 * Rewrites a multipart/form-data body so that its plain text fields are replaced by two fields,
 * key and enReq. parseMultipart walks the delimiters once, decoding text parts into an ordered
 * name-to-value map and keeping file or binary parts as byte ranges into the source array.
 * encryptMultipartBody passes that map to ParamsEncryptUtil.encryptFields and gives the returned
 * key and request string to rebuildMultipart, while rebuildPlainMultipart takes those two strings
 * from the caller. Size, count and name checks throw IOException instead of truncating.
 */
package com.didi.safety.onesdk.encrypt.interceptor;

import com.didi.safety.onesdk.encrypt.ParamsEncryptUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class InterfaceEncryptMultipartCodec {

    // multipart 只加密文本字段，二进制字段保持原 RawPart 不变。
    public static final int MAX_PARTS = 256;
    /**
     * Limit on the bytes between the CRLF after a boundary line and the blank line that ends that
     * part's headers.
     */
    public static final int MAX_HEADER_BYTES = 16 * 1024;
    /**
     * One limit per field and one for all text fields together; because the values are equal, a
     * single field may use the whole budget.
     */
    public static final int MAX_TEXT_FIELD_BYTES = 4 * 1024 * 1024;
    public static final int MAX_TEXT_TOTAL_BYTES = 4 * 1024 * 1024;

    public static final byte[] CRLF = new byte[]{'\r', '\n'};
    public static final byte[] HEADER_END = new byte[]{'\r', '\n', '\r', '\n'};
    /**
     * Group 1 holds a quoted value and group 2 an unquoted token ending at a semicolon or
     * whitespace; at least one character is required.
     */
    public static final Pattern BOUNDARY_PATTERN = Pattern.compile(
            "(?:^|;)\\s*boundary\\s*=\\s*(?:\"([^\"]+)\"|([^;\\s]+))", Pattern.CASE_INSENSITIVE);
    public static final Pattern CHARSET_PATTERN = Pattern.compile(
            "(?:^|;)\\s*charset\\s*=\\s*(?:\"([^\"]+)\"|([^;\\s]+))", Pattern.CASE_INSENSITIVE);
    /**
     * The quoted parameter name is filled in here. Unlike the two patterns above, this one accepts
     * empty values, so filename="" still counts as present.
     */
    public static final String PARAM_PATTERN_FORMAT =
            "(?:^|;)\\s*%s\\s*=\\s*(?:\"([^\"]*)\"|([^;\\s]*))";

    public InterfaceEncryptMultipartCodec() {
    }

    /**
     * The steps must run in this order because the rebuild needs the strings that encryption
     * produces from the parsed fields. partCount counts only raw parts, not the two added fields.
     */
    public static Result encryptMultipartBody(byte[] source, String contentType) throws IOException {
        ParsedMultipart parsed = parseMultipart(source, contentType);
        ParamsEncryptUtil.EncryptedJsonRequest encrypted =
                ParamsEncryptUtil.encryptFields(parsed.fields);
        byte[] outputBody = rebuildMultipart(parsed, encrypted.getEncryptedKey(), encrypted.getEncryptedRequest());
        return new Result(outputBody, encrypted.getAesKey(), encrypted.getPlainBody(),
                parsed.fields.size(), parsed.parts.size());
    }

    /**
     * The original text fields are dropped and the given key and enReq take their place; aesKey
     * and plainJson stay null in the result.
     */
    public static Result rebuildPlainMultipart(byte[] source, String contentType,
                                               String key, String enReq) throws IOException {
        ParsedMultipart parsed = parseMultipart(source, contentType);
        byte[] outputBody = rebuildMultipart(parsed, key, enReq);
        return new Result(outputBody, null, null, parsed.fields.size(), parsed.parts.size());
    }

    /**
     * Each pass of the loop reads one part: a CRLF, headers up to CRLFCRLF, then a body ending
     * just before the next CRLF-dash-dash-boundary. A body made of only the start delimiter
     * followed by two dashes yields no fields and no parts.
     */
    public static ParsedMultipart parseMultipart(byte[] source, String contentType)
            throws IOException {
        if (source == null) {
            throw new IOException("Interface encrypt multipart body is null");
        }

        String boundary = extractBoundary(contentType);
        byte[] boundaryBytes = ("--" + boundary).getBytes(StandardCharsets.US_ASCII);
        // The delimiter that ends a body includes the CRLF before it, so that CRLF never becomes
        // part of the body value.
        byte[] closingBoundaryBytes = ("\r\n--" + boundary).getBytes(StandardCharsets.US_ASCII);
        // No preamble is accepted before the first delimiter.
        if (!matchesAt(source, 0, boundaryBytes)) {
            throw new IOException("Interface encrypt multipart start boundary is missing");
        }

        List<RawPart> rawParts = new ArrayList<>();
        Map<String, String> fields = new LinkedHashMap<>();
        int offset = boundaryBytes.length;
        int parsedParts = 0;
        int textBytesTotal = 0;

        while (true) {
            if (matchesAt(source, offset, new byte[]{'-', '-'})) {
                break;
            }
            if (!matchesAt(source, offset, CRLF)) {
                throw new IOException("Interface encrypt multipart boundary line is invalid");
            }

            int headerStart = offset + CRLF.length;
            int headerEnd = indexOfBytes(source, HEADER_END, headerStart);
            if (headerEnd < 0 || headerEnd - headerStart > MAX_HEADER_BYTES) {
                throw new IOException("Interface encrypt multipart header is invalid");
            }

            int bodyStart = headerEnd + HEADER_END.length;
            int bodyEnd = indexOfBytes(source, closingBoundaryBytes, bodyStart);
            if (bodyEnd < 0) {
                throw new IOException("Interface encrypt multipart closing boundary is missing");
            }

            parsedParts++;
            // Parts are counted before any other check, so the 257th part is rejected even if it
            // is a file.
            if (parsedParts > MAX_PARTS) {
                throw new IOException("Interface encrypt multipart has too many parts");
            }

            byte[] headerBytes = copyRange(source, headerStart, headerEnd);
            HeaderValues headers = parseHeaders(headerBytes);
            String name = getHeaderParam(headers.disposition, "name");
            if (name == null || name.length() == 0) {
                throw new IOException("Interface encrypt multipart part name is empty");
            }

            // A part stays raw when it has a filename parameter, a base64 or binary transfer
            // encoding, or a media type accepted by isBinaryContentType. Only the remaining parts
            // are decoded and handed on as text fields.
            boolean file = getHeaderParam(headers.disposition, "filename") != null;
            boolean base64 = "base64".equalsIgnoreCase(headers.transferEncoding)
                    || "binary".equalsIgnoreCase(headers.transferEncoding);
            boolean binaryContentType = isBinaryContentType(headers.contentType);
            if (file || base64 || binaryContentType) {
                rawParts.add(new RawPart(headerBytes, source, bodyStart, bodyEnd));
            } else {
                int valueLength = bodyEnd - bodyStart;
                // Written as a subtraction so the sum cannot overflow. With 3 MiB already used and
                // a 1.5 MiB value, 3 MiB is greater than 4 minus 1.5 = 2.5 MiB, so the body is
                // rejected.
                if (valueLength > MAX_TEXT_FIELD_BYTES
                        || textBytesTotal > MAX_TEXT_TOTAL_BYTES - valueLength) {
                    throw new IOException("Interface encrypt multipart text fields are too large");
                }
                textBytesTotal += valueLength;
                // Text field names must be unique and may not be key or enReq, because
                // rebuildMultipart writes fields with those two names.
                if (fields.containsKey(name) || "key".equals(name) || "enReq".equals(name)) {
                    throw new IOException("Interface encrypt multipart field is duplicated: " + name);
                }
                byte[] valueBytes = copyRange(source, bodyStart, bodyEnd);
                // Decoded with the charset named in the part's Content-Type, or UTF-8 when that
                // charset is absent or unknown.
                fields.put(name, new String(valueBytes, extractCharset(headers.contentType)));
            }

            // closingBoundaryBytes is CRLF plus boundaryBytes, so this lands just after the
            // delimiter, on either two dashes or the CRLF that starts the next part.
            offset = bodyEnd + CRLF.length + boundaryBytes.length;
        }

        if (!matchesAt(source, offset, new byte[]{'-', '-'})) {
            throw new IOException("Interface encrypt multipart closing boundary is invalid");
        }
        return new ParsedMultipart(boundary, fields, rawParts, source.length);
    }

    /**
     * Only the two new fields and the raw parts are written; the parsed text fields are left out.
     * The original length serves as the buffer's starting size.
     */
    public static byte[] rebuildMultipart(ParsedMultipart parts, String key, String enReq) throws IOException {
        if (key == null || enReq == null) {
            throw new IOException("Interface encrypt multipart result is empty");
        }

        ByteArrayOutputStream output = new ByteArrayOutputStream(parts.originalLength);
        writeFormField(output, parts.boundary, "key", key);
        writeFormField(output, parts.boundary, "enReq", enReq);

        byte[] boundaryLineBytes = ("--" + parts.boundary).getBytes(StandardCharsets.US_ASCII);
        for (RawPart part : parts.parts) {
            output.write(boundaryLineBytes);
            output.write(CRLF);
            // headerBytes excludes both the CRLF after the boundary line and the blank line after
            // the headers, so both are written back around it.
            output.write(part.headerBytes);
            output.write(HEADER_END);
            output.write(part.sourceBytes, part.start, part.end - part.start);
            output.write(CRLF);
        }

        output.write(boundaryLineBytes);
        output.write(new byte[]{'-', '-'});
        output.write(CRLF);
        return output.toByteArray();
    }

    /**
     * For multipart/form-data; boundary="ab c" the quoted group gives ab c, while unquoted values
     * stop at a semicolon or whitespace. Boundaries longer than 200 characters or containing CR or
     * LF are rejected, since the value is written back into delimiter lines.
     */
    public static String extractBoundary(String contentType) throws IOException {
        if (contentType == null) {
            throw new IOException("Interface encrypt multipart content type is null");
        }
        Matcher matcher = BOUNDARY_PATTERN.matcher(contentType);
        if (!matcher.find()) {
            throw new IOException("Interface encrypt multipart boundary is missing");
        }
        String boundary = matcher.group(matcher.group(1) != null ? 1 : 2);
        if (boundary == null || boundary.length() == 0 || boundary.length() > 200
                || boundary.indexOf('\r') >= 0 || boundary.indexOf('\n') >= 0) {
            throw new IOException("Interface encrypt multipart boundary is invalid");
        }
        return boundary;
    }

    /**
     * Falls back to UTF-8 when the header is null, has no charset parameter, or names a charset
     * that makes Charset.forName throw.
     */
    public static Charset extractCharset(String contentType) {
        if (contentType == null) {
            return StandardCharsets.UTF_8;
        }
        Matcher matcher = CHARSET_PATTERN.matcher(contentType);
        if (!matcher.find()) {
            return StandardCharsets.UTF_8;
        }
        String charsetName = matcher.group(matcher.group(1) != null ? 1 : 2);
        try {
            return Charset.forName(charsetName);
        } catch (Exception e) {
            return StandardCharsets.UTF_8;
        }
    }

    /**
     * Parameters after the first semicolon are dropped and the rest is trimmed and lower-cased. So
     * "Image/PNG; q=1" becomes image/png and counts as binary, while text/plain does not.
     */
    public static boolean isBinaryContentType(String contentType) {
        if (contentType == null) {
            return false;
        }
        int separator = contentType.indexOf(';');
        String mediaType = separator >= 0 ? contentType.substring(0, separator) : contentType;
        mediaType = mediaType.trim().toLowerCase(Locale.US);
        return mediaType.startsWith("image/")
                || mediaType.startsWith("video/")
                || mediaType.startsWith("audio/")
                || mediaType.endsWith("/octet-stream")
                || mediaType.endsWith("/zip")
                || mediaType.endsWith("+zip")
                || mediaType.endsWith("/pdf");
    }

    /**
     * ISO-8859-1 maps each byte to one char, so decoding never fails. Lines without a colon, or
     * starting with one, are skipped, and headers other than these three are ignored. When a
     * header repeats, the last value wins.
     */
    public static HeaderValues parseHeaders(byte[] headerBytes) {
        String headerText = new String(headerBytes, StandardCharsets.ISO_8859_1);
        String[] lines = headerText.split("\\r\\n");
        String disposition = null;
        String contentType = null;
        String transferEncoding = null;
        for (String line : lines) {
            int colon = line.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            String key = line.substring(0, colon).trim();
            String value = line.substring(colon + 1).trim();
            if ("Content-Disposition".equalsIgnoreCase(key)) {
                disposition = value;
            } else if ("Content-Type".equalsIgnoreCase(key)) {
                contentType = value;
            } else if ("Content-Transfer-Encoding".equalsIgnoreCase(key)) {
                transferEncoding = value;
            }
        }
        return new HeaderValues(disposition, contentType, transferEncoding);
    }

    /**
     * The parameter must follow the start of the value or a semicolon. So looking up name in
     * form-data; filename="a" finds nothing, since after the whitespace f does not match n.
     * Returns the quoted value, possibly empty, otherwise the bare token, or null when the
     * parameter is absent.
     */
    public static String getHeaderParam(String headerValue, String name) {
        if (headerValue == null || name == null) {
            return null;
        }
        // name 可能包含正则元字符（虽然在该调用点都是固定的 "name"/"filename"，但仍做转义防御）。
        Pattern pattern = Pattern.compile(
                String.format(Locale.US, PARAM_PATTERN_FORMAT, Pattern.quote(name)),
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(headerValue);
        if (!matcher.find()) {
            return null;
        }
        return matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
    }

    /**
     * Headers are ASCII and the value is UTF-8, with Content-Length giving the value's byte count.
     * The name is inserted without escaping, so it must not hold quotes or line breaks.
     */
    public static void writeFormField(ByteArrayOutputStream output, String boundary,
                                      String name, String value) throws IOException {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        output.write(("--" + boundary + "\r\n").getBytes(StandardCharsets.US_ASCII));
        output.write(("Content-Disposition: form-data; name=\"" + name + "\"\r\n")
                .getBytes(StandardCharsets.US_ASCII));
        output.write("Content-Type: text/plain; charset=UTF-8\r\n"
                .getBytes(StandardCharsets.US_ASCII));
        output.write("Content-Transfer-Encoding: 8bit\r\n"
                .getBytes(StandardCharsets.US_ASCII));
        output.write(("Content-Length: " + bytes.length + "\r\n\r\n")
                .getBytes(StandardCharsets.US_ASCII));
        output.write(bytes);
        output.write(CRLF);
    }

    /**
     * Returns false instead of throwing when the pattern would run past either end of source.
     */
    public static boolean matchesAt(byte[] source, int offset, byte[] pattern) {
        if (offset < 0 || offset > source.length - pattern.length) {
            return false;
        }
        for (int i = 0; i < pattern.length; i++) {
            if (source[offset + i] != pattern[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * A plain scan that tries every position from the clamped start. Returns -1 when the pattern
     * is absent or longer than what remains.
     */
    public static int indexOfBytes(byte[] source, byte[] pattern, int from) {
        int max = source.length - pattern.length;
        for (int i = Math.max(0, from); i <= max; i++) {
            if (matchesAt(source, i, pattern)) {
                return i;
            }
        }
        return -1;
    }

    public static byte[] copyRange(byte[] source, int start, int end) {
        byte[] result = new byte[end - start];
        System.arraycopy(source, start, result, 0, result.length);
        return result;
    }

    public static final class Result {
        public final byte[] body;
        // 加密模式下保留这次请求的对称密钥。
        public final byte[] aesKey;
        /**
         * The plain body reported by the encryption step; null for rebuildPlainMultipart.
         */
        public final String plainJson;
        public final int fieldCount;
        public final int partCount;

        public Result(byte[] body, byte[] aesKey, String plainJson, int fieldCount, int partCount) {
            this.body = body;
            this.aesKey = aesKey;
            this.plainJson = plainJson;
            this.fieldCount = fieldCount;
            this.partCount = partCount;
        }

        public byte[] getAesKey() {
            return aesKey;
        }

        public byte[] getBody() {
            return body;
        }

        public int getFieldCount() {
            return fieldCount;
        }

        public int getPartCount() {
            return partCount;
        }

        public String getPlainJson() {
            return plainJson;
        }
    }

    public static final class ParsedMultipart {
        public final String boundary;
        public final Map<String, String> fields;
        public final List<RawPart> parts;
        /**
         * Byte count of the source, used only as the output buffer's initial capacity.
         */
        public final int originalLength;

        public ParsedMultipart(String boundary, Map<String, String> fields, List<RawPart> parts, int originalLength) {
            this.boundary = boundary;
            this.fields = fields;
            this.parts = parts;
            this.originalLength = originalLength;
        }
    }

    /**
     * Refers to the source array without copying it. The body is the range from start inclusive to
     * end exclusive, so source must not change before rebuilding.
     */
    public static final class RawPart {
        public final byte[] headerBytes;
        public final byte[] sourceBytes;
        public final int start;
        public final int end;

        public RawPart(byte[] headerBytes, byte[] sourceBytes, int start, int end) {
            this.headerBytes = headerBytes;
            this.sourceBytes = sourceBytes;
            this.start = start;
            this.end = end;
        }
    }

    /**
     * Each value is null when that header was absent from the part.
     */
    public static final class HeaderValues {
        public final String disposition;
        public final String contentType;
        public final String transferEncoding;

        public HeaderValues(String disposition, String contentType, String transferEncoding) {
            this.disposition = disposition;
            this.contentType = contentType;
            this.transferEncoding = transferEncoding;
        }
    }
}
