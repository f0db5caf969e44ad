/*
 * Drives MainActivity's first start under Robolectric through the Harness rule in three cases: a
 * new device registering and loading its playlist after a refresh, a backend that refuses
 * connections, and a missing network that recovers on retry. Each test launches the activity, runs
 * the main looper until a dialog, toast or channel adapter appears, and then checks the screen and
 * the backend's view of the device. The rule is rebuilt per test, so each test gets its own
 * server, data copy and cleared account fields.
 */
package at.brivotor.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.GravityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import at.brivotor.player.controller.RestService;
import at.brivotor.player.model.Channel;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoadTest {

    @Rule
    public final Harness harness = new Harness();

    @Test
    public void newDeviceIsRegisteredAndRefreshLoadsItsPlaylist() throws IOException {
        // A device the backend has never seen; with no playlist yet, the activity ends up showing
        // the Info dialog with the device's identifiers.
        MainActivity activity = harness.launch().get();
        Harness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Harness.MAC, ((TextView) info.findViewById(R.id.textViewMacAddr)).getText().toString());
        assertEquals(Harness.ANDROID_ID, ((TextView) info.findViewById(R.id.textViewDeviceId)).getText().toString());
        // The launch alone registered the device, since device() finds it on the backend by the
        // harness MAC and ANDROID_ID.
        assertNotNull(harness.device());
        // With no active URL, Back in the Info dialog asks to exit.
        info.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Exit", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // The playlist is set on the backend only; Refresh in the still-open Info dialog is what
        // makes the activity fetch it.
        harness.setDeviceUrl(harness.playlistUrl());
        info.findViewById(R.id.buttonRefresh).performClick();
        ListView channels = activity.findViewById(R.id.listViewChannels);
        Harness.waitFor(() -> channels.getAdapter() != null);

        // The stub data yields eight rows; the sixth channel has an empty group, so its joined
        // string ends with a space.
        assertEquals(8, channels.getAdapter().getCount());
        Channel first = (Channel) channels.getAdapter().getItem(0);
        assertEquals("1 News 24 News", first.getChannelNumber() + " " + first.getName() + " " + first.getGroup());
        Channel sixth = (Channel) channels.getAdapter().getItem(5);
        assertEquals("6 Open Channel ", sixth.getChannelNumber() + " " + sixth.getName() + " " + sixth.getGroup());
        // The first channel starts playing at once; its link is built from the server base and the
        // username and password of the playlist URL.
        assertEquals(harness.base + "live/tester/secret42/11.ts", Harness.playing(activity));
        // The drawer opens with a slide that Robolectric never finishes by itself, so it is
        // settled before its state is read.
        Harness.settleDrawers(activity);
        assertTrue(Harness.drawerOpen(activity, GravityCompat.START));
    }

    @Test
    public void unreachableBackendEndsTheLoadingAndSaysSo() throws IOException {
        // Binding port 0 picks a free port, and closing the socket right away leaves no listener
        // there, so the app's requests are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            RestService.baseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        MainActivity activity = harness.launch().get();
        // A refused connection ends in the network-error toast, and the loading overlay must be
        // hidden afterwards rather than left on screen.
        Harness.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No network connection.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layoutLoading).getVisibility());
    }

    @Test
    public void withoutNetworkTryAgainLoadsOnceItIsBack() throws IOException {
        harness.registerWithPlaylist();
        ConnectivityManager connectivity = (ConnectivityManager) harness.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored later; a null active network makes
        // RestService.isInternetAvailable return false.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = harness.launch().get();
        // The network check runs during setup, so the Error dialog is already shown when launch
        // returns and no channel list exists yet.
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error", shadowOf(error).getTitle().toString());
        assertNull(((ListView) activity.findViewById(R.id.listViewChannels)).getAdapter());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The positive button retries; with the network restored the playlist now loads in full.
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView channels = activity.findViewById(R.id.listViewChannels);
        Harness.waitFor(() -> channels.getAdapter() != null);
        assertEquals(8, channels.getAdapter().getCount());
    }
}
