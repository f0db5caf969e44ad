package at.brivotor.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.widget.ListView;

import at.brivotor.player.controller.IRestApi;
import at.brivotor.player.controller.RestService;
import at.brivotor.player.model.Device;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.PicassoProvider;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * A rule doing what the device and the outside world do for the app under Robolectric: the backend and
 * provider stand-in on a free port with its own copy of the data, the device's MAC and ANDROID_ID,
 * Picasso's provider, and MainActivity started against them.
 */
final class Harness extends ExternalResource {

    static final String MAC = "02:1A:2B:3C:4D:5E";
    static final String ANDROID_ID = "9f8e7d6c5b4a3921";

    Path data;
    StubServer server;
    String base;

    @Override
    protected void before() throws IOException {
        data = Files.createTempFile("stub-data", ".json");
        Files.copy(Paths.get("stubs", "stubserver", "data.json"), data, StandardCopyOption.REPLACE_EXISTING);
        server = StubServer.start(0, data);
        base = "http://127.0.0.1:" + server.getPort() + "/";
        RestService.baseUrl = base;
        // The provider account is fetched once per process; each run starts without it.
        MainActivity.xUserDetail = null;
        MainActivity.xServerInfo = null;
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(Constants.MAC_ADDRESS, MAC).commit();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        Robolectric.setupContentProvider(PicassoProvider.class, "at.brivotor.player.com.squareup.picasso");
    }

    Application context() {
        return RuntimeEnvironment.getApplication();
    }

    String playlistUrl() {
        return base + "get.php?username=tester&password=secret42&type=m3u_plus";
    }

    /** Sets the device's playlist on the backend, as the provider's site would. */
    void setDeviceUrl(String url) throws IOException {
        Device device = device();
        device.setUrl(url);
        RestService.getClient().create(IRestApi.class).devicePut(device, "/api/SmartDevices/" + device.getId()).execute();
    }

    Device device() throws IOException {
        return RestService.getClient().create(IRestApi.class).deviceGet(MAC, ANDROID_ID).execute().body();
    }

    /** Changes the stand-in's data file; the server reads it at each request. */
    void editData(Consumer<JsonObject> change) throws IOException {
        JsonObject json = JsonParser.parseString(Files.readString(data)).getAsJsonObject();
        change.accept(json);
        Files.writeString(data, json.toString());
    }

    ActivityController<MainActivity> launch() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Registers the device on the backend with the provider's playlist. */
    void registerWithPlaylist() throws IOException {
        Device device = new Device();
        device.setMacAddress(MAC);
        device.setDeviceId(ANDROID_ID);
        RestService.getClient().create(IRestApi.class).devicePost(device).execute();
        setDeviceUrl(playlistUrl());
    }

    /** Starts MainActivity as a known device with the provider's playlist, once its list shows. */
    ActivityController<MainActivity> launchWithPlaylist() throws IOException {
        registerWithPlaylist();
        ActivityController<MainActivity> controller = launch();
        ListView channels = controller.get().findViewById(R.id.listViewChannels);
        waitFor(() -> channels.getAdapter() != null);
        settleDrawers(controller.get());
        return controller;
    }

    static SimpleExoPlayer player(MainActivity activity) {
        return (SimpleExoPlayer) ((PlayerView) activity.findViewById(R.id.exoPlayer)).getPlayer();
    }

    /** The link the player was last prepared with. */
    static String playing(MainActivity activity) {
        return player(activity).getMediaSource().getUri().toString();
    }

    static boolean drawerOpen(MainActivity activity, int gravity) {
        return ((DrawerLayout) activity.findViewById(R.id.drawerLayout)).isDrawerOpen(gravity);
    }

    /** Clicks a row of a list that is on screen, as a tap or the remote's centre key would. */
    static void clickRow(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void clickMenu(MainActivity activity, int position) {
        clickRow(activity.findViewById(R.id.listViewMenu), position);
    }

    /** A remote's key press: down, then up. */
    static void press(MainActivity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Robolectric draws no frames, so a drawer that slides never settles by itself; this lets
     * its animation's time pass and runs the step that a drawn frame would.
     */
    static void settleDrawers(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((DrawerLayout) activity.findViewById(R.id.drawerLayout)).computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    protected void after() {
        server.stop();
    }
}
