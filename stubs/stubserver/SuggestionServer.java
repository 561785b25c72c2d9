/*
 * Stand-in server for the online search-suggestion service of suggestion.baidu.com, which
 * SuggestionsAdapter.fetchSuggestions asks through HttpGetClient. It answers
 * GET /su?wd=<UTF-8, form-encoded>&action=opensearch&ie=utf8 with the OpenSearch reply
 * [query, [s1, s2, ...]]: the query lower-cased (as the app's echo check compares it), then up to
 * ten entries of its word list that contain the query, those that start with it first. The word
 * list is a UTF-8 text file, one entry a line (suggestions.txt beside this file by default).
 * Start: mvn -B -q compile exec:java -Dexec.mainClass=stubserver.SuggestionServer -Dexec.arguments=<port>[,<file>]
 * and point the app at it with -Dhost.suggestion.baidu.com=http://127.0.0.1:<port>
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class SuggestionServer {

    public static final String WORDS = "stubs/stubserver/suggestions.txt";
    static final int MAX_SUGGESTIONS = 10;

    private SuggestionServer() {
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = start(port, args.length > 1 ? args[1] : WORDS);
        System.out.println("Suggestion server on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Binds 127.0.0.1 (port 0: any free port), reads the word list and starts answering. */
    public static HttpServer start(int port, String wordFile) throws IOException {
        final List<String> words = new ArrayList<String>();
        for (String line : Files.readAllLines(Paths.get(wordFile), StandardCharsets.UTF_8)) {
            if (line.trim().length() > 0) {
                words.add(line.trim());
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/su", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
                String wd = params.get("wd");
                int status = HttpURLConnection.HTTP_OK;
                String body;
                if (wd == null || !"opensearch".equals(params.get("action"))) {
                    status = HttpURLConnection.HTTP_BAD_REQUEST;
                    body = "wd and action=opensearch expected";
                } else {
                    body = reply(wd, words);
                }
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(status, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        return server;
    }

    private static Map<String, String> params(String rawQuery) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /** [query, [entries containing it, those starting with it first]], query lower-cased. */
    static String reply(String wd, List<String> words) {
        String query = wd.toLowerCase(Locale.ROOT);
        List<String> starting = new ArrayList<String>();
        List<String> containing = new ArrayList<String>();
        if (query.trim().length() > 0) {
            for (String word : words) {
                String lower = word.toLowerCase(Locale.ROOT);
                if (lower.startsWith(query)) {
                    starting.add(word);
                } else if (lower.contains(query)) {
                    containing.add(word);
                }
            }
        }
        starting.addAll(containing);
        StringBuilder json = new StringBuilder("[").append(quote(query)).append(",[");
        for (int i = 0; i < Math.min(MAX_SUGGESTIONS, starting.size()); i++) {
            json.append(i > 0 ? "," : "").append(quote(starting.get(i)));
        }
        return json.append("]]").toString();
    }

    private static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }
}
