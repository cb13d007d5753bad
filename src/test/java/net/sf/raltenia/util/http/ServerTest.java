/*
 * Tests the HTTP server over real sockets. Before each test, a Model is built over a temporary
 * uploads folder and a free port, and its server is started; after each test, the server is
 * stopped. Tests write raw request bytes and read until the server closes the connection. They
 * cover folder pages, downloads of linked files and directories, 404 and 400 answers, the list of
 * running transfers and its termination, stopping the server, and multipart uploads allowed per
 * folder.
 */
package net.sf.raltenia.util.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.sf.raltenia.api.FilesUploadedByOthers;
import net.sf.raltenia.api.Model;
import net.sf.raltenia.api.Transfers;
import net.sf.raltenia.api.VirtualFolder;
import net.sf.raltenia.api.snapshot.ModelSnapshot;

public class ServerTest {
    /**
     * JUnit makes a fresh temporary folder for each test and deletes it afterwards, so linked
     * files and uploads never carry over.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Model model;
    private VirtualFolder root;

    @Before
    public void startServer() throws Exception {
        model = new Model(new ModelSnapshot(), folder.newFolder("uploads"));
        // Port 0 makes the system pick an unused port. The probe socket is closed before the
        // server starts so the server can bind that port itself.
        ServerSocket free = new ServerSocket(0);
        model.setPort(free.getLocalPort());
        free.close();
        // The cast relies on the tree root being a VirtualFolder, which the tests then fill with
        // links and subfolders.
        root = (VirtualFolder) model.getResourceTreeOwner().getResourceTree();
        model.getServer().start();
    }

    @After
    public void stopServer() throws Exception {
        model.getServer().stop();
    }

    /**
     * Sends the request as it is written and returns the whole response.
     */
    String send(String request) throws Exception {
        Socket socket = new Socket("localhost", model.getPort());
        // The ten-second read timeout makes a server that never closes the connection fail the
        // test instead of hanging it.
        socket.setSoTimeout(10000);
        try {
            socket.getOutputStream().write(request.getBytes(StandardCharsets.ISO_8859_1));
            return new String(readAll(socket.getInputStream()), StandardCharsets.ISO_8859_1);
        } finally {
            socket.close();
        }
    }

    String get(String path) throws Exception {
        return send("GET " + path + " HTTP/1.1\r\nHost: localhost\r\n\r\n");
    }

