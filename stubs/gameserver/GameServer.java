// Stand-in for the game's server, on loopback with the JDK's HTTP server; the real one is not
// rebuilt. Point the plug-in at it with the system property game.server = base(). It answers
// /game-config, /sdkconfig, .../payout_pagsmile/?action=okstate|abversion and
// .../monitor.LATEST/payout_pagsmile/?action=create, which keeps each order and answers its id.
// It keeps the path and query of each request it gets.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameServer {
    private final String configKey;
    private final String redeem;
    private final String okState;
    private final String abVersion;
    private final List<Map<String, String>> orders = new CopyOnWriteArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    /**
     * @param redeem the /sdkconfig answer's "redeem", or null for an answer without it
     */
    public GameServer(String configKey, String redeem, String okState, String abVersion) {
        this.configKey = configKey;
        this.redeem = redeem;
        this.okState = okState;
        this.abVersion = abVersion;
    }

    /** Starts on a free loopback port and returns the base URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return base();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The orders taken, each with uuid, user_id, email, package, amount, time and its id. */
    public List<Map<String, String>> orders() {
        return orders;
    }

    /** Each request's path and query, in the order they came. */
    public List<String> requests() {
        return requests;
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().toString());
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String action = query.get("action");
        String body = null;
        if (path.equals("/game-config")) {
            body = "{\"code\":0,\"data\":{\"config_key\":\"" + configKey + "\"}}";
        } else if (path.equals("/sdkconfig")) {
            body = redeem == null ? "{}" : "{\"redeem\":\"" + redeem + "\"}";
        } else if (path.endsWith("/monitor.LATEST/payout_pagsmile/") && "create".equals(action)) {
            body = "order-" + (orders.size() + 1);
            query.put("order_id", body);
            orders.add(query);
        } else if (path.endsWith("/monitor/payout_pagsmile/") && "okstate".equals(action)) {
            body = okState;
        } else if (path.endsWith("/monitor/payout_pagsmile/") && "abversion".equals(action)) {
            body = abVersion;
        }
        byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> values = new HashMap<>();
        if (rawQuery == null) {
            return values;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }
}
