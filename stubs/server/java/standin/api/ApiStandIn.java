package standin.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's API server (the real one can't be had here): a small working server on
 * com.sun.net.httpserver that answers the MainApi endpoints the start and the account jobs use,
 * from in-memory state computed from the requests and a seed: sign-up, login and the account
 * settings (AccountApi), image uploads (api/public/img, served back under uploads/), what
 * MainActivity and its five tabs load (HomeApi, ShopApi, MallApi), the update check
 * (api/app/getVersion/type=2) and the catalogue's pictures (static/*.png).
 * <p>
 * Start it in-process with {@code ApiStandIn api = ApiStandIn.start();} (127.0.0.1, a free port),
 * point the app at it before its first request with
 * {@code new HttpConfig.HttpConfigBuilder().setmBaseUrl(api.url()).setUseCustGson(true).build()}
 * (and the update stand-in's UpdateConfig.setCheckUrlOverride(api.url()) for the update check),
 * and read the SMS codes it "sent" with {@link #lastCode(String, String)}.
 * <p>
 * The seed, what the server already holds (a few users with their PD logs, bids, orders, messages,
 * cart lines and collections; auction categories and auctions, recommendations, banners, pop-up
 * activities, mall categories, prizes and lottery winners, the version info), is
 * stubs/server/resources/standin/api/seed.json. Answers are HTTP 200 with
 * {"code":"200","msg":"ok","data":...}; refusals carry another code and a readable msg
 * (401 "请先登录" without a valid zywxtoken header).
 */
public final class ApiStandIn {

    /** Handles one request: returns the data of the answer (a JsonElement or null), or a Blob. */
    interface Handler {
        Object handle(Req req);
    }

    /** A file answer (an image, an upload) sent as it is rather than in the envelope. */
    static final class Blob {
        final int status;
        final String contentType;
        final byte[] bytes;

        Blob(String contentType, byte[] bytes) {
            this(200, contentType, bytes);
        }

        private Blob(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        /** HTTP 404 for a file the server does not have. */
        static Blob notFound() {
            return new Blob(404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final Handler handler;

        Route(String method, Pattern pattern, List<String> names, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.names = names;
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final Store store;

    private ApiStandIn(Store store) {
        this.store = store;
        AccountApi.register(this);
        HomeApi.register(this);
        ShopApi.register(this);
        MallApi.register(this);
        OrderApi.register(this);
        AddressApi.register(this);
        WalletApi.register(this);
        MineApi.register(this);
        PaiBaApi.register(this);
        ShareApi.register(this);
    }

    /** Loads the seed and serves on 127.0.0.1 at a free port. */
    public static ApiStandIn start() {
        ApiStandIn api = new ApiStandIn(Store.load());
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind the API stand-in", e);
        }
        api.store.base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", api::serve);
        server.start();
        return api;
    }

    /** Base URL ending with "/", for HttpConfigBuilder.setmBaseUrl. */
    public String url() {
        return store.base;
    }

    /** The last SMS code of this sms_type (e.g. "register") sent to this mobile, or null. */
    public String lastCode(String mobile, String smsType) {
        synchronized (store) {
            return store.lastCode(mobile, smsType);
        }
    }

    /** How many login tokens the account of this mobile has been given (one a login or sign-up). */
    public int tokens(String mobile) {
        synchronized (store) {
            return Collections.frequency(store.tokens.values(), store.byMobile(mobile));
        }
    }

    /** As if the SMS codes sent to this mobile had been sent that many seconds earlier (a code lasts 600 s). */
    public void ageCodes(String mobile, long seconds) {
        synchronized (store) {
            store.ageCodes(mobile, seconds);
        }
    }

    // ------------------------------------------------------------------ routes

    void get(String path, Handler h) {
        route("GET", path, h);
    }

    void post(String path, Handler h) {
        route("POST", path, h);
    }

    void delete(String path, Handler h) {
        route("DELETE", path, h);
    }

    void patch(String path, Handler h) {
        route("PATCH", path, h);
    }

    /** Path without the leading "/"; "{name}" matches one path segment part, read as req.vars. */
    private void route(String method, String path, Handler h) {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
        StringBuilder regex = new StringBuilder();
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+)");
            names.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(path.substring(last)));
        routes.add(new Route(method, Pattern.compile(regex.toString()), names, h));
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Object out;
            try {
                out = dispatch(ex, path, body);
            } catch (ApiError e) {
                out = envelope(e.code, e.getMessage(), JsonNull.INSTANCE);
            } catch (RuntimeException e) {
                e.printStackTrace();
                out = envelope("500", "服务器错误", JsonNull.INSTANCE);
            }
            if (out instanceof Blob) {
                send(ex, ((Blob) out).status, ((Blob) out).contentType, ((Blob) out).bytes);
            } else {
                send(ex, 200, "application/json; charset=UTF-8",
                        Json.GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private Object dispatch(HttpExchange ex, String path, byte[] body) {
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(path);
            if (!r.method.equals(ex.getRequestMethod()) || !m.matches()) {
                continue;
            }
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < r.names.size(); i++) {
                vars.put(r.names.get(i), m.group(i + 1));
            }
            Req req = new Req(store, ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders().getFirst("Content-Type"), body,
                    ex.getRequestHeaders().getFirst("zywxtoken"), vars);
            Object data;
            synchronized (store) {
                data = r.handler.handle(req);
            }
            return data instanceof Blob ? data : envelope("200", "ok", Json.el(data));
        }
        throw new ApiError(ApiError.NOT_FOUND, "接口不存在");
    }

    private static JsonObject envelope(String code, String msg, JsonElement data) {
        return Json.obj("code", code, "msg", msg, "data", data);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // Every answer is computed from the current state, so the app's HTTP cache must not keep it.
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
