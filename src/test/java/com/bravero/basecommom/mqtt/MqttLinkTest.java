/*
 * Runs the app's MQTT client end to end under Robolectric. Each test adds a fresh device key to
 * DeviceStandIn, subscribes through MqttManager and sends commands with MqttCmdUtils. It then
 * waits for the resulting EventBus string, broadcast action or subscribed key to appear in the
 * shared received list, and finally checks what DatabaseHelper stored. The relay started once per
 * class pipes each accepted app connection to the broker and keeps the app-side sockets, which
 * lets the last test cut the link.
 */
package com.bravero.basecommom.mqtt;

import static com.bravero.iktchen.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.entity.OvenTask;
import com.bravero.basecommom.entity.ParamData;
import com.bravero.basecommom.entity.StoveTask;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.stub.device.DeviceStandIn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The MQTT link against mosquitto on 127.0.0.1:1883 and the device stand-in: commands sent with
 * MqttCmdUtils come back as stored rows and EventBus updates, and a lost connection reaches the
 * screens' broadcast. The app reaches the broker through a local relay that can cut it off: the
 * setting names the relay before each test's app starts, so the app's own link at start runs through it.
 */
@RunWith(RobolectricTestRunner.class)
public class MqttLinkTest {

    private static final String BROKER = "tcp://127.0.0.1:1883";
    /**
     * Holds the app-side socket of every relayed connection across all tests. The relay thread
     * adds to it while a test thread iterates it, so a copy-on-write list avoids concurrent
     * modification.
     */
    private static final List<Socket> relayed = new CopyOnWriteArrayList<>();
    private static ServerSocket relay;

    /**
     * Collects EventBus strings, broadcast actions and subscribed keys written from several
     * threads. waitFor polls it for the expected entry.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();
    private DeviceStandIn devices;
    private Context context;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(String event) {
        received.add(event);
    }

    @BeforeClass
    public static void startRelay() throws IOException {
        // Port 0 lets the system pick a free port. The socket is bound to loopback only, with a
        // backlog of 50.
        relay = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(MqttLinkTest::relay).start();
        System.setProperty(MqttManager.BROKER_PROPERTY, "tcp://127.0.0.1:" + relay.getLocalPort());
    }

    @AfterClass
    public static void stopRelay() throws IOException {
        // Closing the server socket makes the blocked accept() throw, which ends the relay thread.
        // Clearing the property stops it naming the closed port.
        relay.close();
        System.clearProperty(MqttManager.BROKER_PROPERTY);
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // DeviceStandIn connects straight to port 1883 rather than through the relay. Closing the
        // relayed sockets therefore cuts only the app's connection.
        devices = new DeviceStandIn(BROKER);
        devices.start();
        EventBus.getDefault().register(this);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter(MqttManager.ACTION_CONNECTION_LOST));
        // Blocks until the app's client reports a connection, so no test sends before the link is
        // up.
        waitFor(() -> MqttManager.getInstance().isConnected());
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        devices.stop();
    }

    @Test
    public void ovenCommandLandsInItsRow() throws Exception {
        String key = open(1);
        // Sends a cook temperature of 200 and light on together to the device named by
        // MqttCmdUtils.device_sn. The test then waits for OVEN_UPDATE before reading that device's
        // row.
        MqttCmdUtils.sendCmd(new MqttData(MqttCmdId.cook_temp_id, CmdDataType.Int, 200),
                new MqttData(MqttCmdId.light_id, CmdDataType.Bool, true));
        waitFor(() -> received.contains(DeviceStatusHandler.OVEN_UPDATE));
        OvenTask task = DatabaseHelper.getInstance(context).getOvenTask(key);
        assertEquals(200, task.getCook_temp());
        assertTrue(task.getLight());
    }

    @Test
    public void cookerLeftOvenIsStoredUnderLeftKey() throws Exception {
        String key = open(25);
        ParamData param = new ParamData();
        param.setId(7);
        // The assertions map the first argument to cookType (2), the second to last_time (1800)
        // and the param's id to function_id (7). The values are stored under the key with "_left"
        // added.
        MqttCmdUtils.sendCookerCookCmd(2, 1800, 180, param, true);
        waitFor(() -> received.contains(DeviceStatusHandler.LEFT_OVEN_UPDATE));
        OvenTask task = DatabaseHelper.getInstance(context).getOvenTask(key + "_left");
        assertEquals(2, task.getCookType());
        assertEquals(1800, task.getLast_time());
        assertEquals(7, task.getFunction_id());
    }

    @Test
    public void timerHobGetsItsHeads() throws Exception {
        String key = open(19);
        // Querying a type-19 device must leave its StoveTask with four heads.
        MqttCmdUtils.queryHandle(key);
        waitFor(() -> received.contains(DeviceStatusHandler.STOVE_UPDATE));
        StoveTask task = DatabaseHelper.getInstance(context).getStoveTask(key);
        assertEquals(4, task.getStoveHeads().size());
    }

    @Test
    public void connectionLossReachesTheScreens() throws Exception {
        // Closing the app-side sockets ends their pipe threads, which also close the broker side.
        // The app must then broadcast ACTION_CONNECTION_LOST.
        for (Socket socket : relayed) {
            socket.close();
        }
        waitFor(() -> received.contains(MqttManager.ACTION_CONNECTION_LOST));
    }

    /** Opens a new device of this type as the home screen does and waits for the subscription. */
    private String open(int type) throws Exception {
        // A random key keeps each test's device and database rows apart from every other test's.
        String key = "test-" + UUID.randomUUID();
        devices.addDevice(key, type);
        BroadcastReceiver subscribed = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent.getStringExtra("device_sn"));
            }
        };
        // The subscribe broadcast carries the key under "device_sn". Recording it lets waitFor
        // detect that this particular key has been subscribed.
        context.registerReceiver(subscribed, new IntentFilter(MqttManager.ACTION_SUBSCRIBE));
        MqttManager.getInstance().subscribe(key, 1);
        // sendCmd takes no key, so setting device_sn is what routes the commands that follow to
        // this device.
        MqttCmdUtils.device_sn = key;
        waitFor(() -> received.contains(key));
        return key;
    }

    /** Relays each connection to the broker until its socket is closed. */
    private static void relay() {
        try {
            while (true) {
                // accept() blocks until the app connects. Each accepted connection then gets its
                // own broker socket.
                Socket app = relay.accept();
                Socket broker = new Socket("127.0.0.1", 1883);
                relayed.add(app);
                // Two threads, one for each direction, copy bytes between the app and the broker.
                pipe(app, broker);
                pipe(broker, app);
            }
        } catch (IOException closed) {
            // the relay is closed after the last test
        }
    }

    private static void pipe(Socket from, Socket to) {
        new Thread(() -> {
            try {
                // transferTo copies until end of stream or an error. Both sockets are then closed,
                // so the opposite direction's thread ends as well.
                from.getInputStream().transferTo(to.getOutputStream());
            } catch (IOException ignored) {
                // either side closed
            }
            try {
                from.close();
                to.close();
            } catch (IOException ignored) {
                // already closed
            }
        }).start();
    }
}
