// Stand-in for the game-center login server (a game's server, not had here), on loopback.
// Start: java -cp target/classes gamecenter.LoginServer <port>
package gamecenter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

public class LoginServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("login server on http://127.0.0.1:" + args[0] + "/login");
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/login", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = parseForm(exchange.getRequestBody());
                String openId = form.get("openid");
                String token = form.get("token");
                String answer;
                if (openId == null || openId.isEmpty() || token == null || token.isEmpty()) {
                    answer = "{\"code\":-1,\"msg\":\"invalid open id or token\",\"data\":null}";
                } else {
                    answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"userId\":\"" + UUID.nameUUIDFromBytes((form.get("platform") + "/" + openId).getBytes("UTF-8"))
                            + "\",\"token\":\"" + UUID.randomUUID() + "\"}}";
                }
                byte[] body = answer.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : (scanner.hasNext() ? scanner.next() : "").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
