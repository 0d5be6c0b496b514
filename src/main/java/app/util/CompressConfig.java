package app.util;

/**
 * Image compression settings handed to the picker; the defaults are used (FileUploader does the
 * compressing when an upload asks for it).
 */
public class CompressConfig {
}
