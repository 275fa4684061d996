package com.pelvatia.xa.examapps;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvatia.xa.examapps.objek.AppController;
import com.pelvatia.xa.examapps.prefs.CredentialStore;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import examserver.ExamServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the exam-server stand-in, started anew for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ExamServer server;

    @Before
    public void startServer() throws Exception {
        server = ExamServer.start(0);
        System.setProperty(AppController.SERVER_PORT_SETTING, Integer.toString(server.port()));
        // a picked spinner item tells its listener once, after layout, as on a phone
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the main looper run until the condition holds, as Volley's answers arrive. */
    protected static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Starts the activity that the given one started last, with its intent. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started by " + from.getClass().getSimpleName(), intent);
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the activity to start another one, and starts it. */
    protected static <T extends Activity> T awaitNext(Activity from) {
        await("an activity started by " + from.getClass().getSimpleName(),
                () -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    /** Logs in through LoginActivity (no login saved) and opens the dashboard it starts. */
    protected static <T extends Activity> T loginAs(String npm) {
        CredentialStore.saveUsername("", RuntimeEnvironment.getApplication());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txt_npm)).setText(npm);
        ((EditText) login.findViewById(R.id.txt_password)).setText("rahasia");
        login.findViewById(R.id.btn_login).performClick();
        return awaitNext(login);
    }

    protected static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    protected static String dialogTitle() {
        AlertDialog dialog = dialog();
        TextView title = dialog == null ? null : (TextView) dialog.findViewById(R.id.alertTitle);
        return title == null ? null : title.getText().toString();
    }

    /** Waits for an alert dialog with that title. */
    protected static AlertDialog awaitDialog(String title) {
        await("dialog \"" + title + "\", showing: " + dialogTitle(), () -> title.equals(dialogTitle()));
        return dialog();
    }

    /** Types into the input field of the showing dialog and presses one of its buttons. */
    protected static void answerDialog(int field, String text, int button) {
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(field)).setText(text);
        press(button);
    }

    protected static void press(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
