package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Everything the API stand-in holds, in memory: the seed (catalogue, a few existing users and
 * their history) and the state the requests build (accounts, passwords, login tokens, the SMS
 * outbox, uploaded files).
 * Times are seconds of System.currentTimeMillis(), the wall clock: a test's idleFor runs the
 * app's delayed work without moving this clock (age an SMS code with ageCodes). Seed keys ending in
 * "_offset" are seconds from the moment the server starts and become the key without that suffix,
 * e.g. start_time_offset -600 gives start_time ten minutes ago.
 */
final class Store {

    /** Seconds an SMS code stays usable. */
    private static final long CODE_TTL = 600;

    private final JsonObject seed;
    /** The server's own address ending with "/", set once it is bound. */
    String base = "";

    final List<Account> accounts = new ArrayList<>();
    final Map<String, Account> tokens = new HashMap<>();

    /** mobile -> sms_type -> the last code sent. */
    private final Map<String, Map<String, Sms>> outbox = new HashMap<>();
    private final List<Upload> uploads = new ArrayList<>();
    private final Random random = new SecureRandom();
    private int nextAccountId;
    /** Ids of rows inside rows (an order's parts and items), above any seeded id. */
    private int serial = 100000;

    private Store(JsonObject seed) {
        this.seed = seed;
        for (JsonObject u : list("users")) {
            Account a = Account.fromSeed(u);
            accounts.add(a);
            nextAccountId = Math.max(nextAccountId, a.id);
        }
    }

    /** Seed files of the areas, read after seed.json where present; their lists are appended. */
    private static final String[] AREA_SEEDS = {"account", "home", "auction", "mall", "orders", "address",
            "wallet", "mine", "paiba", "push"};

    /**
     * Reads standin/api/seed.json and each seed-AREA.json from the class path and turns their
     * offsets into times.
     */
    static Store load() {
        JsonObject seed = read("seed.json");
        for (String area : AREA_SEEDS) {
            JsonObject more = Store.class.getResource("seed-" + area + ".json") == null ? null : read("seed-" + area + ".json");
            for (String key : more == null ? new ArrayList<String>() : more.keySet()) {
                if (seed.has(key) && seed.get(key).isJsonArray() && more.get(key).isJsonArray()) {
                    seed.getAsJsonArray(key).addAll(more.getAsJsonArray(key));
                } else {
                    seed.add(key, more.get(key));
                }
            }
        }
        resolveOffsets(seed, now());
        return new Store(seed);
    }

