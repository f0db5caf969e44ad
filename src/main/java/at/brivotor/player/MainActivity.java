/*
 * Runs the single playback screen of a streaming player. It registers the device with a REST
 * backend by MAC address and device ID, loads that device's channel list and plays entries through
 * one ExoPlayer instance. getChannels drives startup as a chain of asynchronous calls: device
 * lookup (or creation and retry), syncing the device URL into the saved stream list, fetching
 * channels, a version check, then playing row 0 and opening the channel drawer. channelList is the
 * list shown and navigated, and channelIndex points into it; tempChannelList keeps the full
 * fetched list that the group, search and favorite filters derive from. Live entries go through
 * play and other entries through playMovie, while remote keys, two drawers (channels at START,
 * menu at END) and dialogs all act on this shared state.
 */
package at.brivotor.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import at.brivotor.player.adapter.ChannelAdapter;
import at.brivotor.player.adapter.FavoriteAdapter;
import at.brivotor.player.adapter.GroupAdapter;
import at.brivotor.player.adapter.MenuAdapter;
import at.brivotor.player.adapter.StreamUrlAdapter;
import at.brivotor.player.controller.IRestApi;
import at.brivotor.player.controller.RestService;
import at.brivotor.player.model.Channel;
import at.brivotor.player.model.Device;
import at.brivotor.player.model.Favorite;
import at.brivotor.player.model.Group;
import at.brivotor.player.model.Menu;
import at.brivotor.player.model.Setting;
import at.brivotor.player.model.StreamUrl;
import at.brivotor.player.util.CoreUtil;
import at.brivotor.player.util.DeviceUtil;
import at.brivotor.player.util.PreferenceUtil;
import at.brivotor.player.xtream.model.XEpg;
import at.brivotor.player.xtream.model.XEpgList;
import at.brivotor.player.xtream.model.XInfo;
import at.brivotor.player.xtream.model.XMovie;
import at.brivotor.player.xtream.model.XMovieDetail;
import at.brivotor.player.xtream.model.XServerInfo;
import at.brivotor.player.xtream.model.XUser;
import at.brivotor.player.xtream.model.XUserDetail;
import at.brivotor.player.xtream.util.XRestUtil;

