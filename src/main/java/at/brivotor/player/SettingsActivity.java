/*
 * Shows the preference screen from the settings XML and sets RESULT_OK at once, so the calling
 * activity always receives success.
 */
package at.brivotor.player;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class SettingsActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        addPreferencesFromResource(R.xml.settings);
    }
}
