/*
 * Checks the dashboards reached after login: which cards each staff status sees, the drawer's
 * about and logout items, the rule that a second back press leaves, and the about text on the
 * login screen.
 */
package com.pelvatia.xa.examapps;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.view.View;

import com.pelvatia.xa.examapps.prefs.CredentialStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The dashboards and their drawer. */
public class DashboardTest extends AppTestBase {

    /**
     * Reads the visibility of the six dashboard cards in a fixed order, so one array string
     * compares them all.
     */
    private static int[] visibility(Activity main) {
        int[] ids = {R.id.btn_scan, R.id.btn_attendance, R.id.btn_violation, R.id.btn_susulan, R.id.btn_penyerahan,
                R.id.btn_null};
        int[] shown = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            shown[i] = main.findViewById(ids[i]).getVisibility();
        }
        return shown;
    }

    @Test
    public void cardsFollowTheStaffStatus() {
        int v = View.VISIBLE;
        int g = View.GONE;
        // D001 sees only the attendance and hand-over cards, while Z001 sees all six.
        assertEquals(java.util.Arrays.toString(new int[] {g, v, g, g, v, g}),
                java.util.Arrays.toString(visibility(loginAs("D001"))));
        assertEquals(java.util.Arrays.toString(new int[] {v, v, v, v, v, v}),
                java.util.Arrays.toString(visibility(loginAs("Z001"))));
        // For P001 the btn_susulan card is hidden but keeps its space: INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, visibility(loginAs("P001"))[3]);
    }

    @Test
    public void aboutLogoutAndBackTwice() {
        MainActivity main = loginAs("P001");
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_about, 0);
        assertNotNull(dialog().findViewById(R.id.txt_website));
        dialog().dismiss();

        // The first back press only warns, and the second one finishes the dashboard.
        main.onBackPressed();
        assertEquals("Tekan tombol kembali lagi untuk keluar", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // M001 lands on MainActivity2, whose logout clears the saved username, starts the login
        // screen and closes the dashboard.
        MainActivity2 main2 = loginAs("M001");
        ((NavigationView) main2.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        assertEquals("", CredentialStore.getUsername(main2));
        assertTrue(next(main2) instanceof LoginActivity);
        assertTrue(main2.isFinishing());
    }

    @Test
    public void loginScreenAboutTextShowsTheAboutDialog() {
        // The login screen's about text opens the same dialog as the drawer's about item.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txt_about).performClick();
        assertNotNull(dialog().findViewById(R.id.txt_website));
    }
}
