/*
 * Starts the MainActivity of three module packages under Robolectric and expects each one's layout
 * to open with a TextView reading "Appliance module". All three tests share shownText for the
 * launching and the lookup.
 */
package com.bravero;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The module launcher screens start and show their activity_main layout. */
@RunWith(RobolectricTestRunner.class)
public class ModuleLauncherTest {

    /**
     * Takes the first view under android.R.id.content as the inflated layout's root, then that
     * root's first child. The casts throw ClassCastException if the root is not a ViewGroup or its
     * first child is not a TextView.
     */
    private static String shownText(Class<? extends Activity> screen) {
        Activity activity = Robolectric.setupActivity(screen);
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        return ((TextView) root.getChildAt(0)).getText().toString();
    }

    @Test
    public void integratedCookerModuleShowsItsLayout() {
        assertEquals("Appliance module", shownText(com.bravero.integratecooker.MainActivity.class));
    }

    @Test
    public void ovenModuleShowsItsLayout() {
        assertEquals("Appliance module", shownText(com.bravero.ovenmain.MainActivity.class));
    }

    @Test
    public void ventilatorModuleShowsItsLayout() {
        assertEquals("Appliance module", shownText(com.bravero.ventilator.MainActivity.class));
    }
}
