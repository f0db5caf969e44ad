/*
 * Stand-in, in stubs/, for the two servers that the app talks to and that can't be had here:
 * - the app's own backend (IRestApi's /api/... calls): devices are kept in memory, a device's
 *   playlist is read over HTTP and parsed into channels, the settings come from the data file;
 * - the Xtream-style IPTV provider that the playlist links point at: get.php (the playlist),
 *   player_api.php (account, short EPG, VOD info), built from the data file at each request.
 * Start: mvn -q compile exec:java -Dexec.mainClass=stubserver.StubServer -Dexec.arguments=--port,8080
 * (add ,--data,FILE to read another data file; stubs/stubserver/data.json by default).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves every path through one handler that picks a branch by HTTP method and path, rereading and
 * parsing the data file on each request so that edits take effect without a restart, and turning a
 * runtime exception, such as a malformed id or body, into a 400 reply whose body is the
 * exception's message. Registered devices live only in the in-memory list, which the synchronized
 * backend methods share; a device's Id is its list position plus one, and a PUT replaces the whole
 * stored record at that position. The channel list comes from fetching the device's playlist link:
 * each #EXTINF line and the next non-empty line that does not start with # become one channel,
 * numbered from 1. An unreachable link or a reply other than 200 gives an empty list. A reply with
 * a null body goes out as an empty plain-text response.
 */
public final class StubServer {

    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");

    private final HttpServer server;
    private final Path dataFile;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<JsonObject> devices = new ArrayList<>();

