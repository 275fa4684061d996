/*
 * Checks login in several ways. It covers which dashboard each staff code reaches and that a saved
 * username skips the form at the next start. It also covers the toasts for empty fields, a wrong
 * password and an unreachable server.
 */
package com.pelvatia.xa.examapps;

import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;

import com.pelvatia.xa.examapps.objek.AppController;
import com.pelvatia.xa.examapps.prefs.CredentialStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in. */
public class LoginTest extends AppTestBase {

    @Test
    public void panitiaReachesMainActivityAndIsRememberedAtNextStart() {
        // The app runs with AppController as its Application class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppController);
        MainActivity main = loginAs("P001");
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        // After login the drawer header shows P001's name and status, and the username is kept in
        // CredentialStore.
        assertEquals("Panitia Satu", text(header.findViewById(R.id.txt_nama)));
        assertEquals("P Panitia", text(header.findViewById(R.id.txt_status)));
        assertEquals("P001", CredentialStore.getUsername(main));

        // A new login screen with P001 still saved goes straight on to MainActivity without any
        // typing.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(awaitNext(again) instanceof MainActivity);
        // The access log is read under the server's lock, and the password that loginAs typed must
        // not appear in it, so the password travels outside the request addresses.
        synchronized (server) {
            assertEquals("the password stays out of the addresses in the access log",
                    -1, server.log.toString().indexOf("rahasia"));
        }
    }

    @Test
    public void staffOtherThanPDZReachMainActivity2() {
        // K001 is none of P, D or Z staff, so it reaches MainActivity2.
        assertTrue(loginAs("K001") instanceof MainActivity2);
    }

    @Test
    public void wrongLoginEmptyFieldAndUnreachableServerEachShowTheirToast() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        // The fields are checked in order, username first and then password, and each toast
        // appears without waiting for the server.
        assertEquals("Masukkan Username", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.txt_npm)).setText("P001");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Masukkan Password", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.txt_password)).setText("salah");
        login.findViewById(R.id.btn_login).performClick();
        // The server turns the wrong password down, so this toast arrives only after its answer.
        await("wrong-login toast", () -> "Username atau Password salah !!!".equals(ShadowToast.getTextOfLatestToast()));

        // With the server gone, the same correct login shows the connection toast and starts
        // nothing.
        server.stop();
        ((EditText) login.findViewById(R.id.txt_password)).setText("rahasia");
        login.findViewById(R.id.btn_login).performClick();
        await("server toast", () -> "Gagal menghubungi server".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }
}
