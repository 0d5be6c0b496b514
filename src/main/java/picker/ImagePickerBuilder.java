/*
 * Chains of setters write straight into static fields of ImagePickerActivity, and start() then
 * opens that activity with an empty Intent, so the picker reads whatever those fields hold when it
 * opens. Several setters are aliases that forward to one another, and the ignored options return
 * the same instance so call chains keep going.
 */
package picker;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.lcw.library.imagepicker.activity.ImagePickerActivity;

import app.util.CompressConfig;

/**
 * The app's front to the image picker, under the three call styles its screens use (builder(),
 * getInstance(), create()). Each entry starts from the default settings; every setter writes the
 * picker's settings at once, so a caller may also open ImagePickerActivity itself. Camera, crop,
 * grid, preview and full-screen options are accepted but the picker offers none of them.
 */
public class ImagePickerBuilder {

    /**
     * The one shared instance holds no state of its own; all settings live in the picker's static
     * fields, so two screens configuring the picker at once would share them.
     */
    private static final ImagePickerBuilder INSTANCE = new ImagePickerBuilder();

    private ImagePickerBuilder() {
    }

    public static ImagePickerBuilder builder() {
        // getInstance() and create() both route through here, so each of the three entry points
        // runs the same reset before any setter.
        ImagePickerActivity.resetConfig();
        return INSTANCE;
    }

    public static ImagePickerBuilder getInstance() {
        return builder();
    }

    public static ImagePickerBuilder create() {
        return builder();
    }

    public ImagePickerBuilder setBackText(String text) {
        ImagePickerActivity.title = text;
        return this;
    }

    public ImagePickerBuilder setTitle(String text) {
        return setBackText(text);
    }

    public ImagePickerBuilder setShowImage(boolean show) {
        ImagePickerActivity.showImage = show;
        return this;
    }

    public ImagePickerBuilder showImage(boolean show) {
        return setShowImage(show);
    }

    public ImagePickerBuilder setShowVideo(boolean show) {
        ImagePickerActivity.showVideo = show;
        return this;
    }

    public ImagePickerBuilder showVideo(boolean show) {
        return setShowVideo(show);
    }

    public ImagePickerBuilder enableVideo(boolean show) {
        return setShowVideo(show);
    }

    public ImagePickerBuilder showGif(boolean show) {
        ImagePickerActivity.showGif = show;
        return this;
    }

    public ImagePickerBuilder filterGif(boolean filter) {
        // The meaning is inverted: filterGif(true) becomes showGif(false), hiding GIFs.
        return showGif(!filter);
    }

    public ImagePickerBuilder setMaxCount(int count) {
        ImagePickerActivity.maxCount = count;
        return this;
    }

    // Multi-select without a count allows nine items.
    public ImagePickerBuilder setMultiSelect(boolean multi) {
        // The result depends on what was set before. After setMaxCount(4), setMultiSelect(true)
        // keeps 4; with a count of 0 or 1 it sets 9; setMultiSelect(false) always sets 1. A
        // setMaxCount call placed after this one overrides the result.
        return setMaxCount(multi ? (ImagePickerActivity.maxCount > 1 ? ImagePickerActivity.maxCount : 9) : 1);
    }

    public ImagePickerBuilder setMultiMode(boolean multi) {
        return setMultiSelect(multi);
    }

    public ImagePickerBuilder setMinVideoDuration(long ms) {
        ImagePickerActivity.minDuration = ms;
        return this;
    }

    public ImagePickerBuilder setMinDuration(long ms) {
        return setMinVideoDuration(ms);
    }

    public ImagePickerBuilder setMaxVideoDuration(long ms) {
        ImagePickerActivity.maxDuration = ms;
        return this;
    }

    public ImagePickerBuilder setMaxDuration(long ms) {
        return setMaxVideoDuration(ms);
    }

    // Options the picker does not offer.
    public ImagePickerBuilder showCamera(boolean b) {
        // Returns the instance untouched and writes no setting, so chains that include this call,
        // or any of the no-op setters below, still compile and run.
        return this;
    }

    public ImagePickerBuilder setShowCamera(boolean b) {
        return this;
    }

    public ImagePickerBuilder setCameraEnabled(boolean b) {
        return this;
    }

    public ImagePickerBuilder setCropEnabled(boolean b) {
        return this;
    }

    public ImagePickerBuilder enableCrop(boolean b) {
        return this;
    }

    public ImagePickerBuilder setCrop(boolean b) {
        return this;
    }

    public ImagePickerBuilder setSquareCrop(boolean b) {
        return this;
    }

    public ImagePickerBuilder setGridEnabled(boolean b) {
        return this;
    }

    public ImagePickerBuilder setPreview(boolean b) {
        return this;
    }

    public ImagePickerBuilder setFullScreen(boolean b) {
        return this;
    }

    public ImagePickerBuilder setEnabled(boolean b) {
        return this;
    }

    public ImagePickerBuilder setSingleType(boolean b) {
        return this;
    }

    public ImagePickerBuilder setCompress(boolean b) {
        return this;
    }

    public ImagePickerBuilder setCompress(CompressConfig config) {
        return this;
    }

    public ImagePickerBuilder setCompressConfig(CompressConfig config) {
        return this;
    }

    public void start(Activity activity, int requestCode) {
        // The Intent carries no extras, so every setting must be written before this call; the
        // result arrives in the activity's onActivityResult under requestCode.
        activity.startActivityForResult(new Intent(activity, ImagePickerActivity.class), requestCode);
    }

    public void start(Fragment fragment, int requestCode) {
        // The fragment's context builds the Intent, and launching through the fragment routes the
        // result to the fragment's own onActivityResult.
        fragment.startActivityForResult(new Intent(fragment.getContext(), ImagePickerActivity.class), requestCode);
    }
}
