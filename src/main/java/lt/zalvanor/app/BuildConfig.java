package lt.zalvanor.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "lt.zalvanor.m1plius";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pliusas";
  public static final int VERSION_CODE = 8;
  public static final String VERSION_NAME = "1.4.3";
  public static final String BASE_URL = "https://www.pliusas.fm/";
  public static final String AUDIO_STREAM_PATH = "streamlink.json";
  public static final String VIDEO_STREAM_PATH = "";
}
