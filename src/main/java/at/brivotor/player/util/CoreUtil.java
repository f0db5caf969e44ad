package at.brivotor.player.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Patterns;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CoreUtil {

    private Context context;

    public CoreUtil(Context context) {
        this.context = context;
    }

    /**
     * Converts a size in dp to pixels for this screen.
     */
    public int pixel(int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    /**
     * The manifest's versionName, which callers compare with compareVersions.
     */
    public String getVersion() {
        try {
            return context.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    /**
     * Compares two dotted versions part by part as numbers, so "1.10" is above "1.9"; a missing
     * part counts as 0. Negative when the first is the lower one.
     */
    public int compareVersions(String first, String second) {
        String[] firstParts = first.split("\\.");
        String[] secondParts = second.split("\\.");
        for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++) {
            int firstPart = i < firstParts.length ? Integer.parseInt(firstParts[i]) : 0;
            int secondPart = i < secondParts.length ? Integer.parseInt(secondParts[i]) : 0;
            if (firstPart != secondPart) {
                return Integer.compare(firstPart, secondPart);
            }
        }
        return 0;
    }

    public String getTimeNow() {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
    }

    public String convertBase64ToString(String text) {
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * Time of day of a timestamp in epoch seconds, for example "20:15".
     */
    public String getTimeFromTimeStamp(long timestamp) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(timestamp * 1000));
    }

    /**
     * Date of a timestamp in epoch seconds, for example "17.12.2026".
     */
    public String getDateFromTimeStamp(long timestamp) {
        return new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(new Date(timestamp * 1000));
    }

    /**
     * The type of a link as its lower-case file extension, "m3u8" for HLS; "" when it has none.
     */
    public String getMimeType(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        return extension == null ? "" : extension.toLowerCase(Locale.ROOT);
    }

    public boolean isUrl(String url) {
        return URLUtil.isNetworkUrl(url) && Patterns.WEB_URL.matcher(url).matches();
    }
}
