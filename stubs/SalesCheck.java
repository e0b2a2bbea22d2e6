// Stand-in for the vendor's licence (sales-check) server, which can't be had here.
// It always refuses: every request is answered with the serial from the query, the caller's address and "no".
// Run: java stubs/SalesCheck.java   (listens on 127.0.0.1 port 80; the program reaches it through stubs/hosts)

import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class SalesCheck {

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", exchange -> {
            String reg = "";
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    if (pair.startsWith("reg=")) reg = pair.substring(4);
                }
            }
            exchange.getRequestBody().readAllBytes();
            byte[] reply = (reg + "\n" + exchange.getRemoteAddress().getAddress().getHostAddress() + "\nno\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
            System.out.println("check reg=" + reg + ": no");
        });
        server.start();
        System.out.println("SalesCheck stand-in listening on 127.0.0.1:80");
    }
}
