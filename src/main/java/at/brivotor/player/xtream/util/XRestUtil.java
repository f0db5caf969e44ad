/*
 * Parses a stream playback URL into an XUser and builds player_api.php request URLs from one. xApi
 * tries the movie/live pattern first, falls back to a bare user/password/id pattern, and returns
 * null if neither matches. The builders append credentials and id to the captured base URL, which
 * already ends in a slash.
 */
package at.brivotor.player.xtream.util;

import android.content.Context;

import at.brivotor.player.xtream.model.XUser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XRestUtil {
    private static final String XTREAM_PATTERN = "^(http://.*:[1-9][0-9]*/)(movie|live)/(.*?)/(.*?)/(0|[1-9][0-9]*)(.ts|.m3u8|.mp4|.mkv|.avi|.flv)$";
    private static final String XTREAM_PATTERN_2 = "^(http://.*:[1-9][0-9]*/)(.*?)/(.*?)/(0|[1-9][0-9]*)$";

    private Context context;

    public XRestUtil(Context context) {
        this.context = context;
    }

    public String xInfoApi(XUser xUser) {
        // Parts are concatenated as-is through toString, so a null part becomes the text "null".
        return xUser.getUrl() + "player_api.php?username=" + xUser.getUser() + "&password=" + xUser.getPassword();
    }

    public String xEpgApi(XUser xUser) {
        // limit=1 requests a single EPG entry for the stream id.
        return xUser.getUrl() + "player_api.php?username=" + xUser.getUser() + "&password=" + xUser.getPassword() + "&action=get_short_epg&stream_id=" + xUser.getId() + "&limit=1";
    }

    public String XMovieApi(XUser xUser) {
        return xUser.getUrl() + "player_api.php?username=" + xUser.getUser() + "&password=" + xUser.getPassword() + "&action=get_vod_info&vod_id=" + xUser.getId();
    }

    public String xUserApi(XUser xUser) {
        return xUser.getUrl() + "player_api.php?username=" + xUser.getUser() + "&password=" + xUser.getPassword();
    }

    public XUser xApi(String url) {
        // Patterns are compiled again on every call, and a null url throws NullPointerException
        // from matcher.
        Pattern pattern = Pattern.compile(XTREAM_PATTERN);
        Matcher matcher = pattern.matcher(url);
        if (matcher.matches()) {
            // Group 2 can only be movie or live here, so this is true exactly for live URLs.
            boolean isLive = !matcher.group(2).equals("movie");
            XUser xUser = new XUser();
            xUser.setId(matcher.group(5));
            xUser.setUser(matcher.group(3));
            xUser.setPassword(matcher.group(4));
            xUser.setUrl(matcher.group(1));
            xUser.setLive(isLive);
            return xUser;
        } else {
            pattern = Pattern.compile(XTREAM_PATTERN_2);
            matcher = pattern.matcher(url);
            if (matcher.matches()) {
                XUser xUser = new XUser();
                xUser.setId(matcher.group(4));
                xUser.setUser(matcher.group(2));
                xUser.setPassword(matcher.group(3));
                xUser.setUrl(matcher.group(1));
                // The fallback pattern has no movie/live segment, so a URL that matches it is
                // always marked not live.
                xUser.setLive(false);
                return xUser;
            }
        }
        return null;
    }
}
