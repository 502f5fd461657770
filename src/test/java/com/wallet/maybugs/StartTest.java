/*
 * Checks where the app's start screen leads when it runs under Robolectric against the in-memory
 * WalletServer. An unknown or missing phone number leads to the join screen and a registered one
 * to the login screen. A refused permission leads to the app settings page, an unreachable or
 * badly answering server gives a toast, and a newer store version brings an update question. Most
 * tests launch the launcher activity through Device and grant its permission request before
 * checking the next screen. One test stops the server and starts a new one, which is stored back
 * into the shared server field.
 */
package com.wallet.maybugs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.wallet.maybugs.certification.JoinActivity;
import com.wallet.maybugs.certification.LoginActivity;
import com.wallet.maybugs.start.Device;
import com.wallet.maybugs.stub.WalletServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {

    /**
     * Device.allowPermissions answers the launched activity's last request with PERMISSION_GRANTED
     * for every permission. If nothing was requested, this only returns the activity.
     */
    private Activity launchAllowed() {
        Activity main = Device.launch();
        Device.allowPermissions(main);
        return main;
    }

    @Test
    public void aKnownNumberOpensLoginAndANewOneJoin() {
        launchAllowed();
        assertNext(JoinActivity.class);

        // Once the member exists, is_user.php answers its id instead of "null", so the second
        // launch should reach the login screen.
        server.addMember(PHONE, "1234", "0000");
        launchAllowed();
        assertNext(LoginActivity.class);
    }

    @Test
    public void aDeviceWithoutNumberJoins() {
        server.addMember(PHONE, "1234", "0000");
        Device.setPhone(null, "kr");
        launchAllowed();
        assertNext(JoinActivity.class);
    }

    @Test
    public void refusedPermissionsLeadToTheSettingsPage() {
        Activity main = Device.launch();
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        // The request is answered by hand with one grant and one denial, since
        // Device.allowPermissions would grant all.
        main.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This drains the permission dialog's intent, so the next intent read is the one the OK
        // button starts.
        shadowOf(Device.app()).getNextStartedActivity();
        answer(dialog, string(R.string.check_permission), R.id.dialog_ok);
        Intent settings = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(true, main.isFinishing());
    }

    @Test
    public void withoutConnectionOrUserCheckAToastShows() throws Exception {
        // stop() clears the LOCAL_SERVER property and closes both ports, so the member check
        // fails; waitUntil idles the main looper for up to ten seconds until the toast shows.
        server.stop();
        launchAllowed();
        Device.waitUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(string(R.string.not_connected_to_the_Internet), ShadowToast.getTextOfLatestToast());
        server = WalletServer.start();

        // An empty body, neither "null" nor an id, must also count as no connection: the same
        // toast text shows and no screen starts within a second.
        server.breakPath("/api/is_user.php", "");
        launchAllowed();
        Device.waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(string(R.string.not_connected_to_the_Internet), ShadowToast.getTextOfLatestToast());
        assertNull(Device.nextStarted(1000));
    }

    @Test
    public void aSlowNetworkDoesNotHoldTheScreen() {
        Activity main = Device.launch();
        // After hold(), each reply waits on a latch, so answering the permissions must not block
        // on the network; the 3000 ms bound checks that.
        server.hold();
        long start = System.currentTimeMillis();
        Device.allowPermissions(main);
        assertTrue(System.currentTimeMillis() - start < 3000);
        server.release();
        assertNext(JoinActivity.class);
    }

    @Test
    public void aNewerStoreVersionAsksToUpdate() {
        server.publish(Device.app().getPackageName(), "1.1");
        launchAllowed();
        Device.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog question = ShadowDialog.getLatestDialog();
        assertEquals("There is a new version. Do you want to update?", message(question));
        // The right button should open the market page of the package, and the left one should
        // dismiss the question and go on to the join screen.
        question.findViewById(R.id.dialog_right).performClick();
        assertEquals("market://details?id=com.wallet.maybugs", shadowOf(Device.app()).getNextStartedActivity().getDataString());
        question.findViewById(R.id.dialog_left).performClick();
        assertNext(JoinActivity.class);
    }
}
