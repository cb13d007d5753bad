package net.sf.raltenia.util.http;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The header of an HTTP/1.x request: its method, its path and its fields.
 */
public class RequestHeader {
    private final String method;
    private final String uriPath;
    /**
     * Keyed by the lower case field name, since field names are compared without regard to case.
     */
    private final Map<String, String> fields;

    private RequestHeader(String method, String uriPath, Map<String, String> fields) {
        this.method = method;
        this.uriPath = uriPath;
        this.fields = fields;
    }

    /**
     * Reads a request header up to and including the empty line that ends it.
     *
     * @throws ProtocolException if it is not an HTTP/1.x request header
     */
    public static RequestHeader read(InputStream in) throws IOException {
        // The line is split at single spaces, so a raw space in the path or a doubled space gives
        // other than three parts and is refused.
        String[] requestLine = readLine(in).split(" ");
        if (requestLine.length != 3 || !requestLine[2].startsWith("HTTP/1.")) {
            throw new ProtocolException("Bad request line");
        }

        String uriPath;
        try {
            // The path is decoded; the query, if any, is not used.
            uriPath = new URI(requestLine[1]).getPath();
        } catch (URISyntaxException e) {
            throw new ProtocolException(e.getMessage());
        }
        // An opaque URI has no path, and "*" does not start with a slash. Both are refused.
        if (uriPath == null || !uriPath.startsWith("/")) {
            throw new ProtocolException("Bad path");
        }

        Map<String, String> fields = new HashMap<String, String>();
        for (String line = readLine(in); line.length() > 0; line = readLine(in)) {
            int colon = line.indexOf(':');
            // A colon at position 0 would give an empty field name.
            if (colon <= 0) {
                throw new ProtocolException("Bad header field");
            }
            // For a field that appears twice, the last value is kept.
            fields.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT),
                    line.substring(colon + 1).trim());
        }
        return new RequestHeader(requestLine[0], uriPath, fields);
    }

    /**
     * Reads one line, in ISO-8859-1, without its line break.
     */
    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        // A bare line feed also ends a line. A stream that ends before the line feed throws, so a
        // last line without a line break is never returned.
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b == -1) {
                throw new EOFException();
            }
            line.write(b);
        }
        String text = line.toString(StandardCharsets.ISO_8859_1);
        // Only a carriage return right before the line feed is removed. Others stay in the text.
        return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
    }

    public String getMethod() {
        return method;
    }

    /**
     * @return the decoded path, always starting with a slash
     */
    public String getURIPath() {
        return uriPath;
    }

    /**
     * @return the field's value, or null if the request has no such field
     */
    public String getField(String name) {
        return fields.get(name.toLowerCase(Locale.ROOT));
    }
}