    static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reading stops only at end of stream (-1), so the result is complete only once the server
        // closes its side.
        for (int count = in.read(buffer); count != -1; count = in.read(buffer)) {
            bytes.write(buffer, 0, count);
        }
        return bytes.toByteArray();
    }

    static String body(String response) {
        // The body begins after the first blank line. If there is none, indexOf returns -1 and
        // substring starts at index 3.
        return response.substring(response.indexOf("\r\n\r\n") + 4);
    }

    @Test
    public void servesFolderPagesFilesAndDirectories() throws Exception {
        File file = folder.newFile("a.txt");
        Files.write(file.toPath(), "exact bytes\r\n\u00ff".getBytes(StandardCharsets.ISO_8859_1));
        File directory = folder.newFolder("shared");
        new File(directory, "sub").mkdir();
        Files.write(new File(directory, "sub/b.txt").toPath(), "inside".getBytes());
        root.addFileLinkChild("a.txt", file);
        root.addDirectoryLinkChild("dir", directory);
        root.addVirtualFolderChild("listed folder");
        // Toggles the first child in iteration order. The page checks below expect this to be
        // a.txt, now hidden.
        root.iterator().next().toggleVisiblity();

        String page = get("/");
        assertTrue(page, page.startsWith("HTTP/1.1 200 OK"));
        assertFalse(page, page.contains("a.txt"));
        assertTrue(page, page.contains("href=\"/dir/\""));
        assertTrue(page, page.contains("listed folder"));

        String download = get("/a.txt");
        // 14 bytes: the 11 characters "exact bytes", CR and LF, and one byte 0xff.
        assertTrue(download, download.contains("Content-Length: 14\r\n"));
        assertEquals("exact bytes\r\n\u00ff", body(download));

        assertTrue(get("/dir/").contains("href=\"/dir/sub/\""));
        assertEquals("inside", body(get("/dir/sub/b.txt")));
        assertTrue(get("/dir/sub/").contains("href=\"/dir/sub/b.txt\""));
    }

    @Test
    public void answersNotFoundOutsideTheTree() throws Exception {
        root.addDirectoryLinkChild("dir", folder.newFolder("shared"));
        folder.newFile("outside.txt");
        // A file link with no target, which must answer 404 below.
        root.addFileLinkChild("no target", null);

        assertTrue(get("/nothing").startsWith("HTTP/1.1 404"));
        // outside.txt sits next to the shared directory, so a raw or percent-encoded ".." must not
        // climb out of the linked directory.
        assertTrue(get("/dir/../outside.txt").startsWith("HTTP/1.1 404"));
        assertTrue(get("/dir/%2e%2e/outside.txt").startsWith("HTTP/1.1 404"));
        assertTrue(get("/no%20target").startsWith("HTTP/1.1 404"));
        // A request line with no method, path and version must give 400.
        assertTrue(send("nonsense\r\n\r\n").startsWith("HTTP/1.1 400"));
    }

    @Test
    public void listsARunningTransferUntilItIsTerminated() throws Exception {
        File file = folder.newFile("big");
        Files.write(file.toPath(), new byte[5000]);
        root.addFileLinkChild("big", file);
        // Throttling keeps the 5000-byte download open long enough to inspect the transfer and
        // terminate it.
        model.getDeliverSpeedController().setLimit(1000);
        model.getDeliverSpeedController().setEnabled(true);
        Transfers transfers = model.getTransactions();

        Socket socket = new Socket("localhost", model.getPort());
        socket.setSoTimeout(10000);
        OutputStream out = socket.getOutputStream();
        out.write("GET /big HTTP/1.1\r\nuser-agent: test agent\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));

        // Polls for up to 100 × 20 ms, until a transfer is listed and its request path has been
        // parsed.
        for (int i = 0; i < 100 && (transfers.size() == 0 || transfers.get(0).getURIPath() == null); i++) {
            Thread.sleep(20);
        }
        Transfers.Entry entry = transfers.get(0);
        assertEquals("GET", entry.getMethod());
        assertEquals("/big", entry.getURIPath());
        assertEquals("test agent", entry.getUserAgent());

        entry.requestTermination();
        byte[] received = readAll(socket.getInputStream());
        socket.close();
        // Fewer than 5000 bytes, headers included, shows the body was cut short.
        assertTrue("received " + received.length, received.length < 5000);
        // The entry is removed asynchronously, so its disappearance is polled for.
        for (int i = 0; i < 100 && transfers.size() > 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(0, transfers.size());
    }

    @Test
    public void stopsListening() throws Exception {
        Server server = model.getServer();
        assertTrue(server.canStopServer());
        assertFalse(server.canStartServer());

        server.stop();
        // Stopping may finish on another thread, so the test waits until starting is allowed
        // again.
        for (int i = 0; i < 100 && !server.canStartServer(); i++) {
            Thread.sleep(20);
        }
        assertTrue(server.canStartServer());
        assertFalse(server.canStopServer());
        try {
            // Once the listener is closed, connecting must throw ConnectException.
            new Socket("localhost", model.getPort()).close();
            assertTrue("still listening", false);
        } catch (java.net.ConnectException expected) {
        }
    }

    /**
     * Builds a plain form field followed by a file part with a Windows-style path. body.length()
     * equals the byte count because every char is sent as one ISO-8859-1 byte.
     */
    String postFile(String path, String fileContent) throws Exception {
        String body = "--XyZ\r\nContent-Disposition: form-data; name=\"note\"\r\n\r\nnot a file\r\n"
                + "--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"C:\\up\\load.txt\"\r\n"
                + "Content-Type: text/plain\r\n\r\n" + fileContent + "\r\n--XyZ--\r\n";
        return send("POST " + path + " HTTP/1.1\r\nContent-Type: multipart/form-data; boundary=XyZ\r\n"
                + "Content-Length: " + body.length() + "\r\n\r\n" + body);
    }

    @Test
    public void storesUploadsOnlyWhereTheyAreEnabled() throws Exception {
        FilesUploadedByOthers files = model.getFilesUploadedByOthers();
        // The content holds near-boundaries, "--Xy" and "\r--XyZ" without LF. Only a full
        // CRLF--XyZ may end the part.
        String content = "line\r\n--Xy\r\n\r--XyZ-not yet\u00ff";

        // Upload starts disabled on the root, so the POST is refused with 403 and nothing is
        // stored.
        assertTrue(postFile("/", content).startsWith("HTTP/1.1 403"));
        assertEquals(0, files.size());

        root.toggleUploadEnabled();
        assertTrue(get("/").contains("<form method=\"post\" enctype=\"multipart/form-data\" action=\"/\">"));
        // An accepted upload is answered with a 303 redirect.
        assertTrue(postFile("/", content).startsWith("HTTP/1.1 303"));

        assertEquals(1, files.size());
        FilesUploadedByOthers.Entry entry = files.get(0);
        // The suggested name keeps only the part after the last backslash of the client path.
        assertEquals("load.txt", entry.getSuggestedName());
        assertTrue(entry.isComplete());
        File saved = new File(folder.getRoot(), "saved.txt");
        entry.saveAs(saved);
        // The saved bytes must equal the content exactly, without the CRLF that precedes the
        // closing boundary.
        assertEquals(content, new String(Files.readAllBytes(saved.toPath()), StandardCharsets.ISO_8859_1));
    }
}
