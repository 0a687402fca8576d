// Stand-in for the app's server: a small HTTP server on this machine that answers each c/m pair
// the app sends with {"rs": ..., "data": ...}, over the data file beside it (stubs/server/data.json).
// Blocks, likes, reports and city changes are kept in memory.
package com.pellazo.maskparkxin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServerStandIn {
    public static final int SUCCESS = 1;
    private static final int PAGE_SIZE = 10;
    private final JsonObject data;
    private final HttpServer server;
    private final Map<String, Set<String>> blacks = new HashMap<>();
    /** The reports received, each the request's parameters. */
    public final List<Map<String, String>> reports = new ArrayList<>();

    public ServerStandIn(int port) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public JsonObject user(String id) {
        return find("users", "id", id);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            for (String pair : body.toString("UTF-8").split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
        }
        JsonObject answer = new JsonObject();
        JsonElement result;
        synchronized (this) {
            result = answer(params);
        }
        answer.addProperty("rs", result == null ? 0 : SUCCESS);
        if (result != null) {
            answer.add("data", result);
        }
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The data of a request, or null for a failure. */
    private JsonElement answer(Map<String, String> p) {
        String uid = p.get("uid");
        JsonObject user = uid == null ? null : user(uid);
        switch (p.get("c") + "/" + p.get("m")) {
            case "users/areas":
                JsonObject areas = new JsonObject();
                areas.add("provs", data.get("provs"));
                areas.add("citys", data.get("citys"));
                areas.add("base_city", data.get("base_city"));
                return areas;
            case "article/cate":
                return data.get("cates");
        }
        if (user == null) {
            return null;
        }
        switch (p.get("c") + "/" + p.get("m")) {
            case "center/chgcity":
                user.addProperty("city", p.get("city"));
                user.addProperty("prov", p.get("prov"));
                return new JsonObject();
            case "article/show":
                return posts(uid, "city", "-1".equals(p.get("city")) ? null : p.get("city"), page(p));
            case "article/attlist":
                return posts(uid, "follow", null, page(p));
            case "article/found":
                return posts(uid, "cate", p.get("cate"), page(p));
            case "article/like":
                JsonObject post = find("posts", "id", p.get("id"));
                if (post == null) {
                    return null;
                }
                JsonArray likers = post.getAsJsonArray("likers");
                if (!likers.remove(new JsonPrimitive(uid))) {
                    likers.add(uid);
                }
                JsonObject likes = new JsonObject();
                likes.addProperty("likes", String.valueOf(likers.size()));
                return likes;
            case "center/addBlack":
                blacks.computeIfAbsent(uid, k -> new HashSet<>()).add(p.get("oid"));
                return new JsonObject();
            case "center/report":
                reports.add(p);
                return new JsonObject();
            case "users/info":
                JsonObject other = user(p.get("oid"));
                if (other == null) {
                    return null;
                }
                JsonObject info = other.deepCopy();
                JsonObject city = find("citys", "id", other.get("city").getAsString());
                info.addProperty("cityname", city == null ? "" : city.get("name").getAsString());
                info.addProperty("distance", distance(p.get("lat"), p.get("loc"), other));
                return info;
            case "article/comments":
                JsonArray comments = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("comments")) {
                    JsonObject comment = e.getAsJsonObject();
                    if (comment.get("pid").getAsString().equals(p.get("id"))) {
                        JsonObject row = comment.deepCopy();
                        row.add("nickname", user(comment.get("uid").getAsString()).get("nickname"));
                        comments.add(row);
                    }
                }
                return comments;
        }
        return null;
    }

    private static int page(Map<String, String> p) {
        return p.containsKey("page") ? Integer.parseInt(p.get("page")) : 1;
    }

    /**
     * One page of posts, authors the user blocked left out: all (value null), of authors in a city,
     * of followed authors, or of a category. Each carries its author, its like count and isLike.
     */
    private JsonArray posts(String uid, String by, String value, int page) {
        Set<String> blocked = blacks.getOrDefault(uid, new HashSet<>());
        JsonElement follows = data.getAsJsonObject("follows").get(uid);
        List<JsonObject> matching = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("posts")) {
            JsonObject post = e.getAsJsonObject();
            String author = post.get("uid").getAsString();
            boolean match;
            if (by.equals("follow")) {
                match = follows != null && follows.getAsJsonArray().contains(post.get("uid"));
            } else if (by.equals("city")) {
                match = value == null || value.equals(user(author).get("city").getAsString());
            } else {
                match = value != null && value.equals(post.get("cate").getAsString());
            }
            if (match && !blocked.contains(author)) {
                matching.add(post);
            }
        }
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(matching.size(), page * PAGE_SIZE); i++) {
            JsonObject row = matching.get(i).deepCopy();
            JsonArray likers = row.getAsJsonArray("likers");
            row.addProperty("likes", String.valueOf(likers.size()));
            row.addProperty("isLike", likers.contains(new JsonPrimitive(uid)) ? 1 : 0);
            row.add("user", user(row.get("uid").getAsString()));
            rows.add(row);
        }
        return rows;
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonElement e : data.getAsJsonArray(table)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The great-circle distance in km from lat/loc to the user's place, as "12.3km". */
    private static String distance(String lat, String loc, JsonObject user) {
        try {
            double lat1 = Math.toRadians(Double.parseDouble(lat)), lat2 = Math.toRadians(user.get("lat").getAsDouble());
            double dLat = lat2 - lat1, dLoc = Math.toRadians(user.get("loc").getAsDouble() - Double.parseDouble(loc));
            double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLoc / 2), 2);
            return String.format(java.util.Locale.US, "%.1fkm", 6371 * 2 * Math.asin(Math.sqrt(a)));
        } catch (RuntimeException e) {
            return "";
        }
    }
}
