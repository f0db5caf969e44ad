/*
 * Exercises the entries of MainActivity's menu drawer by position against the stub server: groups,
 * search, favourites, stream list, settings, reload, info, exit and the update check. Most tests
 * start the activity through launchWithPlaylist, so the eight-row list is loaded and the drawers
 * have settled, then click menu rows and work with whichever AlertDialog Robolectric reports as
 * the latest. Small helpers find a SearchView inside a dialog, collect the channel list's names
 * and read a TextView by id. Tests that change the backend edit the harness data file before the
 * action that refetches it, since the server rereads that file per request.
 */
package at.brivotor.player;

import static at.brivotor.player.Harness.clickMenu;
import static at.brivotor.player.Harness.clickRow;
import static at.brivotor.player.Harness.player;
import static at.brivotor.player.Harness.playing;
import static at.brivotor.player.Harness.press;
import static at.brivotor.player.Harness.settleDrawers;
import static at.brivotor.player.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import at.brivotor.player.model.Channel;
import at.brivotor.player.model.Group;
import at.brivotor.player.model.Menu;
import at.brivotor.player.model.StreamUrl;
import at.brivotor.player.util.PreferenceUtil;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

    @Rule
    public final Harness harness = new Harness();
    /**
     * Set by launch() and reassigned when a test starts a second activity; the helpers read these
     * fields, so they must point at the activity under test.
     */
    private MainActivity activity;
    private ListView channels;

    /**
     * Must run before any helper that reads activity or channels, as both stay null until then.
     */
    private void launch() throws IOException {
        activity = harness.launchWithPlaylist().get();
        channels = activity.findViewById(R.id.listViewChannels);
    }

    /**
     * Robolectric keeps only the most recently shown AlertDialog here, so after a click that opens
     * a new dialog this returns the new one.
     */
    private static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses the latest dialog's positive button; its listener runs from the main looper. */
    private static void confirm() {
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first walk of a view tree returning the first SearchView found, or null when the tree
     * holds none; the search dialog's SearchView is reached through the dialog's decor view.
     */
    private static SearchView searchView(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SearchView found = searchView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Names in adapter order, which is the order the list shows after any filter, so list
     * assertions also check ordering.
     */
    private List<String> channelNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < channels.getAdapter().getCount(); i++) {
            names.add(((Channel) channels.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void groupsFilterTheChannelList() throws IOException {
        launch();
        clickMenu(activity, 0);
        // The dialog lists ALL first and then the groups, whose order is not checked here, hence
        // the set comparison on the rest.
        ListView groups = latest().findViewById(R.id.listViewGroups);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < groups.getAdapter().getCount(); i++) {
            names.add(((Group) groups.getAdapter().getItem(i)).getGroup());
        }
        assertEquals("ALL", names.get(0));
        // A channel with no group gives the empty entry among the groups.
        assertEquals(new HashSet<>(Arrays.asList("NEWS", "SPORTS", "KIDS", "MOVIES", "")),
                new HashSet<>(names.subList(1, names.size())));
        int sports = names.indexOf("SPORTS");
        clickRow(groups, sports);
        assertEquals("S", text(groups.getChildAt(sports), R.id.textLetter));
        // Choosing SPORTS keeps only its two channels, in their order in the full list.
        assertEquals(Arrays.asList("Sport Arena", "Goal Highlights"), channelNames());

        clickMenu(activity, 0);
        // Row 0 of the reopened dialog is ALL, which brings back the full eight-row list.
        clickRow(latest().findViewById(R.id.listViewGroups), 0);
        assertEquals(8, channels.getAdapter().getCount());
    }

    @Test
    public void searchIgnoresCaseAndPlaysTheFirstHit() throws IOException {
        launch();
        // Playing the third channel first lets the later check prove that the search changed
        // playback.
        clickRow(channels, 2);
        clickMenu(activity, 1);
        searchView(latest().getWindow().getDecorView()).setQuery("NE", true);
        // NE matches as a case-insensitive substring anywhere in the name: News 24 at the start,
        // Corner and Channel inside the word.
        assertEquals(Arrays.asList("News 24", "Kids Corner", "Open Channel"), channelNames());
        // The first hit, News 24, replaces the third channel in the player.
        assertEquals(harness.base + "live/tester/secret42/11.ts", playing(activity));

        clickMenu(activity, 1);
        searchView(latest().getWindow().getDecorView()).setQuery("zzz", true);
        // A query with no hits shows a toast and leaves the earlier filtered list of three in
        // place.
        assertEquals("No result", ShadowToast.getTextOfLatestToast());
        assertEquals(3, channels.getAdapter().getCount());
    }

    @Test
    public void favouritesAreSavedShownAndEdited() throws IOException {
        launch();
        clickMenu(activity, 2);
        AlertDialog editor = latest();
        ListView rows = editor.findViewById(R.id.listViewFav);
        // The editor lists all eight rows, none ticked while no favourites are saved.
        assertEquals(8, rows.getAdapter().getCount());
        assertFalse(((CheckBox) rows.getChildAt(0).findViewById(R.id.checkFav)).isChecked());
        // Row 3 is ticked before row 1, yet the saved string lists Weather Now before Goal
        // Highlights: names are saved comma-separated in list order, not click order.
        clickRow(rows, 3);
        clickRow(rows, 1);
        editor.findViewById(R.id.btnFavSave).performClick();
        PreferenceUtil preferences = new PreferenceUtil(activity);
        assertEquals("Weather Now,Goal Highlights", preferences.getFavorite());
        // Saving switches the channel list to the favourites alone.
        assertEquals(Arrays.asList("Weather Now", "Goal Highlights"), channelNames());
        assertEquals("2 channels added to favourites", ShadowToast.getTextOfLatestToast());
        ListAdapter menu = ((ListView) activity.findViewById(R.id.listViewMenu)).getAdapter();
        // Once favourites exist the third menu entry is renamed to Edit favourites.
        assertEquals("Edit favourites", ((Menu) menu.getItem(2)).getName());

        clickMenu(activity, 2);
        AlertDialog second = latest();
        ListView ticked = second.findViewById(R.id.listViewFav);
        // Idling lets the reopened list build its rows before their checkboxes are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((CheckBox) ticked.getChildAt(1).findViewById(R.id.checkFav)).isChecked());
        assertTrue(((CheckBox) ticked.getChildAt(3).findViewById(R.id.checkFav)).isChecked());
        assertFalse(((CheckBox) ticked.getChildAt(2).findViewById(R.id.checkFav)).isChecked());
        clickRow(ticked, 1);
        clickRow(ticked, 3);
        second.findViewById(R.id.btnFavSave).performClick();
        assertEquals("Weather Now,Goal Highlights", preferences.getFavorite());
        assertEquals(2, channels.getAdapter().getCount());
    }

    @Test
    public void favouritesSkipSavedNamesMissingFromTheList() throws IOException {
        // A saved favourite whose name matches no channel in the playlist.
        PreferenceUtil preferences = new PreferenceUtil(harness.context());
        preferences.setFavorite(harness.context(), "Gone");
        launch();
        clickMenu(activity, 2);
        // With no saved name matching, opening favourites keeps all eight rows.
        assertEquals(8, channels.getAdapter().getCount());

        preferences.setFavorite(harness.context(), "Gone,Weather Now");
        // A second activity is started on the same preferences and backend, so it reads the new
        // favourites string at launch.
        activity = harness.launch().get();
        channels = activity.findViewById(R.id.listViewChannels);
        waitFor(() -> channels.getAdapter() != null);
        // Plays the sixth row, which is not a favourite, so the final check shows that Up moved
        // within the favourites list.
        clickRow(channels, 5);
        clickMenu(activity, 2);
        // Gone is skipped and only Weather Now remains.
        assertEquals(Collections.singletonList("Weather Now"), channelNames());
        settleDrawers(activity);
        // Back closes the drawer, and the settles around it let the slides finish; Up must then
        // play the first row of the filtered list.
        press(activity, KeyEvent.KEYCODE_BACK);
        settleDrawers(activity);
        press(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(((Channel) channels.getAdapter().getItem(0)).getChannelLink(), playing(activity));
    }

    @Test
    public void streamListAddsSwitchesAndDeletesUrls() throws IOException {
        launch();
        clickMenu(activity, 3);
        AlertDialog list = latest();
        ListView urls = list.findViewById(R.id.listViewMyList);
        shadowOf(Looper.getMainLooper()).idle();
        // The stored list starts with one entry, so the URL added below lands at index 1.
        assertEquals("M3U8 Link", text(urls.getChildAt(0), R.id.textListName));
        assertEquals("http://xxxxx.xxx/get.php?username=xxx&password=xxx&type=m3u_plus",
                text(urls.getChildAt(0), R.id.textListUrl));

        list.findViewById(R.id.btnNewList).performClick();
        AlertDialog form = latest();
        ((EditText) form.findViewById(R.id.editTextListUrl)).setText("not a url");
        form.findViewById(R.id.buttonInsertUrl).performClick();
        assertEquals("The URL is not correct", ShadowToast.getTextOfLatestToast());
        // The extra parameter makes a distinct playlist URL that the stub server still answers.
        String second = harness.playlistUrl() + "&output=ts";
        ((EditText) form.findViewById(R.id.editTextListUrl)).setText(second);
        form.findViewById(R.id.buttonInsertUrl).performClick();
        PreferenceUtil preferences = new PreferenceUtil(activity);
        List<StreamUrl> stored = preferences.getStreamUrlList();
        assertEquals(2, stored.size());
        // The entry gets a fixed name, not one typed in the form.
        assertEquals("M3U8 Stream Link", stored.get(1).getName());

        // The list count follows the data file, so dropping one entry from movies lets the wait
        // below see a fresh fetch, eight rows becoming seven.
        harness.editData(data -> data.getAsJsonArray("movies").remove(1));
        clickRow(urls, 1);
        // Confirming the switch stores the URL both on the backend and as the active stream URL.
        confirm();
        waitFor(() -> channels.getAdapter().getCount() == 7);
        assertEquals(second, harness.device().getUrl());
        assertEquals(second, preferences.getActiveStreamUrl());

        // The long-press listener is called directly with row 1; confirming deletes that URL.
        urls.getOnItemLongClickListener().onItemLongClick(urls, urls.getChildAt(1), 1, 1);
        confirm();
        // Deleting the active URL clears it locally and on the backend and leaves one stored
        // entry.
        waitFor(() -> preferences.getActiveStreamUrl().isEmpty());
        assertEquals("", harness.device().getUrl());
        assertEquals(1, preferences.getStreamUrlList().size());
    }

    @Test
    public void settingsAreAppliedOnReturn() throws IOException {
        launch();
        clickMenu(activity, 4);
        // Menu row 4 starts SettingsActivity for a result; the captured intent is used both to
        // build that activity and to hand the result back.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, request.intent).setup().get();
        // Each listed key must exist as a preference on the settings screen.
        for (String key : new String[]{"CLOCK_POSITION", "CLOCK_SIZE", "CHANNEL_PAGER", "CHANNEL_LIST_WIDTH",
                "CHANNEL_LIST_ROW_HEIGHT", "CHANNEL_LIST_NAME_SIZE", "CHANNEL_LIST_LOGO_SIZE", "CHANNEL_LIST_NUMBER_SIZE",
                "CHANNEL_LIST_NUMBER_WIDTH", "CHANNEL_LIST_GROUP_SIZE", "CHANNEL_INFO_LOGO_WIDTH", "CHANNEL_INFO_NAME_SIZE",
                "CHANNEL_INFO_CLOCK_SIZE", "CHANNEL_INFO_NUMBER_SIZE", "CHANNEL_INFO_HEIGHT", "CHANNEL_INFO_SHOW_DURATION",
                "CHANNEL_INFO_GROUP_SIZE", "CHANNEL_INFO_NUMBER_WIDTH"}) {
            assertNotNull(key, settings.findPreference(key));
        }
        // Values are written as strings straight to the default shared preferences, as the
        // settings screen stores them.
        PreferenceManager.getDefaultSharedPreferences(settings).edit().putString("CLOCK_POSITION", "TopLeft")
                .putString("CHANNEL_LIST_WIDTH", "300").putString("CHANNEL_INFO_SHOW_DURATION", "2").commit();
        settings.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // MainActivity applies the changed settings when this result arrives.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);

        int[] rules = ((RelativeLayout.LayoutParams) activity.findViewById(R.id.ScreenClock).getLayoutParams()).getRules();
        assertTrue(rules[RelativeLayout.ALIGN_PARENT_TOP] != 0 && rules[RelativeLayout.ALIGN_PARENT_LEFT] != 0);
        // The list width is stored in dp and converted with rounding: 300 becomes 300 pixels at
        // density 1.0 and 600 at 2.0.
        assertEquals(Math.round(300 * activity.getResources().getDisplayMetrics().density),
                activity.findViewById(R.id.nav_view).getLayoutParams().width);
        clickRow(channels, 2);
        // With the show duration set to 2, two seconds of looper time are enough for the channel
        // info to hide again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ChannelInfo).getVisibility());
    }

    @Test
    public void reloadFetchesTheChangedPlaylist() throws IOException {
        launch();
        // Removing the first live entry only shows after a fetch, which the reload entry triggers.
        harness.editData(data -> data.getAsJsonArray("live").remove(0));
        clickMenu(activity, 5);
        waitFor(() -> channels.getAdapter().getCount() == 7);
        // With the first live entry gone, Weather Now moves up to first place.
        assertEquals("Weather Now", channelNames().get(0));
    }

    @Test
    public void infoShowsDeviceAndProviderAccount() throws IOException {
        launch();
        // The provider account arrives apart from the channel list, so the test waits for it
        // before opening Info.
        waitFor(() -> MainActivity.xUserDetail != null);
        clickMenu(activity, 6);
        AlertDialog info = latest();
        View view = info.getWindow().getDecorView();
        assertEquals(Harness.ANDROID_ID, text(view, R.id.textViewDeviceId));
        // Provider host, start and end dates come from the stub account, with dates written
        // day.month.year.
        assertEquals("127.0.0.1 01.01.2025 01.01.2028 Active", text(view, R.id.textViewProvider) + " "
                + text(view, R.id.textViewProviderStartDate) + " " + text(view, R.id.textViewProviderEndDate) + " "
                + text(view, R.id.textViewProviderState));
        // An active account leaves the provider row without a background.
        assertNull(info.findViewById(R.id.layoutProvider).getBackground());
        // Clicking the MAC text copies it to the clipboard and confirms with a toast.
        info.findViewById(R.id.textViewMacAddr).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(Harness.MAC, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("MAC address copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void infoMarksAnAccountThatIsNotActive() throws IOException {
        harness.editData(data -> {
            data.getAsJsonObject("account").addProperty("status", "Banned");
            // An exp_date of 0 is shown as Unlimited, and the Banned status paints the provider
            // row red.
            data.getAsJsonObject("account").addProperty("exp_date", "0");
        });
        launch();
        waitFor(() -> MainActivity.xUserDetail != null);
        clickMenu(activity, 6);
        AlertDialog info = latest();
        assertEquals("Unlimited", text(info.getWindow().getDecorView(), R.id.textViewProviderEndDate));
        assertEquals(activity.getResources().getColor(R.color.red),
                ((ColorDrawable) info.findViewById(R.id.layoutProvider).getBackground()).getColor());
    }

    @Test
    public void exitStopsThePlayerAndFinishes() throws IOException {
        launch();
        // Kept before exit so the player can still be checked after the activity lets it go.
        SimpleExoPlayer player = player(activity);
        clickMenu(activity, 7);
        confirm();
        // Exit clears the media source, stops playback and finishes the activity.
        assertNull(player.getMediaSource());
        assertFalse(player.getPlayWhenReady());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateCheckComparesVersionPartsAndOutlivesAMissingSetting() throws IOException {
        // Installed 1.9 against backend 1.10: as plain strings 1.9 would sort higher, but part by
        // part 10 is above 9, so an update is due.
        shadowOf(harness.context().getPackageManager())
                .getInternalMutablePackageInfo(harness.context().getPackageName()).versionName = "1.9";
        // A null setting must not break the reload; the wait below ends only once a new adapter is
        // set.
        harness.editData(data -> data.add("setting", JsonNull.INSTANCE));
        launch();
        ListAdapter first = channels.getAdapter();
        clickMenu(activity, 5);
        // A new adapter object shows that the reload finished despite the missing setting.
        waitFor(() -> channels.getAdapter() != first);
        harness.editData(data -> {
            JsonObject setting = new JsonObject();
            setting.addProperty("Version", "1.10");
            data.add("setting", setting);
        });
        clickMenu(activity, 5);
        waitFor(() -> latest() != null && "New Update".contentEquals(shadowOf(latest()).getTitle()));
    }

    @Test
    public void newerBackendVersionAsksForAnUpdate() throws IOException {
        launch();
        // Backend version 1.1 is treated as newer than the installed one, so the reload asks for
        // an update.
        harness.editData(data -> data.getAsJsonObject("setting").addProperty("Version", "1.1"));
        clickMenu(activity, 5);
        waitFor(() -> latest() != null && "New Update".contentEquals(shadowOf(latest()).getTitle()));
        // Counts every update dialog shown during the test, so a check that opens a second one
        // would fail here.
        long updateDialogs = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog && "New Update".contentEquals(shadowOf((AlertDialog) d).getTitle())).count();
        assertEquals(1, updateDialogs);
        // The dialog cannot be cancelled, so Back does not dismiss it; confirming finishes the
        // activity.
        assertFalse(shadowOf(latest()).isCancelable());
        confirm();
        assertTrue(activity.isFinishing());
    }
}
