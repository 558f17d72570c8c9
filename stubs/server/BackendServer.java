package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's backend functions, on the JDK's HTTP server at 127.0.0.1:8765 (the
 * app's backend_base_url). Each function answers {"result": …} from the data files beside this
 * class; an unknown function or a failure answers {"error": …}.
 */
public final class BackendServer {
    public static final int PORT = 8765;
    private static final Path DATA = Path.of("stubs/server/data");
    private static final Gson GSON = new Gson();
    private static HttpServer server;

    private BackendServer() {}

    public static synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", exchange -> {
            JsonObject answer = new JsonObject();
            try (InputStreamReader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                JsonObject request = GSON.fromJson(in, JsonObject.class);
                answer.add("result", handle(exchange.getRequestURI().getPath().substring(1), request.get("data")));
            } catch (Exception e) {
                answer.addProperty("error", String.valueOf(e.getMessage()));
            }
            byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private static JsonElement handle(String function, JsonElement data) throws IOException {
        switch (function) {
            case "tagPopularity": return tagPopularity(data);
            case "getTagContainingInternal": return tagsContaining(data);
            case "fetchRelatedTags": return relatedTags(data);
            case "fetchCollections": return collectionsHolding(data);
            case "generate": return generate(data.getAsJsonObject());
            case "config": return config();
            default:
                throw new IllegalArgumentException("unknown function " + function);
        }
    }

    /** Each asked tag's posts as a share of the most-posted tag's; -1 for a tag not in the data. */
    private static JsonElement tagPopularity(JsonElement data) throws IOException {
        JsonObject posts = read("tags.json").getAsJsonObject().getAsJsonObject("posts");
        double max = posts.entrySet().stream().mapToDouble(e -> e.getValue().getAsDouble()).max().orElse(1);
        JsonArray result = new JsonArray();
        for (JsonElement tag : data.getAsJsonObject().getAsJsonArray("tags")) {
            JsonObject item = new JsonObject();
            item.add("tag", tag);
            JsonElement count = posts.get(tag.getAsString());
            item.addProperty("popularity", count == null ? -1 : count.getAsDouble() / max);
            result.add(item);
        }
        return result;
    }

    private static String tagOf(JsonElement data) {
        return data.getAsJsonObject().get("tag").getAsString().trim().replace("#", "").toLowerCase();
    }

    private static JsonObject tagCounts(Map<String, Long> counts) {
        JsonArray tags = new JsonArray();
        counts.forEach((tag, count) -> {
            JsonObject item = new JsonObject();
            item.addProperty("tag", tag);
            item.addProperty("count", count);
            tags.add(item);
        });
        JsonObject out = new JsonObject();
        out.add("tags", tags);
        return out;
    }

    /** Tags whose name contains the text, with their post counts, in the data's order. */
    private static JsonElement tagsContaining(JsonElement data) throws IOException {
        String text = tagOf(data);
        Map<String, Long> counts = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : read("tags.json").getAsJsonObject().getAsJsonObject("posts").entrySet())
            if (!text.isEmpty() && e.getKey().contains(text)) counts.put(e.getKey(), e.getValue().getAsLong());
        return tagCounts(counts);
    }

    private static List<JsonObject> holding(String tag) throws IOException {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement c : read("tags.json").getAsJsonObject().getAsJsonArray("collections"))
            for (JsonElement t : c.getAsJsonObject().getAsJsonArray("tags"))
                if (t.getAsString().equals(tag)) found.add(c.getAsJsonObject());
        return found;
    }

    /** Tags found together with the tag in the collections, most shared collections first. */
    private static JsonElement relatedTags(JsonElement data) throws IOException {
        String tag = tagOf(data);
        Map<String, Long> counts = new LinkedHashMap<>();
        for (JsonObject c : holding(tag))
            for (JsonElement t : c.getAsJsonArray("tags"))
                if (!t.getAsString().equals(tag)) counts.merge(t.getAsString(), 1L, Long::sum);
        Map<String, Long> sorted = new LinkedHashMap<>();
        counts.entrySet().stream().sorted(Map.Entry.<String, Long>comparingByValue().reversed())
                .forEach(e -> sorted.put(e.getKey(), e.getValue()));
        return tagCounts(sorted);
    }

    /** The collections that hold the tag. */
    private static JsonElement collectionsHolding(JsonElement data) throws IOException {
        JsonArray collections = new JsonArray();
        holding(tagOf(data)).forEach(collections::add);
        JsonObject out = new JsonObject();
        out.add("collections", collections);
        return out;
    }

    static JsonElement read(String file) throws IOException {
        return GSON.fromJson(Files.readString(DATA.resolve(file)), JsonElement.class);
    }

    /** Values tests set over config.json, as a change made on the real config console. */
    public static final Map<String, JsonElement> configOverrides = new ConcurrentHashMap<>();

    private static JsonElement config() throws IOException {
        JsonObject config = read("config.json").getAsJsonObject();
        configOverrides.forEach(config::add);
        return config;
    }

    /** Text-generation stand-in: a short text or tag list written from the request's own fields. */
    private static JsonElement generate(JsonObject data) {
        JsonObject in = data.getAsJsonObject("input");
        String about = field(in, "userStr").replaceAll("[^;:]*:\\s*", "").replaceAll("[;\\s]+$", ""), platform = field(in, "platforms");
        String tone = field(in, "writingTone"), length = field(in, "postLength");
        List<String> words = new ArrayList<>();
        for (String word : (about + " " + platform).toLowerCase().split("[^\\p{L}\\p{N}]+"))
            if (word.length() > 2 && !words.contains(word)) words.add(word);
        int count = in.has("tagCount") ? in.get("tagCount").getAsInt() : 3;
        String tags = words.isEmpty() ? "" : "#" + String.join(" #", words.subList(0, Math.min(count, words.size())));
        String text;
        switch (data.get("type").getAsString()) {
            case "caption_tag": case "tag_transform": text = tags; break;
            case "idea": text = "Post idea for " + platform + ": show your day as " + about + ". " + tags; break;
            case "bio": text = about + " | " + tone + " | on " + platform; break;
            default: text = "A " + tone + ", " + length + " " + platform + " post. " + about + ". " + tags;
        }
        JsonObject result = new JsonObject();
        result.addProperty("text", text.trim());
        return result;
    }

    private static String field(JsonObject in, String name) {
        return in.has(name) ? in.get(name).getAsString().toLowerCase().replace('_', ' ') : "";
    }
}
