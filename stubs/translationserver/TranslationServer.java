// Stand-in for the MyMemory translation web API that TranslateApi calls (no served package
// translates English-Finnish): a small HTTP server on the loopback address that answers
// GET /get?q=TEXT&langpair=FROM|TO in the API's JSON format. It translates English<->Finnish word
// by word from words.txt beside it; words it lacks pass through unchanged.
package translationserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class TranslationServer {
    private final Map<String, Map<String, String>> dictionaries = new HashMap<>();
    private final HttpServer server;

    /** Starts the server on the given loopback port (0: a free one). */
    public TranslationServer(int port) throws IOException {
        Map<String, String> englishToFinnish = new HashMap<>();
        Map<String, String> finnishToEnglish = new HashMap<>();
        try (BufferedReader words = new BufferedReader(new InputStreamReader(
            TranslationServer.class.getResourceAsStream("words.txt"), StandardCharsets.UTF_8))) {
            for (String line = words.readLine(); line != null; line = words.readLine()) {
                String[] pair = line.split("\t");
                englishToFinnish.put(pair[0], pair[1]);
                finnishToEnglish.put(pair[1], pair[0]);
            }
        }
        dictionaries.put("en|fi", englishToFinnish);
        dictionaries.put("fi|en", finnishToEnglish);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/get", this::answer);
        server.start();
    }

    /** The base address to give TranslateApi in the system property "translate.api.url". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String parameter : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] nameAndValue = parameter.split("=", 2);
            query.put(nameAndValue[0], URLDecoder.decode(nameAndValue[1], StandardCharsets.UTF_8));
        }
        Map<String, String> dictionary = dictionaries.get(query.get("langpair"));
        JSONObject answer = new JSONObject();
        try {
            if (dictionary == null) {
                answer.put("responseStatus", 403).put("responseDetails", "UNSUPPORTED LANGUAGE PAIR " + query.get("langpair"));
            } else {
                StringBuilder translation = new StringBuilder();
                // Splitting on whitespace keeps punctuation on a word, so "hello," finds no entry;
                // MyMemory translates whole sentences.
                for (String word : query.get("q").trim().split("\\s+")) {
                    translation.append(translation.length() == 0 ? "" : " ")
                        .append(dictionary.getOrDefault(word.toLowerCase(), word));
                }
                answer.put("responseStatus", 200)
                    .put("responseData", new JSONObject().put("translatedText", translation.toString()));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
