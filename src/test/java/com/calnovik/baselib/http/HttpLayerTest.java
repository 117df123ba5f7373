/*
 * Runs the real MainApi interface through Retrofit against a loopback HttpServer that replies with
 * whatever status and body the test set last. The tests then check the envelope observers, the tag
 * bookkeeping of HttpCallManager, tagged delivery by HttpCall and the RxBus. Both callback kinds
 * append to the shared list got, and answer() clears it, so each check reads got.get(0) for the
 * one request before it. Every assertion follows subscribe directly, so the tests rely on the
 * result already being in got at that point.
 */
package com.calnovik.baselib.http;

import android.os.Looper;

import com.calnovik.baselib.events.RxBus;
import com.calnovik.baselib.http.bean.ResultPaginate;
import com.calnovik.baselib.http.callback.ObserverCallback;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.http.exception.MyGsonConverterFactory;
import com.calnovik.baselib.http.observer.ListObserver;
import com.calnovik.baselib.http.observer.ObjectObserver;
import com.calnovik.baselib.http.observer.PaginateObserver;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.jalsatec.app.http.api.MainApi;
import com.jalsatec.app.http.bean.ChargeShopBean;
import com.jalsatec.app.http.bean.UserBean;
import com.jalsatec.app.http.call.HttpCall;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;
import retrofit2.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules of the HTTP layer that every job rests on. */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

    /**
     * Binding to port 0 on loopback lets the system choose a free port, which is read back when
     * the base URL is built.
     */
    private HttpServer server;
    /**
     * The handler reads status and body at request time, so answer() must set them before each
     * call.
     */
    private int status;
    private String body;
    private MainApi api;
    /**
     * It holds data objects or ApiExceptions from callback, and "tag:value" strings from target.
     */
    private final List<Object> got = new ArrayList<>();

    private final ObserverCallback callback = new ObserverCallback() {
        @Override
        public void onSuccessData(Object obj) {
            got.add(obj);
        }

        @Override
        public void onFailData(ApiException error) {
            got.add(error);
        }
    };

    private final HttpCallBase.HttpCallResponse target = new HttpCallBase.HttpCallResponse() {
        @Override
        public void onSuccess(Object obj, String tag, String data) {
            // Joining the tag and the value lets one string show both the order and the tag of
            // each delivery, e.g. "ONE:a".
            got.add(tag + ":" + obj);
        }

        @Override
        public void onFail(ApiException error, String tag, String data) {
            // Failures record only the message, not the code.
            got.add(tag + ":" + error.getMessage());
        }
    };

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The exact byte length is sent, so the reply is a fixed-length body rather than
            // chunked.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The converter and the RxJava2 adapter let the MainApi methods return observables that
        // decode the envelope.
        api = new Retrofit.Builder()
                .baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/")
                .addConverterFactory(MyGsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(MainApi.class);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void answer(int status, String body) {
        this.status = status;
        this.body = body;
        got.clear();
    }

    @Test
    public void observersDeliverDataOrAnApiException() {
        // The code arrives as the string "200" and data as an object, which becomes a UserBean
        // with id 7.
        answer(200, "{\"code\":\"200\",\"msg\":\"ok\",\"data\":{\"id\":7,\"user_nickname\":\"ann\"}}");
        api.getUserInfo().subscribe(ObjectObserver.ObjectData(null, callback));
        assertEquals(7, ((UserBean) got.get(0)).getID());

        answer(200, "{\"code\":\"200\",\"msg\":\"ok\",\"data\":[{\"id\":1},{\"id\":2}]}");
        api.getChargeShop().subscribe(ListObserver.ListData(null, callback));
        assertEquals(2, ((List<ChargeShopBean>) got.get(0)).size());

        // In a paginated envelope, data is an object with total and an inner data array.
        // PaginateResult hands over the wrapper with total 5, and PaginateData hands over the
        // inner list of one item.
        answer(200, "{\"code\":\"200\",\"msg\":\"ok\",\"data\":{\"total\":5,\"data\":[{\"id\":3}]}}");
        api.getErDaiUser(1).subscribe(PaginateObserver.PaginateResult(null, callback));
        assertEquals(5, ((ResultPaginate<?>) got.get(0)).getTotal());
        answer(200, "{\"code\":\"200\",\"msg\":\"ok\",\"data\":{\"total\":5,\"data\":[{\"id\":3}]}}");
        api.getErDaiUser(1).subscribe(PaginateObserver.PaginateData(null, callback));
        assertEquals(1, ((List<?>) got.get(0)).size());

        // A code of 401 inside an HTTP 200 reply still fails, and the msg becomes the exception
        // message.
        answer(200, "{\"code\":\"401\",\"msg\":\"请先登录\",\"data\":[]}");
        api.getUserInfo().subscribe(ObjectObserver.ObjectData(null, callback));
        assertEquals("请先登录", ((ApiException) got.get(0)).getMessage());

        // For a non-JSON body, the code carried by the exception is the HTTP status "500".
        answer(500, "oops");
        api.getUserInfo().subscribe(ObjectObserver.ObjectData(null, callback));
        assertEquals("500", ((ApiException) got.get(0)).getCode());

        // Truncated JSON also ends in onFailData instead of being thrown.
        answer(200, "{\"code\":\"200\",\"data\":");
        api.getUserInfo().subscribe(ObjectObserver.ObjectData(null, callback));
        assertTrue(got.get(0) instanceof ApiException);
    }

    @Test
    public void managerRefusesDuplicateTagsOnlyWhenNotRepeatable() {
        HttpCallManager manager = HttpCallManager.getInstance();
        HttpCall first = HttpCall.build().setTag("A").setResponseCall(target);
        HttpCall second = HttpCall.build().setTag("A").setResponseCall(target);
        // The first call with tag "A" is accepted. With repeatable false, a second call with that
        // tag for the same target is refused, and with true it is accepted.
        assertTrue(manager.insertRequest(target, first, false));
        assertFalse(manager.canInsert(target, "A", false));
        assertFalse(manager.insertRequest(target, second, false));
        assertTrue(manager.insertRequest(target, second, true));

        // Per these asserts, removing with false leaves tag "A" registered, while removing with
        // true clears it.
        manager.removeRequest(target, first, false);
        assertTrue(manager.hasRequestForTarget(target, "A"));
        manager.removeRequest(target, first, true);
        assertFalse(manager.hasRequestForTarget(target, "A"));

        manager.insertRequest(target, first, true);
        manager.removeAllForTarget(target);
        assertFalse(manager.hasRequestForTarget(target, "A"));
        // A null target never reports a request.
        assertFalse(manager.hasRequestForTarget(null, "A"));
    }

    @Test
    public void callDeliversUnderItsTagOnceAndNotAfterRemoval() {
        HttpCall one = HttpCall.newInstance(target, "ONE");
        HttpCall two = HttpCall.newInstance(target, "TWO");
        got.clear();
        // Results arrive in the order the calls deliver them, and a second result from the same
        // call ("again") is dropped.
        two.onSuccessData("b");
        one.onSuccessData("a");
        one.onSuccessData("again");
        assertEquals("[TWO:b, ONE:a]", got.toString());

        HttpCall three = HttpCall.newInstance(target, "THREE");
        // Once the target's calls are removed, a late result is not delivered, so got still has
        // two entries.
        HttpCallManager.getInstance().removeAllForTarget(target);
        three.onSuccessData("late");
        assertEquals(2, got.size());

        HttpCall four = HttpCall.newInstance(target, "FOUR");
        // A failure is delivered as "FOUR:bad", and afterwards the call is no longer registered.
        four.onFailData(new ApiException("500", "bad"));
        assertEquals("FOUR:bad", got.get(2));
        assertFalse(HttpCallManager.getInstance().hasRequestForTarget(target, "FOUR"));
    }

    @Test
    public void busDeliversToSubscribersUntilUnsubscribed() {
        final List<String> events = new ArrayList<>();
        RxBus bus = RxBus.getIntance();
        bus.registerRxBus(String.class, new Consumer<String>() {
            @Override
            public void accept(String event) {
                events.add(event);
            }
        });
        // The subscription starts on an io thread: post until it is live.
        for (int i = 0; i < 200 && events.isEmpty(); i++) {
            // The loop stops at the first delivered event, waiting at most about 200 rounds of
            // idle().
            bus.post("hello");
            idle();
        }
        // An Integer does not match the String subscriber, so the count stays at one.
        bus.post(42);
        idle();
        assertEquals(1, events.size());

        // After unSubscribe, a new post is no longer delivered.
        bus.unSubscribe(bus);
        bus.post("hello");
        idle();
        assertEquals(1, events.size());
    }

    /**
     * The sleep gives work on other threads time to finish. Idling the Robolectric main looper
     * then runs whatever is queued there, so main-thread deliveries happen before the assertions.
     */
    private static void idle() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException ignored) {
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
