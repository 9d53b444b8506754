/*
 * Stand-in for the game's SDK server at game-sdk.example (a game's server is not rebuilt here).
 * It answers version.php and checkPwd.php from game-sdk.properties beside it, over http on port 80
 * and https on port 443 of 127.0.0.1, with the certificate in javax.net.ssl.trustStore.
 * The build's hosts file points game-sdk.example at 127.0.0.1. See README.md.
 */
package gamesdk;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GameSdkServer implements HttpHandler {

    private static final String DATA = "stubs/game-sdk/gamesdk/game-sdk.properties";
    private static final String PATH = "/WebServer/taiwan_sdk/";

    /** Set by a test: when not 0, every page answers with this HTTP status and an HTML error page. */
    public static volatile int status;

    private static boolean started;
    private final Properties data;

    private GameSdkServer(Properties data) {
        this.data = data;
    }

    public static Properties data() throws IOException {
        Properties data = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(DATA), StandardCharsets.UTF_8)) {
            data.load(in);
        }
        return data;
    }

    /** Starts both servers once in this JVM. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        GameSdkServer handler = new GameSdkServer(data());
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext(PATH, handler);
        http.start();

        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext(PATH, handler);
        https.start();
        started = true;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String page = exchange.getRequestURI().getPath().substring(PATH.length());
        int error = status;
        String body;
        if (error != 0) {
            body = "<html><body><h1>" + error + "</h1></body></html>";
        } else if (page.equals("version.php")) {
            JsonObject version = new JsonObject();
            version.addProperty("versionCode", Integer.parseInt(data.getProperty("versionCode")));
            version.addProperty("version", data.getProperty("version"));
            version.addProperty("versionDesc", data.getProperty("versionDesc"));
            JsonObject answer = new JsonObject();
            answer.add("data", version);
            body = answer.toString();
        } else if (page.equals("checkPwd.php")) {
            Map<String, String> form = form(exchange.getRequestBody());
            String password = form.get("password");
            String known = data.getProperty("account." + form.get("account"));
            body = password != null && !password.isEmpty() && password.equals(known) ? "0" : "1";
        } else {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(error != 0 ? error : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        Map<String, String> form = new HashMap<>();
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
