/*
 * Sends requests with RxHttp to an HttpServer on a free loopback port, which
 * ApiConstants.BASE_URL_PROPERTY points at for each test. The first test checks how the token and
 * fields nest in the posted "data" form field. The second checks that a business error code and an
 * HTTP 500 both reach the Observer's onError with readable text.
 */
package com.bravero.basecommom.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bravero.basecommom.entity.ParamData;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.utils.ApiConstants;
import com.bravero.basecommom.utils.GsonUtils;
import com.bravero.basecommom.utils.SPUtils;
import com.bravero.basecommom.utils.Utils;
import com.google.gson.reflect.TypeToken;
import com.rxjava.rxlife.RxLife;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import rxhttp.RxHttp;

/**
 * A request as the presenters build and send it, against a small server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestChainTest {

    private HttpServer server;
    /**
     * Body of the most recent request, written on the server's thread and read after blockingFirst
     * returns.
     */
    private String lastBody;

    @Before
    public void setUp() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lastBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            // Paths ending in "refused" get code 3 with a message. Every other path gets code 0
            // with data "done".
            byte[] reply = (path.endsWith("refused")
                    ? "{\"code\":3,\"msg\":\"Wrong verification code\",\"data\":null}"
                    : "{\"code\":0,\"msg\":\"ok\",\"data\":\"done\"}").getBytes(StandardCharsets.UTF_8);
            // Only paths ending in "broken" are answered with status 500, still carrying the
            // success-shaped body.
            exchange.sendResponseHeaders(path.endsWith("broken") ? 500 : 200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        System.setProperty(ApiConstants.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty(ApiConstants.BASE_URL_PROPERTY);
    }

    @Test
    public void requestFieldsAreNestedUnderDataBesideTheSavedToken() throws Exception {
        // The saved token is expected to appear in getCommParam's map as "token", next to the
        // nested "data" map.
        SPUtils.put("token", "t-42");
        Map<String, Object> commParam = ApiConstants.getCommParam();
        Map<String, Object> param = ApiConstants.getParam();
        param.put("house_id", "7");
        commParam.put("data", param);
        RxHttp.postForm("member/getHouseInfo").add("data", GsonUtils.objectToJson(commParam)).asResponse(String.class).blockingFirst();

        // The form body is "data=" followed by URL-encoded JSON. Decoding it and parsing it back
        // checks the exact nesting.
        String data = URLDecoder.decode(lastBody.substring("data=".length()), "UTF-8");
        Map<String, Object> sent = GsonUtils.jsonToObject(data, new TypeToken<Map<String, Object>>() {
        }.getType());
        assertEquals("t-42", sent.get("token"));
        assertEquals("7", ((Map<?, ?>) sent.get("data")).get("house_id"));
        // Truncated JSON makes jsonToObject return null rather than throw.
        assertNull(GsonUtils.jsonToObject("{\"name\":", ParamData.class));
    }

    @Test
    public void serverAndHttpErrorsReachTheObserverWithTheirText() throws Exception {
        assertEquals("Wrong verification code", failureText("member/refused"));
        assertTrue(failureText("member/broken").contains("500"));
    }

    private String failureText(String path) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        Observer observer = new Observer() {
            @Override
            public void onError(ApiException e) {
                texts.add(e.getErrorMsg());
            }
        };
        // observeOn the main thread together with RxLife bound to a BasePresenter mirrors the
        // presenters' chain. The onNext lambda fails the test if a success arrives.
        RxHttp.postForm(path).add("data", "{}").asResponse(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(new BasePresenter<>(null)))
                .subscribe(s -> fail("no failure for " + path), observer);
        // Polls for at most 250 × 20 ms = 5 s. Idling the main looper runs the callbacks posted by
        // observeOn.
        for (int i = 0; i < 250 && texts.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, texts.size());
        return texts.get(0);
    }
}
