/*
 * Checks helper classes and list adapters directly against the Robolectric application, without
 * launching an activity. It covers parsing stream links into XUser and building the player_api.php
 * calls, CoreUtil's type, time, Base64 and URL rules, PreferenceUtil's stored lists and numbers,
 * and the rows that adapters build or recycle.
 */
package at.brivotor.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import at.brivotor.player.adapter.ChannelAdapter;
import at.brivotor.player.adapter.FavoriteAdapter;
import at.brivotor.player.model.Channel;
import at.brivotor.player.adapter.StreamUrlAdapter;
import at.brivotor.player.model.Favorite;
import at.brivotor.player.model.StreamUrl;
import at.brivotor.player.util.CoreUtil;
import at.brivotor.player.util.PreferenceUtil;
import at.brivotor.player.xtream.model.XUser;
import at.brivotor.player.xtream.util.XRestUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void xApiReadsLiveMovieAndShortLinksAndBuildsTheProviderCalls() {
        XRestUtil xRestUtil = new XRestUtil(context);
        XUser live = xRestUtil.xApi("http://tv.example.com:8080/live/john/pw/123.ts");
        assertTrue(live.getLive());
        assertEquals("http://tv.example.com:8080/player_api.php?username=john&password=pw&action=get_short_epg&stream_id=123&limit=1",
                xRestUtil.xEpgApi(live));
        assertEquals("http://tv.example.com:8080/player_api.php?username=john&password=pw", xRestUtil.xInfoApi(live));

        XUser movie = xRestUtil.xApi("http://tv.example.com:8080/movie/john/pw/7.mkv");
        assertFalse(movie.getLive());
        assertEquals("http://tv.example.com:8080/player_api.php?username=john&password=pw&action=get_vod_info&vod_id=7",
                xRestUtil.XMovieApi(movie));

        // The short form host:port/user/password/id has no live or movie segment, is read as not
        // live and keeps the base URL with a trailing slash.
        XUser shortForm = xRestUtil.xApi("http://tv.example.com:8080/john/pw/55");
        assertFalse(shortForm.getLive());
        assertEquals("55 john pw http://tv.example.com:8080/",
                shortForm.getId() + " " + shortForm.getUser() + " " + shortForm.getPassword() + " " + shortForm.getUrl());

        // Null comes back when the port is missing, the scheme is https, or the id starts with a
        // zero.
        assertNull(xRestUtil.xApi("http://tv.example.com/live/john/pw/123.ts"));
        assertNull(xRestUtil.xApi("https://tv.example.com:8443/live/john/pw/123.ts"));
        assertNull(xRestUtil.xApi("http://tv.example.com:8080/live/john/pw/0123.ts"));
    }

    @Test
    public void coreUtilTypeTimeTextAndUrlRules() {
        CoreUtil coreUtil = new CoreUtil(context);
        // The type is the link's extension in lower case, with any query string cut off, and empty
        // when the last path part has none.
        assertEquals("m3u8", coreUtil.getMimeType("http://tv.example.com:8080/live/john/pw/12.M3U8"));
        assertEquals("m3u8", coreUtil.getMimeType("http://tv.example.com/hls/index.m3u8?token=abc"));
        assertEquals("ts", coreUtil.getMimeType("http://tv.example.com:8080/live/john/pw/11.ts"));
        assertEquals("", coreUtil.getMimeType("http://tv.example.com:8080/john/pw/55"));

        TimeZone zone = TimeZone.getDefault();
        // The default zone is set to Europe/Vienna and restored in finally so later tests keep
        // theirs; 1797534900 is 19:15 UTC, which is 20:15 in Vienna, and 1735686000 is 23:00 UTC
        // the day before, which only the Vienna offset moves onto 01.01.2025.
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Vienna"));
            assertEquals("20:15", coreUtil.getTimeFromTimeStamp(1797534900));
            assertEquals("20:15", coreUtil.getTimeFromTimeStamp(1797534900L));
            assertEquals("01.01.2025", coreUtil.getDateFromTimeStamp(1735686000L));
        } finally {
            TimeZone.setDefault(zone);
        }

        // The expected text has non-ASCII letters, so this depends on the charset the decoded
        // bytes are read with.
        assertEquals("Grüße aus Wien", coreUtil.convertBase64ToString("R3LDvMOfZSBhdXMgV2llbg=="));

        assertTrue(coreUtil.isUrl("http://127.0.0.1:8080/get.php?username=a&password=b&type=m3u_plus"));
        assertFalse(coreUtil.isUrl("not a url"));
        // A link without a scheme is refused even when it looks like a web address.
        assertFalse(coreUtil.isUrl("www.example.com/get.php"));
    }

    @Test
    public void preferenceUtilListsAndNumbers() {
        PreferenceUtil preferenceUtil = new PreferenceUtil(context);
        // Fresh preferences give an empty list, not null; a list stored with setStreamUrlList
        // reads back with name and URL intact.
        assertTrue(preferenceUtil.getStreamUrlList().isEmpty());
        StreamUrl streamUrl = new StreamUrl();
        streamUrl.setName("Home");
        streamUrl.setUrl("http://tv.example.com:8080/get.php?username=john&password=pw");
        preferenceUtil.setStreamUrlList(Collections.singletonList(streamUrl));
        List<StreamUrl> stored = preferenceUtil.getStreamUrlList();
        assertEquals("Home " + streamUrl.getUrl(), stored.get(0).getName() + " " + stored.get(0).getUrl());

        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("SIZE", "12").putString("BAD", "twelve").commit();
        // getInteger parses a string preference: 12 is read, while a non-numeric or missing value
        // gives 0; getPixel converts the same number with CoreUtil.pixel and gives 0 for a bad
        // one.
        assertEquals(12, preferenceUtil.getInteger("SIZE"));
        assertEquals(0, preferenceUtil.getInteger("BAD"));
        assertEquals(0, preferenceUtil.getInteger("MISSING"));
        assertEquals(new CoreUtil(context).pixel(12), preferenceUtil.getPixel("SIZE"));
        assertEquals(0, preferenceUtil.getPixel("BAD"));
    }

    @Test
    public void streamUrlRowMasksCredentialsAndHost() {
        StreamUrl streamUrl = new StreamUrl();
        streamUrl.setName("Home");
        streamUrl.setUrl("http://iptv.tv.example.com:25461/get.php?username=john&password=pw&type=m3u_plus&output=ts");
        StreamUrlAdapter adapter = new StreamUrlAdapter(new ArrayList<>(Collections.singletonList(streamUrl)), context);
        TextView link = adapter.getView(0, null, new FrameLayout(context)).findViewById(R.id.textListUrl);
        // Host and port become xxxxx.xxx and the username and password values become xxx, while
        // the path and other parameters stay as they were.
        assertEquals("http://xxxxx.xxx/get.php?username=xxx&password=xxx&type=m3u_plus&output=ts", link.getText().toString());
    }

    @Test
    public void favoriteAdapterListsCheckedNamesInListOrder() {
        List<Favorite> favorites = new ArrayList<>();
        for (String name : new String[]{"News 24", "Weather Now", "Sport Arena"}) {
            Favorite favorite = new Favorite();
            favorite.setName(name);
            favorite.setCheck(false);
            favorites.add(favorite);
        }
        FavoriteAdapter adapter = new FavoriteAdapter(favorites, context);
        // Checked names come back in list order, not in the order they were checked, and
        // unchecking drops a name again.
        adapter.SetChecked(2, true);
        adapter.SetChecked(0, true);
        adapter.SetChecked(0, false);
        adapter.SetChecked(1, true);
        assertEquals(Arrays.asList("Weather Now", "Sport Arena"), adapter.GetCheckedFavList());
        adapter.SetChecked(1, false);
        assertEquals(Collections.singletonList("Sport Arena"), adapter.GetCheckedFavList());
    }

    @Test
    public void recycledRowsWithoutALogoShowNone() {
        Channel channel = new Channel();
        channel.setName("Open Channel");
        channel.setLogo("");
        Favorite favorite = new Favorite();
        favorite.setName("Open Channel");
        favorite.setLogo("");
        favorite.setCheck(false);
        FrameLayout parent = new FrameLayout(context);
        ArrayAdapter<?>[] adapters = {new ChannelAdapter(new ArrayList<>(Arrays.asList(channel, channel)), context),
                new FavoriteAdapter(new ArrayList<>(Arrays.asList(favorite, favorite)), context)};
        int[] logos = {R.id.imageViewChannelLogo, R.id.imageViewFavLogo};
        for (int i = 0; i < adapters.length; i++) {
            // A row's logo gets a red drawable as if from an earlier channel, then the row is
            // passed back as convertView for an item with an empty logo; the reused ImageView must
            // end with no drawable.
            View row = adapters[i].getView(0, null, parent);
            ImageView logo = row.findViewById(logos[i]);
            logo.setImageDrawable(new ColorDrawable(Color.RED));
            adapters[i].getView(1, row, parent);
            assertNull(logo.getDrawable());
        }
    }
}
