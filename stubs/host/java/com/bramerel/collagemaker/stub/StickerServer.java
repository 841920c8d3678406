/*
 * Stand-in for the sticker web service that StickerCategoryFragment asks (the app's
 * "sticker_server_url" setting): a small local HTTP server, not the real service.
 */
package com.bramerel.collagemaker.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Serves on 127.0.0.1. A request with a JSON body whose "action" is "getAllCategories" (the
 * fragment sends a PUT, at any path) gets {"Categories": {category: [image URLs]}}, the URLs of
 * the image files in each category's subfolder of the sticker folder; any other action gets 400.
 * A GET of /stickers/category/file serves that file.
 */
public class StickerServer {
    private static final String[] CATEGORIES = {"mouths", "faces", "glasses", "mustaches", "hairs", "hats", "others"};
    private final File stickerFolder;
    private final HttpServer server;

    /** Binds the port (0 for any free one); start() begins serving. */
    public StickerServer(int port, File stickerFolder) throws IOException {
        this.stickerFolder = stickerFolder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    if ("GET".equals(exchange.getRequestMethod())) {
                        serveFile(exchange);
                    } else {
                        answerAction(exchange);
                    }
                } finally {
                    exchange.close();
                }
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** For example http://127.0.0.1:PORT; any path under it takes the action request. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    private void answerAction(HttpExchange exchange) throws IOException {
        String action;
        try {
            action = new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)).optString("action");
        } catch (JSONException e) {
            action = "";
        }
        if (!action.equals("getAllCategories")) {
            send(exchange, 400, "application/json", "{\"error\":\"unknown action\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        try {
            JSONObject categories = new JSONObject();
            for (String category : CATEGORIES) {
                JSONArray urls = new JSONArray();
                for (String name : imageNames(new File(stickerFolder, category))) {
                    urls.put(getBaseUrl() + "/stickers/" + category + "/" + name);
                }
                categories.put(category, urls);
            }
            byte[] body = new JSONObject().put("Categories", categories).toString().getBytes(StandardCharsets.UTF_8);
            send(exchange, 200, "application/json", body);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    // Only the image files listed for a category are served; any other path gets 404.
    private void serveFile(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        if (parts.length == 4 && parts[1].equals("stickers") && Arrays.asList(CATEGORIES).contains(parts[2])
                && Arrays.asList(imageNames(new File(stickerFolder, parts[2]))).contains(parts[3])) {
            File file = new File(new File(stickerFolder, parts[2]), parts[3]);
            send(exchange, 200, URLConnection.guessContentTypeFromName(file.getName()), Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Names of the image files in a folder, sorted; none when the folder is missing. */
    private static String[] imageNames(File folder) {
        String[] names = folder.list();
        if (names == null) {
            return new String[0];
        }
        return Arrays.stream(names).filter(name -> {
            String type = URLConnection.guessContentTypeFromName(name);
            return type != null && type.startsWith("image/");
        }).sorted().toArray(String[]::new);
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
