/*
 * Launches MainActivity through the Harness rule and checks the menu drawer's adapter: exactly
 * eight Menu entries, each with the expected name and drawable at its position.
 */
package at.brivotor.player;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import at.brivotor.player.model.Menu;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Rule
    public final Harness harness = new Harness();

    @Test
    public void menuDrawerListsTheEightEntriesInOrder() {
        MainActivity activity = harness.launch().get();
        ListView menu = activity.findViewById(R.id.listViewMenu);
        String[] names = {"Groups", "Search", "Favourites", "Stream list", "Settings", "Reload channels", "Info", "Exit"};
        int[] logos = {R.drawable.ic_list, R.drawable.ic_search, R.drawable.ic_favorite, R.drawable.ic_stream_url,
                R.drawable.ic_settings, R.drawable.ic_reload, R.drawable.ic_info, R.drawable.ic_shutdown};
        // The count is checked first, so a shorter list fails here rather than with an index error
        // inside the loop, and a longer one fails too instead of leaving entries unchecked.
        assertEquals(8, menu.getAdapter().getCount());
        for (int i = 0; i < 8; i++) {
            Menu entry = (Menu) menu.getAdapter().getItem(i);
            assertEquals(names[i], entry.getName());
            assertEquals(logos[i], entry.getLogo());
        }
    }
}
