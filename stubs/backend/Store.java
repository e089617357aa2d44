// Stand-in for the backend server: its in-memory state, seeded from the data files in backend/data.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Everything the stand-in knows: users and their tokens, the catalogue (countries, operators,
 * plans, settings, help texts), recharges, PayPal payments, sent codes, queries, issues and
 * error reports. Every method is synchronized; the HTTP threads share one Store.
 */
public final class Store {

    private static final Gson GSON = new Gson();

    // ---- records ----

    public static final class User {
        public String id;
        public String email;
        public String password;
        public String firstName = "";
        public String lastName = "";
        public String phone = "";
        public String countryId = "";
        public String city = "";
        public String address = "";
        /** "" for e-mail accounts, else "Facebook" or "Google". */
        public String provider = "";
        public String socialId = "";
        public String profileUrl = "";
        public boolean emailConfirmed;
        public String confirmCode;
        public String resetCode;
        public String referralCode;
        public boolean promotionalNotification = true;
        public int isMsg;
        public String uwmTitle = "";
        public String uwmDescription = "";
        public Map<String, String> device = new LinkedHashMap<>();
        /** Saved Stripe cards: {"Brand","ExpMonth","ExpYear","Last4"}. */
        public List<JsonObject> stripeCards = new ArrayList<>();
    }

    public static final class Country {
        public String id;
        public String name;
        public String code;
        public String dialCode;
        public String currency;
        public int numberLength;
        public String image;
    }

    /** An operator; one with states is priced per state, each state being an Operator too. */
    public static final class Operator {
        public String country;
        public String code;
        public String name;
        public String image;
        public List<String> prefixes = new ArrayList<>();
        /** Key into plans.json. */
        public String plans;
        /** False: the operator refuses recharges for now. */
        public boolean available = true;
        public List<Operator> states = new ArrayList<>();
        public transient Operator parent;
    }

    public static final class Plan {
        public String priceId;
        public String product;
        public String retail;
        public String name;
        public String description;
    }

    public static final class PlanType {
        public String title;
        public String description;
        public List<Plan> plans = new ArrayList<>();
    }

    public static final class Recharge {
        public String requestId;
        public String userId;
        public String transactionId = "";
        public String initiatedId = "";
        public String userName = "";
        public String countryName = "";
        public String countryCode = "";
        public String operatorId = "";
        public String operatorName = "";
        public String operatorImage = "";
        public String msisdn = "";
        public String destinationMsisdn = "";
        public String originatingCurrency = "";
        public String destinationCurrency = "";
        public String productId = "";
        public double productAmount;
        public double retailPrice;
        public int gatewayType;
        public String rechargeStatus = "";
        public String paymentStatus = "";
        public int isRefund;
        public String refundTxnId = "";
        public String statusText = "";
        public String statusText2 = "";
        public String statusText3 = "";
        public String errorText = "";
        public String errorText2 = "";
        /** yyyy-MM-ddTHH:mm:ss, local time. */
        public String createdAt;
        public String updatedAt = "";
        public double rating;
        public String review = "";
    }

    public static final class PaypalPayment {
        public String requestId;
        public String userId;
        public String email;
        public String orderId;
        public String nonce;
        public String amount;
        public String otp;
        public String payId = "";
        public String txnId = "";
        public String status = "P";
    }

    /** A code the stand-in "sent" by e-mail; tests read them from outbox(). */
    public static final class SentCode {
        public final String email;
        public final String purpose;
        public final String code;

        SentCode(String email, String purpose, String code) {
            this.email = email;
            this.purpose = purpose;
            this.code = code;
        }
    }

    // ---- state ----

    private final List<User> users;
    private final Map<String, String> tokens = new HashMap<>();
    private final List<Country> countries;
    private final List<Operator> operators;
    private final Map<String, List<PlanType>> plans;
    private final JsonObject settings;
    private final JsonArray banners;
    private final JsonObject help;
    private final JsonObject faq;
    private final JsonArray promoCodes;
    private final List<Recharge> recharges;
    private final Map<String, PaypalPayment> paypal = new HashMap<>();
    private final List<SentCode> outbox = new ArrayList<>();
    private final List<JsonObject> queries = new ArrayList<>();
    private final List<JsonObject> issues = new ArrayList<>();
    private final List<Map<String, String>> errorReports = new ArrayList<>();
    private final Map<String, byte[]> pictures = new HashMap<>();