    private StubServer(int port, Path dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // The backend reads playlists from the provider on this same server, so requests must not
        // wait for one another.
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable);
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on the given port of this machine; port 0 takes a free one. */
    public static StubServer start(int port, Path dataFile) throws IOException {
        return new StubServer(port, dataFile);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = 8080;
        Path data = Paths.get("stubs", "stubserver", "data.json");
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) {
                port = Integer.parseInt(args[i + 1]);
            } else if (args[i].equals("--data")) {
                data = Paths.get(args[i + 1]);
            }
        }
        StubServer stubServer = start(port, data);
        System.out.println("Backend and provider stand-in on http://127.0.0.1:" + stubServer.getPort() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            JsonObject data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            if (method.equals("GET") && path.equals("/api/SmartDevices/GetSmartDevice")) {
                JsonObject device = findDevice(query);
                send(exchange, device == null ? 404 : 200, device);
            } else if (method.equals("GET") && path.equals("/api/SmartDevices/setting")) {
                send(exchange, 200, data.get("setting"));
            } else if (method.equals("POST") && path.equals("/api/SmartDevices")) {
                send(exchange, 200, registerDevice(readBody(exchange)));
            } else if (method.equals("PUT") && path.startsWith("/api/SmartDevices/")) {
                JsonObject device = updateDevice(Integer.parseInt(path.substring(path.lastIndexOf('/') + 1)),
                        readBody(exchange));
                send(exchange, device == null ? 404 : 200, device);
            } else if (method.equals("GET") && path.equals("/api/SmartLinks/GetSmartLinks")) {
                send(exchange, 200, channels(findDevice(query)));
            } else if (method.equals("GET") && path.equals("/get.php")) {
                if (authorized(data, query)) {
                    sendText(exchange, 200, playlist(data, base, query));
                } else {
                    sendText(exchange, 401, "");
                }
            } else if (method.equals("GET") && path.equals("/player_api.php")) {
                send(exchange, 200, playerApi(data, base, query));
            } else {
                sendText(exchange, 404, "");
            }
        } catch (RuntimeException e) {
            sendText(exchange, 400, String.valueOf(e.getMessage()));
        }
    }

    // Backend

    private synchronized JsonObject findDevice(Map<String, String> query) {
        for (JsonObject device : devices) {
            if (text(device, "MacAddress").equals(query.get("mac"))
                    && text(device, "DeviceId").equals(query.get("deviceId"))) {
                return device;
            }
        }
        return null;
    }

    private synchronized JsonObject registerDevice(JsonObject device) {
        device.addProperty("Id", devices.size() + 1);
        device.addProperty("StartDate", LocalDateTime.now().withNano(0).toString());
        devices.add(device);
        return device;
    }

    private synchronized JsonObject updateDevice(int id, JsonObject device) {
        if (id < 1 || id > devices.size()) {
            return null;
        }
        device.addProperty("Id", id);
        devices.set(id - 1, device);
        return device;
    }

    /** The device's playlist, read over HTTP and parsed into the app's Channel JSON. */
    private JsonArray channels(JsonObject device) {
        JsonArray channels = new JsonArray();
        String url = device == null ? "" : text(device, "Url").trim();
        if (url.isEmpty()) {
            return channels;
        }
        List<String> lines = new ArrayList<>();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != 200) {
                return channels;
            }
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                reader.lines().forEach(lines::add);
            }
        } catch (IOException | IllegalArgumentException e) {
            return channels;
        }
        JsonObject channel = null;
        for (String line : lines) {
            line = line.trim();
            if (line.startsWith("#EXTINF")) {
                channel = new JsonObject();
                Map<String, String> attributes = new HashMap<>();
                Matcher matcher = ATTRIBUTE.matcher(line);
                while (matcher.find()) {
                    attributes.put(matcher.group(1), matcher.group(2));
                }
                channel.addProperty("Id", channels.size() + 1);
                channel.addProperty("ChannelNumber", channels.size() + 1);
                channel.addProperty("Name", line.substring(nameStart(line)).trim());
                channel.addProperty("Group", attributes.getOrDefault("group-title", ""));
                channel.addProperty("Logo", attributes.getOrDefault("tvg-logo", ""));
            } else if (channel != null && !line.isEmpty() && !line.startsWith("#")) {
                channel.addProperty("ChannelLink", line);
                channel.addProperty("Live", !line.contains("/movie/"));
                channels.add(channel);
                channel = null;
            }
        }
        return channels;
    }

    /** The name follows the first comma outside the quoted attribute values. */
    private static int nameStart(String extinf) {
        boolean quoted = false;
        for (int i = 0; i < extinf.length(); i++) {
            char c = extinf.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (c == ',' && !quoted) {
                return i + 1;
            }
        }
        return extinf.length();
    }

    // Provider

    private static boolean authorized(JsonObject data, Map<String, String> query) {
        JsonObject account = data.getAsJsonObject("account");
        return text(account, "username").equals(query.get("username"))
                && text(account, "password").equals(query.get("password"));
    }

    private static String playlist(JsonObject data, String base, Map<String, String> query) {
        String credentials = query.get("username") + "/" + query.get("password") + "/";
        StringBuilder playlist = new StringBuilder("#EXTM3U\n");
        for (JsonElement element : data.getAsJsonArray("live")) {
            JsonObject stream = element.getAsJsonObject();
            appendEntry(playlist, stream, base, base + "live/" + credentials);
        }
        for (JsonElement element : data.getAsJsonArray("movies")) {
            JsonObject movie = element.getAsJsonObject();
            appendEntry(playlist, movie, base, base + "movie/" + credentials);
        }
        return playlist.toString();
    }

    private static void appendEntry(StringBuilder playlist, JsonObject stream, String base, String linkBase) {
        playlist.append("#EXTINF:-1 tvg-id=\"").append(text(stream, "id")).append("\" tvg-name=\"")
                .append(text(stream, "name")).append('"');
        if (!text(stream, "logo").isEmpty()) {
            playlist.append(" tvg-logo=\"").append(base).append(text(stream, "logo")).append('"');
        }
        if (!text(stream, "group").isEmpty()) {
            playlist.append(" group-title=\"").append(text(stream, "group")).append('"');
        }
        playlist.append(',').append(text(stream, "name")).append('\n')
                .append(linkBase).append(text(stream, "id")).append('.').append(text(stream, "ext")).append('\n');
    }

    private static JsonObject playerApi(JsonObject data, String base, Map<String, String> query) {
        JsonObject reply = new JsonObject();
        if (!authorized(data, query)) {
            JsonObject userInfo = new JsonObject();
            userInfo.addProperty("auth", 0);
            reply.add("user_info", userInfo);
            return reply;
        }
        ZoneId zone = ZoneId.of(text(data, "timezone"));
        String action = query.getOrDefault("action", "");
        if (action.equals("get_short_epg")) {
            JsonObject stream = find(data.getAsJsonArray("live"), query.get("stream_id"));
            int limit = Integer.parseInt(query.getOrDefault("limit", "4"));
            reply.add("epg_listings", shortEpg(stream == null ? new JsonArray() : stream.getAsJsonArray("schedule"),
                    zone, limit));
        } else if (action.equals("get_vod_info")) {
            JsonObject movie = find(data.getAsJsonArray("movies"), query.get("vod_id"));
            if (movie != null && movie.has("info")) {
                JsonObject info = movie.getAsJsonObject("info").deepCopy();
                info.addProperty("movie_image", base + text(info, "movie_image"));
                reply.add("info", info);
            }
        } else {
            JsonObject userInfo = data.getAsJsonObject("account").deepCopy();
            userInfo.addProperty("auth", 1);
            reply.add("user_info", userInfo);
            URI url = URI.create(base);
            JsonObject serverInfo = new JsonObject();
            serverInfo.addProperty("url", url.getHost());
            serverInfo.addProperty("port", String.valueOf(url.getPort()));
            serverInfo.addProperty("server_protocol", url.getScheme());
            serverInfo.addProperty("timezone", zone.getId());
            serverInfo.addProperty("timestamp_now", Instant.now().getEpochSecond());
            serverInfo.addProperty("time_now",
                    LocalDateTime.now(zone).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            reply.add("server_info", serverInfo);
        }
        return reply;
    }

    /**
     * The programmes from now on, at most limit of them. The schedule's programmes follow one
     * another from midnight, over and over, through the day.
     */
    private static JsonArray shortEpg(JsonArray schedule, ZoneId zone, int limit) {
        JsonArray listings = new JsonArray();
        long now = Instant.now().getEpochSecond();
        long start = LocalDate.now(zone).atStartOfDay(zone).toEpochSecond();
        for (int i = 0; schedule.size() > 0 && listings.size() < limit; i++) {
            JsonObject programme = schedule.get(i % schedule.size()).getAsJsonObject();
            long stop = start + programme.get("minutes").getAsLong() * 60;
            if (stop > now) {
                JsonObject listing = new JsonObject();
                listing.addProperty("title", base64(text(programme, "title")));
                listing.addProperty("description", base64(text(programme, "description")));
                listing.addProperty("start_timestamp", String.valueOf(start));
                listing.addProperty("stop_timestamp", String.valueOf(stop));
                listings.add(listing);
            }
            start = stop;
        }
        return listings;
    }

    // Helpers

    private static JsonObject find(JsonArray streams, String id) {
        for (JsonElement element : streams) {
            if (text(element.getAsJsonObject(), "id").equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(pair.substring(0, equals),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        return JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    private void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        if (body == null) {
            sendText(exchange, status, "");
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        write(exchange, status, gson.toJson(body));
    }

    private static void sendText(HttpExchange exchange, int status, String body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        write(exchange, status, body);
    }

    private static void write(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
