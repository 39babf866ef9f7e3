package com.bravero.iktchen;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.bravero.basecommom.mqtt.MqttManager;
import com.bravero.basecommom.utils.ApiConstants;
import com.bravero.basecommom.utils.SPUtils;
import com.bravero.stub.cloud.CloudServer;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Application of every Robolectric test (Robolectric picks "Test" + the manifest's Application
 * class by itself). Before the app starts it starts a fresh cloud server replacement in this process
 * and points the app at it, so each test begins with an empty server and no one logged in.
 */
public class TestApp extends HostApp {

    private static CloudServer cloud;

    @Override
    public void onCreate() {
        if (cloud != null) {
            cloud.stop();
        }
        cloud = new CloudServer();
        try {
            cloud.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty(ApiConstants.BASE_URL_PROPERTY, cloud.getBaseUrl());
        super.onCreate();
    }

    /**
     * Robolectric ends each test's app here. Its MQTT link ends with it, as with the app's process: the
     * client is closed, its callback first, and its devices are forgotten. So no late connect,
     * subscription or state of this test is posted to the main looper while the next test's app is
     * being made, when no app is there to take it, and the next app connects anew.
     */
    @Override
    public void onTerminate() {
        MqttManager mqtt = MqttManager.getInstance();
        try {
            Field client = MqttManager.class.getDeclaredField("client");
            Field devices = MqttManager.class.getDeclaredField("devices");
            client.setAccessible(true);
            devices.setAccessible(true);
            MqttAsyncClient open = (MqttAsyncClient) client.get(mqtt);
            client.set(mqtt, null);
            ((Map<?, ?>) devices.get(mqtt)).clear();
            if (open != null) {
                open.setCallback(null);
                open.disconnectForcibly(0, 0, false);
                open.close(true);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } catch (MqttException connecting) {
            // a connect still under way cannot be closed; its callback is gone already
        }
        super.onTerminate();
    }

    /** The server replacement the app talks to in this test. */
    public static CloudServer cloud() {
        return cloud;
    }

    /** Adds an account on the server and saves its login token, as a login would. */
    public static String logIn(String account, String password) {
        String token = cloud.addAccount(account, password);
        SPUtils.put("token", token);
        return token;
    }

    /** Runs the main looper until the condition holds (responses arrive from other threads); fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The next activity the app started (waiting for it), or fails. */
    public static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts and shows the activity that the app asked for next, as Android would. */
    public static <T extends Activity> T launchNext() {
        return launchNext(new ArrayList<>());
    }

    /** The same, adding its controller to the screens a test closes at its end. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launchNext(List<ActivityController<? extends Activity>> opened) {
        Intent intent = nextStarted();
        ComponentName component = intent.getComponent();
        try {
            Class<T> cls = (Class<T>) Class.forName(component.getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
            opened.add(controller);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
