package com.fenvimex.lasvegaslife;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvimex.host.Device;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.security.KeyStore;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Starts GameActivity as the launcher does; the engine stand-in's calls are read from its log.
 * Servers run on this machine only: src/test/resources/hosts maps the code's fixed host names here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHarness {
    protected ActivityController<GameActivity> controller;
    protected GameActivity activity;
    /** Each request a server got: "METHOD /path?query body". */
    protected final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final List<HttpServer> servers = new ArrayList<HttpServer>();

    @Before
    public void launch() {
        Device.plugIn();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopServersAndGame() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        controller.close();
    }

    /** Every call that reached the engine, in order, e.g. "AddDiamonds(5)". */
    protected static List<String> engine() {
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VegasLife")) {
            calls.add(item.msg);
        }
        return calls;
    }

    /** The declared field of the type, made accessible. */
    protected static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the engine got the call, for at most 10 seconds. */
    protected static void awaitEngine(String call) throws InterruptedException {
        for (int wait = 0; !engine().contains(call); wait++) {
            if (wait == 200) {
                fail(call + " never reached the engine: " + engine());
            }
            Thread.sleep(50);
            idle();
        }
    }

    /**
     * Serves every path on this machine's port (0: a free one; 443: https) with the status and body;
     * records the requests. Gives the port.
     */
    protected int serve(int port, final int status, final String body) throws Exception {
        HttpServer server = port == 443 ? HttpsServer.create() : HttpServer.create();
        if (port == 443) {
            ((HttpsServer) server).setHttpsConfigurator(new HttpsConfigurator(tls()));
        }
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                        + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
                byte[] bytes = body.getBytes("UTF-8");
                exchange.sendResponseHeaders(status, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        server.start();
        servers.add(server);
        return server.getAddress().getPort();
    }

    /**
     * tls.p12 holds a self-signed certificate for the code's fixed host names (keytool -genkeypair
     * -ext SAN=dns:games.example,...); the code's https connections are made to trust it.
     */
    private static SSLContext tls() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(GameHarness.class.getResourceAsStream("/tls.p12"), password);
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        return context;
    }
}
