/*
 * Stand-in for the PortalHub server, which can't be had here: a small HTTPS server on
 * 127.0.0.1:443 that answers the app's login, push-token and version calls from the users in
 * portalhub.properties, with the self-signed certificate that build/android.sh makes. The app
 * reaches it by settings alone (stubs/hosts and the trust store, see README).
 * Alone: mvn -q compile exec:java -Dexec.mainClass=portalhub.PortalHubServer
 */
package portalhub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PortalHubServer {
    private static final char[] STORE_PASSWORD = "portalhub".toCharArray();
    private static final Map<String, String> LOGIN_TYPES = Map.of(
            "login/adminloginAuth", "admin",
            "login/ocuploginAuth", "occupant",
            "login/deptloginAuth", "department",
            "login/crpgateManLoginAuth", "gateman",
            "login/crpmaintenanceloginAuth", "escalation");
    private static PortalHubServer running;

    /** Users, admins' mobile numbers and the version name, as read from portalhub.properties. */
    public final Properties data = new Properties();
    /** Push tokens saved through fcm/save, by mobile number or user name. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();

    /** Starts the server once for this class loader and returns it. */
    public static synchronized PortalHubServer start() throws Exception {
        if (running == null) {
            running = new PortalHubServer();
        }
        return running;
    }

    private PortalHubServer() throws Exception {
        try (Reader in = Files.newBufferedReader(Paths.get("stubs/portalhub/portalhub.properties"))) {
            data.load(in);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get("target/portalhub.jks"))) {
            keyStore.load(in, STORE_PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, STORE_PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/PortalHub/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/PortalHub/".length());
        JsonObject request = new JsonObject();
        try (Reader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement body = new JsonParser().parse(in);
            if (body.isJsonObject()) {
                request = body.getAsJsonObject();
            }
        } catch (RuntimeException ignored) {
            // An empty or broken body is answered as one without fields.
        }
        JsonObject reply = null;
        String loginType = LOGIN_TYPES.get(path);
        if (loginType != null) {
            // The admin login sends "<user>,<userType>"; the user is the part before the comma.
            String user = text(request, "username").split(",")[0];
            String password = data.getProperty(loginType + "." + user);
            if (password != null && password.equals(text(request, "password"))) {
                reply = new JsonObject();
                if (loginType.equals("admin")) {
                    reply.add("data", list("mobileno", data.getProperty("admin." + user + ".mobileno", "")));
                } else {
                    reply.addProperty("username", user);
                }
            }
        } else if (path.equals("fcm/save")) {
            tokens.put(text(request, "mobileno"), text(request, "fcm"));
            reply = request;
        } else if (path.equals("fcm/delete")) {
            tokens.remove(text(request, "mobileno"));
            reply = request;
        } else if (path.equals("fcm/viewVersionName")) {
            reply = new JsonObject();
            reply.add("data", list("versionName", data.getProperty("versionName")));
        }
        byte[] out = (reply == null ? "{}" : reply.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply != null ? 200 : loginType != null ? 401 : 404, out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonArray list(String key, String value) {
        JsonObject entry = new JsonObject();
        entry.addProperty(key, value);
        JsonArray array = new JsonArray();
        array.add(entry);
        return array;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("PortalHub stand-in listening on https://127.0.0.1:443/PortalHub/");
    }
}