    private static JsonObject read(String name) {
        try (InputStream in = Store.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IllegalStateException("standin/api/" + name + " is not on the class path");
            }
            Reader r = new InputStreamReader(in, StandardCharsets.UTF_8);
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the seed " + name, e);
        }
    }

    private static void resolveOffsets(JsonElement e, long now) {
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                resolveOffsets(item, now);
            }
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String key : new ArrayList<>(o.keySet())) {
                if (key.endsWith("_offset")) {
                    long at = now + o.remove(key).getAsLong();
                    o.addProperty(key.substring(0, key.length() - "_offset".length()), at);
                } else {
                    resolveOffsets(o.get(key), now);
                }
            }
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** A seed list as objects. */
    List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray a = seed.has(name) ? seed.getAsJsonArray(name) : new JsonArray();
        for (JsonElement e : a) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    JsonObject find(String listName, int id) {
        for (JsonObject o : list(listName)) {
            if (Json.num(o, "id") == id) {
                return o;
            }
        }
        return null;
    }

    /**
     * Adds a row to a list of the state (a seed list, or a new one of that name); a row without an
     * "id" gets the next free one of the list. Returns the row.
     */
    JsonObject add(String listName, JsonObject row) {
        if (!seed.has(listName)) {
            seed.add(listName, new JsonArray());
        }
        if (!row.has("id")) {
            int max = 0;
            for (JsonObject o : list(listName)) {
                max = Math.max(max, Json.num(o, "id"));
            }
            row.addProperty("id", max + 1);
        }
        seed.getAsJsonArray(listName).add(row);
        return row;
    }

    /** The next id for a row inside a row. */
    int serial() {
        return ++serial;
    }

    /** Takes the row (the same object) out of the list; false when it was not there. */
    boolean remove(String listName, JsonObject row) {
        return seed.has(listName) && seed.getAsJsonArray(listName).remove(row);
    }

    /**
     * Changes the user's PD by {@code change} (negative to spend) and writes it to the ledger
     * (paidian_logs: user_id, type, paidian, desc, time), which the history screens read back.
     * Spending more than the user holds is refused with "拍点不足".
     */
    void paidian(Account a, BigDecimal change, int type, String desc) {
        if (a.paidian.add(change).signum() < 0) {
            throw ApiError.bad("拍点不足");
        }
        a.paidian = a.paidian.add(change);
        add("paidian_logs", Json.obj("user_id", a.id, "type", type, "paidian", Json.money(change),
                "desc", desc, "time", now()));
    }

    /** The same for energy, in the energy_logs ledger; spending more than is held is refused with "能量不足". */
    void energy(Account a, int change, int type, String desc) {
        if (a.energy + change < 0) {
            throw ApiError.bad("能量不足");
        }
        a.energy += change;
        add("energy_logs", Json.obj("user_id", a.id, "type", type, "energy", change, "desc", desc, "time", now()));
    }

    /** The rows of a seed list that belong to the user (by user_id). */
    List<JsonObject> ofUser(String listName, int userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list(listName)) {
            if (Json.num(o, "user_id") == userId) {
                out.add(o);
            }
        }
        return out;
    }

    /** A seed path such as "static/shop1.png" as a URL under this server; "" and full URLs stay. */
    String url(String path) {
        return path.isEmpty() || path.matches("https?://.*") ? path : base + path;
    }

    // ------------------------------------------------------------------ accounts and tokens

    Account byMobile(String mobile) {
        for (Account a : accounts) {
            if (a.mobile.equals(mobile)) {
                return a;
            }
        }
        return null;
    }

    Account byId(int id) {
        for (Account a : accounts) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    Account newAccount(String mobile, String password) {
        Account a = new Account();
        a.id = ++nextAccountId;
        a.mobile = mobile;
        a.password = password;
        a.nickname = "用户" + mobile.substring(mobile.length() - 4);
        a.createdAt = now();
        accounts.add(a);
        return a;
    }

    /** A new login token for the account; earlier tokens stay valid (several devices). */
    String issueToken(Account a) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        tokens.put(sb.toString(), a);
        return sb.toString();
    }

    // ------------------------------------------------------------------ SMS outbox

    void sendCode(String mobile, String type) {
        Sms sms = new Sms(String.format("%06d", random.nextInt(1000000)), now());
        Map<String, Sms> byType = outbox.get(mobile);
        if (byType == null) {
            byType = new HashMap<>();
            outbox.put(mobile, byType);
        }
        byType.put(type, sms);
    }

    /**
     * Uses up the code if it was sent to this mobile under one of the types and has not expired.
     */
    boolean takeCode(String mobile, String code, String... types) {
        Map<String, Sms> byType = outbox.get(mobile);
        if (byType == null || code.isEmpty()) {
            return false;
        }
        for (String type : types) {
            Sms sms = byType.get(type);
            if (sms != null && sms.code.equals(code) && now() - sms.sentAt <= CODE_TTL) {
                byType.remove(type);
                return true;
            }
        }
        return false;
    }

    /** Moves the codes sent to the mobile that many seconds into the past, as if the time had gone by. */
    void ageCodes(String mobile, long seconds) {
        for (Sms sms : outbox.containsKey(mobile) ? outbox.get(mobile).values() : new ArrayList<Sms>()) {
            sms.sentAt -= seconds;
        }
    }

    /** The last code of this sms_type sent to the mobile, or null. */
    String lastCode(String mobile, String type) {
        Map<String, Sms> byType = outbox.get(mobile);
        Sms sms = byType == null ? null : byType.get(type);
        return sms == null ? null : sms.code;
    }

    // ------------------------------------------------------------------ uploads

    /**
     * Keeps the file and answers the URL it is served from (base + "uploads/N/name"). A vague type
     * such as the app's "image/*" is replaced by the one the file name tells.
     */
    String keepUpload(String fileName, String contentType, byte[] bytes) {
        String type = contentType.contains("*") ? URLConnection.guessContentTypeFromName(fileName) : contentType;
        uploads.add(new Upload(type == null ? "application/octet-stream" : type, bytes));
        String safe = fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        return base + "uploads/" + uploads.size() + "/" + (safe.isEmpty() ? "file" : safe);
    }

    /** The upload of this number (from 1), or null. */
    Upload upload(int number) {
        return number >= 1 && number <= uploads.size() ? uploads.get(number - 1) : null;
    }

    static final class Upload {
        final String contentType;
        final byte[] bytes;

        Upload(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private static final class Sms {
        final String code;
        long sentAt;

        Sms(String code, long sentAt) {
            this.code = code;
            this.sentAt = sentAt;
        }
    }

    /** A user of the app as the server keeps it. */
    static final class Account {
        int id;
        String mobile = "";
        String password = "";
        String payPassword = "";
        String nickname = "";
        String avatar = "";
        int sex;
        BigDecimal paidian = BigDecimal.ZERO;
        BigDecimal freezePaidian = BigDecimal.ZERO;
        BigDecimal coupon = BigDecimal.ZERO;
        BigDecimal bargainMoney = BigDecimal.ZERO;
        int energy;
        int freezeEnergy;
        int vipGrade;
        int lotteryCount;
        int referrerId;
        long createdAt;

        static Account fromSeed(JsonObject u) {
            Account a = new Account();
            a.id = Json.num(u, "id");
            a.mobile = Json.str(u, "mobile");
            a.password = Json.str(u, "password");
            a.payPassword = Json.str(u, "pay_password");
            a.nickname = Json.str(u, "nickname");
            a.avatar = Json.str(u, "avatar");
            a.sex = Json.num(u, "sex");
            a.paidian = Json.dec(u, "paidian");
            a.freezePaidian = Json.dec(u, "freeze_paidian");
            a.coupon = Json.dec(u, "coupon");
            a.bargainMoney = Json.dec(u, "total_bargain_money");
            a.energy = Json.num(u, "energy");
            a.freezeEnergy = Json.num(u, "freeze_energy");
            a.vipGrade = Json.num(u, "vip_grade");
            a.lotteryCount = Json.num(u, "lottery_count");
            a.referrerId = Json.num(u, "referrer_id");
            a.createdAt = Json.time(u, "created_at");
            return a;
        }
    }
}
