/*
 * Shared constants: an interval value and preference key names for the video and audio stream
 * addresses and the last preroll play.
 */
package lt.zalvanor.app.Utils;

public class Config {

    public static final int INFO_INTERVAL = 10000;

    public static final String KEY_VIDEO_STREAM_URL = "KEY_VIDEO_STREAM_URL";
    public static final String KEY_AUDIO_STREAM_URL = "KEY_AUDIO_STREAM_URL";

    public static final String KEY_PREROLL_LAST_PLAYED = "KEY_PREROLL_LAST_PLAYED";
}
