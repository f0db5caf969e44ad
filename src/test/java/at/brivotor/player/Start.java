package at.brivotor.player;

import android.app.AlertDialog;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import at.brivotor.player.model.Channel;
import at.brivotor.player.model.Menu;

import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start on its host here, Robolectric (not one of the tests): mvn test -Dtest=Start
 * It starts the backend and provider stand-in, starts MainActivity as a new device, and prints
 * what the screen shows; then sets the device's playlist on the backend, presses Refresh and
 * prints the channel drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Rule
    public final Harness harness = new Harness();

    @Test
    public void start() throws IOException {
        MainActivity activity = harness.launch().get();
        Harness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ListAdapter menu = ((ListView) activity.findViewById(R.id.listViewMenu)).getAdapter();
        System.out.println("Menu:");
        for (int i = 0; i < menu.getCount(); i++) {
            System.out.println("  " + ((Menu) menu.getItem(i)).getName());
        }
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("Info dialog: MAC " + ((TextView) info.findViewById(R.id.textViewMacAddr)).getText()
                + ", device id " + ((TextView) info.findViewById(R.id.textViewDeviceId)).getText());

        harness.setDeviceUrl(harness.playlistUrl());
        System.out.println("Playlist set on the backend: " + harness.playlistUrl());
        info.findViewById(R.id.buttonRefresh).performClick();
        ListView listViewChannels = activity.findViewById(R.id.listViewChannels);
        Harness.waitFor(() -> listViewChannels.getAdapter() != null);
        System.out.println("Channel drawer:");
        for (int i = 0; i < listViewChannels.getAdapter().getCount(); i++) {
            Channel channel = (Channel) listViewChannels.getAdapter().getItem(i);
            System.out.println("  " + channel.getChannelNumber() + "  " + channel.getName() + "  (" + channel.getGroup() + ")");
        }
        System.out.println("Playing: " + Harness.playing(activity));
    }
}
