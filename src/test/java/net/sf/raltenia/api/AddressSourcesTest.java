/*
 * Checks address sources against a small local web page. Constant and regex-extracted sources must
 * yield their addresses, and an unreadable page must fail. A list of sources must keep its order
 * through moves and deletes after loading again. Each test gets a fresh page server from
 * servePage, which stopPage shuts down.
 */
package net.sf.raltenia.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class AddressSourcesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer pageServer;
    private String pageRoot;

    @Before
    public void servePage() throws IOException {
        // Port 0 lets the system pick a free port and backlog 0 takes the default; pageRoot uses
        // the port actually bound.
        pageServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        pageServer.createContext("/ip", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                byte[] page = "<p>Your address: 203.0.113.9.</p>".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, page.length);
                OutputStream body = exchange.getResponseBody();
                body.write(page);
                body.close();
            }
        });
        pageServer.start();
        pageRoot = "http://localhost:" + pageServer.getAddress().getPort();
    }

    @After
    public void stopPage() {
        pageServer.stop(0);
    }

    @Test
    public void constantAndExtractedSourcesGiveTheirAddresses() throws IOException {
        // Group 1 is exactly four dot-joined digit runs, so the full stop after the address in the
        // page is left out.
        Pattern pattern = Pattern.compile("address: (\\d+(\\.\\d+){3})");

        assertEquals(Arrays.asList("host.example"), new ConstantAddressSource("host.example").getAddresses());
        assertEquals(Arrays.asList("203.0.113.9"),
                new AddressExtractedWithRegExSource("public", new URL(pageRoot + "/ip"), pattern, 1).getAddresses());
        assertEquals(Collections.emptyList(), new AddressExtractedWithRegExSource("public",
                new URL(pageRoot + "/ip"), Pattern.compile("no (match)"), 1).getAddresses());
        // No context is registered for /missing, so the page server answers with an error status
        // and reading the page must raise IOException.
        try {
            new AddressExtractedWithRegExSource("public", new URL(pageRoot + "/missing"), pattern, 1).getAddresses();
            fail("a page that can't be read");
        } catch (IOException expected) {
        }
    }

    /**
     * Lists each source's description in order, so two lists can be compared with assertEquals.
     */
    static List<String> describe(AddressSources sources) {
        List<String> descriptions = new ArrayList<String>();
        for (int i = 0; i < sources.size(); i++) {
            descriptions.add(sources.get(i).getDescription());
        }
        return descriptions;
    }

    @Test
    public void movesAndDeletesAreSavedAlike() throws IOException {
        Model model = Model.load(folder.getRoot());
        AddressSources sources = model.getAddressSources();
        sources.addConstant("a.example");
        sources.addIPsFromNetworkInterfaces();
        sources.addExtractedWithRegEx("public", new URL(pageRoot + "/ip"), Pattern.compile("(\\d+)"), 1);
        sources.addConstant("d.example");

        // If move takes from the first index and inserts at the second, then a, interfaces,
        // public, d becomes interfaces, public, a, d, and then d, interfaces, public, a. Removing
        // index 1 leaves d, public, a, which the first assertion expects.
        sources.move(0, 2);
        sources.move(3, 0);
        sources.remove(1);

        assertEquals(Arrays.asList("Constant: d.example", "public (from " + pageRoot + "/ip)", "Constant: a.example"),
                describe(sources));
        // Loading the same folder again must give the same list without any save call, so each
        // change has to be stored as it is made.
        assertEquals(describe(sources), describe(Model.load(folder.getRoot()).getAddressSources()));
    }
}
