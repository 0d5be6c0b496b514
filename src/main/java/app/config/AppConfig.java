package app.config;

/**
 * Sub-folders of the app's storage dir (StorageUtils.getStorageDir) for cached media.
 */
public class AppConfig {
    public static final String voicePath = "voice";
    public static final String videoPath = "video";
    public static final String svgaPath = "svga";
}
