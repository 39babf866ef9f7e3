/*
 * Drives the home, invite and message screens in Robolectric against the server that TestApp
 * starts fresh for each test, so every test logs in its own accounts first. Helpers build a
 * screen, then call TestApp.waitFor to idle the main looper until server answers have filled a
 * list or label, and launchNext to build whatever screen a click asked for. Some tests act as
 * owner and then as member in one run by switching the saved "token" before building each screen.
 * Screens opened for a result get their results handed back by hand with receiveResult.
 */
package com.bravero.iktchen.activity;

import static com.bravero.iktchen.TestApp.cloud;
import static com.bravero.iktchen.TestApp.launchNext;
import static com.bravero.iktchen.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.utils.SPUtils;
import com.bravero.iktchen.R;
import com.bravero.iktchen.TestApp;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Homes, their members and invites, join requests and the message centre, against the server. */
@RunWith(RobolectricTestRunner.class)
public class FamilyMsgTest {

    /**
     * Reads the shown text of a TextView. It throws ClassCastException if the id names another
     * kind of view, and NullPointerException if the id is not in the layout.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads from whichever dialog was shown last, so it must follow the click that opens the
     * dialog; an older dialog that is still open is not seen.
     */
    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /**
     * performClick runs the view's click listener on this thread before returning, so a dialog the
     * click opens is already the latest one afterwards.
     */
    private static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Waits for the list to show at least the given number of rows. */
    private static RecyclerView rows(Activity activity, int id, int count) {
        // Looks the list up once and polls that same instance, so the lambda sees later adapter
        // changes.
        RecyclerView list = activity.findViewById(id);
        // Both checks are needed: the count rises when the data arrives, but a holder for the last
        // row exists only after layout, and rowText and clicks need that holder. With count 2 it
        // waits until position 1 is bound. It fails after 10 s through the assertion in waitFor.
        waitFor(() -> list.getAdapter().getItemCount() >= count && list.findViewHolderForAdapterPosition(count - 1) != null);
        return list;
    }

    /**
     * The row must already be bound, as rows() ensures; a row that is not laid out gives a null
     * holder and a NullPointerException.
     */
    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Builds a new list screen on each call, so count is the number of homes the account behind
     * the current token is expected to have.
     */
    private static MyFamilyActivity myFamilies(int count) {
        MyFamilyActivity screen = Robolectric.buildActivity(MyFamilyActivity.class).setup().get();
        rows(screen, R.id.rv_family, count);
        return screen;
    }

    /** Opens the first home of the logged-in member from its list of homes. */
    private static FamilyActivity firstFamily() {
        // myFamilies has already waited for the row; calling rows again on the filled list returns
        // at once and only hands back the RecyclerView.
        RecyclerView list = rows(myFamilies(1), R.id.rv_family, 1);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The row click only records a start request; launchNext waits for that request and builds
        // the FamilyActivity it names.
        FamilyActivity family = launchNext();
        // The name label carries the "Name: " prefix only once the home's details have been shown,
        // so this prefix marks the end of loading.
        waitFor(() -> text(family, R.id.tv_family_name).startsWith("Name: "));
        return family;
    }

    /** The invite code, as the invite dialog shows it. */
    private static String inviteCode(FamilyActivity family) {
        // Each call opens the invite dialog anew; choosing copy leads to a dialog whose text
        // starts "Invite code: ", and that prefix is cut off to leave the code.
        family.findViewById(R.id.tv_invite).performClick();
        clickInDialog(R.id.copy_out);
        return dialogText(R.id.content_say).substring("Invite code: ".length());
    }

