/*
 * Checks the settings screen in Robolectric: the update offer and its download from the server,
 * cache size and clearing, logout, account deletion and colour mode. Checks that depend on the
 * server wait with TestApp.waitFor and read the next started activity through nextStarted. The
 * cache and colour mode tests work only on files and stored settings and need no login.
 */
package com.bravero.iktchen.activity;

import static com.bravero.iktchen.TestApp.cloud;
import static com.bravero.iktchen.TestApp.nextStarted;
import static com.bravero.iktchen.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bravero.basecommom.utils.SPUtils;
import com.bravero.basecommom.utils.ScreenUtils;
import com.bravero.iktchen.R;
import com.bravero.iktchen.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The settings screen: update, cache, logout, account deletion and colour mode. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static SettingActivity openSettings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Fails unless the next activity the app started, waited for through nextStarted, is the given
     * class.
     */
    private static void assertNextScreen(Class<?> screen) {
        assertEquals(screen.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Creates missing parent folders, then writes size zero bytes, so the file is exactly that
     * many bytes long.
     */
    private static void write(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    @Test
    public void newerVersionIsShownAndDownloadedFromServer() {
        // Publishes version code 5, named "2.0", on the server; the screen is expected to mark it
        // as a new version.
        cloud().publishAppUpdate(5, "2.0", "Timers on the home tab");
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted before the screen opens, so the download path finds them
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingActivity settings = openSettings();
        waitFor(() -> settings.getString(R.string.new_version).equals(text(settings, R.id.new_version_hint)));

        settings.findViewById(R.id.permission_layout).performClick();
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("Version 2.0", ((TextView) update.findViewById(R.id.version_text)).getText().toString());
        update.findViewById(R.id.btn_confirm).performClick();

        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("com.bravero.iktchen.fileprovider", install.getData().getAuthority());
        // The downloaded file is expected under the external "apk" folder, named after the
        // version, and 65536 bytes long.
        assertEquals(64 * 1024, new File(settings.getExternalFilesDir("apk"), "iktchen_2.0.apk").length());
    }

    @Test
    public void clearingCacheEmptiesIt() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // One 3 KB file under the cache dir and one 2 KB file under the external cache dir; the
        // screen is expected to sum them to "5KB".
        File image = new File(app.getCacheDir(), "image_manager_disk_cache/one.0");
        File compressed = new File(app.getExternalCacheDir(), "luban_disk_cache/two.jpg");
        write(image, 3 * 1024);
        write(compressed, 2 * 1024);
        SettingActivity settings = openSettings();
        assertEquals("5KB", text(settings, R.id.cache_size_text));

        settings.findViewById(R.id.cache_layout).performClick();
        // There is no waitFor: the files are removed and the label reads "0KB" by the time the
        // click returns.
        ShadowDialog.getLatestDialog().findViewById(R.id.conf_text).performClick();
        assertFalse(image.exists());
        assertFalse(compressed.exists());
        assertEquals("0KB", text(settings, R.id.cache_size_text));
    }

    @Test
    public void logoutEndsAtLoginScreen() {
        TestApp.logIn("ann@example.com", "secret");
        openSettings().findViewById(R.id.logout_text).performClick();
        assertNextScreen(LoginActivity.class);
        // An empty token passes whether it was set to "" or removed, since "" is also the default.
        assertEquals("", SPUtils.get("token", ""));
    }

    @Test
    public void deletedAccountEndsAtLoginScreen() {
        TestApp.logIn("ann@example.com", "secret");
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.delete_account_layout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.conf_text).performClick();
        // A second dialog replaces the confirmation once the deletion is answered; waiting for a
        // different latest dialog detects it.
        waitFor(() -> ShadowDialog.getLatestDialog() != confirm);
        Dialog deleted = ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.acount_deleted),
                ((TextView) deleted.findViewById(R.id.content_text)).getText().toString());
        deleted.findViewById(R.id.conf_text).performClick();

        assertNextScreen(LoginActivity.class);
        assertEquals("", SPUtils.get("token", ""));
        assertTrue(settings.isFinishing());
        // The test expects addAccount to give a token for the same address again, since the old
        // account no longer exists.
        assertNotNull(cloud().addAccount("ann@example.com", "again"));
    }

    @Test
    public void colourModeChoiceIsKeptAndApplied() {
        ColorModeActivity mode = Robolectric.buildActivity(ColorModeActivity.class).setup().get();
        // Choosing night is stored at once; new settings and colour screens must then show night
        // mode and the choice checked.
        mode.findViewById(R.id.rb_night).performClick();

        SettingActivity settings = openSettings();
        assertTrue(ScreenUtils.isNightMode(settings));
        assertEquals(settings.getString(R.string.night_color_mode), text(settings, R.id.color_mode_text));
        ColorModeActivity again = Robolectric.buildActivity(ColorModeActivity.class).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.rb_night)).isChecked());
    }
}