import com.androidadvance.topsnackbar.TSnackbar;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.video.VideoListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {
    private static String TAG = "MainActivity";

    /**
     * Static, so the account and server data fetched by checkXInfo outlive this activity instance
     * and are shared by any later one. showInfo reads both fields, and a non-null xUserDetail
     * makes checkXInfo skip any further request.
     */
    public static XServerInfo xServerInfo;
    public static XUserDetail xUserDetail;

    private ListView listViewMenu;

    private DrawerLayout drawerLayout;
    private NavigationView navChannels;
    /**
     * Views of the corner clock, the info banner that play fills for each live channel, the typed
     * channel-number overlay and the video resolution label.
     */
    private TextView screenClock, infoChannelName, infoClock, infoGroup, infoEpg, channelNumber, infoChannelNumber,
            infoEpgStart, infoEpgStop, textResolution;
    private ImageView infoChannelLogo;
    private RelativeLayout layoutLoading, channelInfoLayout;
    private SeekBar infoEpgSeekBar;

    private MenuAdapter menuAdapter;

    /**
     * countDownTimerInfo hides the info banner after timerInfoTarget seconds; countDownTimerNumber
     * waits 3 seconds after the last digit key before jumping. Each is cancelled and replaced
     * whenever it is restarted, so only one of each is ever pending.
     */
    private CountDownTimer countDownTimerInfo, countDownTimerNumber;
    private Timer screenClockTimer;

    /**
     * Seconds the info banner stays up. It is 4 until customize overwrites it from the
     * CHANNEL_INFO_SHOW_DURATION preference, and play multiplies it by 1000 for the timer.
     */
    private long timerInfoTarget = 4;

    /**
     * Set when showGroups or getFavorites replaces channelList and resets channelIndex to 0
     * without playing. It lets a tap on row 0 start that entry even though the index already
     * matches; play and playMovie clear it again.
     */
    private boolean isListChanged;

    String macAddress, deviceId;
    /**
     * Position in channelList of the entry playing or last chosen. The channel up/down handlers
     * wrap it around the list ends, and every list replacement resets it to 0.
     */
    int channelIndex;
    /**
     * Row last picked in the group dialog, used to preselect it when the dialog opens again; row 0
     * is the all-channels entry.
     */
    private int groupIndex;

    ListView listViewChannels;
    /**
     * channelList is what the drawer shows and what channelIndex refers to; tempChannelList is the
     * full list from the last fetch and the source for search, groups and favorites. Right after a
     * fetch both fields hold the same list object, and the filters only ever replace channelList.
     */
    List<Channel> channelList, tempChannelList;

    Device device;
    /**
     * isHls records the kind of source mediaSource built last, so the error listener can retry
     * with the other kind. isFavoritesShowing switches the favorites menu action from showing
     * favorites to editing them. firstBoot makes the next play or playMovie build
     * dataSourceFactory; setChannels sets it again so the factory picks up the user agent
     * recomputed by getChannels.
     */
    private boolean isHls, isFavoritesShowing, firstBoot;

    private DeviceUtil deviceUtil;
    PreferenceUtil preferenceUtil;
    Context context;
    CoreUtil coreUtil;
    private XRestUtil xRestUtil;
    private ChannelAdapter channelAdapter;
    private FavoriteAdapter favoriteAdapter;

    // Exoplayer Headers
    public static String userAgent, channelURL;
    /**
     * Built lazily on the first playback from the userAgent current at that moment, with a 3000 ms
     * connect timeout, a 15000 ms read timeout and cross-protocol redirects allowed by the final
     * true.
     */
    private DataSource.Factory dataSourceFactory;
    private SimpleExoPlayer exoPlayer;
    private PlayerView exoPlayerView;
    private MediaSource mediaSource;
    /**
     * Every prepared source is wrapped in this, so the player repeats the item indefinitely
     * instead of reaching an ended state.
     */
    private LoopingMediaSource loopingMediaSource;

    /**
     * Created at each getChannels from RestService's client, and null before the first run. All
     * device, channel, setting, programme, movie and account requests go through it.
     */
    IRestApi iRestApi;

    /**
     * Comma-joined channel names saved as favorites; reread from preferences before each use
     * rather than trusted from an earlier read.
     */
    private String checkedFavorites;

    /**
     * Binds the views, starts the clock, wires the channel list, then builds the menu, the player
     * and finally starts the channel fetch. InitExoPlayer runs before getChannels because the
     * fetch's callbacks call play, which uses exoPlayer and exoPlayerView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        // The flag holds only while this window is visible, so the screen can sleep again once the
        // app leaves the foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        context = this;
        coreUtil = new CoreUtil(context);
        deviceUtil = new DeviceUtil(context);
        xRestUtil = new XRestUtil(context);
        preferenceUtil = new PreferenceUtil(context);

        // Both identify the device to the backend in the device and channel calls, appear in the
        // info dialog and, once a stream URL is active, form part of the user agent.
        macAddress = deviceUtil.getMacAddress();
        deviceId = deviceUtil.getDeviceId();

        firstBoot = true;
        isListChanged = false;
        isFavoritesShowing = false;

        channelInfoLayout = findViewById(R.id.ChannelInfo);
        // Starts hidden; play slides it up on each live channel switch and its countdown slides it
        // down.
        channelInfoLayout.setVisibility(View.INVISIBLE);

        channelIndex = 0;
        groupIndex = 0;

        screenClock = findViewById(R.id.ScreenClock);
        // bringToFront moves the clock to the top of its parent's drawing order, so the player
        // view does not cover it.
        screenClock.bringToFront();

        TaskScreenClockTimer timerTaskScreenClock = new TaskScreenClockTimer();
        // Updates the clock at once and then every 1000 ms until the activity is destroyed.
        screenClockTimer = new Timer();
        screenClockTimer.schedule(timerTaskScreenClock, 0, 1000);

        infoChannelName = findViewById(R.id.InfoChannelName);
        infoChannelNumber = findViewById(R.id.InfoChannelNumber);
        infoChannelLogo = findViewById(R.id.InfoChannelLogo);
        textResolution = findViewById(R.id.textResolution);
        infoClock = findViewById(R.id.InfoClock);
        infoGroup = findViewById(R.id.InfoGroup);
        infoEpg = findViewById(R.id.InfoEpgTitle);
        infoEpgStart = findViewById(R.id.InfoEpgStart);
        infoEpgStop = findViewById(R.id.InfoEpgStop);
        infoEpgSeekBar = findViewById(R.id.InfoEpgSeekBar);

        channelNumber = findViewById(R.id.ChannelNumber);
        channelNumber.setVisibility(View.INVISIBLE);
        // Starts empty because the digit handler appends each key to whatever text is already
        // there.
        channelNumber.setText("");

        navChannels = findViewById(R.id.nav_view);
        layoutLoading = findViewById(R.id.layoutLoading);
        drawerLayout = findViewById(R.id.drawerLayout);
        listViewChannels = findViewById(R.id.listViewChannels);
        // A tap plays when the tapped row differs from channelIndex, the list was just replaced,
        // or the entry at channelIndex is not live (so a movie row can reopen its detail dialog).
        // A tap on the row of the live channel already playing only closes the drawer. Example:
        // live channel at row 3 playing, isListChanged false, tap row 3, so the drawer closes.
        listViewChannels.setOnItemClickListener((parent, view, position, id) -> {
            if (channelIndex != position || isListChanged || !channelList.get(channelIndex).getLive()) {
                channelIndex = position;
                if (channelList.get(channelIndex).getLive()) {
                    play(channelIndex);
                } else {
                    playMovie(position, false);
                }
                // Keeps the played row selected so D-pad navigation continues from it after a
                // touch.
                listViewChannels.requestFocusFromTouch();
                listViewChannels.setSelection(channelIndex);
            } else {
                closeChannels();
            }
        });
        listViewChannels.setOnItemLongClickListener((parent, view, position, id) -> {
            // Hands the long-pressed row's link to an external video player chooser. Returning
            // true consumes the long press, so the click listener does not also fire.
            OpenWith(channelList.get(position).getChannelLink());
            return true;
        });

        menuCreate();
        InitExoPlayer();
        getChannels();
    }

    /**
     * Builds the eight-item right-hand menu. The click handler dispatches by position, so the
     * order of the add calls must match positions 0 to 7 there: groups, search, favorites, stream
     * list, settings, reload, info, exit. Inserting an item means shifting every later branch.
     */
    private void menuCreate() {
        listViewMenu = findViewById(R.id.listViewMenu);
        listViewMenu.setOnItemClickListener((parent, view, position, id) -> {
            if (position == 0) {
                showGroups();
            } else if (position == 1) {
                searchDialog();
            } else if (position == 2) {
                showFavorites();
            } else if (position == 3) {
                showStreamUrlList();
            } else if (position == 4) {
                showSettings();
            } else if (position == 5) {
                getChannels();
            } else if (position == 6) {
                showInfo();
            } else if (position == 7) {
                showExitConfirm();
            }
        });
        List<Menu> menus = new ArrayList<>();
        Menu menuItemPlaylist = new Menu();
        menuItemPlaylist.setName(getString(R.string.Groups));
        menuItemPlaylist.setLogo(R.drawable.ic_list);
        menus.add(menuItemPlaylist);
        Menu menuItemSearch = new Menu();
        menuItemSearch.setName(getString(R.string.Search));
        menuItemSearch.setLogo(R.drawable.ic_search);
        menus.add(menuItemSearch);
        Menu menuItemFavorite = new Menu();
        menuItemFavorite.setName(getString(R.string.Favorite));
        menuItemFavorite.setLogo(R.drawable.ic_favorite);
        menus.add(menuItemFavorite);
        Menu menuItemStreamList = new Menu();
        menuItemStreamList.setName(getString(R.string.StreamList));
        menuItemStreamList.setLogo(R.drawable.ic_stream_url);
        menus.add(menuItemStreamList);
        Menu menuItemSettings = new Menu();
        menuItemSettings.setName(getString(R.string.Settings));
        menuItemSettings.setLogo(R.drawable.ic_settings);
        menus.add(menuItemSettings);
        Menu menuItemRefresh = new Menu();
        menuItemRefresh.setName(getString(R.string.ReloadChannels));
        menuItemRefresh.setLogo(R.drawable.ic_reload);
        menus.add(menuItemRefresh);
        Menu menuItemInfo = new Menu();
        menuItemInfo.setName(getString(R.string.Info));
        menuItemInfo.setLogo(R.drawable.ic_info);
        menus.add(menuItemInfo);
        Menu menuItemExit = new Menu();
        menuItemExit.setName(getString(R.string.Exit));
        menuItemExit.setLogo(R.drawable.ic_shutdown);
        menus.add(menuItemExit);
        // Kept in a field because showGroups and getFavorites later relabel the favorites row
        // through setFavoriteName.
        menuAdapter = new MenuAdapter(menus, context);
        listViewMenu.setAdapter(menuAdapter);
    }

    /**
     * Creates the one player instance with adaptive track selection driven by a bandwidth meter,
     * and hooks listeners for video size, first frame and playback errors. Every later source is
     * prepared on this same instance until showExitConfirm or onDestroy releases it.
     */
    public void InitExoPlayer() {
        exoPlayerView = findViewById(R.id.exoPlayer);
        exoPlayerView.setPadding(0, 0, 0, 0);
        // Fill mode stretches the video to the whole view, ignoring the stream's aspect ratio.
        exoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);

        exoPlayer = ExoPlayerFactory.newSimpleInstance(context, new DefaultTrackSelector(videoTrackSelectionFactory));

        // A tap toggles the channel drawer only while isActiveChannelLive is true, that is while
        // the playback controller is disabled.
        exoPlayerView.setOnClickListener(v -> {
            if (isActiveChannelLive()) {
                toggleChannels();
            }
        });

        exoPlayer.addVideoListener(new VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                // Fills the resolution label, for example 1920x1080; play clears it before each
                // switch so an old size never shows for a new channel.
                textResolution.setText(String.format("%dx%d", width, height));
            }

            @Override
            public void onRenderedFirstFrame() {
                // The controller is enabled only for a seekable window. isActiveChannelLive, the
                // Enter handler and PlayPause's caller logic all rely on this flag to tell live
                // streams from movies, so changing it changes how remote keys behave.
                if (exoPlayer.isCurrentWindowSeekable()) {
                    exoPlayerView.setUseController(true);
                    exoPlayerView.showController();
                } else {
                    exoPlayerView.setUseController(false);
                }
            }
        });

        exoPlayer.addListener(new Player.DefaultEventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                Log.v(TAG, "Listener-onTimelineChanged...");
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                Log.v(TAG, "Listener-onTracksChanged...");
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.v(TAG, "Listener-onLoadingChanged...isLoading:" + isLoading);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.v(TAG, "Listener-onPlayerStateChanged..." + playbackState);
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                Log.v(TAG, "Listener-onRepeatModeChanged...");
            }

            // On any playback error the same entry is retried with the other source type: after an
            // HLS source an extractor source is built, and after an extractor source an HLS one.
            // mediaSource flips isHls too, so each further error swaps the type again with no
            // retry limit.
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.v(TAG, "Listener-onPlayerError...");
                exoPlayer.stop();
                mediaSource = mediaSource(!isHls);
                loopingMediaSource = new LoopingMediaSource(mediaSource);
                exoPlayer.prepare(loopingMediaSource);
                exoPlayer.setPlayWhenReady(true);
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                Log.v(TAG, "Listener-onPositionDiscontinuity...");
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Log.v(TAG, "Listener-onPlaybackParametersChanged...");
            }

            @Override
            public void onSeekProcessed() {
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            }

        });
    }

    /**
     * Drives startup and reload as chained asynchronous calls. With no device record on the
     * backend it posts one and calls itself again; otherwise it syncs the device URL into the
     * saved stream list, fetches channels and, if any arrive, sets the adapter, applies
     * preferences, checks the app version and starts row 0. Every request failure hides the
     * loading overlay and shows a network toast, and without connectivity an error dialog offers a
     * retry.
     */
    final void getChannels() {
        try {
            showLoading(true);
            // Normally package-version. When getActiveStreamUrl returns non-null, the version is
            // replaced by the MAC without colons followed by the device ID; for MAC
            // 00:11:22:33:44:55 and ID abc this gives package-001122334455abc. The value only
            // takes effect when dataSourceFactory is next built.
            userAgent = coreUtil.getPackageName() + "-" + coreUtil.getVersion();
            if (preferenceUtil.getActiveStreamUrl() != null) {
                userAgent = coreUtil.getPackageName() + "-" + macAddress.replace(":", "") + deviceId;
            }
            // Set Api
            iRestApi = RestService.getClient().create(IRestApi.class);

            if (RestService.isInternetAvailable(context)) {
                iRestApi.deviceGet(macAddress, deviceId).enqueue(new Callback<Device>() {
                    @Override
                    public void onResponse(@NonNull Call<Device> call, @NonNull Response<Device> response) {
                        // A missing body, which Retrofit also gives for a non-2xx status, is
                        // treated as an unknown device.
                        device = response.body();
                        if (device == null) {
                            Device postDevice = new Device();
                            postDevice.setMacAddress(macAddress);
                            postDevice.setDeviceId(deviceId);
                            iRestApi.devicePost(postDevice).enqueue(new Callback<Device>() {
                                @Override
                                public void onResponse(@NonNull Call<Device> call, @NonNull Response<Device> response) {
                                    // The post's own result is not read: whatever it returned, the
                                    // whole sequence restarts and looks the device up again.
                                    getChannels();
                                }

                                @Override
                                public void onFailure(@NonNull Call<Device> call, @NonNull Throwable t) {
                                    Log.e("device Call Error:", t.getMessage());
                                    showLoading(false);
                                    Toast.makeText(context, R.string.NetworkError, Toast.LENGTH_LONG).show();
                                }
                            });
                        } else {
                            List<StreamUrl> streamUrlArrayList = preferenceUtil.getStreamUrlList();
                            // The backend URL is trimmed and added under a fixed name to the saved
                            // stream list unless some saved URL already contains it as a
                            // substring. Either way it becomes the stored URL through setUrl.
                            if (device.getUrl() != null) {
                                device.setUrl(device.getUrl().trim());
                                if (streamUrlArrayList.isEmpty()) {
                                    StreamUrl streamUrl = new StreamUrl();
                                    streamUrl.setUrl(device.getUrl());
                                    streamUrl.setName("M3U8 Link");
                                    streamUrlArrayList.add(streamUrl);
                                    preferenceUtil.setStreamUrlList(streamUrlArrayList);
                                } else if (!Stream.of(streamUrlArrayList)
                                        .anyMatch(i -> i.getUrl().contains(device.getUrl()))) {
                                    StreamUrl streamUrl = new StreamUrl();
                                    streamUrl.setUrl(device.getUrl());
                                    streamUrl.setName("M3U8 Link");
                                    streamUrlArrayList.add(streamUrl);
                                    preferenceUtil.setStreamUrlList(streamUrlArrayList);
                                }
                                preferenceUtil.setUrl(device.getUrl().trim());
                            }
                            // Reset before the fetch so playback of the new list starts at row 0.
                            channelIndex = 0;
                            iRestApi.listCall(macAddress, deviceId).enqueue(new Callback<List<Channel>>() {
                                @Override
                                public void onResponse(@NonNull Call<List<Channel>> call,
                                                       @NonNull Response<List<Channel>> response) {
                                    tempChannelList = response.body();
                                    // Both fields share one list object here; later filters assign
                                    // only channelList, so tempChannelList stays the full list.
                                    channelList = tempChannelList;
                                    // A missing or empty list clears the active stream URL and
                                    // opens the info dialog with the MAC address, device ID and
                                    // refresh button. With the active URL now empty, Back in that
                                    // dialog asks to exit instead of closing it.
                                    if (channelList == null || channelList.size() == 0) {
                                        showLoading(false);
                                        preferenceUtil.setActiveStreamUrl("");
                                        showInfo();
                                    } else {
                                        showLoading(false);
                                        channelAdapter = new ChannelAdapter(tempChannelList, context);
                                        listViewChannels.setAdapter(channelAdapter);
                                        // Applied after the adapter is set, since customize
                                        // redraws the channel rows through invalidateViews.
                                        customize();
                                        iRestApi.settingCall().enqueue(new Callback<Setting>() {
                                            @Override
                                            public void onResponse(@NonNull Call<Setting> call,
                                                                   @NonNull Response<Setting> response) {
                                                Setting setting = response.body();
                                                // A reply without a setting is skipped. Versions are
                                                // compared part by part, so "1.10" ranks above "1.9".
                                                // A part that is not a number throws inside the
                                                // callback.
                                                if (setting != null && coreUtil.compareVersions(
                                                        coreUtil.getVersion(), setting.getVersion()) < 0) {
                                                    // A newer server version opens a dialog that cannot
                                                    // be cancelled; its only button, labelled with the
                                                    // DrawerClose string, ends every activity of this
                                                    // task through finishAffinity.
                                                    AlertDialog.Builder alertDialogBuilderConfirm = new AlertDialog.Builder(
                                                            context);
                                                    alertDialogBuilderConfirm.setTitle("New Update");
                                                    alertDialogBuilderConfirm
                                                            .setMessage("A new version of the app is available. Please Update.");
                                                    alertDialogBuilderConfirm.setCancelable(false);
                                                    alertDialogBuilderConfirm.setPositiveButton(
                                                            getString(R.string.DrawerClose),
                                                            (dialog, which) -> finishAffinity());
                                                    alertDialogBuilderConfirm.show();
                                                }
                                            }

                                            @Override
                                            public void onFailure(@NonNull Call<Setting> call,
                                                                  @NonNull Throwable t) {
                                            }
                                        });
                                        // Row 0 chooses the start path: a live entry plays
                                        // directly, any other entry goes through playMovie, which
                                        // may show a detail dialog first.
                                        if (channelList.get(0).getLive()) {
                                            play(channelIndex);
                                        } else {
                                            playMovie(channelIndex, false);
                                        }
                                        openChannels();
                                    }
                                }

                                @Override
                                public void onFailure(@NonNull Call<List<Channel>> call, @NonNull Throwable t) {
                                    showLoading(false);
                                    Toast.makeText(context, R.string.NetworkError, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<Device> call, @NonNull Throwable t) {
                        showLoading(false);
                        Toast.makeText(context, R.string.NetworkError, Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                // Offered instead of any request when RestService reports no connectivity; Try
                // Again reruns the whole sequence.
                AlertDialog.Builder errorInternet = new AlertDialog.Builder(this);
                errorInternet.setTitle(R.string.Error);
                errorInternet.setMessage(R.string.NetworkError);
                errorInternet.setCancelable(true);
                errorInternet.setPositiveButton(getString(R.string.TryAgain),
                        (dialog, which) -> getChannels());
                errorInternet.show();
            }
        } catch (Exception e) {
            // Only exceptions thrown while setting up the calls land here. The callbacks run later
            // on the main thread, outside this try, so their exceptions are not caught.
            showLoading(false);
        }
    }

    /**
     * Shows a top snackbar with the channel name placed into an HTML string resource, restyled to
     * full width, larger text and an info icon. If the player was set to play it is stopped, so
     * the failed source is not retried behind the message.
     */
    public void couldNotConnectToChannel(String channelName) {
        TSnackbar snackbar = TSnackbar.make(exoPlayerView,
                Html.fromHtml(getResources().getString(R.string.CouldNotConnectToChannel, channelName)),
                TSnackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        // The cast holds only while the snackbar view sits in a FrameLayout parent; another parent
        // type would throw ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackbarView.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        snackbarView.setLayoutParams(params);
        snackbarView.setBackgroundColor(getResources().getColor(R.color.blue));
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextSize(18);
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_info, 0, 0, 0);
        textView.setCompoundDrawablePadding(5);
        snackbar.show();
        if (exoPlayer.getPlayWhenReady()) {
            exoPlayer.stop();
            exoPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * Makes the view visible and animates it from one view height below its place back up in 300
     * ms; setFillAfter keeps the end position. Example: a 120 px banner starts 120 px lower.
     * getHeight is 0 before the first layout, so the first call can show no motion.
     */
    public void slideUp(View view) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(0, 0, view.getHeight(), 0);
        animate.setDuration(300);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    /**
     * Moves the view down by its own height in 300 ms.
     */
    public void slideDown(View view) {
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, view.getHeight());
        animate.setDuration(300);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        // Hidden right away, yet a parent keeps drawing a child whose animation is still running,
        // so the slide stays visible until it ends.
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * Plays the live entry at index in channelList: fills and shows the info banner, restarts its
     * hide timer, requests programme data when xRestUtil.xApi returns a user for the link, and
     * prepares a looping HLS or extractor source chosen by the link's type. A non-live entry goes
     * to playMovie instead. An exception while building or preparing the source shows the
     * could-not-connect snackbar.
     */
    final void play(Integer index) {
        textResolution.setText("");
        // The controller stays off until onRenderedFirstFrame enables it for a seekable window, so
        // a new channel reads as live until its first frame.
        exoPlayerView.setUseController(false);
        if (channelList.get(index).getLive()) {
            channelURL = channelList.get(index).getChannelLink();
            infoChannelName.setText(channelList.get(index).getName());
            infoChannelNumber.setText(String.valueOf(channelList.get(index).getChannelNumber()));
            infoGroup.setText(String.format("(%s)", channelList.get(index).getGroup()));
            infoClock.setText(coreUtil.getTimeNow());
            infoChannelLogo
                    .setImageResource(channelList.get(index).getLive() ? R.drawable.ic_live_tv : R.drawable.ic_local_movies);
            // A blank logo keeps the built-in icon; otherwise Picasso replaces it asynchronously.
            if (channelList.get(index).getLogo().trim().length() > 0) {
                Picasso.get().load(channelList.get(index).getLogo()).into(infoChannelLogo);
            }
            // Cancelling the pending timer first means quick zapping keeps the banner up for a
            // full period counted from the last switch.
            if (countDownTimerInfo != null) {
                countDownTimerInfo.cancel();
                countDownTimerInfo = null;
            }
            // Slides up only when hidden, so zapping while it is shown does not replay the
            // animation.
            if (channelInfoLayout.getVisibility() != View.VISIBLE) {
                slideUp(channelInfoLayout);
            }
            // Counts timerInfoTarget seconds (4 gives 4000 ms), ignoring the one-second ticks,
            // then slides the banner away.
            countDownTimerInfo = new CountDownTimer(timerInfoTarget * 1000, 1000) {
                public void onTick(long mil) {
                }

                public void onFinish() {
                    slideDown(channelInfoLayout);
                }
            };
            countDownTimerInfo.start();

            try {
                // Cleared so that a later tap on this same row closes the drawer instead of
                // restarting playback.
                isListChanged = false;
                if (firstBoot) {
                    firstBoot = false;
                    // Produces DataSource instances through which media data is loaded.
                    dataSourceFactory = new DefaultHttpDataSourceFactory(userAgent, null, 3000,
                            15000, true);
                }
                XUser xUser = xRestUtil.xApi(channelList.get(index).getChannelLink());
                // The programme fields are hidden first and shown again only when the programme
                // request returns at least one listing, so a channel without programme data never
                // keeps the previous channel's title.
                infoEpg.setVisibility(View.INVISIBLE);
                infoEpgSeekBar.setVisibility(View.INVISIBLE);
                infoEpgStart.setVisibility(View.INVISIBLE);
                infoEpgStop.setVisibility(View.INVISIBLE);
                if (xUser != null) {
                    try {
                        // Also starts the one-time account info request that showInfo later reads.
                        checkXInfo(xUser);
                        String epgRequest = xRestUtil.xEpgApi(xUser);
                        iRestApi.epgCall(epgRequest).enqueue(new Callback<XEpgList>() {
                            @Override
                            public void onResponse(@NonNull Call<XEpgList> call, @NonNull Response<XEpgList> response) {
                                // Every listing's description is logged, but only the first
                                // listing is displayed: its title is decoded with
                                // convertBase64ToString, and its start and stop stamps are parsed
                                // as int and long before formatting.
                                if (response.body().getEpgListings() != null) {
                                    for (XEpg data : response.body().getEpgListings()) {
                                        Log.d("EPG", data.getDescription());
                                    }
                                    XEpg xEpg = null;
                                    if (!response.body().getEpgListings().isEmpty()) {
                                        xEpg = response.body().getEpgListings().get(0);
                                    }
                                    if (xEpg != null) {
                                        infoEpgStart.setVisibility(View.VISIBLE);
                                        infoEpgStop.setVisibility(View.VISIBLE);
                                        infoEpg.setVisibility(View.VISIBLE);
                                        infoEpgSeekBar.setVisibility(View.VISIBLE);
                                        // Alpha 0 hides the thumb so the seek bar reads as a plain
                                        // progress strip.
                                        infoEpgSeekBar.getThumb().setAlpha(0);
                                        infoEpg.setText(coreUtil.convertBase64ToString(xEpg.getTitle()));
                                        infoEpgStart
                                                .setText(coreUtil.getTimeFromTimeStamp(Integer.parseInt(xEpg.getStartTimestamp())));
                                        infoEpgStop
                                                .setText(coreUtil.getTimeFromTimeStamp(Long.parseLong(xEpg.getStopTimestamp())));
                                    }
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<XEpgList> call, @NonNull Throwable t) {
                            }
                        });
                    } catch (Exception ignore) {
                    }
                }
                if (exoPlayerView.getVisibility() == View.INVISIBLE) {
                    exoPlayerView.setVisibility(View.VISIBLE);
                }
                // Set before mediaSource, which reads the link from channelList at channelIndex
                // rather than from channelURL.
                channelIndex = index;
                // Only a link whose getMimeType is exactly m3u8 gets an HLS source; anything else
                // goes through the extractor, and onPlayerError flips this choice on failure.
                if (coreUtil.getMimeType(channelURL).equals("m3u8")) {
                    mediaSource = mediaSource(true);
                } else {
                    mediaSource = mediaSource(false);
                }
                loopingMediaSource = new LoopingMediaSource(mediaSource);
                // Both flags true reset the position and drop the previous timeline, so nothing
                // from the previous channel carries over.
                exoPlayer.prepare(loopingMediaSource, true, true);
                exoPlayerView.setPlayer(exoPlayer);
                exoPlayer.setPlayWhenReady(true);
            } catch (Exception e) {
                couldNotConnectToChannel(channelList.get(index).getName());
            }
        } else {
            playMovie(index, false);
        }
    }

    /**
     * Builds the source for the entry at channelIndex and records its kind in the isHls field,
     * which the error listener reads; the parameter shadows that field, hence the this prefix.
     * Chunkless preparation lets HLS start from the playlist's declared attributes without loading
     * segments first.
     */
    private MediaSource mediaSource(boolean isHls) {
        // This is the MediaSourceFactory which will be used to create the MediaSource
        if (isHls) {
            this.isHls = true;
            return new HlsMediaSource.Factory(dataSourceFactory).setAllowChunklessPreparation(true)
                    .createMediaSource(Uri.parse(channelList.get(channelIndex).getChannelLink()));
        }
        this.isHls = false;
        // The continue-loading check interval is 1024 * 1024 * 1024 = 1073741824 bytes, which
        // still fits in an int.
        return new ExtractorMediaSource.Factory(dataSourceFactory)
                .setContinueLoadingCheckIntervalBytes(1024 * 1024 * 1024).createMediaSource(
                        Uri.parse(channelList.get(channelIndex).getChannelLink()));
    }

    /**
     * Handles a non-live entry and updates channelURL and channelIndex in every case. With forward
     * true it plays the link at once through a looping extractor source and closes the drawer.
     * With forward false it asks xRestUtil.xApi for a user: if one is returned, account info is
     * requested and the movie details are fetched for showXMovieInfo, whose Play button calls back
     * here with forward true; if not, it calls itself once with forward true.
     */
    public void playMovie(Integer index, Boolean forward) {
        channelURL = channelList.get(index).getChannelLink();
        channelIndex = index;
        isListChanged = false;
        if (firstBoot) {
            firstBoot = false;
            // Produces DataSource instances through which media data is loaded.
            dataSourceFactory = new DefaultHttpDataSourceFactory(userAgent, null, 3000,
                    15000, true);
        }
        if (forward) {
            listViewChannels.setSelection(channelIndex);
            // This path builds an extractor source from channelURL whatever the link's type, and
            // does not touch the isHls field.
            mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(channelURL));
            loopingMediaSource = new LoopingMediaSource(mediaSource);
            exoPlayer.prepare(loopingMediaSource, true, true);
            exoPlayerView.setPlayer(exoPlayer);
            exoPlayer.setPlayWhenReady(true);
            closeChannels();
        } else {
            XUser xUser = xRestUtil.xApi(channelList.get(index).getChannelLink());
            if (xUser != null) {
                checkXInfo(xUser);
                String xMovieRequest = xRestUtil.XMovieApi(xUser);
                iRestApi.movieCall(xMovieRequest).enqueue(new Callback<XMovie>() {
                    @Override
                    public void onResponse(@NonNull Call<XMovie> call, @NonNull Response<XMovie> response) {
                        // A null detail inside the answer makes showXMovieInfo skip the dialog and
                        // play directly.
                        showXMovieInfo(channelList.get(index).getName(), response.body().getXMovieDetail());
                    }

                    @Override
                    public void onFailure(@NonNull Call<XMovie> call, @NonNull Throwable t) {
                    }
                });
            } else {
                playMovie(index, true);
            }
        }
    }

    /**
     * Fetches account and server info at most once successfully per process: a non-null
     * xUserDetail returns at once, and the answer fills both static fields. Calls made while the
     * first request is still pending each send their own request, since the field is only set in
     * the callback.
     */
    public void checkXInfo(XUser xUser) {
        if (xUserDetail != null) {
            return;
        }
        String xInfoRequest = xRestUtil.xInfoApi(xUser);
        iRestApi.infoCall(xInfoRequest).enqueue(new Callback<XInfo>() {
            @Override
            public void onResponse(@NonNull Call<XInfo> call, @NonNull Response<XInfo> response) {
                xUserDetail = response.body().getXUserInfo();
                xServerInfo = response.body().getXServerInfo();
            }

            @Override
            public void onFailure(@NonNull Call<XInfo> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * Opens a search box. On submit, entries of the full list whose names contain the query,
     * ignoring case, become the shown list and its first entry starts playing; with no match the
     * shown list stays and a toast appears. Example: query news matches BBC NEWS and Newsroom.
     */
    private void searchDialog() {
        final AlertDialog alertDialogSearch = new AlertDialog.Builder(MainActivity.this).create();
        alertDialogSearch.setCancelable(true);
        SearchView searchView = new SearchView(this);
        searchView.setQueryHint(getString(R.string.Keywords));
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                List<Channel> filteredList = Stream.of(tempChannelList)
                        .filter(x -> x.getName().toLowerCase().contains(query.toLowerCase())).collect(Collectors.toList());
                if (!filteredList.isEmpty()) {
                    channelList = filteredList;
                    channelAdapter = new ChannelAdapter(channelList, context);
                    listViewChannels.setAdapter(channelAdapter);
                    channelIndex = 0;
                    if (channelList.get(channelIndex).getLive()) {
                        play(channelIndex);
                    } else {
                        playMovie(channelIndex, false);
                    }
                    openChannels();
                    alertDialogSearch.dismiss();
                    initImmersive();
                } else {
                    Toast.makeText(context, getString(R.string.NoResult), Toast.LENGTH_SHORT).show();
                }
                // Returning false lets the SearchView also run its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        // Adds 10 px of spacing on each side around the search box.
        alertDialogSearch.setView(searchView, 10, 10, 10, 10);
        alertDialogSearch.show();
    }

    /**
     * Closes the left channel drawer and drops list focus when it is open; otherwise closes the
     * right menu if open and opens the channel drawer with focus and selection on the current
     * entry.
     */
    private void toggleChannels() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            listViewChannels.clearFocus();
            drawerLayout.closeDrawer(GravityCompat.START);
            listViewChannels.clearFocus();
        } else {
            if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                drawerLayout.closeDrawer(GravityCompat.END);
            }
            if (listViewMenu != null) {
                listViewMenu.clearFocus();
            }
            drawerLayout.openDrawer(GravityCompat.START);
            listViewChannels.requestFocusFromTouch();
            listViewChannels.requestFocus();
            listViewChannels.setSelection(channelIndex);
        }
    }

    /**
     * Opens the channel drawer after closing the menu, selecting the current entry; does nothing
     * more if it is already open.
     */
    final void openChannels() {
        closeMenus();
        if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.openDrawer(GravityCompat.START);
            listViewChannels.requestFocusFromTouch();
            listViewChannels.setSelection(channelIndex);
        }
    }

    /**
     * Returns early when the channel drawer is already closed, so it can be called freely from any
     * path.
     */
    private void closeChannels() {
        if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
            return;
        }
        listViewChannels.clearFocus();
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Opens the right-hand menu after closing the channel drawer, with focus on the first item.
     */
    private void openMenus() {
        closeChannels();
        if (!drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.openDrawer(GravityCompat.END);
            listViewMenu.requestFocusFromTouch();
            listViewMenu.setSelection(0);
        }
    }

    /**
     * Returns early when the menu drawer is already closed.
     */
    private void closeMenus() {
        if (!drawerLayout.isDrawerOpen(GravityCompat.END)) {
            return;
        }
        listViewMenu.clearFocus();
        drawerLayout.closeDrawer(GravityCompat.END);
    }

    /**
     * Mirror of toggleChannels for the right-hand menu: closes it if open, otherwise closes the
     * channel drawer and opens the menu with focus.
     */
    private void toggleMenus() {
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
            listViewMenu.clearFocus();
        } else {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            }
            if (listViewChannels != null) {
                listViewChannels.clearFocus();
            }
            drawerLayout.openDrawer(GravityCompat.END);
            listViewMenu.requestFocusFromTouch();
            listViewMenu.requestFocus();
        }
    }

    /**
     * Builds a dialog listing ALL plus each distinct group of the full list, upper-cased. Picking
     * a row sets channelList to the full list (row 0) or to the entries whose upper-cased group
     * equals that label, resets channelIndex to 0 with isListChanged set, restores the favorites
     * menu label and opens the channel drawer without starting playback.
     */
    private void showGroups() {
        final View dialogViewGroupSelect = LayoutInflater.from(context).inflate(R.layout.groups, null);
        AlertDialog alertDialogGroupSelect = new AlertDialog.Builder(MainActivity.this).create();
        alertDialogGroupSelect.setView(dialogViewGroupSelect);
        alertDialogGroupSelect.setCanceledOnTouchOutside(true);
        ListView lv = dialogViewGroupSelect.findViewById(R.id.listViewGroups);
        List<Group> groupData = new ArrayList<>();
        Group groupAll = new Group();
        groupAll.setGroup(getString(R.string.AllList).toUpperCase());
        groupData.add(groupAll);
        List<String> groups = Stream.of(Stream.of(tempChannelList).collect(Collectors.groupingBy(Channel::getGroup)).keySet())
                .collect(Collectors.toList());
        for (String group : groups) {
            Group g = new Group();
            g.setGroup(group.toUpperCase());
            groupData.add(g);
        }
        lv.setOnItemClickListener((parent, view, position, id) -> {
            try {
                String group = groupData.get(position).getGroup();
                if (position == 0) {
                    channelList = tempChannelList;
                } else {
                    // Because both sides are upper-cased, groups differing only in case, such as
                    // News and NEWS, appear as two identical rows and each one selects the entries
                    // of both.
                    channelList = Stream.of(tempChannelList).filter(x -> x.getGroup().toUpperCase().equals(group))
                            .collect(Collectors.toList());
                }
                groupIndex = position;
                channelAdapter = new ChannelAdapter(channelList, context);
                listViewChannels.setAdapter(channelAdapter);
                channelAdapter.notifyDataSetChanged();
                menuAdapter.setFavoriteName(getString(R.string.Favorite), R.drawable.ic_favorite);
                isListChanged = true;
                // Playback keeps the previous entry; isListChanged lets a tap on row 0 of the new
                // list start it.
                channelIndex = 0;
                openChannels();
                alertDialogGroupSelect.dismiss();
            } catch (Exception ignored) {
            }
        });
        lv.setAdapter(new GroupAdapter(groupData, context));
        // Preselects the row picked last time.
        lv.setSelection(groupIndex);
        alertDialogGroupSelect.show();
        // Sized after show to 80% of the player view's width and 90% of its height; a 1920x1080
        // view gives a 1536x972 dialog.
        Objects.requireNonNull(alertDialogGroupSelect.getWindow()).setLayout(
                (int) (exoPlayerView.getWidth() * 0.80D), (int) (exoPlayerView.getHeight() * 0.90D));
    }

    /**
     * Shows a dialog with the MAC address, device ID and a refresh button that closes it and
     * reruns getChannels; once account info has been fetched it also shows provider URL, start
     * date, status and expiry. Neither a touch outside nor the cancel path closes it, so Back is
     * handled by the key listener below.
     */
    final void showInfo() {
        final View dialogViewInfo = LayoutInflater.from(context).inflate(R.layout.dialog_info, null);
        AlertDialog.Builder alertDialogBuilderInfo = new AlertDialog.Builder(MainActivity.this,
                R.style.Theme_Brivotor_Dialog);
        final AlertDialog alertDialogInfo = alertDialogBuilderInfo.create();
        alertDialogInfo.setView(dialogViewInfo);
        alertDialogInfo.setCancelable(false);
        alertDialogInfo.setCanceledOnTouchOutside(false);
        TextView textViewMacAddr = dialogViewInfo.findViewById(R.id.textViewMacAddr);
        TextView textViewDeviceId = dialogViewInfo.findViewById(R.id.textViewDeviceId);
        textViewMacAddr.setText(macAddress);
        textViewDeviceId.setText(deviceId);
        LinearLayout linearLayoutProvider = dialogViewInfo.findViewById(R.id.layoutProvider);
        linearLayoutProvider.setVisibility(View.INVISIBLE);
        Button buttonRefresh = dialogViewInfo.findViewById(R.id.buttonRefresh);
        buttonRefresh.setOnClickListener((v) -> {
            alertDialogInfo.dismiss();
            getChannels();
        });
        // Back closes the dialog only while an active stream URL is stored, and otherwise asks to
        // exit. Returning false leaves the event unconsumed, but with cancelling disabled the
        // dialog does not close on its own.
        alertDialogInfo.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (preferenceUtil.getActiveStreamUrl().length() == 0) {
                    showExitConfirm();
                } else {
                    alertDialogInfo.dismiss();
                }
            }
            return false;
        });
        // The provider block and the tap-to-copy handlers for MAC and device ID exist only when
        // xUserDetail is set; xServerInfo is read here too, since checkXInfo sets both in the same
        // callback.
        if (xUserDetail != null) {
            linearLayoutProvider.setVisibility(View.VISIBLE);
            TextView textViewProvider = dialogViewInfo.findViewById(R.id.textViewProvider);
            TextView textViewProviderStartDate = dialogViewInfo.findViewById(R.id.textViewProviderStartDate);
            TextView textViewProviderEndDate = dialogViewInfo.findViewById(R.id.textViewProviderEndDate);
            TextView textViewProviderState = dialogViewInfo.findViewById(R.id.textViewProviderState);
            textViewProvider.setText(xServerInfo.getUrl());
            textViewProviderStartDate
                    .setText(coreUtil.getDateFromTimeStamp(Long.parseLong(xUserDetail.getCreatedAt())));
            textViewProviderState.setText(xUserDetail.getStatus());
            // An expiry of null or 0 shows the Unlimited text; any other value is parsed as a long
            // and formatted by getDateFromTimeStamp.
            textViewProviderEndDate.setText(
                    xUserDetail.getExpDate() != null && !xUserDetail.getExpDate().equals("0")
                            ? coreUtil.getDateFromTimeStamp(Long.parseLong(xUserDetail.getExpDate()))
                            : getResources().getString(R.string.Unlimited));
            ClipboardManager clipboard = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            textViewMacAddr.setOnClickListener(v -> {
                ClipData clip = ClipData.newPlainText("MAC_ADDRESS", textViewMacAddr.getText());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, getString(R.string.CopiedMacAddress),
                        Toast.LENGTH_LONG).show();
            });
            textViewDeviceId.setOnClickListener(v -> {
                ClipData clip = ClipData.newPlainText("DEVICE_ID", textViewDeviceId.getText());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, getString(R.string.CopiedDeviceId),
                        Toast.LENGTH_LONG).show();
            });
            // Any status other than active, compared ignoring case, paints the provider block red;
            // for example Expired turns it red.
            if (!xUserDetail.getStatus().toLowerCase().equals("active")) {
                linearLayoutProvider.setBackgroundColor(getResources().getColor(R.color.red));
            }
        }
        alertDialogInfo.show();
    }

    /**
     * Lists the saved stream URLs. The add button opens a form that saves a new valid URL; a tap
     * on a URL other than the active one asks to make it active and sends it to the backend
     * through setChannels; a long press asks to delete an entry. Each handler rereads the saved
     * list from preferences before changing it.
     */
    private void showStreamUrlList() {
        final View streamUrlListDialog = LayoutInflater.from(context).inflate(R.layout.dialog_stream_url, null);
        final AlertDialog alertDialogStreamUrl = new AlertDialog.Builder(MainActivity.this).create();
        alertDialogStreamUrl.setView(streamUrlListDialog);
        alertDialogStreamUrl.setCanceledOnTouchOutside(true);
        final ListView lv = streamUrlListDialog.findViewById(R.id.listViewMyList);
        final Button newUrlButton = streamUrlListDialog.findViewById(R.id.btnNewList);
        List<StreamUrl> streamUrlArrayList = preferenceUtil.getStreamUrlList();
        StreamUrlAdapter streamUrlAdapter = new StreamUrlAdapter(streamUrlArrayList, context);
        lv.setAdapter(streamUrlAdapter);
        newUrlButton.setOnClickListener(v -> {
            final AlertDialog alertDialogNewUrl = new AlertDialog.Builder(context).create();
            final View newUrlDialog = LayoutInflater.from(context).inflate(R.layout.stream_url_form, null);
            final Button btnInsert = newUrlDialog.findViewById(R.id.buttonInsertUrl);
            final EditText listUrlEditText = newUrlDialog.findViewById(R.id.editTextListUrl);
            final EditText listNameEditText = newUrlDialog.findViewById(R.id.editTextUrlName);
            btnInsert.setOnClickListener(vx -> {
                if (coreUtil.isUrl(listUrlEditText.getText().toString())) {
                    List<StreamUrl> savedStreamUrls = preferenceUtil.getStreamUrlList();
                    StreamUrl streamUrl = new StreamUrl();
                    // An exact duplicate of a saved URL leaves the form open with no message.
                    if (!Stream.of(savedStreamUrls).anyMatch(i -> i.getUrl().equals(listUrlEditText.getText().toString()))) {
                        String streamName = listNameEditText.getText().toString();
                        // An empty name falls back to a fixed default label.
                        streamName = streamName.equals("") ? "M3U8 Stream Link" : streamName;
                        streamUrl.setName(streamName);
                        streamUrl.setUrl(listUrlEditText.getText().toString());
                        savedStreamUrls.add(streamUrl);
                        preferenceUtil.setStreamUrlList(savedStreamUrls);
                        lv.setAdapter(new StreamUrlAdapter(savedStreamUrls, context));
                        alertDialogNewUrl.dismiss();
                    }
                } else {
                    Toast.makeText(newUrlDialog.getContext(), getString(R.string.URLNotCorrect), Toast.LENGTH_LONG).show();
                }
            });
            alertDialogNewUrl.setView(newUrlDialog);
            alertDialogNewUrl.setCanceledOnTouchOutside(true);
            alertDialogNewUrl.show();
            Objects.requireNonNull(alertDialogNewUrl.getWindow()).setLayout(
                    (int) (exoPlayerView.getWidth() * 0.60D), (int) (exoPlayerView.getHeight() * 0.60D));
        });
        // click item
        lv.setOnItemClickListener((parent, view, position, id) -> {
            List<StreamUrl> savedStreamUrls = preferenceUtil.getStreamUrlList();
            // Tapping the URL that is already active does nothing.
            if (!savedStreamUrls.get(position).getUrl().equals(preferenceUtil.getActiveStreamUrl())) {
                AlertDialog.Builder alertDialogBuilderConfirm = new AlertDialog.Builder(context);
                alertDialogBuilderConfirm.setTitle(savedStreamUrls.get(position).getName());
                alertDialogBuilderConfirm.setIcon(R.drawable.ic_confirm);
                alertDialogBuilderConfirm.setMessage(R.string.DefaultLinkConfirm);
                alertDialogBuilderConfirm.setCancelable(true);
                alertDialogBuilderConfirm.setPositiveButton(getString(R.string.Yes), (dialog, which) -> {
                    // Stored locally first; setChannels then updates the backend and, on any HTTP
                    // answer, reloads the channels.
                    preferenceUtil.setUrl(savedStreamUrls.get(position).getUrl());
                    setChannels(savedStreamUrls.get(position).getUrl());
                });
                alertDialogBuilderConfirm.setNegativeButton(getString(R.string.Cancel), null);
                alertDialogBuilderConfirm.show();
            }
        });
        // long item click
        lv.setOnItemLongClickListener((parent, view, position, id) -> {
            try {
                AlertDialog.Builder alertDialogBuilderDelete = new AlertDialog.Builder(
                        context);
                List<StreamUrl> savedStreamUrls = preferenceUtil.getStreamUrlList();
                alertDialogBuilderDelete.setTitle(savedStreamUrls.get(position).getName());
                alertDialogBuilderDelete.setMessage(R.string.ConfirmLinkDelete);
                alertDialogBuilderDelete.setIcon(R.drawable.ic_confirm);
                alertDialogBuilderDelete.setCancelable(true);
                alertDialogBuilderDelete.setPositiveButton(getString(R.string.Yes),
                        (dialog, which) -> {
                            // When the active URL is deleted, the backend URL is cleared
                            // asynchronously; the local entry is removed and saved right away,
                            // whatever that call returns.
                            if (preferenceUtil.getActiveStreamUrl()
                                    .equals(savedStreamUrls.get(position).getUrl())) {
                                deleteChannelUrl();
                            }
                            // position is an int, so this removes by index rather than by matching
                            // an object.
                            savedStreamUrls.remove(position);
                            lv.setAdapter(new StreamUrlAdapter(savedStreamUrls, context));
                            preferenceUtil.setStreamUrlList(savedStreamUrls);
                        });
                alertDialogBuilderDelete.setNegativeButton(getString(R.string.Cancel), null);
                alertDialogBuilderDelete.show();
            } catch (Exception ignored) {
            }
            return true;
        });
        alertDialogStreamUrl.show();
        Objects.requireNonNull(alertDialogStreamUrl.getWindow()).setLayout(
                (int) (exoPlayerView.getWidth() * 0.90D), (int) (exoPlayerView.getHeight() * 0.90D));
    }

    /**
     * Works as a two-step toggle: with favorites saved and the favorites view not yet showing, it
     * switches the channel list to them through getFavorites. Otherwise it opens an editor listing
     * every channel of the full list with a checkbox, pre-checked when its name is among the saved
     * names; Save, or a long press on any row, stores the checked names and closes the editor.
     */
    private void showFavorites() {
        ArrayList<Favorite> favoriteList = new ArrayList<>();
        checkedFavorites = preferenceUtil.getFavorite();
        if (checkedFavorites.length() > 0 && !isFavoritesShowing) {
            getFavorites();
        } else {
            final View favoriteDialog = LayoutInflater.from(context).inflate(R.layout.favorite, null);
            ListView listViewFav = favoriteDialog.findViewById(R.id.listViewFav);
            listViewFav.setOnItemClickListener((parent, view, position, id) -> {
                // Flips both the row's checkbox and the adapter's state; saveFavorites reads only
                // the adapter's state.
                CheckBox chkFavorite = view.findViewById(R.id.checkFav);
                if (chkFavorite.isChecked()) {
                    chkFavorite.setChecked(false);
                    favoriteAdapter.SetChecked(position, false);
                } else {
                    chkFavorite.setChecked(true);
                    favoriteAdapter.SetChecked(position, true);
                }
            });
            Button btnSave = favoriteDialog.findViewById(R.id.btnFavSave);
            AlertDialog alertDialogFavorite = new AlertDialog.Builder(MainActivity.this).create();
            alertDialogFavorite.setView(favoriteDialog);
            alertDialogFavorite.setCanceledOnTouchOutside(false);
            Favorite favObject;
            favoriteList.clear();
            checkedFavorites = preferenceUtil.getFavorite();
            // With nothing saved every box starts unchecked. Otherwise matching is by exact name,
            // so two channels with the same name are checked together.
            if (checkedFavorites.length() == 0) {
                for (Channel channelItem : tempChannelList) {
                    favObject = new Favorite();
                    favObject.setName(channelItem.getName());
                    favObject.setChannelNumber(channelItem.getChannelNumber());
                    favObject.setChannelLink(channelItem.getChannelLink());
                    favObject.setGroup(channelItem.getGroup());
                    favObject.setLive(channelItem.getLive());
                    favObject.setLogo(channelItem.getLogo());
                    favObject.setCheck(false);
                    favoriteList.add(favObject);
                }
            } else {
                List<String> checkedItems = new ArrayList<>(Arrays.asList(checkedFavorites.split(",")));
                for (Channel channelItem : tempChannelList) {
                    favObject = new Favorite();
                    favObject.setName(channelItem.getName());
                    favObject.setChannelNumber(channelItem.getChannelNumber());
                    favObject.setChannelLink(channelItem.getChannelLink());
                    favObject.setGroup(channelItem.getGroup());
                    favObject.setLive(channelItem.getLive());
                    favObject.setLogo(channelItem.getLogo());
                    if (Stream.of(checkedItems).anyMatch(x -> x.equals(channelItem.getName()))) {
                        favObject.setCheck(true);
                    } else {
                        favObject.setCheck(false);
                    }
                    favoriteList.add(favObject);
                }
            }
            favoriteAdapter = new FavoriteAdapter(favoriteList, context);
            listViewFav.setAdapter(favoriteAdapter);
            listViewFav.setOnItemLongClickListener((parent, view, position, id) -> {
                saveFavorites();
                alertDialogFavorite.dismiss();
                return true;
            });
            btnSave.setOnClickListener(v -> {
                saveFavorites();
                alertDialogFavorite.dismiss();
            });
            alertDialogFavorite.show();
            Objects.requireNonNull(alertDialogFavorite.getWindow()).setLayout(
                    (int) (exoPlayerView.getWidth() * 0.90D), (int) (exoPlayerView.getHeight() * 0.90D));
        }
    }

    /**
     * Asks before exiting. Yes stops and releases the player and nulls the field, so onPause,
     * onStop and onDestroy skip it, then finishes every activity of the task.
     */
    private void showExitConfirm() {
        new AlertDialog.Builder(this).setTitle(getString(R.string.ExitTitle))
                .setMessage(getString(R.string.ExitConfirmMessage))
                .setIcon(R.drawable.ic_confirm)
                .setPositiveButton(getString(R.string.Yes), (dialog, whichButton) -> {
                    if (exoPlayer != null) {
                        exoPlayer.setPlayWhenReady(false);
                        exoPlayer.stop();
                        exoPlayer.release();
                        exoPlayer = null;
                    }
                    finishAffinity();
                }).setNegativeButton(getString(R.string.No), null).show();
    }

    /**
     * Joins the names checked in the adapter with commas, stores them and switches to the
     * favorites list, with a toast carrying the count; three checked names put 3 into the
     * AddedFavChannels text. With nothing checked the stored favorites stay unchanged, so
     * unchecking every box does not clear them.
     */
    private void saveFavorites() {
        List<String> saveList = favoriteAdapter.GetCheckedFavList();
        if (!saveList.isEmpty()) {
            String checkedItems = TextUtils.join(",", saveList);
            preferenceUtil.setFavorite(this, checkedItems);
            getFavorites();
            Toast.makeText(context, getString(R.string.AddedFavChannels, String.valueOf(saveList.size())), Toast.LENGTH_SHORT)
                    .show();
        }
        initImmersive();
    }

    /**
     * Builds channelList from the saved names, taking the first full-list entry for each name, and
     * opens the drawer on it without starting playback. isFavoritesShowing is set first, so the
     * next favorites menu pick opens the editor even when no saved name matched and the list
     * stayed as it was.
     */
    private void getFavorites() {
        this.isFavoritesShowing = true;
        checkedFavorites = preferenceUtil.getFavorite();
        String[] checkedItems;
        if (checkedFavorites.length() > 0) {
            checkedItems = checkedFavorites.split(",");
            List<Channel> listChannelData = new ArrayList<>();
            for (String checkedItem : checkedItems) {
                List<Channel> channelObj = Stream.of(tempChannelList).filter(x -> x.getName().equals(checkedItem))
                        .collect(Collectors.toList());
                // A saved name that is not in the current list, e.g. after a stream URL change,
                // is skipped.
                if (!channelObj.isEmpty()) {
                    listChannelData.add(channelObj.get(0));
                }
            }
            // With none of them in the list, the current list stays.
            if (listChannelData.isEmpty()) {
                return;
            }
            // Sorted by channel number, not by save order: saved A,B with A at number 5 and B at 2
            // gives B then A.
            channelList = Stream.of(listChannelData).sortBy(Channel::getChannelNumber).toList();
            channelAdapter = new ChannelAdapter(channelList, context);
            listViewChannels.setAdapter(channelAdapter);
            // As after a group pick: the index points into the new list.
            isListChanged = true;
            channelIndex = 0;
            showLoading(false);
            // Relabels the favorites menu item so its next use reads as editing; showGroups
            // restores the plain label.
            menuAdapter.setFavoriteName(getResources().getString(R.string.EditFavorites), R.drawable.ic_favorite);
            openChannels();
        }
    }

    /**
     * Shows a detail dialog with poster, genre, cast, rating, director, date and plot, whose Play
     * button starts the movie through playMovie with forward true. Both this path and the
     * null-detail path play channelList at channelIndex, which playMovie set before the request.
     */
    private void showXMovieInfo(String name, XMovieDetail xMovieDetail) {
        final View xMovieDialog = LayoutInflater.from(context).inflate(R.layout.xmovie_info, null);
        if (xMovieDetail == null) {
            playMovie(channelIndex, true);
            return;
        } else {
            final AlertDialog alertDialogXMovieInfo = new AlertDialog.Builder(MainActivity.this).create();
            alertDialogXMovieInfo.setView(xMovieDialog);
            alertDialogXMovieInfo.setCanceledOnTouchOutside(true);

            TextView textViewXMovieName = xMovieDialog.findViewById(R.id.textViewXMovieName);
            ImageView imageViewXPoster = xMovieDialog.findViewById(R.id.imageViewXPoster);
            TextView textViewXGenre = xMovieDialog.findViewById(R.id.textViewXGenre);
            TextView textViewXCast = xMovieDialog.findViewById(R.id.textViewXCast);
            TextView textViewXRating = xMovieDialog.findViewById(R.id.textViewXRating);
            TextView textViewXDirector = xMovieDialog.findViewById(R.id.textViewXDirector);
            TextView textViewXDate = xMovieDialog.findViewById(R.id.textViewXDate);
            TextView textViewXDesc = xMovieDialog.findViewById(R.id.textViewXDesc);

            Button buttonPlay = xMovieDialog.findViewById(R.id.buttonPlay);
            buttonPlay.requestFocusFromTouch();
            textViewXDesc.setMovementMethod(new ScrollingMovementMethod());
            buttonPlay.setOnClickListener(v -> {
                playMovie(channelIndex, true);
                alertDialogXMovieInfo.dismiss();
                initImmersive();
            });
            if (xMovieDetail.getMovieImage() != null) {
                Picasso.get().load(xMovieDetail.getMovieImage()).into(imageViewXPoster);
            }
            // The pattern is a backslash followed by n as two literal characters, not a newline;
            // text Drama\nAction becomes Drama,Action.
            textViewXGenre.setText(xMovieDetail.getGenre().replace("\\n", ","));
            textViewXCast.setText(xMovieDetail.getCast().replace("\\n", ","));
            textViewXRating.setText(xMovieDetail.getRating());
            textViewXDirector.setText(xMovieDetail.getDirector().replace("\\n", ","));
            textViewXDate.setText(xMovieDetail.getReleaseDate());
            textViewXDesc.setText(xMovieDetail.getPlot());
            textViewXMovieName.setText(name);

            // Measured before show, at 90% of the player view in each direction.
            int viewWidth = (int) (exoPlayerView.getWidth() * 0.90D);
            int viewHeight = (int) (exoPlayerView.getHeight() * 0.90D);
            alertDialogXMovieInfo.show();
            Objects.requireNonNull(alertDialogXMovieInfo.getWindow()).setLayout(viewWidth, viewHeight);
        }
    }

    /**
     * Hides the status and navigation bars and dims the remaining system UI; with the sticky flag
     * a swipe shows the bars briefly and they hide again by themselves. Called on start, on resume
     * and after dialogs close.
     */
    private void initImmersive() {
        getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Raised to the top each time so the overlay covers the player and drawers whenever shown.
     */
    final void showLoading(boolean show) {
        layoutLoading.bringToFront();
        layoutLoading.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Always shows a chooser for any app that declares it can view video of any subtype at that
     * URI.
     */
    private void OpenWith(String url) {
        Intent videoPlayerIntent = new Intent(Intent.ACTION_VIEW);
        videoPlayerIntent.setDataAndType(Uri.parse(url), "video/*");
        startActivity(Intent.createChooser(videoPlayerIntent, getResources().getString(R.string.OpenWith)));
    }

    /**
     * Applies the display preferences: clock corner and size, channel drawer width, banner height,
     * logo and number widths, banner text sizes and banner duration. Runs after each channel list
     * loads and when the settings screen returns RESULT_OK.
     */
    final void customize() {
        // With readAgain true the XML defaults are applied on every call, but only to keys without
        // a stored value, so user choices stay.
        PreferenceManager.setDefaultValues(context, R.xml.settings, true);

        RelativeLayout.LayoutParams paramsScreenClock = (RelativeLayout.LayoutParams) screenClock.getLayoutParams();
        // Each corner sets two alignment rules to 1 and clears the opposite two with 0, since
        // rules from an earlier call stay on the same LayoutParams. Any other value hides the
        // clock and leaves its rules as they were.
        switch (preferenceUtil.getString(Constants.CLOCK_POSITION)) {
            case "BottomRight":
                screenClock.setVisibility(View.VISIBLE);
                paramsScreenClock.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
                paramsScreenClock.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
                paramsScreenClock.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                paramsScreenClock.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                break;
            case "BottomLeft":
                screenClock.setVisibility(View.VISIBLE);
                paramsScreenClock.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                paramsScreenClock.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
                paramsScreenClock.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
                paramsScreenClock.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                break;
            case "TopRight":
                screenClock.setVisibility(View.VISIBLE);
                paramsScreenClock.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
                paramsScreenClock.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                paramsScreenClock.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                paramsScreenClock.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
                break;
            case "TopLeft":
                screenClock.setVisibility(View.VISIBLE);
                paramsScreenClock.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                paramsScreenClock.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                paramsScreenClock.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
                paramsScreenClock.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
                break;
            default:
                screenClock.setVisibility(View.INVISIBLE);
                break;
        }
        screenClock.setTextSize(preferenceUtil.getInteger(Constants.CLOCK_SIZE));

        // The drawer width is written straight into its LayoutParams; invalidateViews redraws the
        // channel rows.
        navChannels.getLayoutParams().width = preferenceUtil.getPixel(Constants.CHANNEL_LIST_WIDTH);
        listViewChannels.invalidateViews();

        channelInfoLayout.getLayoutParams().height = preferenceUtil.getPixel(Constants.CHANNEL_INFO_HEIGHT);
        infoChannelLogo.getLayoutParams().width = preferenceUtil.getPixel(Constants.CHANNEL_INFO_LOGO_WIDTH);
        infoChannelNumber.getLayoutParams().width = preferenceUtil.getPixel(Constants.CHANNEL_INFO_NUMBER_WIDTH);

        infoChannelNumber.setTextSize(preferenceUtil.getInteger(Constants.CHANNEL_INFO_NUMBER_SIZE));
        infoChannelName.setTextSize(preferenceUtil.getInteger(Constants.CHANNEL_INFO_NAME_SIZE));
        infoClock.setTextSize(preferenceUtil.getInteger(Constants.CHANNEL_INFO_CLOCK_SIZE));
        infoGroup.setTextSize(preferenceUtil.getInteger(Constants.CHANNEL_INFO_GROUP_SIZE));

        // Takes effect at the next play, which builds the hide timer from it.
        timerInfoTarget = preferenceUtil.getInteger(Constants.CHANNEL_INFO_SHOW_DURATION);
    }

    /**
     * The result comes back in onActivityResult under REQUEST_CUSTOMIZE.
     */
    private void showSettings() {
        Intent launchNewIntent = new Intent(MainActivity.this, SettingsActivity.class);
        startActivityForResult(launchNewIntent, Constants.REQUEST_CUSTOMIZE);
    }

    /**
     * Clears the device URL on the backend with a PUT to the SmartDevices path built from the
     * device's ID, and clears the stored active stream URL only after the answer. It needs device
     * from a successful lookup in getChannels.
     */
    private void deleteChannelUrl() {
        device.setUrl("");
        iRestApi.devicePut(device, "/api/SmartDevices/" + device.getId()).enqueue(new Callback<Device>() {
            @Override
            public void onResponse(@NonNull Call<Device> call, @NonNull Response<Device> response) {
                // Retrofit reports any HTTP answer, an error status included, through onResponse,
                // so this runs for those too.
                preferenceUtil.setActiveStreamUrl("");
            }

            @Override
            public void onFailure(@NonNull Call<Device> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * Stores url on the device record and sends it with a PUT. On any HTTP answer it sets
     * firstBoot so the data source factory is rebuilt with the recomputed user agent, reloads
     * everything through getChannels and pauses current playback; on a network failure only the
     * device field has changed.
     */
    private void setChannels(final String url) {
        device.setUrl(url);
        iRestApi.devicePut(device, "/api/SmartDevices/" + device.getId()).enqueue(new Callback<Device>() {
            @Override
            public void onResponse(@NonNull Call<Device> call, @NonNull Response<Device> response) {
                device.setUrl(url);
                firstBoot = true;
                // getChannels only starts requests, so the pause below takes effect before the
                // reloaded list starts playing.
                getChannels();
                if (exoPlayer != null) {
                    if (exoPlayer.getPlayWhenReady()) {
                        exoPlayer.setPlayWhenReady(false);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<Device> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * Reads live from the controller being disabled, which play sets on each switch and
     * onRenderedFirstFrame sets by seekability; between a switch and the first frame a movie also
     * reads as live.
     */
    private Boolean isActiveChannelLive() {
        return !exoPlayerView.getUseController();
    }

    /**
     * Reapplies the display preferences when the settings screen finishes with RESULT_OK; other
     * results leave the layout unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constants.REQUEST_CUSTOMIZE && resultCode == Activity.RESULT_OK) {
            customize();
        }
    }

    /**
     * Pausing only clears playWhenReady and keeps the prepared source, so onResume can continue
     * it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (exoPlayer != null) {
            if (exoPlayer.getPlayWhenReady()) {
                exoPlayer.setPlayWhenReady(false);
            }
        }
        Log.v(TAG, "onStop()...");
    }

    @Override
    protected void onStart() {
        super.onStart();
        initImmersive();
        Log.v(TAG, "onSTART()...");
    }

    /**
     * Sets playWhenReady back to true, which also resumes a movie the user had paused with
     * PlayPause before leaving.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (exoPlayer != null) {
            if (!exoPlayer.getPlayWhenReady()) {
                exoPlayer.setPlayWhenReady(true);
            }
        }
        Log.v(TAG, "onResume()...");
        initImmersive();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (exoPlayer != null) {
            if (exoPlayer.getPlayWhenReady()) {
                exoPlayer.setPlayWhenReady(false);
            }
        }
    }

    /**
     * Cancelling the timer ends its background thread; releasing the player frees its decoders,
     * and the instance is not used again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "onDestroy()...");
        screenClockTimer.cancel();
        if (exoPlayer != null) {
            if (exoPlayer.getPlayWhenReady()) {
                exoPlayer.setPlayWhenReady(false);
            }
            exoPlayer.release();
        }
    }

    /**
     * Handles remote keys before the views: channel up/down zap live entries with wrap-around,
     * play/pause toggles movies, Enter/center acts on the movie controller or the channel drawer,
     * left/right open drawers or page the channel list, and digits build a number that jumps after
     * 3 seconds. Every event is still passed on to super, so the focused view also receives it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Channel up, Up Arrow
        if ((event.getKeyCode() == KeyEvent.KEYCODE_CHANNEL_UP
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Zapping works only with both drawers closed and only when the current entry is live.
            // With 10 entries at index 9, up gives 10, which is not below 10, so index 0 plays.
            if (!drawerLayout.isDrawerOpen(GravityCompat.START) && !drawerLayout.isDrawerOpen(GravityCompat.END)) {
                if (channelList.get(channelIndex).getLive()) {
                    channelIndex++;
                    if (channelIndex < channelList.size()) {
                        play(channelIndex);
                    } else {
                        channelIndex = 0;
                        play(channelIndex);
                    }
                }
            }
        }
        // Channel down, Down Arrow
        else if ((event.getKeyCode() == KeyEvent.KEYCODE_CHANNEL_DOWN
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!drawerLayout.isDrawerOpen(GravityCompat.START) && !drawerLayout.isDrawerOpen(GravityCompat.END)) {
                if (channelList.get(channelIndex).getLive()) {
                    // From index 0, down gives -1, so the last entry at size - 1 plays.
                    channelIndex--;
                    if (channelIndex >= 0) {
                        play(channelIndex);
                    } else {
                        channelIndex = (channelList.size() - 1);
                        play(channelIndex);
                    }
                }
            }
        }
        // Pause, Play/Pause
        else if ((event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PAUSE
                || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) && event.getAction() == KeyEvent.ACTION_DOWN) {
            PlayPause();
        }
        // Enter, Center
        else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                || (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            // With the controller enabled and no drawer open, a hidden controller leads to
            // performClick on the player view; in the live case, or with a drawer open, the
            // channel drawer opens only when both drawers are closed.
            if (!isActiveChannelLive() && !drawerLayout.isDrawerOpen(GravityCompat.START)
                    && !drawerLayout.isDrawerOpen(GravityCompat.END)) {
                if (!exoPlayerView.isControllerVisible()) {
                    exoPlayerView.performClick();
                }
            } else {
                if (!drawerLayout.isDrawerOpen(GravityCompat.START) && !drawerLayout.isDrawerOpen(GravityCompat.END)) {
                    toggleChannels();
                }
            }
        }
        // Right arrow
        else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!exoPlayerView.isControllerVisible()) {
                // Arrow keys do nothing here while the controller is visible, leaving them to the
                // controller. With the pager preference on and the channel drawer open, right
                // jumps the selection to the last visible row; otherwise it toggles the menu.
                if (preferenceUtil.getBoolean(Constants.CHANNEL_PAGER)) {
                    if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
                        toggleMenus();
                    } else {
                        listViewChannels.setSelection(listViewChannels.getLastVisiblePosition());
                    }
                } else {
                    toggleMenus();
                }
            }
        }
        // Left arrow
        else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!exoPlayerView.isControllerVisible()) {
                if (preferenceUtil.getBoolean(Constants.CHANNEL_PAGER)) {
                    if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
                        toggleChannels();
                    } else {
                        // visibleCount is last minus first visible position: rows 20 to 29 on
                        // screen give 9, so from selected row 25 the selection moves to 16, and
                        // from any row below 9 it goes to 0.
                        int visibleCount = (listViewChannels.getLastVisiblePosition()
                                - listViewChannels.getFirstVisiblePosition());
                        if (listViewChannels.getSelectedItemPosition() >= visibleCount) {
                            listViewChannels
                                    .setSelection(listViewChannels.getSelectedItemPosition() - visibleCount);
                        } else {
                            listViewChannels.setSelection(0);
                        }
                    }
                } else {
                    toggleChannels();
                }
            }
        }
        // Numerical Channels
        else if ((event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_0 || event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_1
                || event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_2 || event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_3
                || event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_4 || event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_5
                || event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_6 || event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_7
                || event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_8 || event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_9
                || (event.getKeyCode() >= KeyEvent.KEYCODE_0 && event.getKeyCode() <= KeyEvent.KEYCODE_9))
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Each digit restarts the 3 s wait, so the jump happens 3 seconds after the last
            // digit.
            if (countDownTimerNumber != null) {
                countDownTimerNumber.cancel();
                countDownTimerNumber = null;
            }
            countDownTimerNumber = new CountDownTimer(3000, 1000) {
                public void onTick(long mil) {
                }

                public void onFinish() {
                    // The number typed is a 1-based position in the list currently shown, not the
                    // stored channel number. With "12" typed and at least 12 entries, the entry at
                    // index 11 plays.
                    int position = Integer.parseInt(channelNumber.getText().toString());
                    // Channel numbers are 1-based, so the last valid number equals the list size
                    if (position > 0 && position <= channelList.size()) {
                        // Only a valid number hides and clears the overlay; an out-of-range one
                        // stays shown and the next digit is appended to it.
                        play(position - 1);
                        channelNumber.setVisibility(View.INVISIBLE);
                        channelNumber.setText("");
                    }
                }
            };
            // At 4 or more digits shown, the next digit starts a new number instead of appending;
            // 1234 followed by 5 gives 5.
            if (channelNumber.length() >= 4) {
                channelNumber.setText(String.format("%s", event.getNumber()));
                countDownTimerNumber.start();
            } else {
                channelNumber.setText(String.format("%s%s", channelNumber.getText(), event.getNumber()));
                // Text equal to 0 is cleared and the overlay hidden without starting the timer.
                if (channelNumber.getText().equals("0")) {
                    channelNumber.setText("");
                    channelNumber.setVisibility(View.INVISIBLE);
                } else {
                    channelNumber.setVisibility(View.VISIBLE);
                    channelNumber.bringToFront();
                    countDownTimerNumber.start();
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Toggles play and pause for a non-live entry and shows the controller. It returns early when
     * both drawers are open or when the entry at channelIndex is live.
     */
    public void PlayPause() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START) && drawerLayout.isDrawerOpen(GravityCompat.END)) {
            return;
        }
        if (channelList.get(channelIndex).getLive()) {
            return;
        }
        exoPlayerView.showController();
        exoPlayer.setPlayWhenReady(!exoPlayer.getPlayWhenReady());
    }

    /**
     * Back closes, in order of priority, the channel drawer, the menu drawer or the controller,
     * and otherwise asks to exit; super is never called, so Back alone never finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeChannels();
        } else if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            closeMenus();
        } else if (exoPlayerView.isControllerVisible()) {
            exoPlayerView.hideController();
        } else {
            showExitConfirm();
        }
    }

    /**
     * Runs on the Timer's own background thread, so the text update is posted to the UI thread;
     * touching the view directly from the timer thread would throw.
     */
    class TaskScreenClockTimer extends TimerTask {
        public void run() {
            runOnUiThread(() -> screenClock.setText(coreUtil.getTimeNow()));
        }
    }
}
