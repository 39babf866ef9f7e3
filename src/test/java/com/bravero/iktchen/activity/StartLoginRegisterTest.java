/*
 * Drives the app's entry screens end to end under Robolectric. Each test builds an activity, types
 * into its fields and clicks its buttons, then checks the screen it started, the toast it showed
 * or the token saved in shared preferences. The TestApp helpers tie the steps together: cloud()
 * seeds accounts and reports the verification codes the server issued, launchNext() yields the
 * activity a screen has just started, and waitFor() polls until asynchronous server calls have
 * finished. The country picker's result is delivered back to the register screen by hand, using
 * the request intent that screen started.
 */
package com.bravero.iktchen.activity;

import static com.bravero.iktchen.TestApp.cloud;
import static com.bravero.iktchen.TestApp.launchNext;
import static com.bravero.iktchen.TestApp.nextStarted;
import static com.bravero.iktchen.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravero.basecommom.utils.SPUtils;
import com.bravero.iktchen.R;
import com.bravero.iktchen.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start of the app: launcher, login, registration, country choice and password reset against the server. */
@RunWith(RobolectricTestRunner.class)
public class StartLoginRegisterTest {

    /**
     * Starts StartActivity with the same launcher intent the system would send, so it routes on
     * whether a token is saved, and returns the screen it forwarded to (LoginActivity or
     * MainActivity in the tests below).
     */
    private static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(StartActivity.class, launcher).setup();
        return launchNext();
    }

    /**
     * Replaces the field's whole text; the id must name an EditText on that activity or the cast
     * fails.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Compares class names of the last started intent, so it checks only that the screen was
     * requested, not that it was built and run.
     */
    private static void assertNextScreen(Class<?> screen) {
        assertEquals(screen.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void launcherOpensLoginWithoutToken() {
        // Nothing logged in beforehand means no saved token, so the launcher must send the user to
        // login.
        assertEquals(LoginActivity.class, launch().getClass());
    }

    @Test
    public void launcherOpensMainShellWithSavedToken() {
        // logIn leaves a saved token behind, which makes the same launch go straight to the main
        // shell.
        TestApp.logIn("ann@example.com", "secret");
        assertEquals(MainActivity.class, launch().getClass());
    }

    @Test
    public void mainShellShowsTheUnreadBadgeOnTheHomePage() {
        TestApp.logIn("ann@example.com", "secret"); // a new account has an unread welcome notice
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The badge is shown only after a server reply, so its visibility is polled rather than
        // checked right after setup.
        waitFor(() -> main.findViewById(R.id.device_message_status_bar).getVisibility() == View.VISIBLE);
    }

    @Test
    public void wrongPasswordShowsServerErrorAndRightOneLogsIn() {
        // The account exists on the server, so the failed login comes from the password check and
        // must show the server's message.
        cloud().addAccount("ann@example.com", "secret");
        Activity login = launch();
        type(login, R.id.et_account, "ann@example.com");
        type(login, R.id.et_password, "guess");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login must keep the screen open, and the second half of the test reuses this
        // same activity.
        assertFalse(login.isFinishing());

        // Only the password changes; the account typed earlier stays in its field.
        type(login, R.id.et_password, "secret");
        login.findViewById(R.id.btn_login).performClick();
        assertNextScreen(MainActivity.class);
        // The token is read with an empty default, so a non-empty value proves the successful
        // login stored one.
        assertFalse(((String) SPUtils.get("token", "")).isEmpty());
    }

    @Test
    public void newUserRegistersWithCodeAndLandsInMainShell() {
        Activity login = launch();
        // The register link starts a new screen; launchNext picks it up so the form below is
        // filled on the register activity, not on login.
        login.findViewById(R.id.tv_register).performClick();
        Activity register = launchNext();
        type(register, R.id.et_account, "bob@example.com");
        register.findViewById(R.id.tv_send_code).performClick();
        // A code exists only after the send request has reached the server, so the test waits for
        // it before typing it in.
        waitFor(() -> cloud().lastVerifCode("bob@example.com") != null);
        type(register, R.id.et_code, cloud().lastVerifCode("bob@example.com"));
        type(register, R.id.et_password, "pw1");
        // No account was seeded for this address, so reaching the main shell means registration
        // itself created the account and logged in.
        register.findViewById(R.id.btn_register).performClick();
        assertNextScreen(MainActivity.class);
        assertFalse(((String) SPUtils.get("token", "")).isEmpty());
    }

    @Test
    public void pickedCountryComesBackToRegisterScreen() {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.tv_country).performClick();
        // The started intent is kept because the result below must be delivered against that same
        // request.
        Intent request = nextStarted();
        Activity pick = Robolectric.buildActivity(PickCountryActivity.class, request).setup().get();
        RecyclerView list = pick.findViewById(R.id.rv_country);
        // Rows are bound after layout and loading, so the first holder can be null right after
        // setup.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        // The picker sets its result when the row is clicked; handing that result intent to the
        // register screen does by hand what the system does on return.
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        shadowOf(register).receiveResult(request, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        // Afghanistan is the first row, so its name is what the country field must show.
        assertEquals("Afghanistan", ((TextView) register.findViewById(R.id.tv_country)).getText().toString());
    }

    @Test
    public void countryIndexOutsideChineseFollowsTheEnglishHeaders() {
        Activity pick = Robolectric.buildActivity(PickCountryActivity.class).setup().get();
        LinearLayout bar = pick.findViewById(R.id.ll_letters);
        StringBuilder letters = new StringBuilder();
        // Each child holds one letter, so joining their texts gives the bar's letters in order.
        for (int i = 0; i < bar.getChildCount(); i++) {
            letters.append(((TextView) bar.getChildAt(i)).getText());
        }
        // W and X are absent from the expected string, so the bar must not hold a plain A to Z
        // alphabet.
        assertEquals("ABCDEFGHIJKLMNOPQRSTUVYZ", letters.toString());

        // With one letter per child, indexOf gives the child's position: U is the 21st character
        // above, so index 20 is clicked.
        bar.getChildAt(letters.indexOf("U")).performClick();
        RecyclerView list = pick.findViewById(R.id.rv_country);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // Position 0 is first visible before the jump, so any value above 0 shows the scroll has
        // been applied.
        waitFor(() -> layout.findFirstVisibleItemPosition() > 0);
        View first = layout.findViewByPosition(layout.findFirstVisibleItemPosition());
        // The first visible row must carry the U header tag and Ukraine as its English name, so
        // the jump landed at the start of the U section.
        assertEquals("U", ((TextView) first.findViewById(R.id.country_tag)).getText().toString());
        assertEquals("Ukraine", ((TextView) first.findViewById(R.id.country_en)).getText().toString());
    }

    @Test
    public void passwordResetLetsUserLogInWithNewPassword() {
        // The old password is seeded, so a later login with the new one can only succeed if the
        // reset took effect.
        cloud().addAccount("cat@example.com", "old");
        Activity login = launch();
        login.findViewById(R.id.tv_forget_pw).performClick();
        Activity reset = launchNext();
        type(reset, R.id.et_account, "cat@example.com");
        reset.findViewById(R.id.tv_send_code).performClick();
        waitFor(() -> cloud().lastVerifCode("cat@example.com") != null);
        type(reset, R.id.et_code, cloud().lastVerifCode("cat@example.com"));
        type(reset, R.id.et_password, "new");
        reset.findViewById(R.id.btn_confirm).performClick();
        // The reset screen finishing signals the server accepted the code and the new password;
        // the login activity started earlier is still open and is reused below.
        waitFor(reset::isFinishing);

        type(login, R.id.et_account, "cat@example.com");
        type(login, R.id.et_password, "new");
        login.findViewById(R.id.btn_login).performClick();
        assertNextScreen(MainActivity.class);
    }
}
