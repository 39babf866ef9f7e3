package com.bravero.stove.activity;

import static com.bravero.iktchen.TestApp.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.entity.DeviceParamData;
import com.bravero.basecommom.entity.DeviceSNId;
import com.bravero.basecommom.entity.StoveHead;
import com.bravero.basecommom.entity.StoveTask;
import com.bravero.basecommom.mqtt.CmdDataType;
import com.bravero.basecommom.mqtt.MqttCmdId;
import com.bravero.basecommom.mqtt.MqttData;
import com.bravero.basecommom.mqtt.MqttManager;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.iktchen.TestApp;
import com.bravero.stove.R;
import com.bravero.stub.device.DeviceStandIn;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.UUID;

/**
 * A hob bound to a new account, as the home list leaves it when the user taps it: the rows the
 * home's sync stores, the MQTT subscription, and the device stand-in playing the hob on the broker.
 */
final class Hob {

    /** The broker the app connects to at start. */
    static final String BROKER = System.getProperty(MqttManager.BROKER_PROPERTY, "tcp://localhost:1883");
    static final String ACCOUNT = "cook@example.com";

    final int type;
    final String sn;
    final DeviceParamData deviceData;
    final DeviceStandIn standIn;

    /** Binds a hob of this type; heads = the head rows the home's sync stores (none for the timer hob). */
    Hob(int type, int heads) throws Exception {
        this.type = type;
        sn = "IKT-" + type + "-" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        Context app = RuntimeEnvironment.getApplication();
        TestApp.logIn(ACCOUNT, "secret");
        TestApp.cloud().addDevice(ACCOUNT, sn);
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        db.insertDeviceSNId(new DeviceSNId(null, sn, type, "Hob", "HB", "", String.valueOf(type), ""));
        StoveTask task = new StoveTask();
        task.setDevice_sn(sn);
        long rowId = db.insertStoveTask(task);
        for (int i = 0; i < heads; i++) {
            db.insertStoveHead(new StoveHead(null, sn, i + 1, 0, 0, rowId));
        }
        deviceData = new DeviceParamData(String.valueOf(type), "HB", sn, "Hob", "1", "1", "1", false, true);

        waitFor(() -> MqttManager.getInstance().isConnected());
        standIn = new DeviceStandIn(BROKER);
        standIn.start();
        standIn.addDevice(sn, type);
        boolean[] subscribed = new boolean[1];
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                subscribed[0] |= sn.equals(intent.getStringExtra("device_sn"));
            }
        }, new IntentFilter(MqttManager.ACTION_SUBSCRIBE));
        MqttManager.getInstance().subscribe(sn, 1);
        MqttCmdUtils.device_sn = sn;
        waitFor(() -> subscribed[0]);
        MqttCmdUtils.queryHandle(sn);
        waitFor(() -> db.getStoveTask(sn).getStoveHeads().size() == (type == 8 ? 5 : type == 24 ? 3 : 4));
    }

    void stop() throws Exception {
        standIn.stop();
    }

    /** Opens the hob's screen by its route with the extras the home list passes. */
    <T extends Activity> T open(String path) {
        ARouter.getInstance().build(path).withParcelable("device_data", deviceData).navigation();
        return TestApp.launchNext();
    }

    /** Someone lights a burner at the hob itself; waits until the app has stored it. */
    void lightAtTheHob(int stoveSn, int level) {
        MqttCmdUtils.sendCmd(new MqttData(MqttCmdId.stove_sn_id, CmdDataType.Int, stoveSn),
                new MqttData(MqttCmdId.start_id, CmdDataType.Int, level));
        waitFor(() -> head(stoveSn).getStart() == level);
    }

    StoveHead head(int stoveSn) {
        StoveTask task = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getStoveTask(sn);
        task.resetStoveHeads();
        for (StoveHead head : task.getStoveHeads()) {
            if (head.getStove_sn() == stoveSn) {
                return head;
            }
        }
        throw new AssertionError("no burner " + stoveSn);
    }

    /** The row at this position of the screen's burner list, laid out; null while there is none. */
    static View row(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.stove_list_rv);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Waits until the row at this position shows the text in the view with this id. */
    static void waitForRowText(Activity screen, int position, int id, String expected) {
        waitFor(() -> row(screen, position) != null && expected.equals(text(row(screen, position), id)));
    }
}
