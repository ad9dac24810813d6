/*
 * Stand-in for the app store's web page, which can't be reached from here: a loopback server that
 * answers every request for /store/apps/details with the details page of the one listing given to
 * it, in the markup that DrawerAction reads. The app reaches it through the JVM's http.proxyHost
 * and http.proxyPort settings, pointed at 127.0.0.1 and getPort().
 */
package storepage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class StorePageServer {

    private final HttpServer server;

    public StorePageServer(String title, String developer, String category, String description) throws IOException {
        Document page = Document.createShell("");
        page.body().appendElement("div").addClass("document-title").appendElement("div").text(title);
        Element subtitles = page.body().appendElement("div");
        subtitles.appendElement("span");
        subtitles.appendElement("a").addClass("document-subtitle").appendElement("span").text(developer);
        subtitles.appendElement("a").addClass("document-subtitle").appendElement("span").text(category);
        page.body().appendElement("div").addClass("show-more-content").appendElement("div").text(description);
        final byte[] body = page.outerHtml().getBytes(StandardCharsets.UTF_8);

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every id gets the same page, while the store answers per listing and gives 404 for an
        // unknown id.
        server.createContext("/store/apps/details", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
