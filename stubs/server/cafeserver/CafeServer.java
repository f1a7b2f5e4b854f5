// Stand-in for the school district's cafe server, used by the tests and the start (StartApp): a small HTTPS server
// (its key from the keystore named by cafe.server.keystore)
// that answers the parent portal API (/api/...), the Add Funds page and the banner images from an in-memory copy of
// a JSON data file. Requests change the in-memory state only; the data file is never written back.
package cafeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CafeServer {
    private static final Set<String> AUTH_CALLS = Set.of("SignIn", "SearchStudent", "UpdateStudent", "GetCafeCredits",
            "CreditAccount", "RecurringSettings", "SaveRecurringSettings", "AccountTransactions", "AccountTransactionItem",
            "UpdateGCMId", "InstallApps");

    private final HttpServer server;
    private final Path folder;
    private final double creditValue;
    private final List<JSONObject> districts, parents, students, apps;
    private int nextGcmDeviceId = 1;

    private CafeServer(int port, Path dataFile) throws IOException {
        try {
            JSONObject data = new JSONObject(Files.readString(dataFile, StandardCharsets.UTF_8));
            creditValue = data.getDouble("CreditValue");
            districts = list(data.optJSONArray("Districts"));
            parents = list(data.optJSONArray("Parents"));
            students = list(data.optJSONArray("Students"));
            apps = list(data.optJSONArray("Apps"));
        } catch (JSONException e) {
            throw new IOException("Bad cafe data file " + dataFile + ": " + e.getMessage(), e);
        }
        for (JSONObject p : parents) nextGcmDeviceId = Math.max(nextGcmDeviceId, p.optInt("GCMDeviceId") + 1);
        folder = dataFile.toAbsolutePath().getParent();
        HttpsServer https = HttpsServer.create(new InetSocketAddress(port), 0);
        try {
            char[] password = System.getProperty("cafe.server.keystore.password").toCharArray();
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(KeyStore.getInstance(new File(System.getProperty("cafe.server.keystore")), password), password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (GeneralSecurityException e) {
            throw new IOException("Bad cafe server keystore: " + e.getMessage(), e);
        }
        server = https;
        server.createContext("/", this::handle);
        server.start();
    }

    /** Loads the data file and starts serving on the given port (all local addresses). */
    public static CafeServer start(int port, Path dataFile) throws IOException {
        return new CafeServer(port, dataFile);
    }

    public void stop() {
        server.stop(0);
    }

    // ---- HTTP plumbing ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            String call = path.startsWith("/api/") ? path.substring(5) : "";
            boolean api = AUTH_CALLS.contains(call) || call.equals("ValidateDistCode") || call.equals("RegisterParent");
            boolean page = path.equals("/AddFunds") || path.startsWith("/images/");
            if (!api && !page) send(ex, 404, "text/plain", "Not found");
            else if (!method.equals(api ? "POST" : "GET")) send(ex, 405, "text/plain", "Method not allowed");
            else if (api) api(ex, call);
            else if (path.equals("/AddFunds")) addFunds(ex);
            else image(ex, path.substring(8));
        } catch (Exception e) {
            send(ex, 500, "text/plain", "Server error: " + e);
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String call) throws IOException, JSONException {
        JSONObject in = body(ex);
        String out = switch (call) {
            case "ValidateDistCode" -> validateDistCode(in);
            case "RegisterParent" -> registerParent(in).toString();
            default -> null;
        };
        if (out == null) {
            JSONObject p = signedInParent(ex);
            out = p == null ? "-1" : (switch (call) {
                case "SignIn" -> signIn(p, ex.getRequestHeaders().getFirst("Host"));
                case "SearchStudent" -> searchStudent(p, in);
                case "UpdateStudent" -> updateStudent(p, in);
                case "GetCafeCredits" -> new JSONObject().put("Balance", p.getInt("CafeCredits"));
                case "CreditAccount" -> creditAccount(p, in);
                case "RecurringSettings" -> recurringSettings(p);
                case "SaveRecurringSettings" -> new JSONObject().put("Success", saveRecurringSettings(p, in));
                case "AccountTransactions" -> transactions(p, in);
                case "AccountTransactionItem" -> transactionItem(p, in);
                case "UpdateGCMId" -> updateGcmId(p, in);
                default -> installApps();
            }).toString();
        }
        send(ex, 200, "application/json", out);
    }

    private static JSONObject body(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        try {
            return text.isEmpty() ? new JSONObject() : new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    /** The parent named by "Authorization: Basic base64(email:password)", or null. */
    private JSONObject signedInParent(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) return null;
        String[] cred = decodeBase64(header.substring(6)).split(":", 2);
        if (cred.length < 2) return null;
        for (JSONObject p : parents)
            if (p.optString("EmailId").equalsIgnoreCase(cred[0]) && p.optString("Password").equals(cred[1])) return p;
        return null;
    }

    private static String decodeBase64(String text) {
        try { // MIME decoder: tolerates the line breaks Android's Base64.DEFAULT puts in
            return new String(Base64.getMimeDecoder().decode(text.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    // ---- API calls ----

    private String validateDistCode(JSONObject in) {
        String code = in.optString("PPCode").trim();
        for (JSONObject d : districts) if (d.optString("PPCode").equalsIgnoreCase(code)) return String.valueOf(d.optInt("DistrictId"));
        return "0";
    }

    private JSONObject registerParent(JSONObject in) throws JSONException {
        JSONObject district = district(in.optInt("DistrictId"));
        String name = in.optString("Name").trim(), email = in.optString("EmailId").trim(), password = in.optString("Password");
        if (district == null) return result(false, "Invalid District");
        if (name.isEmpty() || email.isEmpty() || password.trim().isEmpty()) return result(false, "Please fill in all fields");
        for (JSONObject p : parents)
            if (p.optString("EmailId").equalsIgnoreCase(email)) return result(false, "Email ID is already registered");
        int id = 0;
        for (JSONObject p : parents) id = Math.max(id, p.optInt("ParentInfoId"));
        parents.add(new JSONObject().put("ParentInfoId", id + 1).put("DistrictId", district.getInt("DistrictId")).put("Name", name)
                .put("EmailId", email).put("Password", password).put("CafeCredits", 0).put("GCMDeviceId", -1).put("GCMId", "")
                .put("Accounts", new JSONArray()).put("Cards", new JSONArray()).put("RecurringSettings", new JSONArray()));
        return result(true, "Registered Successfully");
    }

    private JSONObject signIn(JSONObject p, String host) throws JSONException {
        JSONObject d = district(p.getInt("DistrictId"));
        JSONArray campuses = new JSONArray();
        for (JSONObject c : list(d.optJSONArray("Campuses")))
            campuses.put(new JSONObject().put("CampusId", c.optString("CampusId")).put("CampusName", c.optString("CampusName")));
        if (host == null) host = "localhost:" + server.getAddress().getPort();
        return new JSONObject().put("CampusInfo", campuses).put("CafeCredits", p.getInt("CafeCredits"))
                .put("GCMDeviceId", p.getInt("GCMDeviceId")).put("AccountInfo", accounts(p))
                .put("ShowAdBanner", d.optBoolean("ShowAdBanner"))
                .put("AdBannerImage", "https://" + host + "/images/" + d.optString("AdBannerImage"))
                .put("AdBannerLink", d.optString("AdBannerLink")).put("AdBannerText", d.optString("AdBannerText"))
                .put("DisableParentRewards", d.optBoolean("DisableParentRewards"))
                .put("CreditCardAddFundsAllowed", d.optBoolean("CreditCardAddFundsAllowed"))
                .put("DistrictId", d.getInt("DistrictId")).put("ParentInfoId", p.getInt("ParentInfoId"))
                .put("PPAllowUpdateDietaryNotes", d.optInt("PPAllowUpdateDietaryNotes"))
                .put("PPAllowViewTransactions", d.optInt("PPAllowViewTransactions"));
    }

    private JSONObject searchStudent(JSONObject p, JSONObject in) throws JSONException {
        String campus = in.optString("cId").trim();
        boolean ownCampus = false;
        for (JSONObject c : list(district(p.getInt("DistrictId")).optJSONArray("Campuses")))
            ownCampus |= c.optString("CampusId").equals(campus);
        JSONObject found = null;
        for (JSONObject s : students)
            if (ownCampus && s.optString("CampusId").equals(campus) && s.optString("StudentID").equals(in.optString("studentID").trim())
                    && s.optString("FirstName").equalsIgnoreCase(in.optString("firstName").trim())
                    && s.optString("LastName").equalsIgnoreCase(in.optString("lastName").trim())
                    && s.optString("BirthDate").equals(in.optString("birthDate"))) found = s;
        String message;
        if (found == null) message = "No Student Found With The Given Details";
        else if (linked(p, found.getInt("AccountId")) != null) message = "Student Account Already Added";
        else {
            p.getJSONArray("Accounts").put(found.getInt("AccountId"));
            message = "";
        }
        return result(message.isEmpty(), message).put("Accounts", accounts(p));
    }

    private JSONObject updateStudent(JSONObject p, JSONObject in) throws JSONException {
        JSONObject s = linked(p, in.optInt("AccountId"));
        if (s == null) return new JSONObject().put("Accounts", new JSONArray());
        s.put("CanPurchaseAlaCarte", in.optInt("CanPurchaseAlaCarte", s.optInt("CanPurchaseAlaCarte")) != 0 ? 1 : 0);
        if (in.has("DietaryNote") && district(p.getInt("DistrictId")).optInt("PPAllowUpdateDietaryNotes") == 1)
            s.put("DietaryNote", in.optString("DietaryNote"));
        return new JSONObject().put("Accounts", accounts(p));
    }

    private JSONObject creditAccount(JSONObject p, JSONObject in) throws JSONException {
        JSONObject s = linked(p, in.optInt("AccountId"));
        int credits = in.optInt("Credits"), have = p.getInt("CafeCredits");
        if (s == null || credits <= 0 || credits % 50 != 0 || credits > have)
            return new JSONObject().put("Success", false).put("Balance", have);
        p.put("CafeCredits", have - credits);
        s.put("Balance", round2(s.optDouble("Balance") + credits * creditValue));
        return new JSONObject().put("Success", true).put("Balance", have - credits).put("Accounts", accounts(p));
    }

    private JSONObject recurringSettings(JSONObject p) throws JSONException {
        JSONArray cards = new JSONArray(), settings = new JSONArray();
        for (JSONObject c : list(p.optJSONArray("Cards")))
            cards.put(new JSONObject().put("CardType", c.optString("CardType")).put("Last4Digits", c.optString("Last4Digits")));
        for (JSONObject r : list(p.optJSONArray("RecurringSettings"))) {
            JSONObject card = card(p, r.optString("CardNo"));
            double amount = r.optDouble("ActAmount");
            double percent = card != null && card.optString("CardType").equalsIgnoreCase("Amex") ? 3.2 : 2.2;
            double fee = round2(amount * percent / 100 + 0.15);
            settings.put(new JSONObject().put("AccountId", r.getInt("AccountId")).put("CardNo", Integer.parseInt(r.optString("CardNo")))
                    .put("ThresholdAmount", r.optDouble("ThresholdAmount")).put("ActAmount", amount)
                    .put("Amount", round2(amount + fee)).put("ConFee", fee).put("Enabled", r.optInt("Enabled"))
                    .put("UpdatedDate", r.optString("UpdatedDate")).put("LastRun", r.optString("LastRun")));
        }
        return new JSONObject().put("CCardTypeInfo", cards).put("RecurringSettings", settings);
    }

    private boolean saveRecurringSettings(JSONObject p, JSONObject in) throws JSONException {
        int accountId;
        double amount, threshold;
        try {
            accountId = Integer.parseInt(in.optString("AccountId").trim());
            amount = Double.parseDouble(in.optString("Amount").trim());
            threshold = Double.parseDouble(in.optString("ThresholdAmount").trim());
        } catch (NumberFormatException e) {
            return false;
        }
        String cardNo = in.optString("CardNo").trim();
        if (linked(p, accountId) == null || card(p, cardNo) == null || !(amount >= 0) || !(threshold >= 0)
                || Double.isInfinite(amount) || Double.isInfinite(threshold)) return false;
        JSONArray settings = p.getJSONArray("RecurringSettings");
        int index = settings.length();
        for (int i = 0; i < settings.length(); i++) if (settings.getJSONObject(i).optInt("AccountId") == accountId) index = i;
        String lastRun = index < settings.length() ? settings.getJSONObject(index).optString("LastRun") : "";
        settings.put(index, new JSONObject().put("AccountId", accountId).put("CardNo", cardNo).put("ThresholdAmount", threshold)
                .put("ActAmount", amount).put("Enabled", in.optBoolean("Enabled") || in.optInt("Enabled") != 0 ? 1 : 0)
                .put("UpdatedDate", LocalDate.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy"))).put("LastRun", lastRun));
        return true;
    }

    private JSONArray transactions(JSONObject p, JSONObject in) throws JSONException {
        JSONArray out = new JSONArray();
        JSONObject s = linked(p, in.optInt("accountId"));
        if (s != null) for (JSONObject t : list(s.optJSONArray("Transactions")))
            out.put(new JSONObject().put("AccountCreditDebitHistoryId", t.getInt("AccountCreditDebitHistoryId"))
                    .put("TransactionDate", t.optString("TransactionDate")).put("Description", t.optString("Description"))
                    .put("Amount", round2(t.optDouble("Amount"))));
        return out;
    }

    private JSONObject transactionItem(JSONObject p, JSONObject in) throws JSONException {
        JSONObject s = linked(p, in.optInt("accountId"));
        if (s != null) for (JSONObject t : list(s.optJSONArray("Transactions"))) {
            if (t.optInt("AccountCreditDebitHistoryId") != in.optInt("refId")) continue;
            JSONArray items = new JSONArray();
            for (JSONObject m : list(t.optJSONArray("MenuItems"))) {
                int quantity = m.optInt("Qunatity");
                double price = m.optDouble("Price");
                items.put(new JSONObject().put("MenuName", m.optString("MenuName")).put("Qunatity", quantity)
                        .put("Total", round2(quantity * price)).put("Price", round2(price)));
            }
            return new JSONObject().put("MealCategoryTypeId", t.optInt("MealCategoryTypeId"))
                    .put("Amount", round2(t.optDouble("Amount"))).put("MeaItems", items);
        }
        return new JSONObject().put("MealCategoryTypeId", 0).put("Amount", 0).put("MeaItems", new JSONArray());
    }

    private JSONObject updateGcmId(JSONObject p, JSONObject in) throws JSONException {
        p.put("GCMId", in.optString("GCMId"));
        if (p.getInt("GCMDeviceId") == -1) p.put("GCMDeviceId", nextGcmDeviceId++);
        return new JSONObject().put("GCMDeviceId", p.getInt("GCMDeviceId"));
    }

    private JSONArray installApps() throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject a : apps) out.put(new JSONObject().put("AppName", a.optString("AppName")).put("AppLink", a.optString("AppLink")));
        return out;
    }

    // ---- pages ----

    /** GET /AddFunds?id=base64(email:ParentInfoId:DistrictId) */
    private void addFunds(HttpExchange ex) throws IOException, JSONException {
        String id = "";
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) for (String pair : query.split("&"))
            if (pair.startsWith("id=")) id = URLDecoder.decode(pair.substring(3), StandardCharsets.UTF_8);
        String[] parts = decodeBase64(id).trim().split(":");
        JSONObject parent = null;
        if (parts.length == 3) for (JSONObject p : parents)
            if (p.optString("EmailId").equalsIgnoreCase(parts[0]) && String.valueOf(p.optInt("ParentInfoId")).equals(parts[1])
                    && String.valueOf(p.optInt("DistrictId")).equals(parts[2])) parent = p;
        if (parent == null) {
            send(ex, 403, "text/plain", "Invalid request");
            return;
        }
        StringBuilder html = new StringBuilder("<html><body><h1>Add Funds</h1><p>" + escape(parent.optString("Name")) + "</p>\n");
        JSONArray accounts = accounts(parent);
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject a = accounts.getJSONObject(i);
            html.append("<p>").append(escape(a.getString("FirstName") + " " + a.getString("LastName")))
                    .append(String.format(Locale.US, ": $ %.2f", a.getDouble("Balance"))).append("</p>\n");
        }
        send(ex, 200, "text/html; charset=utf-8", html.append("</body></html>").toString());
    }

    /** GET /images/NAME: a file next to the data file. */
    private void image(HttpExchange ex, String name) throws IOException {
        Path file = folder.resolve(name.isEmpty() || name.contains("/") || name.contains("\\") || name.contains("..") ? "-missing-" : name);
        if (Files.isRegularFile(file)) send(ex, 200, "image/png", Files.readAllBytes(file));
        else send(ex, 404, "text/plain", "Not found");
    }

    // ---- state helpers ----

    /** The account JSON of every student linked to the parent, in the parent's order. */
    private JSONArray accounts(JSONObject p) throws JSONException {
        JSONArray out = new JSONArray(), ids = p.getJSONArray("Accounts");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject s = student(ids.getInt(i));
            if (s == null) continue;
            boolean alaCarte = s.optInt("CanPurchaseAlaCarte") != 0;
            out.put(new JSONObject().put("AccountId", s.getInt("AccountId")).put("FirstName", s.optString("FirstName"))
                    .put("LastName", s.optString("LastName")).put("Balance", round2(s.optDouble("Balance")))
                    .put("BirthDate", s.optString("BirthDate")).put("CanPurchaseAlaCarte", alaCarte ? "Yes" : "No")
                    .put("CanPurchaseAlaCarteInt", alaCarte ? 1 : 0).put("DietaryNote", s.optString("DietaryNote"))
                    .put("AccountUnique", s.optString("StudentID")));
        }
        return out;
    }

    /** The student with that account id if it is linked to the parent, else null. */
    private JSONObject linked(JSONObject p, int accountId) throws JSONException {
        JSONArray ids = p.getJSONArray("Accounts");
        for (int i = 0; i < ids.length(); i++) if (ids.getInt(i) == accountId) return student(accountId);
        return null;
    }

    private JSONObject student(int accountId) {
        for (JSONObject s : students) if (s.optInt("AccountId") == accountId) return s;
        return null;
    }

    private JSONObject district(int districtId) {
        for (JSONObject d : districts) if (d.optInt("DistrictId") == districtId) return d;
        return null;
    }

    private static JSONObject card(JSONObject p, String last4) {
        for (JSONObject c : list(p.optJSONArray("Cards"))) if (c.optString("Last4Digits").equals(last4)) return c;
        return null;
    }

    private static JSONObject result(boolean success, String message) throws JSONException {
        return new JSONObject().put("Success", success).put("Message", message);
    }

    private static List<JSONObject> list(JSONArray array) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) if (array.optJSONObject(i) != null) out.add(array.optJSONObject(i));
        return out;
    }

    private static double round2(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
