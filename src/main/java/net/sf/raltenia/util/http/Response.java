package net.sf.raltenia.util.http;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes the response to one request. Every response closes its connection.
 */
public class Response {
    private final OutputStream out;

    public Response(OutputStream out) {
        this.out = out;
    }

    /**
     * Writes the status line and the given fields, each as "Name: value".
     *
     * @param status code and reason, as "404 Not Found"
     */
    public void sendHeader(String status, String... fields) throws IOException {
        // The status and every field are put in as given. Nothing here checks them for CR or LF,
        // so the caller must pass each one as a single clean line.
        StringBuilder header = new StringBuilder("HTTP/1.1 ").append(status).append("\r\n");
        for (String field : fields) {
            header.append(field).append("\r\n");
        }
        // Always added, because a connection answers only one request. The empty line after it
        // ends the header.
        header.append("Connection: close\r\n\r\n");
        // ISO-8859-1 writes one byte per character. Characters outside Latin-1 are replaced by '?'
        // rather than failing.
        out.write(header.toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    /**
     * Sends a whole HTML page.
     */
    public void sendHtml(String status, String html) throws IOException {
        // Content-Length counts UTF-8 bytes, not characters: "é" is 2 bytes.
        byte[] body = html.getBytes(StandardCharsets.UTF_8);
        sendHeader(status, "Content-Type: text/html; charset=UTF-8", "Content-Length: " + body.length);
        out.write(body);
    }

    /**
     * @return where the body goes after {@link #sendHeader(String, String...)}
     */
    public OutputStream getBody() {
        return out;
    }
}
