/*
 * Stand-in for the crewing portal that the app calls (the real one can't be had here): a small
 * HTTPS server on 127.0.0.1:443 answering every MarineApi / MarineApi2 call under the app's eight
 * host names. It keeps its state in memory, seeds it from seed.json at start, and computes every
 * answer from that state and the request. Each issued captcha code and each password reset request
 * is written to the log file. Run alone (as root, for port 443):
 *   java -cp target/portal/json.jar stubs/portal/PortalServer.java target/portal/keystore.p12 stubs/portal/seed.json target/portal/portal.log
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class PortalServer {
    static final String PASSWORD = "changeit";
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    final LocalDate today = LocalDate.now();
    final SecureRandom random = new SecureRandom();
    final PrintWriter log;

    // state, seeded from seed.json
    final List<JSONObject> logins = new ArrayList<>();
    final List<JSONObject> seafarers = new ArrayList<>();
    final JSONArray countries, ranks, shipTypes, engineTypes, documentTypes;
    final List<JSONObject> documents = new ArrayList<>();
    final List<JSONObject> experiences = new ArrayList<>();
    final List<JSONObject> attachments = new ArrayList<>();
    final List<JSONObject> acceptedPositions = new ArrayList<>();
    final List<JSONObject> jobs = new ArrayList<>();
    final List<JSONObject> applications = new ArrayList<>();
    final List<JSONObject> messages = new ArrayList<>();
    final List<JSONObject> notifications = new ArrayList<>();
    final List<JSONObject> subscriptions = new ArrayList<>();
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<String, String> captchas = new HashMap<>();
    int nextId = 100;

    PortalServer(JSONObject seed, PrintWriter log) {
        this.log = log;
        resolveDates(seed);
        fill(logins, seed, "logins");
        fill(seafarers, seed, "seafarers");
        countries = seed.getJSONArray("countries");
        ranks = seed.getJSONArray("ranks");
        shipTypes = seed.getJSONArray("ship_types");
        engineTypes = seed.getJSONArray("engine_types");
        documentTypes = seed.getJSONArray("document_types");
        fill(documents, seed, "documents");
        fill(experiences, seed, "experiences");
        fill(attachments, seed, "attachments");
        fill(acceptedPositions, seed, "accepted_positions");
        fill(jobs, seed, "jobs");
        fill(applications, seed, "applications");
        fill(messages, seed, "messages");
        fill(notifications, seed, "notifications");
        fill(subscriptions, seed, "subscriptions");
    }

    public static void main(String[] args) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[0])) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8));
        PrintWriter log = new PrintWriter(new FileWriter(args[2], false), true);
        PortalServer portal = new PortalServer(seed, log);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", portal::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        portal.log("portal listening on 127.0.0.1:443");
    }

    // ---------------------------------------------------------------- plumbing

    void log(String line) {
        log.println(LocalDateTime.now().format(STAMP) + " " + line);
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject payload = payload(form);
            JSONObject shown = new JSONObject(payload.toString());
            shown.remove("password");
            log(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host") + path + " " + shown);
            if (path.startsWith("/api/Captcha/")) {
                captcha(exchange);
            } else if (path.startsWith("/api/Images/Account/")) {
                sendImage(exchange, "png", colorFor(path.substring(path.lastIndexOf('/') + 1)), true);
            } else if (path.startsWith("/images/slides/")) {
                sendImage(exchange, "jpg", colorFor(path), false);
            } else {
                JSONObject answer;
                synchronized (this) {
                    answer = route(path, session(cookie), cookie, payload);
                }
                if (answer == null) {
                    send(exchange, 404, "application/json", "{\"Result\":null,\"ErrorCode\":\"Not_found\",\"Message\":\"Not found\"}".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception ex) {
            log("error " + ex);
            send(exchange, 500, "text/plain", String.valueOf(ex).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** The request's JSON: under params or constructor, as JSON text or its Base64 (either alphabet). */
    static JSONObject payload(Map<String, String> form) {
        String value = form.containsKey("params") ? form.get("params") : form.get("constructor");
        if (value == null || value.trim().isEmpty()) {
            return new JSONObject();
        }
        String text = value.trim();
        if (!text.startsWith("{")) {
            String b64 = text.replaceAll("\\s", "").replace('-', '+').replace('_', '/');
            text = new String(Base64.getDecoder().decode(b64), StandardCharsets.UTF_8).trim();
        }
        return text.isEmpty() ? new JSONObject() : new JSONObject(text);
    }

    static String cookieValue(String cookie, String name) {
        if (cookie == null) {
            return null;
        }
        for (String part : cookie.split(";")) {
            String p = part.trim();
            if (p.startsWith(name + "=")) {
                return p.substring(name.length() + 1);
            }
        }
        return null;
    }

    Integer session(String cookie) {
        String id = cookieValue(cookie, "MARINE_CREWING_OFFICE");
        return id == null ? null : sessions.get(id);
    }

    static JSONObject answer(Object result, String errorCode, String message) {
        JSONObject answer = new JSONObject();
        if (result != null) {
            // absent rather than null: the calls typed BaseResponse read Result as an array
            answer.put("Result", result);
        }
        if (errorCode != null) {
            answer.put("ErrorCode", errorCode);
        }
        answer.put("Message", message == null ? JSONObject.NULL : message);
        answer.put("Params", new JSONObject());
        answer.put("Notification", JSONObject.NULL);
        answer.put("Columns", new JSONObject());
        return answer;
    }

    static JSONObject ok(Object result) {
        return answer(result, "", null);
    }

    static JSONObject refused(String code, String message) {
        return answer(null, code, message);
    }

    static JSONArray rows(List<JSONObject> list) {
        return new JSONArray(list);
    }

    int newId() {
        return ++nextId;
    }

    String date(int offsetDays) {
        return today.plusDays(offsetDays).toString();
    }

    /** Seed dates are written "@N": N days from the day the stand-in starts. */
    void resolveDates(Object node) {
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            for (String key : new ArrayList<>(object.keySet())) {
                Object value = object.get(key);
                if (value instanceof String && ((String) value).startsWith("@")) {
                    object.put(key, date(Integer.parseInt(((String) value).substring(1))));
                } else {
                    resolveDates(value);
                }
            }
        } else if (node instanceof JSONArray) {
            for (Object item : (JSONArray) node) {
                resolveDates(item);
            }
        }
    }

    static void fill(List<JSONObject> list, JSONObject seed, String key) {
        JSONArray array = seed.getJSONArray(key);
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
    }

    static JSONObject find(List<JSONObject> list, String key, Object value) {
        for (JSONObject row : list) {
            if (String.valueOf(row.opt(key)).equalsIgnoreCase(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    static JSONObject findIn(JSONArray array, String key, Object value) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject row = array.getJSONObject(i);
            if (String.valueOf(row.opt(key)).equalsIgnoreCase(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    String countryName(String code) {
        JSONObject country = findIn(countries, "code", code);
        return country == null ? null : country.getString("country");
    }

    String rankName(String code) {
        JSONObject rank = findIn(ranks, "rank_code", code);
        return rank == null ? null : rank.getString("rank");
    }

    JSONObject loginOf(int loginId) {
        return find(logins, "login_id", loginId);
    }

    /** The seafarer record of a login (its account id), or null for other account groups. */
    JSONObject seafarerOf(int loginId) {
        JSONObject login = loginOf(loginId);
        return login == null ? null : find(seafarers, "seafarer_id", login.getInt("account_id"));
    }

    static int daysBetween(String from, String to) {
        return (int) ChronoUnit.DAYS.between(LocalDate.parse(from), LocalDate.parse(to));
    }

    void notify(int recipientId, String code, String text, String link) {
        JSONObject notification = new JSONObject();
        notification.put("notification_id", newId());
        notification.put("recipient_id", recipientId);
        notification.put("code", code);
        notification.put("importance", "Normal");
        notification.put("status", "Unread");
        notification.put("date_sent", LocalDateTime.now().format(STAMP));
        notification.put("text", text);
        if (link != null) {
            notification.put("link", link);
        }
        notifications.add(notification);
    }

    // ---------------------------------------------------------------- routes

    JSONObject route(String path, Integer user, String cookie, JSONObject p) {
        switch (path) {
            case "/api/Forms/UserLogin/Login":
                return login(p);
            case "/api/Forms/UserLogin/ForgotMyPassword":
                return forgotPassword(p);
            case "/api/Forms/Register/Add":
                return register(cookie, p);
            case "/api/Objects/CrewingRequest/GetJobOpportunities":
                return jobs(user);
            case "/api/Objects/LinkedCrew/Apply":
                return apply(user, p);
            default:
        }
        if (user == null) {
            return refused("Access_denied", "Please log in first");
        }
        int me = user;
        JSONObject seafarer = seafarerOf(me);
        switch (path) {
            case "/api/Queries/ValueSelector/CountriesList":
                return ok(countries);
            case "/api/Queries/ValueSelector/RanksList":
                return ok(ranks);
            case "/api/Queries/ValueSelector/ShipTypesList":
                return ok(shipTypes);
            case "/api/Categories/EngineType":
                return ok(engineTypes);
            case "/api/Queries/ValueSelector/AccountsList":
                return accounts(p.optString("account_group", ""));
            case "/api/Queries/ValueSelector/DocumentTypesByRankCategoryList":
                return documentTypes(p.optString("document_category", ""));
            case "/api/Objects/AcceptedPosition/Select":
                return acceptedPositions(seafarer);
            case "/api/Objects/Message/Inbox":
                return mailbox(me, true);
            case "/api/Objects/Message/Outbox":
                return mailbox(me, false);
            case "/api/Objects/Message/OpenMessage":
                return openMessage(me, p);
            case "/api/Objects/Message/Send":
                return sendMessage(me, p);
            case "/api/Objects/Message/Delete":
                return deleteMessage(me, p);
            case "/api/Objects/Notification/Select":
                return ok(notificationRows(me));
            case "/api/Objects/Notification/SetReadAll":
                for (JSONObject n : notifications) {
                    if (n.getInt("recipient_id") == me && n.getString("status").equals("Unread")) {
                        n.put("status", "Read");
                        n.put("date_read", LocalDateTime.now().format(STAMP));
                    }
                }
                return ok(notificationRows(me));
            case "/api/Objects/Notification/DeleteAll":
                notifications.removeIf(n -> n.getInt("recipient_id") == me);
                return ok(new JSONArray());
            case "/api/Queries/General/GetNotificationsCount":
                return notificationsCount(me);
            case "/api/Queries/General/GetNotificationsSummary":
                return notificationsSummary(me, seafarer);
            case "/api/Objects/Subscription/SelectAccount":
                return ok(rows(subscriptionsOf(me)));
            case "/api/Objects/Subscription/Renew":
                return renew(me, p);
            case "/api/Objects/Login/Select":
            case "/api/Objects/Login/SelectPK":
                return ok(new JSONArray().put(loginRecord(loginOf(me))));
            case "/api/Objects/Login/Update":
                return updateLogin(me, p);
            default:
        }
        if (seafarer == null) {
            return refused("Access_denied", "Only seafarers have a profile");
        }
        int seafarerId = seafarer.getInt("seafarer_id");
        switch (path) {
            case "/api/Objects/Seafarer/SelectPK":
                return ok(new JSONArray().put(seafarerRecord(seafarer)));
            case "/api/Objects/Seafarer/Update":
                return updateSeafarer(seafarer, p);
            case "/api/Objects/Document/Select":
                return ok(documentRows(seafarerId, p.optJSONObject("search_query") == null ? ""
                        : p.getJSONObject("search_query").optString("document_category", ""), false));
            case "/api/Objects/Document/SelectSeafarerDocuments":
                return ok(documentRows(seafarerId, "Identity", true));
            case "/api/Objects/Document/Insert":
                return saveDocument(seafarerId, p, true);
            case "/api/Objects/Document/Update":
                return saveDocument(seafarerId, p, false);
            case "/api/Objects/Document/Delete":
                return delete(documents, "document_id", seafarerId, p);
            case "/api/Objects/Experience/Select":
                return ok(experienceRows(seafarerId));
            case "/api/Objects/Experience/Insert":
                return saveExperience(seafarerId, p, true);
            case "/api/Objects/Experience/Update":
                return saveExperience(seafarerId, p, false);
            case "/api/Objects/Experience/Delete":
                return delete(experiences, "experience_id", seafarerId, p);
            case "/api/Objects/Attachment/Select":
                return attachments(seafarerId, p);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- accounts

    JSONObject login(JSONObject p) {
        JSONObject login = find(logins, "email", p.optString("email"));
        if (login == null || !login.getString("password").equals(p.optString("password"))) {
            return refused("Forms\\UserLoginInvalid_email_or_password", "Invalid email or password");
        }
        String sessionId = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        int loginId = login.getInt("login_id");
        sessions.put(sessionId, loginId);
        login.put("last_login", LocalDateTime.now().format(STAMP));
        JSONObject subscription = null;
        for (JSONObject s : subscriptionsOf(loginId)) {
            subscription = s;
        }
        JSONObject user = new JSONObject();
        user.put("login_id", String.valueOf(loginId));
        user.put("name", login.getString("name"));
        user.put("account_id", String.valueOf(login.getInt("account_id")));
        user.put("account_group", login.getString("account_group"));
        user.put("login_type", "Primary");
        user.put("preferred_language_code", login.optString("preferred_language_code", "en"));
        user.put("authentication_id", String.valueOf(loginId));
        user.put("subscription_id", subscription == null ? "" : String.valueOf(subscription.getInt("subscription_id")));
        user.put("plan_code", subscription == null ? "" : subscription.getString("plan_code"));
        user.put("start_date", subscription == null ? "" : subscription.getString("start_date"));
        user.put("end_date", subscription == null ? "" : subscription.getString("end_date"));
        user.put("payment_status", subscription == null ? "" : subscription.getString("payment_status"));
        user.put("status", "Online");
        user.put("group_code", login.getString("account_group"));
        user.put("primary_login_id", String.valueOf(loginId));
        user.put("session_id", sessionId);
        JSONObject answer = answer(new JSONArray().put(user), null, null);
        answer.remove("ErrorCode");
        return answer;
    }

    JSONObject forgotPassword(JSONObject p) {
        String email = p.optString("email");
        log("password reset requested for " + email);
        if (find(logins, "email", email) == null) {
            return refused("Forms\\\\UserLoginUnknown_email_address", "Unknown email address");
        }
        return answer(null, "", "A reset link was sent to " + email);
    }

    void captcha(HttpExchange exchange) throws IOException {
        String code = String.valueOf(10000 + random.nextInt(90000));
        String id = Long.toHexString(random.nextLong());
        synchronized (this) {
            captchas.put(id, code);
        }
        log("captcha CAPTCHA_ID=" + id + " code=" + code);
        BufferedImage image = new BufferedImage(150, 50, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 150, 50);
        g.setColor(new Color(20, 40, 120));
        for (int i = 0; i < code.length(); i++) {
            drawDigit(g, code.charAt(i) - '0', 10 + i * 27, 8);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        exchange.getResponseHeaders().add("Set-Cookie", "CAPTCHA_ID=" + id + "; path=/");
        send(exchange, 200, "image/png", out.toByteArray());
    }

    /** Seven-segment digit, 18 x 34 pixels. */
    static void drawDigit(Graphics2D g, int digit, int x, int y) {
        String[] segments = {"abcdef", "bc", "abdeg", "abcdg", "bcfg", "acdfg", "acdefg", "abc", "abcdefg", "abcdfg"};
        String on = segments[digit];
        int w = 18, h = 17, t = 4;
        if (on.indexOf('a') >= 0) g.fillRect(x, y, w, t);
        if (on.indexOf('b') >= 0) g.fillRect(x + w - t, y, t, h);
        if (on.indexOf('c') >= 0) g.fillRect(x + w - t, y + h, t, h);
        if (on.indexOf('d') >= 0) g.fillRect(x, y + 2 * h - t, w, t);
        if (on.indexOf('e') >= 0) g.fillRect(x, y + h, t, h);
        if (on.indexOf('f') >= 0) g.fillRect(x, y, t, h);
        if (on.indexOf('g') >= 0) g.fillRect(x, y + h - t / 2, w, t);
    }

    JSONObject register(String cookie, JSONObject p) {
        String id = cookieValue(cookie, "CAPTCHA_ID");
        String expected = id == null ? null : captchas.get(id);
        if (expected == null || !expected.equals(p.optString("captcha").trim())) {
            return refused("Forms\\RegisterInvalid_value", "Invalid value for\nnEmail\nCaptcha");
        }
        String email = p.optString("email").trim();
        if (email.isEmpty() || find(logins, "email", email) != null) {
            return refused("Seafarer \\n Record already exists", "Seafarer\nRecord already exists");
        }
        captchas.remove(id);
        int loginId = newId();
        int seafarerId = newId();
        JSONObject login = new JSONObject();
        login.put("login_id", loginId);
        login.put("name", p.optString("name"));
        login.put("email", email);
        login.put("password", p.optString("password"));
        login.put("account_group", "Seafarer");
        login.put("account_id", seafarerId);
        login.put("account", p.optString("name"));
        login.put("preferred_language_code", "en");
        login.put("email_notifications", "Yes");
        login.put("register_date", today.toString());
        logins.add(login);
        JSONObject seafarer = new JSONObject();
        seafarer.put("seafarer_id", seafarerId);
        seafarer.put("login_id", loginId);
        seafarer.put("name", p.optString("name"));
        seafarer.put("email", email);
        String phone = p.optString("phone").replaceAll("\\D", "");
        if (!phone.isEmpty()) {
            seafarer.put("phone", Long.parseLong(phone));
        }
        seafarers.add(seafarer);
        JSONObject subscription = new JSONObject();
        subscription.put("subscription_id", newId());
        subscription.put("login_id", loginId);
        subscription.put("plan_code", "seafarer-free");
        subscription.put("price", 0);
        subscription.put("start_date", today.toString());
        subscription.put("end_date", today.plusMonths(1).toString());
        subscription.put("payment_status", "Not_paid");
        subscription.put("status", "Active");
        subscriptions.add(subscription);
        JSONObject answer = ok(new JSONArray().put(new JSONObject().put("login_id", loginId)));
        answer.put("Notification", "Your account has been created. Welcome aboard!");
        return answer;
    }

    JSONObject accounts(String group) {
        JSONArray rows = new JSONArray();
        for (JSONObject login : logins) {
            if (group.isEmpty() || login.getString("account_group").equalsIgnoreCase(group)) {
                rows.put(new JSONObject().put("login_id", login.getInt("login_id")).put("name", login.getString("name"))
                        .put("email", login.getString("email")));
            }
        }
        return ok(rows);
    }

    JSONObject loginRecord(JSONObject login) {
        JSONObject record = new JSONObject();
        for (String key : new String[]{"login_id", "name", "account_group", "account_id", "account", "email",
                "email_notifications", "preferred_language_code", "last_login", "register_date"}) {
            record.put(key, login.opt(key));
        }
        record.put("login_type", "Primary");
        record.put("status", "Online");
        return record;
    }

    JSONObject updateLogin(int me, JSONObject p) {
        JSONObject login = loginOf(me);
        if (p.optInt("login_id", -1) != me) {
            return refused("Objects\\LoginAccess_denied", "You can only change your own login");
        }
        String email = p.optString("email", login.getString("email")).trim();
        JSONObject other = find(logins, "email", email);
        if (email.isEmpty() || (other != null && other != login)) {
            return refused("Objects\\LoginInvalid_email", "This email is already used");
        }
        login.put("email", email);
        login.put("name", p.optString("name", login.getString("name")));
        if (!p.optString("password").isEmpty()) {
            login.put("password", p.getString("password"));
        }
        login.put("email_notifications", p.optString("email_notifications", login.optString("email_notifications")));
        login.put("preferred_language_code", p.optString("preferred_language_code", login.optString("preferred_language_code")));
        return ok(new JSONArray().put(loginRecord(login)));
    }

    JSONObject seafarerRecord(JSONObject seafarer) {
        JSONObject record = new JSONObject(seafarer.toString());
        record.put("place_of_birth", countryName(seafarer.optString("place_of_birth_code")));
        record.put("nationality", countryName(seafarer.optString("nationality_code")));
        record.put("current_place", countryName(seafarer.optString("current_place_code")));
        record.put("rank", rankName(seafarer.optString("rank_code")));
        if (seafarer.has("date_of_birth")) {
            record.put("age", (int) ChronoUnit.YEARS.between(LocalDate.parse(seafarer.getString("date_of_birth")), today));
        }
        return record;
    }

    JSONObject updateSeafarer(JSONObject seafarer, JSONObject p) {
        for (String key : new String[]{"name", "date_of_birth", "place_of_birth_code", "nationality_code", "rank_code",
                "email", "phone", "address", "marital_status", "children", "military_service_status", "ready_state",
                "current_place_code"}) {
            if (p.has(key) && !p.isNull(key)) {
                seafarer.put(key, p.get(key));
            }
        }
        // phone and children are numbers on the portal; a form sends them as text
        for (String key : new String[]{"phone", "children"}) {
            String digits = seafarer.optString(key).replaceAll("\\D", "");
            if (digits.isEmpty()) {
                seafarer.remove(key);
            } else {
                seafarer.put(key, Long.parseLong(digits));
            }
        }
        if (seafarer.has("date_of_birth")) {
            try {
                LocalDate.parse(seafarer.getString("date_of_birth"));
            } catch (Exception ex) {
                return refused("Objects\\SeafarerInvalid_date_of_birth", "Invalid value for date of birth");
            }
        }
        return ok(new JSONArray().put(seafarerRecord(seafarer)));
    }

    // ---------------------------------------------------------------- jobs

    JSONObject jobs(Integer user) {
        JSONObject seafarer = user == null ? null : seafarerOf(user);
        JSONArray rows = new JSONArray();
        for (JSONObject job : jobs) {
            JSONObject row = new JSONObject(job.toString());
            row.put("rank", rankName(job.getString("rank_code")));
            JSONObject shipType = findIn(shipTypes, "ship_type_code", job.optString("ship_type_code"));
            if (shipType != null) {
                row.put("ship_type", shipType.getString("ship_type"));
                row.put("ship_category", shipType.getString("ship_category"));
            }
            row.put("nationality", countryName(job.optString("nationality_code")));
            row.put("current_place", countryName(job.optString("current_place_code")));
            row.put("days_left", daysLeft(job));
            row.put("is_applied", seafarer != null && applied(job, seafarer) ? 1 : 0);
            rows.put(row);
        }
        return ok(rows);
    }

    int daysLeft(JSONObject job) {
        LocalDate due = LocalDate.parse(job.getString("request_date")).plusDays(job.getInt("due_period"));
        return (int) ChronoUnit.DAYS.between(today, due);
    }

    boolean applied(JSONObject job, JSONObject seafarer) {
        for (JSONObject application : applications) {
            if (application.getInt("crewing_request_id") == job.getInt("crewing_request_id")
                    && application.getInt("seafarer_id") == seafarer.getInt("seafarer_id")) {
                return true;
            }
        }
        return false;
    }

    JSONObject apply(Integer user, JSONObject p) {
        if (user == null) {
            return refused("Access_denied", "Please log in to apply for jobs");
        }
        JSONObject seafarer = seafarerOf(user);
        if (seafarer == null) {
            return refused("Access_denied", "Only seafarers can apply for jobs");
        }
        JSONObject job = find(jobs, "crewing_request_id", p.optString("crewing_request_id"));
        if (job == null) {
            return refused("Objects\\LinkedCrewUnknown_request", "This job does not exist");
        }
        if (daysLeft(job) < 0) {
            return refused("Objects\\LinkedCrewExpired", "This job is no longer available");
        }
        if (applied(job, seafarer)) {
            return refused("Objects\\LinkedCrewAlready_applied", "You have already applied for this job");
        }
        JSONObject application = new JSONObject().put("crewing_request_id", job.getInt("crewing_request_id"))
                .put("seafarer_id", seafarer.getInt("seafarer_id"));
        applications.add(application);
        job.put("applicants", job.optInt("applicants") + 1);
        notify(user, "Crewing_request", "Your application for " + rankName(job.getString("rank_code")) + " has been recorded",
                "/Job-Opportunities");
        return answer(new JSONArray().put(application), "", "Your application has been recorded");
    }

    // ---------------------------------------------------------------- messages

    JSONObject messageRow(JSONObject message, int me, boolean inbox) {
        JSONObject sender = loginOf(message.getInt("sender_id"));
        List<String> names = new ArrayList<>();
        JSONArray recipients = message.getJSONArray("recipients");
        for (int i = 0; i < recipients.length(); i++) {
            JSONObject recipient = loginOf(recipients.getInt(i));
            names.add(recipient == null ? String.valueOf(recipients.get(i)) : recipient.getString("name"));
        }
        JSONObject row = new JSONObject();
        row.put("message_id", message.getInt("message_id"));
        row.put("sender_group", sender.getString("account_group"));
        row.put("sender_id", sender.getInt("login_id"));
        row.put("sender", sender.getString("name"));
        row.put("recipients", String.join(", ", names));
        row.put("subject", message.getString("subject"));
        row.put("message", message.getString("message"));
        row.put("date_created", message.getString("date_created"));
        row.put("status", !inbox ? "Sent" : contains(message.getJSONArray("read_by"), me) ? "Read" : "Unread");
        row.put("origin_id", message.optInt("origin_id"));
        row.put("folder", inbox ? "Inbox" : "Outbox");
        return row;
    }

    static boolean contains(JSONArray array, int value) {
        for (int i = 0; i < array.length(); i++) {
            if (array.optInt(i) == value) {
                return true;
            }
        }
        return false;
    }

    boolean deletedFor(JSONObject message, int me) {
        return message.has("deleted_by") && contains(message.getJSONArray("deleted_by"), me);
    }

    JSONObject mailbox(int me, boolean inbox) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject message : messages) {
            boolean mine = inbox ? contains(message.getJSONArray("recipients"), me) : message.getInt("sender_id") == me;
            if (mine && !deletedFor(message, me)) {
                rows.add(0, messageRow(message, me, inbox));
            }
        }
        return ok(rows(rows));
    }

    JSONObject openMessage(int me, JSONObject p) {
        JSONObject message = find(messages, "message_id", p.optString("message_id"));
        boolean recipient = message != null && contains(message.getJSONArray("recipients"), me);
        if (message == null || deletedFor(message, me) || (!recipient && message.getInt("sender_id") != me)) {
            return refused("Objects\\MessageNot_found", "Message not found");
        }
        if (recipient && !contains(message.getJSONArray("read_by"), me)) {
            message.getJSONArray("read_by").put(me);
        }
        return ok(new JSONArray().put(messageRow(message, me, recipient)));
    }

    JSONObject sendMessage(int me, JSONObject p) {
        JSONArray to = p.optJSONArray("recipients");
        JSONArray recipients = new JSONArray();
        for (int i = 0; to != null && i < to.length(); i++) {
            JSONObject recipient = to.optJSONObject(i);
            if (recipient != null && !recipient.isNull("id") && loginOf(recipient.optInt("id", -1)) != null) {
                recipients.put(recipient.getInt("id"));
            }
        }
        if (recipients.length() == 0) {
            return refused("Objects\\MessageNo_recipients", "Choose at least one recipient");
        }
        JSONObject message = new JSONObject();
        message.put("message_id", newId());
        message.put("sender_id", me);
        message.put("recipients", recipients);
        message.put("subject", p.optString("subject").trim());
        message.put("message", p.optString("message").trim());
        message.put("date_created", p.optString("date_created", LocalDateTime.now().format(STAMP)));
        message.put("origin_id", p.optInt("origin_id"));
        message.put("read_by", new JSONArray());
        messages.add(message);
        for (int i = 0; i < recipients.length(); i++) {
            notify(recipients.getInt(i), "Message", "You have a new message from " + loginOf(me).getString("name") + ": "
                    + message.getString("subject"), "/Control-Panel/Messages");
        }
        return ok(new JSONArray().put(new JSONObject().put("message_id", message.getInt("message_id"))));
    }

    JSONObject deleteMessage(int me, JSONObject p) {
        JSONObject message = find(messages, "message_id", p.optString("message_id"));
        if (message == null || (!contains(message.getJSONArray("recipients"), me) && message.getInt("sender_id") != me)) {
            return refused("Objects\\MessageNot_found", "Message not found");
        }
        if (!message.has("deleted_by")) {
            message.put("deleted_by", new JSONArray());
        }
        message.getJSONArray("deleted_by").put(me);
        return ok(new JSONArray().put(new JSONObject().put("message_id", message.getInt("message_id"))));
    }

    // ---------------------------------------------------------------- notifications

    JSONArray notificationRows(int me) {
        JSONArray rows = new JSONArray();
        for (int i = notifications.size() - 1; i >= 0; i--) {
            JSONObject n = notifications.get(i);
            if (n.getInt("recipient_id") != me) {
                continue;
            }
            JSONObject row = new JSONObject();
            for (String key : new String[]{"notification_id", "recipient_id", "code", "importance", "status", "date_sent"}) {
                row.put(key, n.get(key));
            }
            row.put("parameters", "");
            row.put("date_read", n.opt("date_read") == null ? JSONObject.NULL : n.get("date_read"));
            row.put("alt-importance", n.getString("importance"));
            row.put("alt-status", n.getString("status"));
            row.put("alt-date_sent", n.getString("date_sent"));
            String html = "<p>" + n.getString("text") + "</p>";
            if (n.has("link")) {
                html += "<p><a href=\"https://crew-portal.example" + n.getString("link") + "\">Open</a></p>";
            }
            row.put("alt-code", html);
            rows.put(row);
        }
        return rows;
    }

    static String section(String code) {
        if (code.equals("Message")) {
            return "Messages";
        }
        if (code.equals("Crewing_request")) {
            return "Job-Opportunities";
        }
        return code.startsWith("Document") ? "Seafarer-Documents" : null;
    }

    JSONObject notificationsCount(int me) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        int total = 0;
        for (JSONObject n : notifications) {
            String section = section(n.getString("code"));
            if (n.getInt("recipient_id") == me && n.getString("status").equals("Unread") && section != null) {
                counts.merge(section, 1, Integer::sum);
                total++;
            }
        }
        JSONArray rows = new JSONArray();
        for (Map.Entry<String, Integer> count : counts.entrySet()) {
            rows.put(new JSONObject().put("code", count.getKey()).put("c_count", count.getValue())
                    .put("section_code", count.getKey()).put("alt-code", count.getKey()));
        }
        JSONObject answer = ok(rows);
        answer.put("Params", new JSONObject().put("code", "All").put("c_count", total));
        return answer;
    }

    JSONObject notificationsSummary(int me, JSONObject seafarer) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        int unread = 0;
        for (JSONObject message : messages) {
            if (contains(message.getJSONArray("recipients"), me) && !deletedFor(message, me)
                    && !contains(message.getJSONArray("read_by"), me)) {
                unread++;
            }
        }
        counts.put("Message", unread);
        if (seafarer != null) {
            int id = seafarer.getInt("seafarer_id");
            counts.put("Missing_passport_details", countDocuments(id, "PASSPORT") == 0 ? 1 : 0);
            counts.put("Missing_seaman_book_details", countDocuments(id, "SEAMAN_BOOK") == 0 ? 1 : 0);
            counts.put("No_documents_added", documentRows(id, "", false).length() == 0 ? 1 : 0);
            int experienceCount = 0;
            for (JSONObject experience : experiences) {
                if (experience.getInt("seafarer_id") == id) {
                    experienceCount++;
                }
            }
            counts.put("No_experiences_added", experienceCount == 0 ? 1 : 0);
        }
        for (String code : new String[]{"Crewing_request", "Subscription_status_changed"}) {
            int count = 0;
            for (JSONObject n : notifications) {
                if (n.getInt("recipient_id") == me && n.getString("status").equals("Unread") && n.getString("code").equals(code)) {
                    count++;
                }
            }
            counts.put(code, count);
        }
        JSONArray rows = new JSONArray();
        for (Map.Entry<String, Integer> count : counts.entrySet()) {
            if (count.getValue() > 0) {
                rows.put(new JSONObject().put("code", count.getKey()).put("n_count", count.getValue()));
            }
        }
        return ok(rows);
    }

    // ---------------------------------------------------------------- documents

    int countDocuments(int seafarerId, String typeCode) {
        int count = 0;
        for (JSONObject document : documents) {
            if (document.getInt("seafarer_id") == seafarerId && document.getString("document_type_code").equals(typeCode)) {
                count++;
            }
        }
        return count;
    }

    JSONObject documentTypes(String category) {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < documentTypes.length(); i++) {
            JSONObject type = documentTypes.getJSONObject(i);
            if (category.isEmpty() ? !type.getString("document_category").equals("Identity")
                    : type.getString("document_category").equalsIgnoreCase(category)) {
                rows.put(type);
            }
        }
        return ok(rows);
    }

    /** The seafarer's documents of a category ("" for every category but Identity). */
    JSONArray documentRows(int seafarerId, String category, boolean passportShape) {
        JSONArray rows = new JSONArray();
        JSONObject seafarer = find(seafarers, "seafarer_id", seafarerId);
        for (JSONObject document : documents) {
            JSONObject type = findIn(documentTypes, "document_type_code", document.getString("document_type_code"));
            String typeCategory = type == null ? "" : type.getString("document_category");
            boolean match = category.isEmpty() ? !typeCategory.equals("Identity") : typeCategory.equalsIgnoreCase(category);
            if (document.getInt("seafarer_id") != seafarerId || !match) {
                continue;
            }
            JSONObject row = new JSONObject(document.toString());
            row.put("document_type", type == null ? JSONObject.NULL : type.getString("document_type"));
            row.put("issue_place", countryName(document.optString("issue_place_code")));
            int days = daysBetween(today.toString(), document.getString("expiry_date"));
            if (passportShape) {
                row.put("validity", days);
            } else {
                row.put("seafarer", seafarer.getString("name"));
                row.put("rank", rankName(seafarer.optString("rank_code")));
                row.put("document_category", typeCategory);
                row.put("status", days < 0 ? "Expired" : "Valid");
                row.put("validity", days < 0 ? "Expired" : days + " days");
            }
            rows.put(row);
        }
        return rows;
    }

    JSONObject saveDocument(int seafarerId, JSONObject p, boolean insert) {
        JSONObject document;
        if (insert) {
            document = new JSONObject().put("document_id", newId()).put("seafarer_id", seafarerId);
        } else {
            document = find(documents, "document_id", p.optString("document_id"));
            if (document == null || document.getInt("seafarer_id") != seafarerId) {
                return refused("Objects\\DocumentNot_found", "Document not found");
            }
        }
        String typeCode = p.optString("document_type_code", document.optString("document_type_code"));
        if (findIn(documentTypes, "document_type_code", typeCode) == null) {
            return refused("Objects\\DocumentInvalid_document_type_code", "Invalid value for document type");
        }
        for (String key : new String[]{"number", "issue_date", "expiry_date"}) {
            if (p.optString(key, document.optString(key)).trim().isEmpty()) {
                return refused("Objects\\DocumentInvalid_" + key, "Invalid value for " + key);
            }
        }
        try {
            LocalDate.parse(p.optString("issue_date", document.optString("issue_date")));
            LocalDate.parse(p.optString("expiry_date", document.optString("expiry_date")));
        } catch (Exception ex) {
            return refused("Objects\\DocumentInvalid_date", "Dates are written yyyy-mm-dd");
        }
        document.put("document_type_code", typeCode);
        for (String key : new String[]{"number", "issue_place_code", "issue_date", "expiry_date"}) {
            if (p.has(key)) {
                document.put(key, p.get(key));
            }
        }
        if (insert) {
            documents.add(document);
        }
        return ok(new JSONArray().put(document));
    }

    JSONObject delete(List<JSONObject> list, String idKey, int seafarerId, JSONObject p) {
        JSONObject row = find(list, idKey, p.optString(idKey));
        if (row == null || row.getInt("seafarer_id") != seafarerId) {
            return refused("Objects\\Not_found", "Record not found");
        }
        list.remove(row);
        return ok(new JSONArray().put(new JSONObject().put(idKey, row.get(idKey))));
    }

    // ---------------------------------------------------------------- experiences

    JSONArray experienceRows(int seafarerId) {
        JSONArray rows = new JSONArray();
        JSONObject seafarer = find(seafarers, "seafarer_id", seafarerId);
        for (JSONObject experience : experiences) {
            if (experience.getInt("seafarer_id") != seafarerId) {
                continue;
            }
            JSONObject row = new JSONObject(experience.toString());
            row.put("seafarer", seafarer.getString("name"));
            row.put("position", rankName(experience.optString("position_code")));
            JSONObject shipType = findIn(shipTypes, "ship_type_code", experience.optString("ship_type_code"));
            row.put("ship_type", shipType == null ? JSONObject.NULL : shipType.getString("ship_type"));
            row.put("experience", (int) ChronoUnit.MONTHS.between(LocalDate.parse(experience.getString("start_date")),
                    LocalDate.parse(experience.getString("leave_date"))));
            rows.put(row);
        }
        return rows;
    }

    JSONObject saveExperience(int seafarerId, JSONObject p, boolean insert) {
        JSONObject experience;
        if (insert) {
            experience = new JSONObject().put("experience_id", newId()).put("seafarer_id", seafarerId);
        } else {
            experience = find(experiences, "experience_id", p.optString("experience_id"));
            if (experience == null || experience.getInt("seafarer_id") != seafarerId) {
                return refused("Objects\\ExperienceNot_found", "Experience not found");
            }
        }
        for (String key : new String[]{"company", "ship", "start_date", "leave_date"}) {
            if (p.optString(key, experience.optString(key)).trim().isEmpty()) {
                return refused("Objects\\ExperienceInvalid_" + key, "Invalid value for " + key);
            }
        }
        try {
            if (daysBetween(p.optString("start_date", experience.optString("start_date")),
                    p.optString("leave_date", experience.optString("leave_date"))) < 0) {
                return refused("Objects\\ExperienceInvalid_leave_date", "The leave date comes before the start date");
            }
        } catch (Exception ex) {
            return refused("Objects\\ExperienceInvalid_date", "Dates are written yyyy-mm-dd");
        }
        for (String key : new String[]{"company", "ship", "imo_number", "position_code", "start_date", "leave_date",
                "ship_type_code", "deadweight", "engine_type", "break_horsepower", "year_built"}) {
            if (p.has(key)) {
                experience.put(key, p.get(key));
            }
        }
        if (insert) {
            experiences.add(experience);
        }
        return ok(new JSONArray().put(experience));
    }

    JSONObject attachments(int seafarerId, JSONObject p) {
        JSONArray rows = new JSONArray();
        JSONObject experience = find(experiences, "experience_id", p.optString("reference_id"));
        if (experience != null && experience.getInt("seafarer_id") == seafarerId) {
            for (JSONObject attachment : attachments) {
                if (attachment.getString("reference").equalsIgnoreCase(p.optString("reference", "Experience"))
                        && attachment.getInt("reference_id") == experience.getInt("experience_id")) {
                    rows.put(attachment);
                }
            }
        }
        return ok(rows);
    }

    JSONObject acceptedPositions(JSONObject seafarer) {
        JSONArray rows = new JSONArray();
        for (JSONObject position : acceptedPositions) {
            if (seafarer != null && position.getInt("seafarer_id") == seafarer.getInt("seafarer_id")) {
                rows.put(new JSONObject(position.toString()).put("position", rankName(position.getString("position_code"))));
            }
        }
        return ok(rows);
    }

    // ---------------------------------------------------------------- subscriptions

    List<JSONObject> subscriptionsOf(int loginId) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject subscription : subscriptions) {
            if (subscription.getInt("login_id") == loginId) {
                rows.add(subscription);
            }
        }
        return rows;
    }

    JSONObject renew(int me, JSONObject p) {
        if (p.optInt("login_id", -1) != me) {
            return refused("Objects\\SubscriptionAccess_denied", "You can only renew your own subscription");
        }
        String plan = p.optString("plan_code");
        if (!plan.equals("seafarer-free") && !plan.equals("seafarer-premium")) {
            return refused("Objects\\SubscriptionInvalid_plan_code", "Invalid value for plan");
        }
        JSONObject subscription = new JSONObject();
        subscription.put("subscription_id", newId());
        subscription.put("login_id", me);
        subscription.put("plan_code", plan);
        subscription.put("price", plan.equals("seafarer-free") ? 0 : p.optInt("price"));
        subscription.put("start_date", "-");
        subscription.put("end_date", "-");
        subscription.put("payment_status", "Not_paid");
        subscription.put("status", "Pending");
        subscriptions.add(subscription);
        notify(me, "Subscription_status_changed", "Your " + plan + " subscription request is pending", "/Control-Panel/Subscriptions");
        return ok(new JSONArray().put(subscription));
    }

    // ---------------------------------------------------------------- images

    static Color colorFor(String key) {
        int hash = key.hashCode();
        return new Color(60 + (hash & 0x7f), 60 + ((hash >> 8) & 0x7f), 60 + ((hash >> 16) & 0x7f));
    }

    /** A plain placeholder picture: one solid shape (a disc for accounts, a band for slides). */
    static void sendImage(HttpExchange exchange, String format, Color color, boolean disc) throws IOException {
        BufferedImage image = new BufferedImage(disc ? 96 : 320, disc ? 96 : 160,
                disc ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        if (disc) {
            g.fillOval(0, 0, 96, 96);
        } else {
            g.fillRect(0, 0, 320, 160);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        send(exchange, 200, disc ? "image/png" : "image/jpeg", out.toByteArray());
    }
}
