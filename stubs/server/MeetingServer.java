/*
 * Stand-in for the meeting server, which can't be had here. It serves what VPresent and
 * ScreenshotMain call: the session XML, events, SWF uploads and screenshot uploads, and records
 * them in a folder. Listens on 127.0.0.1 only.
 *
 *     java stubs/server/MeetingServer.java PORT DIR
 *
 * Addresses (http://127.0.0.1:PORT):
 *   /session          the session XML; ?recording=true and ?keyframe=N change those attributes
 *   /meeting/event?   events: DIR/events/NNNN-TYPE.txt holds the query and the body
 *   /meeting/upload?  SWF movies, joined from their segments: DIR/DIR-PARAM/NNNN-key.swf or -diff.swf
 *   /file?            screenshots (cmd=put, arg1=PATH): DIR/PATH
 *   /end              ends the meeting: from then on every event and upload is answered ERROR
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class MeetingServer {

    private final Path dir;
    private final String base;
    private final Map<Integer, byte[]> segments = new TreeMap<Integer, byte[]>();
    private int count = 0;
    private boolean ended = false;

    public MeetingServer(int port, Path dir) throws IOException {
        this.dir = dir;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * The address the server answers on, port included.
     */
    public String getBase() {
        return base;
    }

    public static void main(String[] args) throws IOException {
        MeetingServer server = new MeetingServer(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("Meeting server at " + server.getBase() + "/session, recording in " + args[1]);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        String answer = "OK";
        if (path.equals("/session")) {
            answer = "<session meetingDir=\"" + base + "/meeting/\" sessionDir=\"session1\""
                    + " eventScript=\"event?\" frameDir=\"frames\" uploadScript=\"upload?\""
                    + " recording=\"" + query.getOrDefault("recording", "false") + "\""
                    + " keyframe=\"" + query.getOrDefault("keyframe", "10") + "\""
                    + " fileScript=\"/file?\" docDir=\"docs\" serverUrl=\"" + base + "\"/>";
        } else if (path.equals("/end")) {
            ended = true;
        } else if (ended) {
            answer = "ERROR";
        } else if (path.equals("/meeting/event")) {
            String record = exchange.getRequestURI().getRawQuery() + "\n" + new String(body, StandardCharsets.UTF_8);
            write(dir.resolve("events").resolve(String.format("%04d-%s.txt", ++count, query.get("type"))),
                    record.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/meeting/upload")) {
            segments.put(Integer.parseInt(query.getOrDefault("segment", "0")), body);
            if (!query.containsKey("segment") || "1".equals(query.get("last"))) {
                ByteArrayOutputStream movie = new ByteArrayOutputStream();
                for (byte[] segment : segments.values()) {
                    movie.write(segment);
                }
                segments.clear();
                String kind = "1".equals(query.get("isKeyframe")) ? "key" : "diff";
                write(dir.resolve(query.get("dir")).resolve(String.format("%04d-%s.swf", ++count, kind)),
                        movie.toByteArray());
            }
        } else if (path.equals("/file") && "put".equals(query.get("cmd"))) {
            write(Path.of(dir.toString(), query.get("arg1")), body);
        } else {
            answer = "ERROR";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void write(Path file, byte[] bytes) throws IOException {
        Files.createDirectories(file.getParent());
        Files.write(file, bytes);
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }
}
