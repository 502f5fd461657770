package com.wallet.maybugs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.wallet.maybugs.common.SharedPrefManager;
import com.wallet.maybugs.start.Device;
import com.wallet.maybugs.stub.WalletServer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Each test runs the app against a fresh server stand-in on this machine, on a device with a
 * phone number and a Korean SIM, as a member already signed in unless it starts from scratch.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String PHONE = "01012345678";
    /** What a server in trouble answers in place of its reply. */
    protected static final String ERROR_PAGE = "<html><body>503 Service Unavailable</body></html>";
    /** The app's background tasks from their execute() until their doInBackground has returned. */
    private static AtomicInteger running;
    protected WalletServer server;
    protected SharedPrefManager prefs;

    @Before
    public void startServer() throws Exception {
        for (String name : new String[] {"sharedPrefManager", "mContext", "prefs", "editor"}) {
            Field field = SharedPrefManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        prefs = SharedPrefManager.getInstance(Device.app());
        server = WalletServer.start();
        Device.setPhone(PHONE, "kr");
        shadowOf(Device.app()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        // Every task of the app runs in turn on the executor execute() uses, as before, but counted.
        AtomicInteger counted = running = new AtomicInteger();
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            counted.incrementAndGet();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    counted.decrementAndGet();
                }
            });
        });
    }

    @After
    public void stopServer() {
        // ButterKnife re-enables clicks from a message of the main thread: let it run.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        assertEquals("asked for in cleartext", List.of(), server.cleartext());
    }

    /** A member of the server, saved on the device as after a login, in English. */
    protected int signIn(String pass, String pin) {
        int id = server.addMember(PHONE, pass, pin);
        prefs.putIntExtra("USER_UNIQUE_ID", id);
        prefs.putStringExtra("USER_PHONE_NUMBER", PHONE);
        prefs.putStringExtra("USER_COUNTRY", "ENGLISH");
        return id;
    }

    protected String account() {
        return SharedPrefManager.getId("bugs");
    }

    protected <T extends Activity> T open(Class<T> screen) {
        return Device.open(new Intent(Device.app(), screen));
    }

    /** The screen the app starts next, opened. */
    protected Activity next() {
        Intent intent = Device.nextStarted(10000);
        if (intent == null) throw new AssertionError("no screen started");
        return Device.open(intent);
    }

    protected void assertNext(Class<?> screen) {
        Intent intent = Device.nextStarted(10000);
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a view once the main thread is idle, as a person would; a disabled view takes no tap. */
    protected static void tap(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        View view = activity.findViewById(id);
        if (view.isEnabled()) view.performClick();
    }

    /**
     * Runs the main thread until every background task the app started has ended and its
     * onPostExecute has run, also the tasks that an onPostExecute starts.
     */
    protected static void waitForTasks() {
        do {
            Device.waitUntil(() -> running.get() == 0);
            // A task posts its result before it counts as ended: this runs the result.
            shadowOf(Looper.getMainLooper()).idle();
        } while (running.get() > 0);
    }

    /** Taps a view and gives the dialog that the app shows then. */
    protected static Dialog tapForDialog(Activity activity, int id) {
        int shown = ShadowDialog.getShownDialogs().size();
        tap(activity, id);
        Device.waitUntil(() -> ShadowDialog.getShownDialogs().size() > shown);
        return ShadowDialog.getLatestDialog();
    }

    protected static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
    }

    /** Checks the dialog's message, then taps its button with that id. */
    protected static void answer(Dialog dialog, String expected, int button) {
        assertEquals(expected, message(dialog));
        dialog.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String string(int id) {
        return Device.app().getString(id);
    }
}
