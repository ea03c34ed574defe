/*
 * Backend stand-in: a small server over the JDK's HttpServer and gson that stands in for the
 * app's server. It reads users, groups, meetings, schedules and cloud files from a JSON data
 * file, keeps what the app sends (posts, comments, uploads, name changes) in memory and computes
 * every answer from that state. Requests are signed with HTTP basic auth as the user.
 * Run: java com.garvarel.stub.BackendStub <port> [stubs/data.json]
 */
package com.garvarel.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendStub {

    private static final Gson GSON = new Gson();
    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();

    interface Route {
        Object handle(Call call);
    }

    /** One request: the signed-in user (null for sign-in), the query and the JSON body. */
    static class Call {
        String user;
        Map<String, String> query = new HashMap<>();
        JsonObject body;
        byte[] raw;

        String param(String name) {
            return query.get(name);
        }
    }

    /** Ends a call with an HTTP status other than 200. */
    static class Status extends RuntimeException {
        final int code;

        Status(int code) {
            super(null, null, false, false);
            this.code = code;
        }
    }

    public static void main(String[] args) throws IOException {
        BackendStub stub = start(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "stubs/data.json"));
        System.out.println("backend stand-in on http://localhost:" + stub.port());
    }

    public static BackendStub start(int port, Path dataFile) throws IOException {
        return new BackendStub(port, JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject());
    }

    private BackendStub(int port, JsonObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        routes.put("POST /api/login", this::login);
        routes.put("GET /api/meeting/ai", this::aiMeetings);
        routes.put("GET /api/meeting/ai/detail", this::aiMeeting);
        routes.put("GET /api/schedule", this::schedules);
        routes.put("POST /api/user/card", this::updateCard);
        routes.put("GET /api/circle/feed", this::feed);
        routes.put("GET /api/circle/post", call -> withNames(post(call.user, call.param("id"))));
        routes.put("POST /api/circle/comment", this::comment);
        routes.put("POST /api/circle/publish", this::publish);
        routes.put("POST /api/upload", call -> upload(call, false));
        routes.put("POST /api/disk/upload", call -> upload(call, true));
        routes.put("GET /api/disk/files", call -> owned("cloudFiles", call.user));
        for (String page : data.getAsJsonObject("pages").keySet()) {
            routes.put("GET " + page, call -> page(page));
        }
        routes.put("POST /api/user/close", this::closeAccount);
        routes.put("GET /api/version", call -> Map.of("versionName", data.get("latestVersion").getAsString()));
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            String path = exchange.getRequestURI().getPath();
            Route route = routes.get(exchange.getRequestMethod() + " " + path);
            if (route == null) {
                throw new Status(404);
            }
            Call call = new Call();
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    call.query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
            }
            call.raw = exchange.getRequestBody().readAllBytes();
            if ("application/json".equals(exchange.getRequestHeaders().getFirst("Content-Type")) && call.raw.length > 0) {
                call.body = JsonParser.parseString(new String(call.raw, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            call.user = authorize(exchange.getRequestHeaders().getFirst("Authorization"));
            if (call.user == null && !route.equals(routes.get("POST /api/login")) && !path.startsWith("/page/")) {
                throw new Status(401);
            }
            answer = route.handle(call);
        } catch (Status e) {
            status = e.code;
            answer = new JsonObject();
        } catch (RuntimeException e) {
            status = 400;
            answer = new JsonObject();
        }
        byte[] bytes = answer instanceof String ? ((String) answer).getBytes(StandardCharsets.UTF_8)
                : GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof String ? "text/html" : "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String authorize(String header) {
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        String[] credentials = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8).split(":", 2);
        JsonObject user = user(credentials[0]);
        return user != null && user.get("password").getAsString().equals(credentials[1]) ? credentials[0] : null;
    }

    private synchronized JsonObject user(String username) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("username").getAsString().equals(username)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private String name(String username) {
        JsonObject user = user(username);
        return user == null ? username : user.get("name").getAsString();
    }

    /** The account's name, the organisation's other persons and the user's groups with members. */
    private synchronized Object login(Call call) {
        String username = call.body.get("username").getAsString();
        JsonObject user = user(username);
        if (user == null || !user.get("password").getAsString().equals(call.body.get("password").getAsString())) {
            throw new Status(401);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("name", name(username));
        JsonArray persons = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("users")) {
            String other = element.getAsJsonObject().get("username").getAsString();
            if (!other.equals(username)) {
                persons.add(contact(other, name(other)));
            }
        }
        answer.add("persons", persons);
        JsonArray groups = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("groups")) {
            JsonObject group = element.getAsJsonObject();
            if (group.getAsJsonArray("members").contains(new JsonPrimitive(username))) {
                JsonObject entry = contact(group.get("id").getAsString(), group.get("name").getAsString());
                JsonArray members = new JsonArray();
                for (JsonElement member : group.getAsJsonArray("members")) {
                    JsonObject m = new JsonObject();
                    m.addProperty("userName", member.getAsString());
                    m.addProperty("displayName", name(member.getAsString()));
                    members.add(m);
                }
                entry.add("members", members);
                groups.add(entry);
            }
        }
        answer.add("groups", groups);
        return answer;
    }

    private static JsonObject contact(String id, String name) {
        JsonObject contact = new JsonObject();
        contact.addProperty("id", id);
        contact.addProperty("name", name);
        return contact;
    }

    private List<JsonObject> owned(String list, String user) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray(list)) {
            if (element.getAsJsonObject().get("user").getAsString().equals(user)) {
                rows.add(element.getAsJsonObject());
            }
        }
        return rows;
    }

    /** A page of the user's AI meetings, newest first. */
    private Object aiMeetings(Call call) {
        List<JsonObject> meetings = owned("meetings", call.user);
        meetings.sort(Comparator.comparingLong((JsonObject m) -> m.get("startTime").getAsLong()).reversed());
        int rows = Integer.parseInt(call.param("rows"));
        int from = (Integer.parseInt(call.param("page")) - 1) * rows;
        JsonObject answer = new JsonObject();
        answer.addProperty("total", meetings.size());
        answer.add("rows", GSON.toJsonTree(meetings.subList(Math.min(from, meetings.size()), Math.min(from + rows, meetings.size()))));
        return answer;
    }

    private Object aiMeeting(Call call) {
        for (JsonObject meeting : owned("meetings", call.user)) {
            if (meeting.get("id").getAsString().equals(call.param("id"))) {
                return meeting;
            }
        }
        throw new Status(404);
    }

    /** The user's schedules that end at or after "from", by start time. */
    private Object schedules(Call call) {
        long from = Long.parseLong(call.param("from"));
        List<JsonObject> schedules = owned("schedules", call.user);
        schedules.removeIf(s -> s.get("endTime").getAsLong() < from);
        schedules.sort(Comparator.comparingLong(s -> s.get("startTime").getAsLong()));
        return schedules;
    }

    private synchronized Object updateCard(Call call) {
        user(call.user).addProperty("name", call.body.get("name").getAsString());
        return new JsonObject();
    }

    /** The account is gone: it can no longer sign in. */
    private synchronized Object closeAccount(Call call) {
        data.getAsJsonArray("users").remove(user(call.user));
        return new JsonObject();
    }

    private boolean inGroup(String groupId, String user) {
        for (JsonElement group : data.getAsJsonArray("groups")) {
            JsonObject g = group.getAsJsonObject();
            if (g.get("id").getAsString().equals(groupId) && g.getAsJsonArray("members").contains(new JsonPrimitive(user))) {
                return true;
            }
        }
        return false;
    }

    /** The author, the organisation, or a person or group it was sent to. */
    private boolean visible(JsonObject post, String user) {
        if (post.get("author").getAsString().equals(user) || post.has("toOrg") && post.get("toOrg").getAsBoolean()
                || post.has("toPersons") && post.getAsJsonArray("toPersons").contains(new JsonPrimitive(user))) {
            return true;
        }
        if (post.has("toGroups")) {
            for (JsonElement group : post.getAsJsonArray("toGroups")) {
                if (inGroup(group.getAsString(), user)) {
                    return true;
                }
            }
        }
        return false;
    }

    private JsonObject withNames(JsonObject post) {
        JsonObject answer = post.deepCopy();
        answer.addProperty("authorName", name(post.get("author").getAsString()));
        return answer;
    }

    private synchronized JsonObject post(String user, String id) {
        for (JsonElement element : data.getAsJsonArray("posts")) {
            JsonObject post = element.getAsJsonObject();
            if (post.get("id").getAsString().equals(id) && visible(post, user)) {
                return post;
            }
        }
        throw new Status(404);
    }

    /** The posts the user may see (of one author when asked), newest first. */
    private synchronized Object feed(Call call) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("posts")) {
            JsonObject post = element.getAsJsonObject();
            String author = call.param("author");
            if (visible(post, call.user) && (author == null || author.equals(post.get("author").getAsString()))) {
                posts.add(withNames(post));
            }
        }
        posts.sort(Comparator.comparingLong((JsonObject p) -> p.get("time").getAsLong()).reversed());
        return posts;
    }

    private synchronized Object comment(Call call) {
        JsonObject comment = new JsonObject();
        comment.addProperty("user", call.user);
        comment.addProperty("name", name(call.user));
        comment.addProperty("content", call.body.get("content").getAsString());
        post(call.user, call.body.get("postId").getAsString()).getAsJsonArray("comments").add(comment);
        return comment;
    }

    /** Stores a post as the app sent it (text, at-users, type, audience, attachments). */
    private synchronized Object publish(Call call) {
        JsonObject post = call.body.deepCopy();
        post.addProperty("id", "p" + (data.getAsJsonArray("posts").size() + 1));
        post.addProperty("author", call.user);
        post.addProperty("time", System.currentTimeMillis());
        post.add("comments", new JsonArray());
        data.getAsJsonArray("posts").add(post);
        return post;
    }

    /** Keeps the bytes; a net-disk upload also joins the user's cloud files. */
    private synchronized Object upload(Call call, boolean toDisk) {
        JsonObject file = new JsonObject();
        file.addProperty("user", call.user);
        file.addProperty("name", call.param("name"));
        file.addProperty("size", call.raw.length);
        file.addProperty("url", "/files/" + uploads.size() + "/" + call.param("name"));
        uploads.put(file.get("url").getAsString(), call.raw);
        if (toDisk) {
            data.getAsJsonArray("cloudFiles").add(file);
        }
        return file;
    }

    /** A web page with its title and og:image, for shares of a page. */
    private String page(String path) {
        JsonObject page = data.getAsJsonObject("pages").getAsJsonObject(path);
        return "<html><head><title>" + page.get("title").getAsString() + "</title><meta property=\"og:image\" content=\"http://localhost:"
                + port() + page.get("image").getAsString() + "\"></head><body></body></html>";
    }
}
