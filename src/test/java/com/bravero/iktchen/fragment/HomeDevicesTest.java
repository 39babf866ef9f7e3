/*
 * Exercises the home tab and the device screens with real requests. Accounts, houses and devices
 * are seeded through cloud() or posted straight to the server by api(), then activities are built
 * and their lists polled until the expected rows appear. waitUntil advances the main looper's
 * clock while real time passes, so both network replies and timed UI work can complete. The
 * scanning tests draw a QR code into a camera frame with ZXing, feed it to the scanner's preview
 * callback and deliver the scanner's result to the activity that opened it. The MQTT tests start a
 * DeviceStandIn at a local broker address and stop it in a finally block.
 */
package com.bravero.iktchen.fragment;

import static com.bravero.iktchen.TestApp.cloud;
import static com.bravero.iktchen.TestApp.launchNext;
import static com.bravero.iktchen.TestApp.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.entity.DeviceParamData;
import com.bravero.basecommom.mqtt.CmdDataType;
import com.bravero.basecommom.mqtt.MqttCmdId;
import com.bravero.basecommom.mqtt.MqttData;
import com.bravero.basecommom.mqtt.MqttManager;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.iktchen.R;
import com.bravero.iktchen.TestApp;
import com.bravero.iktchen.activity.BindDeviceGuideActivity;
import com.bravero.iktchen.activity.BindDeviceListActivity;
import com.bravero.iktchen.activity.DeviceClassificationActivity;
import com.bravero.iktchen.activity.MainActivity;
import com.bravero.iktchen.activity.MyDeviceActivity;
import com.bravero.iktchen.activity.MyScanActivity;
import com.bravero.iktchen.activity.VirtualExperienceActivity;
import com.bravero.stub.device.DeviceStandIn;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The home tab and the device screens around it, against the server replacement: the family's
 * devices, switching family, binding by scanning, joining by an invite code, unbinding, my devices,
 * the add-device screens and the demo devices.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDevicesTest {

    /**
     * The account most tests log in as; server records such as a join request are compared against
     * it.
     */
    private static final String ANN = "ann@example.com";

    /** Runs the main looper, with its clock, until the condition holds (animations need the clock). */
    private static void waitUntil(BooleanSupplier condition) {
        // A 20 s wall-clock deadline bounds the wait, while the looper's own clock moves 100 ms on
        // each pass.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The short real sleep lets background threads, such as network replies, run
                // between looper passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The texts of one view in the rows the list shows. */
    private static List<String> shown(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Only attached children are read, so rows scrolled out of view are missed, and rows
        // without the view, like the empty card, are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private static void waitForRows(RecyclerView list, int id, String... names) {
        // Text, count and order must match exactly; with no names it waits until no row shows the
        // view, which is how an emptied list is detected.
        waitUntil(() -> shown(list, id).equals(Arrays.asList(names)));
    }

    /** A request of another member, straight to the server. */
    private static JsonElement api(String token, String path, String data) throws Exception {
        // The base URL comes from cloud(), so these requests reach the same server the app's
        // screens read from.
        HttpURLConnection connection = (HttpURLConnection) new URL(cloud().getBaseUrl() + path).openConnection();
        connection.setDoOutput(true);
        // The data argument is spliced in raw and must already be valid JSON; only the token is
        // wrapped as a string.
        String body = "{\"token\":\"" + token + "\",\"data\":" + data + "}";
        try (OutputStream out = connection.getOutputStream()) {
            // The whole JSON travels as one form field named data, URL-encoded in UTF-8.
            out.write(("data=" + URLEncoder.encode(body, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        JsonObject reply = JsonParser.parseReader(new InputStreamReader(connection.getInputStream(),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // A non-zero code fails the test with the full reply as the message, so callers only ever
        // get data from successful replies.
        assertEquals(reply.toString(), 0, reply.get("code").getAsInt());
        return reply.get("data");
    }

    /** Bob's home ("Bob's home", with a range hood): his token, its id and its invite code. */
    private static String[] bobsHome() throws Exception {
        // addAccount returns the new account's token, which the later calls use to act as Bob.
        String bob = cloud().addAccount("bob@example.com", "pw");
        cloud().addDevice("bob@example.com", "IKT-4-000002");
        // The first house listed is taken as Bob's own, which relies on a new account having its
        // house first.
        String id = api(bob, "member/getMemberHouses", "{}").getAsJsonArray().get(0).getAsJsonObject()
                .get("id").getAsString();
        api(bob, "member/modifyHouseInfo", "{\"id\":\"" + id + "\",\"name\":\"Bob's home\"}");
        String code = api(bob, "member/getHouseInfo", "{\"id\":\"" + id + "\"}").getAsJsonObject()
                .get("invite_code").getAsString();
        // Callers index this array: 0 is the token, 1 the house id, 2 the invite code.
        return new String[]{bob, id, code};
    }

    /** Ann asks to join Bob's home and Bob lets her in. */
    private static void annJoins(String ann, String[] bob) throws Exception {
        api(ann, "member/applyHouseMember", "{\"invite_code\":\"" + bob[2] + "\"}");
        // The first pending application is taken, which is Ann's because she is the only applicant
        // this helper creates.
        String apply = api(bob[0], "member/getApplyHouseMemberList", "{\"page\":1}").getAsJsonObject()
                .getAsJsonArray("list").get(0).getAsJsonObject().get("id").getAsString();
        // After this call the house appears in Ann's family list, as the tests below rely on.
        api(bob[0], "member/checkMemberApplyHouse", "{\"id\":\"" + apply + "\",\"status\":\"1\"}");
    }

    private static RecyclerView homeList(Activity home) {
        return home.findViewById(R.id.rl_devices);
    }

    /** A camera preview frame (NV21) with the QR code of the text in its middle. */
    private static byte[] frameShowing(String text, Camera.Size size) throws Exception {
        // The code is drawn 240 pixels square and centred, so the preview must be at least 240
        // pixels each way, or the offsets below go negative.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        // NV21 is a full-size luminance plane followed by half as many chroma bytes: for a 640×480
        // preview, 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Every byte starts at 0xFF, so the background reads as white and only the dark modules
        // need writing.
        Arrays.fill(frame, (byte) 0xFF);
        // For 640×480, left = (640 − 240) / 2 = 200 and top = (480 − 240) / 2 = 120.
        int left = (size.width - 240) / 2;
        int top = (size.height - 240) / 2;
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                if (code.get(x, y)) {
                    // Only the luminance plane is written, one byte per pixel: module (0,0) lands
                    // at 120 × 640 + 200 = 77000.
                    frame[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        return frame;
    }

    /**
     * Opens the scanner from the home tab's add menu once the home's first load has ended, as a user
     * finds it: its loading dialog is gone. A bind's refresh that started earlier would be cut short
     * when that load ends.
     */
    public static void openScannerFromHome(Activity home) {
        // A ProgressDialog still showing means the first load is still running.
        TestApp.waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
        // The permission is granted up front, so opening the scanner does not wait on a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        home.findViewById(R.id.iv_scan).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Clicking this menu entry is what starts the scanner here; scan() then picks up the
        // started intent.
        menu.getContentView().findViewById(R.id.tv_add_cancel).performClick();
    }

    /** The scanner that the host just opened sees the text's code in a camera frame; its result goes back to the host. */
    public static void scan(Activity host, String text) throws Exception {
        // The request intent is kept so the result can be delivered against it.
        Intent request = nextStarted();
        MyScanActivity scan = Robolectric.buildActivity(MyScanActivity.class, request).setup().get();
        SurfaceView preview = scan.findViewById(R.id.scan_preview);
        // Robolectric never creates the surface on its own, so each registered callback is told it
        // exists before the camera is read below.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // The camera is read from the activity's private field named camera, so renaming that
        // field breaks this helper.
        Camera camera = ReflectionHelpers.getField(scan, "camera");
        // The frame is sized from the camera's own preview size, so its width and height match
        // what the scanner expects.
        shadowOf(camera).invokePreviewCallback(frameShowing(text, camera.getParameters().getPreviewSize()));
        // Decoding and finishing must happen inside the callback, because no looper pass runs
        // before this check.
        assertTrue(scan.isFinishing());
        // The result goes back to the opener as RESULT_OK, doing by hand what the system does on
        // return.
        shadowOf(host).receiveResult(request, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
    }

    @Test
    public void homeListsTheChosenFamilysDevicesAndSwitchesFamily() throws Exception {
        // logIn returns Ann's token, needed below to send her join request.
        String ann = TestApp.logIn(ANN, "pw");
        // The IKT-21 device shows as Double oven 48 and Bob's IKT-4 device as Range hood, so the
        // rows tell the two homes apart.
        cloud().addDevice(ANN, "IKT-21-000001");
        annJoins(ann, bobsHome());
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView title = home.findViewById(R.id.id_family_title);
        // Ann's own home loads first, so only her oven shows.
        waitForRows(homeList(home), R.id.home_device_name, "Double oven 48");
        assertEquals("My home", title.getText().toString());

        title.performClick();
        RecyclerView families = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.crv_family_list);
        // Bob's home sits at position 1 of the family popup, after Ann's own home at 0.
        waitUntil(() -> families.findViewHolderForAdapterPosition(1) != null);
        families.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitForRows(homeList(home), R.id.home_device_name, "Range hood");
        assertEquals("Bob's home", title.getText().toString());
    }

    @Test
    public void hoodsAndHobsOpenTheirScreensFromTheHomeList() {
        // Each pair maps the type number in a serial to the class name of the screen a tap must
        // open.
        String[][] routes = {{"4", "VentilatorHomeActivity"}, {"9", "SlidingVentilatorHomeActivity"},
                {"11", "ACSlidingVentilatorHomeActivity"}, {"23", "ATouchVentilatorHomeActivity"},
                {"8", "StoveHomeActivity"}, {"19", "StoveTimerHomeActivity"}};
        for (String[] route : routes) {
            // A new account for each type keeps the home list to one device, so row 0 is the one
            // just added.
            String account = "owner" + route[0] + "@example.com";
            TestApp.logIn(account, "pw");
            cloud().addDevice(account, "IKT-" + route[0] + "-000900");
            RecyclerView list = homeList(Robolectric.buildActivity(MainActivity.class).setup().get());
            // A single status text means the single row is bound and ready to be clicked.
            waitUntil(() -> shown(list, R.id.home_device_status).size() == 1);
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent opened = nextStarted();
            // Only the class name's ending is compared, so the check does not depend on the
            // screens' packages.
            assertTrue(opened.getComponent().getClassName().endsWith("." + route[1]));
            // The tapped device travels as the parcelable extra device_data, and its serial must
            // match the one seeded.
            DeviceParamData device = opened.getParcelableExtra("device_data");
            assertEquals("IKT-" + route[0] + "-000900", device.getDevice_sn());
        }
    }

    @Test
    public void scanningADeviceCodeBindsItAndItAppears() throws Exception {
        TestApp.logIn(ANN, "pw");
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The family title appearing shows the home's data has arrived before the scanner is used.
        waitUntil(() -> "My home".equals(((TextView) home.findViewById(R.id.id_family_title)).getText().toString()));

        openScannerFromHome(home);
        // The scanned serial is bound to Ann's current home; type 8 shows as Five-burner hob.
        scan(home, "IKT-8-000123");
        waitForRows(homeList(home), R.id.home_device_name, "Five-burner hob");
    }

    @Test
    public void scanningAnInviteCodeSendsTheJoinRequest() throws Exception {
        TestApp.logIn(ANN, "pw");
        String[] bob = bobsHome();
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> "My home".equals(((TextView) home.findViewById(R.id.id_family_title)).getText().toString()));

        openScannerFromHome(home);
        // The scanned text is a fixed prefix followed by Bob's invite code, and the app must treat
        // it as a join request, not as a device.
        scan(home, "alsmai_invite_join_family:" + bob[2]);
        // The toast confirms the request went out; the server record is then checked for Ann's
        // account and Bob's house id.
        waitUntil(() -> home.getString(R.string.house_apply_ok).equals(ShadowToast.getTextOfLatestToast()));
        JsonObject apply = api(bob[0], "member/getApplyHouseMemberList", "{\"page\":1}").getAsJsonObject()
                .getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(ANN, apply.get("account").getAsString());
        assertEquals(bob[1], apply.get("house_id").getAsString());
    }

    @Test
    public void aDeviceReportOverMqttUpdatesItsRow() throws Exception {
        TestApp.logIn(ANN, "pw");
        cloud().addDevice(ANN, "IKT-8-000777");
        // Both flags set to false make the first load show the device as Offline.
        cloud().setDeviceState("IKT-8-000777", false, false);
        DeviceStandIn devices = new DeviceStandIn("tcp://127.0.0.1:1883");
        devices.start();
        try {
            // The device is registered with type 8, the same type as in its serial.
            devices.addDevice("IKT-8-000777", 8);
            Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView list = homeList(home);
            waitForRows(list, R.id.home_device_status, "Offline");
            // The tap must wait for the app's MQTT connection, or its query could not reach the
            // device.
            waitUntil(() -> MqttManager.getInstance().isConnected());

            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            // The device's answer, not a server reload, is what turns the row to Idle.
            waitForRows(list, R.id.home_device_status, "Idle");
        } finally {
            // stop runs even when an assertion fails, so the device does not outlive the test.
            devices.stop();
        }
    }

    @Test
    public void aTappedOvenThatAnswersItsQueryKeepsItsState() throws Exception {
        TestApp.logIn(ANN, "pw");
        cloud().addDevice(ANN, "IKT-1-000778");
        DeviceStandIn devices = new DeviceStandIn("tcp://127.0.0.1:1883");
        devices.start();
        try {
            devices.addDevice("IKT-1-000778", 1);
            Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitForRows(homeList(home), R.id.home_device_status, "Idle");
            waitUntil(() -> MqttManager.getInstance().isConnected());
            // The static device_sn must be set before sendCmd, which sends to that serial.
            MqttManager.getInstance().subscribe("IKT-1-000778", 1);
            MqttCmdUtils.device_sn = "IKT-1-000778";
            // Turning the light on gives the oven a state that the later query must not wipe.
            MqttCmdUtils.sendCmd(new MqttData(MqttCmdId.light_id, CmdDataType.Bool, true));
            DatabaseHelper db = DatabaseHelper.getInstance(home);
            // The stored oven task shows the light on once the device's report has been handled.
            waitUntil(() -> db.getOvenTask("IKT-1-000778").getLight());

            homeList(home).findViewHolderForAdapterPosition(0).itemView.performClick();
            // the query's 3 s timeout would reset the row unless the answer cancels it
            for (int i = 0; i < 500; i++) {
                // 500 passes of 10 ms give 5 s of looper time, past the 3 s, with about 5 s of
                // real sleeps for the device's reply.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(10);
            }
            // The light is still on, so the answer arrived and the row kept its state.
            assertTrue(db.getOvenTask("IKT-1-000778").getLight());
        } finally {
            devices.stop();
        }
    }

    @Test
    public void longPressUnbindsTheDevice() throws Exception {
        String ann = TestApp.logIn(ANN, "pw");
        cloud().addDevice(ANN, "IKT-21-000001");
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = homeList(home);
        waitForRows(list, R.id.home_device_name, "Double oven 48");

        // A long press asks to unbind, and the dialog's tv_confirm carries it out.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_confirm).performClick();
        // With no names, the wait ends only when no row shows a device name.
        waitForRows(list, R.id.home_device_name);
        // The server is checked too, so removing the row only on screen would fail the test.
        assertEquals(0, api(ann, "member/getMemberDevices", "{}").getAsJsonArray().size());
    }

    @Test
    public void myDevicesListsAndUnbindsPerFamily() throws Exception {
        String ann = TestApp.logIn(ANN, "pw");
        cloud().addDevice(ANN, "IKT-21-000001");
        annJoins(ann, bobsHome());
        Activity screen = Robolectric.buildActivity(MyDeviceActivity.class).setup().get();
        RecyclerView families = screen.findViewById(R.id.rv_family_list);
        RecyclerView devices = screen.findViewById(R.id.rv_my_device);
        waitForRows(devices, R.id.my_device_name, "Double oven 48");

        // Bob's home at 1 and then Ann's at 0 are chosen, checking that the list follows each
        // choice.
        families.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitForRows(devices, R.id.my_device_name, "Range hood");
        families.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitForRows(devices, R.id.my_device_name, "Double oven 48");

        devices.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // After the last device goes, a single child remains and it shows the empty card.
        waitUntil(() -> devices.getChildCount() == 1
                && devices.getChildAt(0).findViewById(R.id.card_empty).getVisibility() == View.VISIBLE);
        // Ann still sees Bob's range hood through her membership; only her own oven was unbound.
        assertEquals(Arrays.asList("Range hood"), names(api(ann, "member/getMemberDevices", "{}")));
    }

    @Test
    public void unbindingAModuleDeviceDropsItsLocalRecord() throws Exception {
        TestApp.logIn(ANN, "pw");
        // Serials with a MAC part are stored locally under that 12-digit hex part, which
        // getDeviceSNId looks up.
        cloud().addDevice(ANN, "IKT-21-MAC-A0B1C2D3E4F5");
        cloud().addDevice(ANN, "IKT-4-MAC-0A1B2C3D4E5F");
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = homeList(home);
        waitForRows(list, R.id.home_device_name, "Double oven 48", "Range hood");
        DatabaseHelper db = DatabaseHelper.getInstance(home);
        // Loading the home list has stored the record, so its removal below can be observed.
        assertNotNull(db.getDeviceSNId("A0B1C2D3E4F5"));

        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitForRows(list, R.id.home_device_name, "Range hood");
        // Unbinding from the home list drops the local record.
        assertNull(db.getDeviceSNId("A0B1C2D3E4F5"));

        // The second device is unbound from My devices, checking that this path drops its record
        // too.
        Activity screen = Robolectric.buildActivity(MyDeviceActivity.class).setup().get();
        RecyclerView devices = screen.findViewById(R.id.rv_my_device);
        waitForRows(devices, R.id.my_device_name, "Range hood");
        devices.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> devices.getChildCount() == 1
                && devices.getChildAt(0).findViewById(R.id.card_empty).getVisibility() == View.VISIBLE);
        assertNull(db.getDeviceSNId("0A1B2C3D4E5F"));
    }

    /**
     * Collects each device object's name field, in the order the server sent them.
     */
    private static List<String> names(JsonElement devices) {
        List<String> names = new ArrayList<>();
        devices.getAsJsonArray().forEach(d -> names.add(d.getAsJsonObject().get("name").getAsString()));
        return names;
    }

    @Test
    public void addDeviceScreensListTheDeviceTypes() {
        TestApp.logIn(ANN, "pw");
        Activity categories = Robolectric.buildActivity(BindDeviceListActivity.class).setup().get();
        RecyclerView list = categories.findViewById(R.id.rv_device_list);
        waitForRows(list, R.id.device_name, "Ovens", "Range hoods", "Hobs", "Integrated cookers", "Kitchen timers");

        // Position 2 is the Hobs row.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The intent started by the category click carries the choice into the type screen.
        Activity types = Robolectric.buildActivity(DeviceClassificationActivity.class, nextStarted()).setup().get();
        waitForRows(types.findViewById(R.id.rv_device_list), R.id.device_name,
                "Five-burner hob", "Three-burner hob", "Timer hob");
    }

    @Test
    public void guideAndSmartConfigAddTheScannedDevice() throws Exception {
        String ann = TestApp.logIn(ANN, "pw");
        // The permission is granted before the config screen can open the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // device_name tells the guide which kind of device is being added.
        Intent guide = new Intent(RuntimeEnvironment.getApplication(), BindDeviceGuideActivity.class)
                .putExtra("device_name", "Range hood");
        Robolectric.buildActivity(BindDeviceGuideActivity.class, guide).setup().get()
                .findViewById(R.id.guide_next).performClick();
        Activity config = launchNext();
        TextView family = config.findViewById(R.id.tv_family_name);
        // The family label may carry text in front of the name, so only its ending is compared; it
        // shows once the houses have loaded.
        waitUntil(() -> family.getText().toString().endsWith("My home"));

        config.findViewById(R.id.btn_scan_device).performClick();
        scan(config, "IKT-4-000555");
        // The config screen finishes after the bind, and the server must then list the range hood
        // for Ann.
        waitUntil(config::isFinishing);
        assertEquals(Arrays.asList("Range hood"), names(api(ann, "member/getMemberDevices", "{}")));
    }

    @Test
    public void demoDevicesAreListed() {
        TestApp.logIn(ANN, "pw");
        Activity screen = Robolectric.buildActivity(VirtualExperienceActivity.class).setup().get();
        // The four demo devices must appear in exactly this order.
        waitForRows(screen.findViewById(R.id.rv_virtual), R.id.virtual_device_name,
                "Double oven 48", "Integrated cooker", "Range hood", "Five-burner hob");
    }
}
