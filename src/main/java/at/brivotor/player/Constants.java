/*
 * Holds shared string keys and one integer request code for the app. The CHANNEL_LIST_* keys are
 * passed by ChannelAdapter to PreferenceUtil to read stored row sizes, so a key's string value
 * must match the name the setting is stored under.
 */
package at.brivotor.player;

public class Constants {

    /**
     * Boxed Integer, so it unboxes wherever an int request code is expected.
     */
    public static final Integer REQUEST_CUSTOMIZE = 100;

    public static final String PLAYER = "PLAYER";
    /**
     * Its string value differs from the constant's name; storage and lookup use the value, so the
     * string must stay as it is while the name is free to change.
     */
    public static final String URL = "M3U8Url";

    public static final String MAC_ADDRESS = "MAC_ADDRESS";
    public static final String DEVICE_ID = "DEVICE_ID";
    public static final String URL_LIST = "URL_LIST";
    public static final String FAVORITES = "FAVORITES";
    public static final String CLOCK_POSITION = "CLOCK_POSITION";

    public static final String CHANNEL_INFO_LOGO_WIDTH = "CHANNEL_INFO_LOGO_WIDTH";
    public static final String CHANNEL_INFO_NAME_SIZE = "CHANNEL_INFO_NAME_SIZE";
    public static final String CHANNEL_INFO_CLOCK_SIZE = "CHANNEL_INFO_CLOCK_SIZE";
    public static final String CHANNEL_INFO_NUMBER_SIZE = "CHANNEL_INFO_NUMBER_SIZE";
    public static final String CHANNEL_INFO_HEIGHT = "CHANNEL_INFO_HEIGHT";
    public static final String CHANNEL_INFO_SHOW_DURATION = "CHANNEL_INFO_SHOW_DURATION";
    public static final String CHANNEL_INFO_GROUP_SIZE = "CHANNEL_INFO_GROUP_SIZE";
    public static final String CHANNEL_INFO_NUMBER_WIDTH = "CHANNEL_INFO_NUMBER_WIDTH";

    public static final String CHANNEL_PAGER = "CHANNEL_PAGER";

    /**
     * ChannelAdapter reads the row height, logo, number and name/group size keys on every row
     * bind: pixel values for layout sizes and integer values for text sizes.
     */
    public static final String CHANNEL_LIST_WIDTH = "CHANNEL_LIST_WIDTH";
    public static final String CHANNEL_LIST_ROW_HEIGHT = "CHANNEL_LIST_ROW_HEIGHT";
    public static final String CHANNEL_LIST_NAME_SIZE = "CHANNEL_LIST_NAME_SIZE";
    public static final String CHANNEL_LIST_LOGO_SIZE = "CHANNEL_LIST_LOGO_SIZE";
    public static final String CHANNEL_LIST_NUMBER_SIZE = "CHANNEL_LIST_NUMBER_SIZE";
    public static final String CHANNEL_LIST_NUMBER_WIDTH = "CHANNEL_LIST_NUMBER_WIDTH";
    public static final String CHANNEL_LIST_GROUP_SIZE = "CHANNEL_LIST_GROUP_SIZE";
    public static final String CLOCK_SIZE = "CLOCK_SIZE";

}
