/*
 * Sends remote-control keys to MainActivity over a playlist of live channels only and checks what
 * plays or opens. Channel keys and DPAD_UP zap with wrap-around, typed digits tune a list position
 * after a pause, and ENTER, the side arrows and BACK move between the drawers and the exit dialog.
 */
package at.brivotor.player;

import static at.brivotor.player.Harness.drawerOpen;
import static at.brivotor.player.Harness.playing;
import static at.brivotor.player.Harness.press;
import static at.brivotor.player.Harness.settleDrawers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.view.KeyEvent;

import com.google.gson.JsonArray;

import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RemoteKeysTest {

    @Rule
    public final Harness harness = new Harness();
    private MainActivity activity;

    @Before
    public void setUp() throws IOException {
        // Live channels only, so that zapping reaches both ends of the list.
        harness.editData(data -> data.add("movies", new JsonArray()));
        activity = harness.launchWithPlaylist().get();
        // BACK closes the drawer open after launch, and settleDrawers lets the close finish, so
        // each test starts with no drawer open.
        press(activity, KeyEvent.KEYCODE_BACK);
        settleDrawers(activity);
    }

    private String live(String id) {
        return harness.base + "live/tester/secret42/" + id + ".ts";
    }

    @Test
    public void zapWrapsAroundAndDigitsTuneAPosition() {
        assertFalse(drawerOpen(activity, GravityCompat.START));
        // From the first channel, CHANNEL_DOWN wraps to the last (41) and CHANNEL_UP wraps back to
        // the first (11); DPAD_UP also moves one channel on, to 12.
        press(activity, KeyEvent.KEYCODE_CHANNEL_DOWN);
        assertEquals(live("41"), playing(activity));
        press(activity, KeyEvent.KEYCODE_CHANNEL_UP);
        assertEquals(live("11"), playing(activity));
        press(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(harness.base + "live/tester/secret42/12.m3u8", playing(activity));

        // Digits are tuned only after a pause: after 0 and 3 nothing changes within 2 seconds, but
        // by 3 seconds position 3, channel 21, plays; the leading zero adds nothing.
        press(activity, KeyEvent.KEYCODE_0);
        press(activity, KeyEvent.KEYCODE_3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(harness.base + "live/tester/secret42/12.m3u8", playing(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(live("21"), playing(activity));

        // Nothing is tuned for 7, so channel 21 keeps playing.
        press(activity, KeyEvent.KEYCODE_7);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(live("21"), playing(activity));
    }

    @Test
    public void enterArrowsAndBackWorkTheDrawers() {
        // ENTER opens the channel drawer; the right arrow swaps it for the end drawer and the left
        // arrow swaps back.
        press(activity, KeyEvent.KEYCODE_ENTER);
        settleDrawers(activity);
        assertTrue(drawerOpen(activity, GravityCompat.START));
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        settleDrawers(activity);
        assertTrue(drawerOpen(activity, GravityCompat.END));
        assertFalse(drawerOpen(activity, GravityCompat.START));
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        settleDrawers(activity);
        assertTrue(drawerOpen(activity, GravityCompat.START));

        // The first BACK only closes the open drawer, showing no dialog; a second BACK, with no
        // drawer open, asks to exit.
        press(activity, KeyEvent.KEYCODE_BACK);
        settleDrawers(activity);
        assertFalse(drawerOpen(activity, GravityCompat.START));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        press(activity, KeyEvent.KEYCODE_BACK);
        assertEquals(activity.getString(R.string.ExitTitle),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
