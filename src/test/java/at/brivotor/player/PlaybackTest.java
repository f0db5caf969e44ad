/*
 * Drives MainActivity with the Harness playlist loaded and checks what reaches the player: which
 * link was prepared and whether its source is HLS or extractor-based. It also checks the channel
 * banner and programme texts, the movie details dialog, the external-player chooser, the clock's
 * corner, and play state across the lifecycle. Replies that arrive later are awaited with
 * Harness.waitFor, and timed effects are reached by advancing the main looper's clock with
 * idleFor.
 */
package at.brivotor.player;

import static at.brivotor.player.Harness.clickRow;
import static at.brivotor.player.Harness.drawerOpen;
import static at.brivotor.player.Harness.player;
import static at.brivotor.player.Harness.playing;
import static at.brivotor.player.Harness.press;
import static at.brivotor.player.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    @Rule
    public final Harness harness = new Harness();

    /**
     * Returns the text of the TextView with the given id; a view of another type fails the cast.
     */
    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The player holds its stream wrapped in a LoopingMediaSource, so the check looks at the child
     * source; it needs a prepared source, since a null one fails the call.
     */
    private static boolean isHls(MainActivity activity) {
        return ((LoopingMediaSource) player(activity).getMediaSource()).getChildSource() instanceof HlsMediaSource;
    }

    @Test
    public void liveRowPlaysWithBannerProgrammeAndRetryOnError() {
        MainActivity activity = launch();
        ListView channels = activity.findViewById(R.id.listViewChannels);
        // Each programme is awaited before the next click, so that no earlier reply is still due.
        waitFor(() -> activity.findViewById(R.id.InfoEpgTitle).getVisibility() == View.VISIBLE);

        // Row 1 carries an .m3u8 link, which must be prepared as HLS, and its banner shows name,
        // number and group.
        clickRow(channels, 1);
        waitFor(() -> activity.findViewById(R.id.InfoEpgTitle).getVisibility() == View.VISIBLE);
        assertEquals(harness.base + "live/tester/secret42/12.m3u8", playing(activity));
        assertTrue(isHls(activity));
        assertEquals("Weather Now 2 (News)", text(activity, R.id.InfoChannelName) + " "
                + text(activity, R.id.InfoChannelNumber) + " " + text(activity, R.id.InfoGroup));
        // An error on the first registered listener must replay the same link, now through an
        // ExtractorMediaSource instead of HLS; this relies on the activity's listener being first
        // in the player's list.
        player(activity).getListeners().get(0).onPlayerError(null);
        assertEquals(harness.base + "live/tester/secret42/12.m3u8", playing(activity));
        assertTrue(((LoopingMediaSource) player(activity).getMediaSource()).getChildSource() instanceof ExtractorMediaSource);

        clickRow(channels, 3);
        // Checked before the wait, since the click prepares the source itself while the programme
        // text arrives later.
        assertFalse(isHls(activity));
        waitFor(() -> activity.findViewById(R.id.InfoEpgTitle).getVisibility() == View.VISIBLE);
        ZoneId zone = ZoneId.of("Europe/Vienna");
        long dayStart = LocalDate.now(zone).atStartOfDay(zone).toEpochSecond();
        // Programmes are expected in 1500-second slots counted from local midnight in
        // Europe/Vienna: at 10:07, 36420 seconds have passed, 36420 / 1500 * 1500 = 36000, so the
        // slot runs 10:00 to 10:25.
        long start = dayStart + (Instant.now().getEpochSecond() - dayStart) / 1500 * 1500;
        SimpleDateFormat time = new SimpleDateFormat("HH:mm");
        assertEquals("All the Goals " + time.format(new Date(start * 1000)) + " " + time.format(new Date((start + 1500) * 1000)),
                text(activity, R.id.InfoEpgTitle) + " " + text(activity, R.id.InfoEpgStart) + " " + text(activity, R.id.InfoEpgStop));
        assertNotNull(MainActivity.xUserDetail);

        View banner = activity.findViewById(R.id.ChannelInfo);
        // The banner must still show 3 seconds after the programme wait and be hidden one second
        // later, so it hides after 3 to 4 seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, banner.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, banner.getVisibility());

        // The channel drawer is open here; clicking the row that already plays closes it, and a
        // click on the player view opens it again, with settleDrawers finishing each drawer move
        // before the check.
        assertTrue(drawerOpen(activity, GravityCompat.START));
        clickRow(channels, 3);
        Harness.settleDrawers(activity);
        assertFalse(drawerOpen(activity, GravityCompat.START));
        activity.findViewById(R.id.exoPlayer).performClick();
        Harness.settleDrawers(activity);
        assertTrue(drawerOpen(activity, GravityCompat.START));
    }

    @Test
    public void movieRowShowsDetailsAndPlaysFromThem() {
        MainActivity activity = launch();
        ListView channels = activity.findViewById(R.id.listViewChannels);

        // Row 6 is a movie, so instead of playing at once it opens a details dialog, which does
        // not appear within the click and must be awaited.
        clickRow(channels, 6);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
        String[] expected = {"The Long Road", "Drama,Adventure", "Anna Berger,Marc Hofer", "7.4", "Lena Gruber", "2021-05-14",
                "Two strangers cross the Alps on foot and learn to trust each other."};
        int[] ids = {R.id.textViewXMovieName, R.id.textViewXGenre, R.id.textViewXCast, R.id.textViewXRating,
                R.id.textViewXDirector, R.id.textViewXDate, R.id.textViewXDesc};
        // Texts and view ids are matched pairwise, so both arrays must stay in the same order.
        for (int i = 0; i < ids.length; i++) {
            assertEquals(expected[i], ((TextView) details.findViewById(ids[i])).getText().toString());
        }
        details.findViewById(R.id.buttonPlay).performClick();
        assertEquals(harness.base + "movie/tester/secret42/101.mp4", playing(activity));
        assertTrue(player(activity).getPlayWhenReady());
        // MEDIA_PAUSE only pauses, while MEDIA_PLAY_PAUSE toggles, here turning playback back on.
        press(activity, KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertFalse(player(activity).getPlayWhenReady());
        press(activity, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(player(activity).getPlayWhenReady());

        // Row 7 starts its .mkv link without creating another dialog: the latest dialog is still
        // the same object.
        clickRow(channels, 7);
        waitFor(() -> playing(activity).endsWith("/102.mkv"));
        assertSame(details, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void longPressOffersExternalPlayersForThatRow() {
        MainActivity activity = launch();
        ListView channels = activity.findViewById(R.id.listViewChannels);
        channels.getOnItemLongClickListener().onItemLongClick(channels, channels.getChildAt(2), 2, 2);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(harness.base + "live/tester/secret42/21.ts", view.getDataString());
        assertEquals("video/*", view.getType());
    }

    @Test
    public void screenClockShowsTheTimeAtTheChosenCorner() {
        // The corner is stored before launch so the activity reads it while starting.
        PreferenceManager.getDefaultSharedPreferences(harness.context()).edit()
                .putString(Constants.CLOCK_POSITION, "BottomLeft").commit();
        MainActivity activity = launch();
        waitFor(() -> text(activity, R.id.ScreenClock).equals(new SimpleDateFormat("HH:mm").format(new Date())));
        int[] rules = ((RelativeLayout.LayoutParams) activity.findViewById(R.id.ScreenClock).getLayoutParams()).getRules();
        // RelativeLayout keeps a set boolean rule as RelativeLayout.TRUE, which is -1, and an
        // unset one as 0, so set rules are checked as non-zero.
        assertNotEquals(0, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertNotEquals(0, rules[RelativeLayout.ALIGN_PARENT_LEFT]);
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
    }

    @Test
    public void pauseStopsPlaybackAndResumeContinues() throws IOException {
        ActivityController<MainActivity> controller = harness.launchWithPlaylist();
        assertTrue(player(controller.get()).getPlayWhenReady());
        controller.pause();
        assertFalse(player(controller.get()).getPlayWhenReady());
        controller.resume();
        // The player is kept in a local before destroy, so it can still be checked once the
        // activity is gone; by then it must hold no prepared source.
        SimpleExoPlayer player = player(controller.get());
        assertTrue(player.getPlayWhenReady());
        controller.pause().stop().destroy();
        assertNull(player.getMediaSource());
    }

    /**
     * Wraps the IOException from loading the playlist in an AssertionError, so the tests calling
     * this need no throws clause.
     */
    private MainActivity launch() {
        try {
            return harness.launchWithPlaylist().get();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