    Store() {
        users = load("users", new TypeToken<List<User>>() { });
        countries = load("countries", new TypeToken<List<Country>>() { });
        operators = load("operators", new TypeToken<List<Operator>>() { });
        for (Operator op : operators) {
            for (Operator state : op.states) {
                state.parent = op;
                state.country = op.country;
                if (state.image == null) {
                    state.image = op.image;
                }
            }
        }
        plans = load("plans", new TypeToken<Map<String, List<PlanType>>>() { });
        settings = load("settings", new TypeToken<JsonObject>() { });
        banners = load("banners", new TypeToken<JsonArray>() { });
        help = load("help", new TypeToken<JsonObject>() { });
        faq = load("faq", new TypeToken<JsonObject>() { });
        promoCodes = load("promocodes", new TypeToken<JsonArray>() { });
        recharges = load("recharges", new TypeToken<List<Recharge>>() { });
    }

    private static <T> T load(String name, TypeToken<T> type) {
        String path = "/backend/data/" + name + ".json";
        try (InputStream in = Store.class.getResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalStateException("Missing class-path resource " + path);
            }
            return GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), type.getType());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(path, e);
        }
    }

    static String now() {
        return LocalDateTime.now(ZoneId.systemDefault()).withNano(0).toString();
    }

    static String digits(int count) {
        StringBuilder sb = new StringBuilder();
        java.util.concurrent.ThreadLocalRandom r = java.util.concurrent.ThreadLocalRandom.current();
        for (int i = 0; i < count; i++) {
            sb.append(r.nextInt(10));
        }
        return sb.toString();
    }

    // ---- accounts ----

    public synchronized User userByEmail(String email) {
        for (User u : users) {
            if (u.email.equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userById(String id) {
        for (User u : users) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userBySocialId(String provider, String socialId) {
        for (User u : users) {
            if (u.provider.equals(provider) && !socialId.isEmpty() && u.socialId.equals(socialId)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userByToken(String token) {
        String id = tokens.get(token);
        return id == null ? null : userById(id);
    }

    /** A new bearer token for the user; earlier tokens stay valid. */
    public synchronized String issueToken(User user) {
        String token = Crypto.random(40);
        tokens.put(token, user.id);
        return token;
    }

    /** The user whose password matches, or null. Social accounts have no password. */
    public synchronized User login(String email, String password) {
        User u = userByEmail(email);
        if (u == null || u.password == null || !u.password.equals(password)) {
            return null;
        }
        return u;
    }

    /**
     * Creates an account whose e-mail is not yet confirmed and "sends" its confirmation code.
     * Returns null when the e-mail is taken.
     */
    public synchronized User register(String email, String password, String firstName, String lastName,
                                      String phone, String provider, String socialId) {
        if (userByEmail(email) != null) {
            return null;
        }
        User u = new User();
        u.id = UUID.randomUUID().toString();
        u.email = email.trim();
        u.password = password;
        u.firstName = firstName;
        u.lastName = lastName;
        u.phone = phone;
        u.provider = provider;
        u.socialId = socialId;
        u.confirmCode = digits(6);
        users.add(u);
        outbox.add(new SentCode(u.email, "confirm", u.confirmCode));
        return u;
    }

    /** Confirms the e-mail when the code matches. */
    public synchronized boolean confirmEmail(String userId, String code) {
        User u = userById(userId);
        if (u == null || u.confirmCode == null || !u.confirmCode.equals(code)) {
            return false;
        }
        u.emailConfirmed = true;
        u.confirmCode = null;
        return true;
    }

    /** "Sends" a new password-reset code to the user. */
    public synchronized String startPasswordReset(User u) {
        u.resetCode = digits(6);
        outbox.add(new SentCode(u.email, "reset", u.resetCode));
        return u.resetCode;
    }

    /** Sets a new password when the reset code matches; the code is used up. */
    public synchronized boolean resetPassword(String userId, String code, String newPassword) {
        User u = userById(userId);
        if (u == null || u.resetCode == null || !u.resetCode.equals(code)) {
            return false;
        }
        u.password = newPassword;
        u.resetCode = null;
        return true;
    }

    public synchronized boolean changePassword(User u, String oldPassword, String newPassword) {
        if (u.password == null || !u.password.equals(oldPassword)) {
            return false;
        }
        u.password = newPassword;
        return true;
    }

    public synchronized String referralCode(User u) {
        if (u.referralCode == null) {
            u.referralCode = "REF" + u.id.replace("-", "").substring(0, 6).toUpperCase();
        }
        return u.referralCode;
    }

    /** Keeps an uploaded picture, served under its path ("/images/..."). */
    public synchronized void savePicture(String path, byte[] data) {
        pictures.put(path, data);
    }

    /** An uploaded picture, or null. */
    public synchronized byte[] picture(String path) {
        return pictures.get(path);
    }

    public synchronized void update(Runnable change) {
        change.run();
    }

    public synchronized List<SentCode> outbox() {
        return new ArrayList<>(outbox);
    }

    /** The newest code sent to the e-mail address for the purpose ("confirm", "reset", "paypal"). */
    public synchronized String lastCode(String email, String purpose) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            SentCode c = outbox.get(i);
            if (c.email.equalsIgnoreCase(email) && c.purpose.equals(purpose)) {
                return c.code;
            }
        }
        return null;
    }

    // ---- catalogue ----

    public synchronized List<Country> countries() {
        return Collections.unmodifiableList(countries);
    }

    public synchronized Country countryByCode(String code) {
        for (Country c : countries) {
            if (c.code.equalsIgnoreCase(code.trim())) {
                return c;
            }
        }
        return null;
    }

    public synchronized Country countryById(String id) {
        for (Country c : countries) {
            if (c.id.equals(id.trim())) {
                return c;
            }
        }
        return null;
    }

    public synchronized Country countryByDialCode(String dialCode) {
        String d = dialCode.replace("+", "").trim();
        for (Country c : countries) {
            if (c.dialCode.equals(d)) {
                return c;
            }
        }
        return null;
    }

    public synchronized List<Operator> operators(String countryCode) {
        List<Operator> list = new ArrayList<>();
        for (Operator op : operators) {
            if (op.country.equalsIgnoreCase(countryCode)) {
                list.add(op);
            }
        }
        return list;
    }

    /** The operator or state with the code. */
    public synchronized Operator operator(String code) {
        for (Operator op : operators) {
            if (op.code.equalsIgnoreCase(code)) {
                return op;
            }
            for (Operator state : op.states) {
                if (state.code.equalsIgnoreCase(code)) {
                    return state;
                }
            }
        }
        return null;
    }

    /** Plan types of a priced operator or state; empty for an operator priced per state. */
    public synchronized List<PlanType> plans(Operator op) {
        List<PlanType> list = op.plans == null ? null : plans.get(op.plans);
        return list == null ? Collections.emptyList() : list;
    }

    public synchronized JsonObject settings() {
        return settings.deepCopy();
    }

    public synchronized JsonArray banners() {
        return banners.deepCopy();
    }

    public synchronized JsonObject help() {
        return help.deepCopy();
    }

    public synchronized JsonObject faq() {
        return faq.deepCopy();
    }

    /** Promo codes: {"Id","PmcName","PmcDes","PromoExpiredate" (dd/MM/yyyy),"Discount","MinRetail"}. */
    public synchronized JsonArray promoCodes() {
        return promoCodes.deepCopy();
    }

    // ---- recharges and payments ----

    public synchronized List<Recharge> recharges(User u) {
        List<Recharge> list = new ArrayList<>();
        for (Recharge r : recharges) {
            if (r.userId.equals(u.id)) {
                list.add(r);
            }
        }
        list.sort((a, b) -> b.createdAt.compareTo(a.createdAt));
        return list;
    }

    public synchronized Recharge recharge(String requestId) {
        for (Recharge r : recharges) {
            if (r.requestId.equals(requestId)) {
                return r;
            }
        }
        return null;
    }

    public synchronized void addRecharge(Recharge r) {
        recharges.add(r);
    }

    public synchronized PaypalPayment paypal(String requestId) {
        return paypal.get(requestId);
    }

    /** Records a PayPal payment awaiting its e-mailed code and "sends" the code. */
    public synchronized PaypalPayment startPaypal(User u, String requestId, String orderId, String nonce,
                                                  String amount, String email) {
        PaypalPayment p = new PaypalPayment();
        p.requestId = requestId;
        p.userId = u.id;
        p.orderId = orderId;
        p.nonce = nonce;
        p.amount = amount;
        p.email = email;
        p.otp = digits(6);
        paypal.put(requestId, p);
        outbox.add(new SentCode(email, "paypal", p.otp));
        return p;
    }

    // ---- support and reports ----

    public synchronized int addQuery(JsonObject query) {
        queries.add(query);
        return queries.size();
    }

    public synchronized List<JsonObject> queries() {
        return new ArrayList<>(queries);
    }

    public synchronized int addIssue(JsonObject issue) {
        issues.add(issue);
        return issues.size();
    }

    public synchronized List<JsonObject> issues() {
        return new ArrayList<>(issues);
    }

    public synchronized void addErrorReport(JsonObject report) {
        Map<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : report.entrySet()) {
            map.put(e.getKey(), e.getValue().isJsonNull() ? null
                    : e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        }
        errorReports.add(map);
    }

    public synchronized List<Map<String, String>> errorReports() {
        return new ArrayList<>(errorReports);
    }
}
