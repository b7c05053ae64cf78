/*
 * STAND-IN for the game's score server, which is not part of this project. It answers the request
 * MainMenu.submitRecord sends (GET /addrecord.php?name=..&score=..&..., other parameters ignored)
 * with "place=<rank of that score among all scores received, 1 = best>;score=<best score received
 * for that name>", the reply ScoreUploader parses. Names and scores are kept in memory only.
 * Usage: java scoreserver.ScoreServer <port>   (listens on 127.0.0.1; point the game's HTTP at it
 * with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>).
 */
package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ScoreServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    /** Starts the server on 127.0.0.1:port; the caller stops it with stop(0). */
    public static HttpServer start(int port) throws IOException {
        final List<Integer> scores = new ArrayList<Integer>();
        final Map<String, Integer> best = new HashMap<String, Integer>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // No executor is set, so requests are handled one at a time on the server's own thread.
        server.createContext("/", (HttpExchange ex) -> {
            String name = null, score = null, query = ex.getRequestURI().getRawQuery();
            int status = 400;
            String body = "";
            if (!ex.getRequestURI().getPath().equals("/addrecord.php")) {
                status = 404;
            } else {
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    if (key.equals("name")) name = value;
                    else if (key.equals("score")) score = value;
                }
                if (name != null && score != null && score.matches("-?\\d{1,9}")) {
                    int s = Integer.parseInt(score), place = 1;
                    scores.add(s);
                    for (int other : scores) if (other > s) place++;
                    Integer old = best.get(name);
                    if (old == null || old < s) best.put(name, s);
                    status = 200;
                    body = "place=" + place + ";score=" + best.get(name);
                }
            }
            byte[] bytes = body.getBytes("UTF-8");
            ex.getResponseHeaders().set("Content-Type", "text/plain");
            ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
        return server;
    }
}
