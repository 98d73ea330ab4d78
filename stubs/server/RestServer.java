// Stand-in for the app's REST backend: a small HTTP server in the app's JVM on 127.0.0.1 and the
// port of BuildConfig.API_BASE_URL, serving what com.alvovan.smspad.network.ApiService declares.
// Users live in memory; a registration also writes users/<uid> through the Firebase API, and
// authenticate answers with that record as the admin back end leaves it.
package server;

import com.alvovan.smspad.BuildConfig;
import com.alvovan.smspad.model.ServerDown;
import com.alvovan.smspad.model.User;
import com.google.firebase.auth.StandInTokens;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Endpoints (paths under the base URL; request bodies are JSON objects of strings, answers are
 * JSON, errors are {"msg": ...} with a non-2xx status):
 * POST authenticate, register, checkMobileAvailability, checkMobileRegistered, updatePassword;
 * POST uploadExcel (multipart, part "file"); GET serverDown; GET sample_template.csv (the contact
 * template that Remote Config's csv_template_url names).
 */
public class RestServer {

    private static final Gson gson = new Gson();
    /** Registered users by mobile number; passwords are kept apart and never sent or stored in Firebase. */
    private static final Map<String, User> users = new ConcurrentHashMap<>();
    private static final Map<String, String> passwords = new ConcurrentHashMap<>();
    private static final ServerDown serverDown = new ServerDown();
    private static HttpServer server;

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1",
                    URI.create(BuildConfig.API_BASE_URL).getPort()), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/authenticate", route("POST", RestServer::authenticate));
        server.createContext("/register", route("POST", RestServer::register));
        server.createContext("/checkMobileAvailability", route("POST", RestServer::checkMobileAvailability));
        server.createContext("/checkMobileRegistered", route("POST", RestServer::checkMobileRegistered));
        server.createContext("/updatePassword", route("POST", RestServer::updatePassword));
        server.createContext("/uploadExcel", route("POST", RestServer::uploadExcel));
        server.createContext("/serverDown", route("GET", exchange -> send(exchange, 200, serverDown)));
        server.createContext("/sample_template.csv", route("GET", RestServer::sampleTemplate));
        server.start();
    }

    /**
     * Stops serving; the registered users are forgotten with the server.
     */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        users.clear();
        passwords.clear();
    }

    private static void authenticate(HttpExchange exchange) throws IOException {
        Map<String, String> params = readParams(exchange);
        String number = params.get("mobile_number");
        User user = number == null ? null : users.get(number);
        if (user == null) {
            send(exchange, 404, msg("not_register"));
        } else if (!passwords.get(number).equals(params.get("password"))) {
            send(exchange, 401, msg("Incorrect password"));
        } else {
            send(exchange, 200, tokenResponse(user));
        }
    }

    private static void register(HttpExchange exchange) throws IOException {
        Map<String, String> params = readParams(exchange);
        String number = params.get("mobile_number");
        String password = params.get("password");
        if (number == null || number.isEmpty() || password == null || password.isEmpty()) {
            send(exchange, 400, msg("Mobile number and password are required"));
            return;
        }
        if (users.containsKey(number)) {
            send(exchange, 409, msg("This mobile number is already registered"));
            return;
        }
        String uid = StandInTokens.uidForPhone(number);
        User user = new User();
        user.setUuid(uid);
        user.setName(params.get("name"));
        user.setMobileNumber(number);
        user.setBusinessType(params.get("businessType"));
        user.setArea(params.get("area"));
        user.setOsType(params.get("osType"));
        user.setRegistrationTime(System.currentTimeMillis());
        user.setActive(true);
        user.setMembershipType("free");
        // A new sender id is the first six letters of the name, filled up with X.
        String name = params.get("name") == null ? "" : params.get("name");
        String letters = name.toUpperCase(Locale.ROOT).replaceAll("[^A-Z]", "");
        user.setSenderId((letters + "XXXXXX").substring(0, 6));
        users.put(number, user);
        passwords.put(number, password);
        FirebaseDatabase.getInstance().getReference("users").child(uid).setValue(user);
        // The admin back end keeps the account (is_admin, is_active, counts) in users/<uid>:
        // authenticate answers with that record as it stands.
        FirebaseDatabase.getInstance().getReference("users").child(uid).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                User stored = snapshot.getValue(User.class);
                if (stored != null && users.containsKey(number)) {
                    users.put(number, stored);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        send(exchange, 200, tokenResponse(user));
    }

    private static void checkMobileAvailability(HttpExchange exchange) throws IOException {
        if (users.containsKey(String.valueOf(readParams(exchange).get("mobile_number")))) {
            send(exchange, 409, msg("This mobile number is already registered"));
        } else {
            send(exchange, 200, msg("available"));
        }
    }

    private static void checkMobileRegistered(HttpExchange exchange) throws IOException {
        if (users.containsKey(String.valueOf(readParams(exchange).get("mobile_number")))) {
            send(exchange, 200, msg("registered"));
        } else {
            send(exchange, 404, msg("This mobile number is not registered"));
        }
    }

    /**
     * The Firebase ID token must belong to the phone number, given bare or with +91.
     */
    private static void updatePassword(HttpExchange exchange) throws IOException {
        Map<String, String> params = readParams(exchange);
        String number = params.get("mobileNumber");
        String password = params.get("password");
        String idToken = params.get("id_token");
        String phone = idToken == null ? null : StandInTokens.phoneOfIdToken(idToken);
        if (number == null || !users.containsKey(number)) {
            send(exchange, 404, msg("This mobile number is not registered"));
        } else if (phone == null || !(phone.equals(number) || phone.equals("+91" + number))) {
            send(exchange, 401, msg("Invalid id token"));
        } else if (password == null || password.isEmpty()) {
            send(exchange, 400, msg("Password is required"));
        } else {
            passwords.put(number, password);
            send(exchange, 200, msg("Password updated"));
        }
    }

    private static void uploadExcel(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType == null || !contentType.startsWith("multipart/form-data")) {
            send(exchange, 400, msg("Expected a multipart upload"));
            return;
        }
        List<List<String>> rows;
        try {
            rows = UploadedSheet.rows(contentType, readAll(exchange.getRequestBody()));
        } catch (IOException | RuntimeException e) {
            send(exchange, 400, msg("Unreadable file: " + e.getMessage()));
            return;
        }
        if (rows == null) {
            send(exchange, 400, msg("No file part"));
        } else {
            send(exchange, 200, rows);
        }
    }

    /**
     * The contact template: the header row the app's CSV import reads, and one sample row.
     */
    private static void sampleTemplate(HttpExchange exchange) throws IOException {
        byte[] bytes = ("Mobile Number,Name,Email Id,dob,anniversary\n"
                + "9876543210,Sample Name,sample@example.com,01/01/1990,01/01/2015\n").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/csv; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, Object> tokenResponse(User user) {
        Map<String, Object> body = new HashMap<>();
        body.put("token", StandInTokens.customToken(user.getUuid()));
        body.put("user", user);
        return body;
    }

    private static Map<String, String> msg(String text) {
        return Collections.singletonMap("msg", text);
    }

    private static Map<String, String> readParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = gson.fromJson(new InputStreamReader(exchange.getRequestBody(),
                StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() {
        }.getType());
        return params == null ? new HashMap<String, String>() : params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private interface Endpoint {
        void handle(HttpExchange exchange) throws IOException;
    }

    private static HttpHandler route(String method, Endpoint endpoint) {
        return exchange -> {
            try {
                if (exchange.getRequestMethod().equals(method)) {
                    endpoint.handle(exchange);
                } else {
                    send(exchange, 405, msg("Method not allowed"));
                }
            } catch (RuntimeException e) {
                send(exchange, 500, msg(String.valueOf(e)));
            } finally {
                exchange.close();
            }
        };
    }
}