    /** A new account asks to join the home with the code typed into the join dialog. */
    private static String applyAs(String account, String code) {
        // Works like TestApp.logIn, but returns the token so the test can switch back to this
        // account later.
        String token = cloud().addAccount(account, "secret");
        SPUtils.put("token", token);
        // Waiting for the new account's own home makes sure the screen has loaded before the join
        // button is clicked.
        MyFamilyActivity screen = myFamilies(1);
        screen.findViewById(R.id.tv_join_family).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_value)).setText(code);
        clickInDialog(R.id.tv_confirm);
        // The toast is the sign that the request was answered; waitFor polls the latest toast text
        // until it matches.
        waitFor(() -> "Request sent, waiting for the owner".equals(ShadowToast.getTextOfLatestToast()));
        return token;
    }

    /**
     * Opens the message list for one kind of message, chosen by the "msg_type" extra: the tests
     * use 1 for join requests and 2 for system notices.
     */
    private static Activity msgList(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsgListActivity.class).putExtra("msg_type", type);
        return Robolectric.buildActivity(MsgListActivity.class, intent).setup().get();
    }

    @Test
    public void memberJoinsByInviteCodeOnceTheOwnerAccepts() {
        // The owner logs in first, so the invite code read next belongs to the owner's home.
        String owner = TestApp.logIn("owner@example.com", "secret");
        String code = inviteCode(firstFamily());
        String member = applyAs("member@example.com", code);

        // Switching the token back makes the screens built next act for the owner, who is the one
        // shown the join request.
        SPUtils.put("token", owner);
        RecyclerView requests = rows(msgList(1), R.id.rv_msg, 1);
        assertEquals("Request to join My home", rowText(requests, 0, R.id.msg_title));
        requests.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The request row's click asks for InviteMemberInfoActivity, which launchNext builds from
        // the recorded intent.
        InviteMemberInfoActivity request = launchNext();
        waitFor(() -> text(request, R.id.tv_invite_content).contains("member@example.com"));
        request.findViewById(R.id.tv_accept).performClick();
        // Accepting finishes the request screen once it has been answered, and the test expects
        // RESULT_OK.
        waitFor(request::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(request).getResultCode());

        // As the member, two homes are now expected: the member's own and the joined one. Their
        // order is not fixed here, so both member labels are joined and searched for "Members: 2".
        SPUtils.put("token", member);
        RecyclerView homes = rows(myFamilies(2), R.id.rv_family, 2);
        assertTrue((rowText(homes, 0, R.id.member) + rowText(homes, 1, R.id.member)).contains("Members: 2"));
    }

    @Test
    public void familyIsCreatedRenamedAndDeleted() {
        TestApp.logIn("owner@example.com", "secret");
        MyFamilyActivity homes = myFamilies(1);
        homes.findViewById(R.id.tv_create_family).performClick();
        // The create screen is started for a result, so it is built from the recorded intent, and
        // its result is handed back by hand below.
        Intent createRequest = shadowOf(homes).getNextStartedActivityForResult().intent;
        CreateFamilyActivity create = Robolectric.buildActivity(CreateFamilyActivity.class, createRequest).setup().get();
        ((EditText) create.findViewById(R.id.et_family_name)).setText("Beach house");
        create.findViewById(R.id.tv_create).performClick();
        waitFor(create::isFinishing);
        // After RESULT_OK is delivered, the test expects the new home as the second row.
        shadowOf(homes).receiveResult(createRequest, Activity.RESULT_OK, null);
        RecyclerView list = rows(homes, R.id.rv_family, 2);
        assertEquals("Beach house", rowText(list, 1, R.id.name));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The home screen is also started for a result; its intent is kept so the delete outcome
        // can be handed back to the list.
        Intent familyRequest = shadowOf(homes).getNextStartedActivityForResult().intent;
        FamilyActivity family = Robolectric.buildActivity(FamilyActivity.class, familyRequest).setup().get();
        waitFor(() -> text(family, R.id.tv_family_name).equals("Name: Beach house"));
        // Clicking the name opens an edit dialog; the label changes only after the rename has been
        // answered, hence the wait.
        family.findViewById(R.id.tv_family_name).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.detail_input)).setText("Lake house");
        clickInDialog(R.id.btn_confirm_dialog);
        waitFor(() -> text(family, R.id.tv_family_name).equals("Name: Lake house"));

        family.findViewById(R.id.tv_delete_family).performClick();
        // The confirmation must name the current name, which shows that the rename reached this
        // screen.
        assertEquals("Delete Lake house? Its appliances are removed too.", dialogText(R.id.content_say));
        clickInDialog(R.id.btn_confirm_dialog);
        waitFor(family::isFinishing);
        // The home screen's own result code is passed on, whatever it set, so the list reacts as
        // it would in the app.
        shadowOf(homes).receiveResult(familyRequest, shadowOf(family).getResultCode(), null);
        // Waits on the exact count, because rows() only checks for at least a count and would pass
        // while the deleted row still shows.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("My home", rowText(rows(homes, R.id.rv_family, 1), 0, R.id.name));
    }

    /** On a phone of 640 dp, where the home's appliances have room below its details. */
    @Test
    @Config(qualifiers = "h640dp")
    public void unbindingAModuleDeviceFromTheHomeDropsItsLocalRecord() {
        TestApp.logIn("owner@example.com", "secret");
        // The test expects loading the home to store this appliance locally under the part of the
        // serial after "MAC-", which is checked before and after the unbind.
        cloud().addDevice("owner@example.com", "IKT-21-MAC-A0B1C2D3E4F5");
        FamilyActivity family = firstFamily();
        RecyclerView devices = rows(family, R.id.rv_devices, 1);
        DatabaseHelper db = DatabaseHelper.getInstance(family);
        assertNotNull(db.getDeviceSNId("A0B1C2D3E4F5"));

        // Clicking the appliance row asks to unbind it; confirming must empty the list and remove
        // the local record.
        devices.findViewHolderForAdapterPosition(0).itemView.performClick();
        clickInDialog(R.id.btn_confirm_dialog);
        waitFor(() -> devices.getAdapter().getItemCount() == 0);
        assertNull(db.getDeviceSNId("A0B1C2D3E4F5"));
    }

    @Test
    public void inviteQrDecodesToTheInviteText() throws Exception {
        TestApp.logIn("owner@example.com", "secret");
        FamilyActivity family = firstFamily();
        // The code is read through the copy choice first, so the QR content can be compared with
        // it.
        String code = inviteCode(family);
        // The invite dialog is opened a second time, now choosing the QR image.
        family.findViewById(R.id.tv_invite).performClick();
        clickInDialog(R.id.qr_out);
        ImageView qr = ShadowDialog.getLatestDialog().findViewById(R.id.qr_img);
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // getPixels fills the array row by row with a stride equal to the width, the layout
        // RGBLuminanceSource reads.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The image holds the code alone; read as a photo, about one code in a hundred is missed.
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
        // The QR text is expected to be the code behind a fixed prefix, not the bare code.
        assertEquals("alsmai_invite_join_family:" + code, decoded);
    }

    @Test
    public void messageCentreListsTheChosenHomesNoticesAndUnreadCount() {
        TestApp.logIn("owner@example.com", "secret");
        // The appliance is added before the screens open, so the first home has an "Appliance
        // added" notice.
        cloud().addDevice("owner@example.com", "IKT-21-000001");
        // Built with no intent; it still creates a second home, "Beach house", which the chooser
        // is expected to list second.
        CreateFamilyActivity create = Robolectric.buildActivity(CreateFamilyActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.et_family_name)).setText("Beach house");
        create.findViewById(R.id.tv_create).performClick();
        waitFor(create::isFinishing);

        ActivityController<MsgActivity> controller = Robolectric.buildActivity(MsgActivity.class).setup();
        MsgActivity centre = controller.get();
        RecyclerView notices = rows(centre, R.id.rv_notify, 1);
        // The centre opens on the first home, "My home".
        assertEquals("My home", text(centre, R.id.tv_family));
        assertTrue(rowText(notices, 0, R.id.notify_title).endsWith("Appliance added"));

        cloud().addDevice("owner@example.com", "IKT-25-000002");
        cloud().addDevice("owner@example.com", "IKT-8-000003");
        // Two appliances are added while the centre is open; pause then resume runs onPause and
        // onResume, after which the unread label is expected to read 2.
        controller.pause().resume();
        waitFor(() -> text(centre, R.id.tv_device_msg).equals("Appliance messages (2 unread)"));

        centre.findViewById(R.id.ll_family).performClick();
        // The home chooser is a PopupWindow, found as the latest one shown through the
        // application's shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView families = popup.getContentView().findViewById(R.id.recycler_view);
        // The popup's list is measured 600 wide and at most 600 high and laid out by hand, so its
        // rows get view holders and position 1 can be clicked.
        families.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
        families.layout(0, 0, 600, families.getMeasuredHeight());
        families.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The label changes on the click itself, while the notice list empties only once the
        // answer for "Beach house" has arrived, hence the wait.
        assertEquals("Beach house", text(centre, R.id.tv_family));
        waitFor(() -> notices.getAdapter().getItemCount() == 0);
    }

    @Test
    public void systemNoticeOpensAndIsDeleted() {
        TestApp.logIn("owner@example.com", "secret");
        // Type 2 lists system notices; a new account is expected to have one welcome notice.
        Activity system = msgList(2);
        RecyclerView notices = rows(system, R.id.rv_msg, 1);
        assertEquals("Welcome to iKitchen", rowText(notices, 0, R.id.msg_title));
        notices.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The notice row opens MsgInfoActivity, which must show the same title.
        MsgInfoActivity info = launchNext();
        waitFor(() -> text(info, R.id.tv_msg_title).equals("Welcome to iKitchen"));

        // A long click asks in an AlertDialog whether to delete the notice; its positive button
        // confirms.
        notices.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The empty view is shown once the deletion is answered, and the adapter must then hold no
        // rows.
        waitFor(() -> system.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, notices.getAdapter().getItemCount());
    }
}
