/*
 * Wraps the app's default SharedPreferences with string-keyed helpers, and stores lists as JSON
 * strings through Gson. Every method fetches the default preferences afresh, and writes use apply,
 * so they are saved in the background. Numbers are stored as strings and parsed on read, with 0
 * returned when parsing fails.
 */
package at.brivotor.player.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import at.brivotor.player.Constants;
import at.brivotor.player.model.StreamUrl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PreferenceUtil {

    private Context context;
    private CoreUtil coreUtil;

    public PreferenceUtil(Context context) {
        this.context = context;
        coreUtil = new CoreUtil(context);
    }

    public String getString(String key) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns "" for a missing key, and DeviceUtil and the list readers treat that as "nothing
        // stored".
        return pref.getString(key, "");
    }

    public void setString(String key, String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public List<?> getObjectList(Class clas, String key) {
        // The Class is passed as the target Type. An empty stored string makes Gson return null,
        // which becomes an empty ArrayList.
        List<?> list = new Gson().fromJson(getString(key), (Type) clas);
        if(list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public void setObjectList(Class clas, String key, Object list) {
        setString(key, new Gson().toJson(list, clas));
    }

    public void setUrl(String url) {
        // Writes the same Constants.URL key as setActiveStreamUrl, so either one replaces the
        // active stream URL.
        setString(Constants.URL, url);
    }

    public void setStreamUrlList(Object arrayList) {
        // It uses the same List<StreamUrl> type token as getStreamUrlList, so what is written here
        // reads back as a typed list.
        Type type = new TypeToken<List<StreamUrl>>() {}.getType();
        setString(Constants.URL_LIST, new Gson().toJson(arrayList, type));
    }

    public int getInteger(String key) {
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            // Values are stored as strings, so "42" gives 42. A non-numeric string, or a key held
            // as another preference type, throws, and the catch turns that into 0.
            return Integer.parseInt(Objects.requireNonNull(pref.getString(key, "0")));
        } catch (Exception e) {
            return 0;
        }
    }

    public boolean getBoolean(String key) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads a real boolean preference, not a string, and defaults to false when the key is
        // absent.
        return pref.getBoolean(key, false);
    }

    public void setFavorite(Context context, String favorites) {
        setString(Constants.FAVORITES, favorites);
    }

    public String getFavorite() {
        return getString(Constants.FAVORITES);
    }

    public String getActiveStreamUrl() {
        return getString(Constants.URL);
    }

    public void setActiveStreamUrl(String url) {
        setString(Constants.URL, url);
    }

    /**
     * get the stored stream url list, or an empty list if none is stored
     * @return List<StreamUrl>
     */
    @NonNull
    public List<StreamUrl> getStreamUrlList() {
        String jsonActString = getString(Constants.URL_LIST);
        // The anonymous TypeToken subclass keeps the generic element type that erasure would
        // otherwise lose, so Gson builds StreamUrl objects rather than maps.
        Type type = new TypeToken<List<StreamUrl>>() {}.getType();
        List<StreamUrl> list = new Gson().fromJson(jsonActString, type);
        if(list == null) {
            return new ArrayList<>();
        } else {
            return list;
        }
    }

    public int getPixel(String key) {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // The stored string is parsed and passed to coreUtil.pixel. If parsing fails, 0 is
            // returned without going through pixel.
            return coreUtil.pixel(Integer.parseInt(Objects.requireNonNull(preferences.getString(key, "0"))));
        } catch (Exception e) {
            return 0;
        }
    }

}
