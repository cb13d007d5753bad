package net.sf.raltenia.util.http;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a multipart/form-data request body part by part, as a browser sends a form with files.
 */
public class MultipartReader {
    private static final Pattern FILE_NAME =
        Pattern.compile("(?i)^content-disposition:.*;\\s*filename=\"([^\"]*)\"");

    private final InputStream in;
    /**
     * Ends the content of each part.
     */
    private final byte[] delimiter;
    private boolean finished;

    /**
     * Reads up to the headers of the first part.
     *
     * @param contentType the request's Content-Type field, which names the boundary
     */
    public MultipartReader(InputStream in, String contentType) throws IOException {
        int index = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (index == -1) {
            throw new ProtocolException("Not a multipart body");
        }
        // Quotes are removed and the value is cut at the first semicolon. For example,
        // 'multipart/form-data; boundary="ab"; x=y' gives ab.
        String boundary = contentType.substring(index + "boundary=".length()).split(";")[0].replace("\"", "").trim();

        this.in = in;
        // The line break before "--boundary" belongs to the delimiter, not to the content. For
        // example, boundary ab gives the 6 bytes CR LF - - a b.
        this.delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        // The first delimiter starts the body, so it comes without the line break before it.
        if (!RequestHeader.readLine(in).equals("--" + boundary)) {
            throw new ProtocolException("Body does not start with its boundary");
        }
    }

    /**
     * Reads the headers of the next part.
     *
     * @return the file name the visitor's file had, without its folders; "" for a part that is no
     * file; null when no part is left
     */
    public String nextPart() throws IOException {
        // Once the closing delimiter has been read, every further call returns null.
        if (this.finished) {
            return null;
        }
        String fileName = "";
        // The part's headers end at the first empty line.
        for (String line = RequestHeader.readLine(this.in); line.length() > 0; line = RequestHeader.readLine(this.in)) {
            Matcher matcher = FILE_NAME.matcher(line);
            if (matcher.find()) {
                // Browsers send the name in UTF-8; some send the whole path.
                fileName = new String(matcher.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                // "C:\docs\a.txt" gives "a.txt". With no slash in the name, both indexes are -1
                // and the whole name is kept.
                fileName = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
            }
        }
        return fileName;
    }

    /**
     * Copies the content of the current part and steps over the delimiter that ends it.
     */
    public void copyPart(OutputStream out) throws IOException {
        int matched = 0;
        while (matched < this.delimiter.length) {
            int b = this.in.read();
            if (b == -1) {
                // A body that ends before the delimiter is broken, not a short part.
                throw new EOFException();
            }
            if (b == this.delimiter[matched]) {
                matched++;
                continue;
            }
            // Only the delimiter's first byte is a carriage return, so a broken match can only
            // start again at this byte.
            out.write(this.delimiter, 0, matched);
            matched = b == this.delimiter[0] ? 1 : 0;
            if (matched == 0) {
                // A byte that starts the delimiter again is held back as its first matched byte,
                // not written.
                out.write(b);
            }
        }
        // "--" after the delimiter ends the body; else the next part's headers follow.
        this.finished = RequestHeader.readLine(this.in).startsWith("--");
    }
}
