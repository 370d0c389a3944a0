// Stand-in for the app's server, which can't be had here: it takes the receipt pictures that
// PayBalanceReceiptFragment uploads. POST /receipts with multipart form data holding "user_id" and
// the picture as "receipt"; the picture is stored in a folder, and the answer says what was
// stored. Start: java stubs/receiptserver/ReceiptServer.java PORT [FOLDER]
package receiptserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReceiptServer {

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        File folder = new File(args.length > 1 ? args[1] : "receipts");
        start(port, folder);
        System.out.println("Receipt server on http://127.0.0.1:" + port + "/receipts, storing in " + folder.getAbsolutePath());
    }

    /**
     * Listens on 127.0.0.1 only; the caller stops the returned server.
     */
    public static HttpServer start(int port, File folder) throws IOException {
        Files.createDirectories(folder.toPath());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/receipts", exchange -> {
            try {
                handle(exchange, folder);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, File folder) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, "{\"error\":\"POST a receipt\"}");
            return;
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = BOUNDARY.matcher(type == null ? "" : type);
        if (!boundary.find()) {
            answer(exchange, 400, "{\"error\":\"multipart form data expected\"}");
            return;
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        Map<String, byte[]> fields = new HashMap<>();
        Map<String, String> fileNames = new HashMap<>();
        parts(body, ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1), fields, fileNames);

        byte[] picture = fields.get("receipt");
        byte[] userId = fields.get("user_id");
        if (picture == null || picture.length == 0 || userId == null) {
            answer(exchange, 400, "{\"error\":\"user_id and receipt are required\"}");
            return;
        }
        String user = new String(userId, StandardCharsets.UTF_8).trim();
        String original = new File(fileNames.getOrDefault("receipt", "receipt.dat")).getName();
        String stored = "user" + user.replaceAll("[^0-9A-Za-z]", "_") + "-" + System.currentTimeMillis() + "-" + original;
        Files.write(new File(folder, stored).toPath(), picture);
        answer(exchange, 201, "{\"file\":\"" + stored + "\",\"size\":" + picture.length + ",\"user_id\":\"" + user + "\"}");
    }

    /**
     * Splits a multipart body at its delimiters; each part's content is what lies between its
     * blank line and the CRLF before the next delimiter.
     */
    private static void parts(byte[] body, byte[] delimiter, Map<String, byte[]> fields, Map<String, String> fileNames) {
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0)
                break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd > 0 && headersEnd < next) {
                String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
                Matcher name = NAME.matcher(headers);
                if (name.find()) {
                    int contentStart = headersEnd + 4;
                    byte[] content = new byte[Math.max(0, next - 2 - contentStart)];
                    System.arraycopy(body, contentStart, content, 0, content.length);
                    fields.put(name.group(1), content);
                    Matcher fileName = FILE_NAME.matcher(headers);
                    if (fileName.find())
                        fileNames.put(name.group(1), fileName.group(1));
                }
            }
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++)
                if (data[i + j] != pattern[j])
                    continue outer;
            return i;
        }
        return -1;
    }

    private static void answer(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
