/*
 * Stand-in for the Word Spook game server, which cannot be had here. It answers the protocol that
 * WordSpookServerAPI speaks, a form-encoded POST "a=ACTION&key=value...", from the games logged
 * to it, kept in memory:
 *   lg (id, sw, gc)  logs a game: who, the secret word and its guess count
 *   gw (sw)          totalGames and totalGuesses for that word, allAvg and allCount over all games
 *   ga               count and avg over all games
 * AbstractServerTester names the action "action" rather than "a"; both are taken.
 */
package com.galdenex.gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class GameServerStandIn {

    private final Map<String, int[]> wordStats = new HashMap<String, int[]>();
    private int allGames = 0;
    private int allGuesses = 0;

    /**
     * Starts a stand-in on the given port of this machine (0 for any free one). The game sends its
     * requests to it once the system property wordspook.serverUrl holds url(server).
     */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new GameServerStandIn()::handle);
        server.start();
        return server;
    }

    public static String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Game server stand-in at " + url(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080)));
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        try {
            reply = answer(readForm(exchange.getRequestBody())).toString();
        } catch (RuntimeException | JSONException e) {
            status = 400;
            reply = "{\"error\":\"" + e.getMessage() + "\"}";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[512];
        int read;
        while ((read = in.read(buf)) != -1) bytes.write(buf, 0, read);
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private synchronized JSONObject answer(Map<String, String> form) throws JSONException {
        String action = form.containsKey("a") ? form.get("a") : form.get("action");
        JSONObject reply = new JSONObject();
        if ("lg".equals(action)) {
            int guesses = Integer.parseInt(required(form, "gc"));
            required(form, "id");
            int[] stats = statsFor(required(form, "sw"));
            stats[0]++;
            stats[1] += guesses;
            allGames++;
            allGuesses += guesses;
            reply.put("logged", true);
        } else if ("gw".equals(action)) {
            int[] stats = statsFor(required(form, "sw"));
            reply.put("totalGames", stats[0]);
            reply.put("totalGuesses", stats[1]);
            reply.put("allAvg", average());
            reply.put("allCount", allGames);
        } else if ("ga".equals(action)) {
            reply.put("count", allGames);
            reply.put("avg", average());
        } else {
            throw new IllegalArgumentException("unknown action " + action);
        }
        return reply;
    }

    private static String required(Map<String, String> form, String key) {
        String value = form.get(key);
        if (value == null) throw new IllegalArgumentException("missing " + key);
        return value;
    }

    private int[] statsFor(String word) {
        int[] stats = wordStats.get(word.toUpperCase());
        if (stats == null) {
            stats = new int[2];
            wordStats.put(word.toUpperCase(), stats);
        }
        return stats;
    }

    private double average() {
        return allGames == 0 ? 0.0 : (double) allGuesses / allGames;
    }
}
