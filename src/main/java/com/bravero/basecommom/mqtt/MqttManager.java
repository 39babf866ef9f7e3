package com.bravero.basecommom.mqtt;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bravero.basecommom.utils.MqttCmdUtils;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's one MQTT connection to the appliances' broker. It announces connect and connection
 * loss by the broadcasts the screens listen for, subscribes to each opened device's states and
 * hands every state to {@link DeviceStatusHandler} on the main thread.
 */
public class MqttManager implements MqttCallbackExtended {

    /** System property holding the broker address; the start command and the tests set it. */
    public static final String BROKER_PROPERTY = "iktchen.mqtt.broker";
    public static final String ACTION_CONNECT = "com.alsmai.ovenmain.mqtt_connect";
    public static final String ACTION_CONNECTION_LOST = "com.alsmai.ovenmain.mqtt_connectionLost";
    public static final String ACTION_SUBSCRIBE = "com.alsmai.smart_home.mqtt_subscribe";

    private static final String TAG = "MqttManager";
    private static final String DEFAULT_BROKER = "tcp://localhost:1883";
    private static final MqttManager INSTANCE = new MqttManager();

    /** Device keys subscribed to, with their QoS; subscribed again after a reconnect. */
    private final Map<String, Integer> devices = new ConcurrentHashMap<>();
    private MqttAsyncClient client;
    private Context context;

    public static MqttManager getInstance() {
        return INSTANCE;
    }

    /**
     * Connects to the broker that the setting names, once; the Application calls this at start.
     * A client already connected to that broker is kept.
     */
    public synchronized void connect(Context context) {
        this.context = context.getApplicationContext();
        String broker = System.getProperty(BROKER_PROPERTY, DEFAULT_BROKER);
        try {
            if (client != null) {
                if (client.getServerURI().equals(broker)) {
                    return;
                }
                client.disconnectForcibly(0, 1000);
                client.close(true);
            }
            client = new MqttAsyncClient(broker, "iktchen-" + UUID.randomUUID(), new MemoryPersistence());
            client.setCallback(this);
            MqttConnectOptions options = new MqttConnectOptions();
            options.setAutomaticReconnect(true);
            options.setCleanSession(true);
            client.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                }

                @Override
                public void onFailure(IMqttToken token, Throwable e) {
                    Log.e(TAG, "connect to " + broker + " failed", e);
                }
            });
        } catch (MqttException e) {
            Log.e(TAG, "connect to " + broker + " failed", e);
        }
    }

    /** Subscribes to the states of one device; the mqtt_subscribe broadcast follows once it holds. */
    public void subscribe(String deviceKey, int qos) {
        devices.put(deviceKey, qos);
        if (isConnected()) {
            subscribeDevice(deviceKey, qos);
        }
    }

    public boolean isConnected() {
        return client != null && client.isConnected();
    }

    /** Publishes one message with QoS 1; without a connection it is dropped. */
    public void publish(String topic, String payload) {
        if (!isConnected()) {
            Log.w(TAG, "not connected, dropped " + topic + " " + payload);
            return;
        }
        try {
            client.publish(topic, payload.getBytes(StandardCharsets.UTF_8), 1, false);
        } catch (MqttException e) {
            Log.e(TAG, "publish to " + topic + " failed", e);
        }
    }

    private void subscribeDevice(String deviceKey, int qos) {
        try {
            client.subscribe(MqttCmdUtils.TOPIC_DEVICE + deviceKey + MqttCmdUtils.TOPIC_STATUS, qos, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    broadcast(new Intent(ACTION_SUBSCRIBE).putExtra("device_sn", deviceKey));
                }

                @Override
                public void onFailure(IMqttToken token, Throwable e) {
                    Log.e(TAG, "subscribe " + deviceKey + " failed", e);
                }
            });
        } catch (MqttException e) {
            Log.e(TAG, "subscribe " + deviceKey + " failed", e);
        }
    }

    /** Sends an app-internal broadcast from the main thread. */
    private void broadcast(Intent intent) {
        Context ctx = context;
        onMain(() -> ctx.sendBroadcast(intent.setPackage(ctx.getPackageName())));
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        for (Map.Entry<String, Integer> device : devices.entrySet()) {
            subscribeDevice(device.getKey(), device.getValue());
        }
        broadcast(new Intent(ACTION_CONNECT));
    }

    @Override
    public void connectionLost(Throwable cause) {
        Log.w(TAG, "connection lost", cause);
        broadcast(new Intent(ACTION_CONNECTION_LOST));
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        String deviceKey = topic.substring(MqttCmdUtils.TOPIC_DEVICE.length(), topic.length() - MqttCmdUtils.TOPIC_STATUS.length());
        String payload = new String(message.getPayload(), StandardCharsets.UTF_8);
        Context ctx = context;
        onMain(() -> DeviceStatusHandler.handle(ctx, deviceKey, payload));
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
