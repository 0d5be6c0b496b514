/*
 * Wraps Glide calls that load images and video frames into ImageViews, each with disk caching of
 * source and transformed data. Some loaders append the suffix "!small_375" to URLs that contain
 * imageHost and do not end in "mp4". Loaders that check AppUtils.isUrlExpired show an
 * invalid-media marker for expired URLs without any network request. Preview loaders take the
 * frame one second into a video and centre-crop it.
 */
package app.util;

import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tempi.pecktb.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoader {
    private static String imageHost = "media.example";

    public static void loadResourceImage(ImageView imageView, int resId) {

        // DiskCacheStrategy.ALL keeps both the original data and the resized result on disk.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(imageView.getContext())
                .load(resId)
                .apply(options)
                .into(imageView);
    }
    public static void loadImage(ImageView imageView, String url) {
        // A placeholder id of 0 means no placeholder drawable.
        loadImageWithPlaceholder(imageView,url,0);
    }

    public static void loadImageWithPlaceholder(ImageView imageView, String url, int placeholderResId) {

        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(imageView.getContext())
                .load(url)
                .apply(options)
                .placeholder(placeholderResId)
                .into(imageView);
    }

    /**
     * 加载图片，链接已失效时显示失效占位图
     */
    public static void loadImageWithInvalidFallback(ImageView imageView, String url,int resId) {
        // 如果这是一个已知过期的uri，设置失效的图片 不在请求
        if (AppUtils.isUrlExpired(url)) {
            // Loading an empty string fails at once, so Glide shows the error drawable without a
            // request.
            Glide.with(imageView.getContext())
                    .load("")
                    .error(R.mipmap.icon_invalid_img)
                    .into(imageView);
        } else {

            String ShortUrl =(url!= null && !url.endsWith("mp4") && url.contains(imageHost))?url + "!small_375":url;
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);

            Glide.with(imageView.getContext())
                    .load(ShortUrl)
                    .placeholder(resId)
                    .error(R.mipmap.icon_invalid_img)
                    .apply(options)
                    .into(imageView);
        }
    }

    public static void loadImageCachedDefault(ImageView imageView, String url) {
        loadImageCached(imageView,url,0);
    }

    /**
     * Same options as loadImageWithPlaceholder: full disk caching and an optional placeholder.
     */
    public static void loadImageCached(ImageView imageView,String url,int placeholderResId){

        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(imageView.getContext())
                .load(url)
                .apply(options)
                .placeholder(placeholderResId)
                .into(imageView);
    }

    public static void loadScaledImage(ImageView imageView, String url) {
        loadScaledImageWithPlaceholder(imageView,url,0);
    }

    public static void loadScaledImageWithPlaceholder(ImageView imageView, String url, int placeholderResId) {

        // Same suffix rule as loadImageWithInvalidFallback, but with no expiry check and no error
        // drawable.
        String ShortUrl =(url!= null && !url.endsWith("mp4") && url.contains(imageHost))?url + "!small_375":url;
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(imageView.getContext())
                .load(ShortUrl)
                .apply(options)
                .placeholder(placeholderResId)
                .into(imageView);
    }




    /**
     * 预览图片
     */
    public static void loadPreviewImage(ImageView imageView, String shortUrl) {
        // frame(1000*1000) asks for the frame at 1,000,000 microseconds, one second in, when the
        // source is a video. The preload image shows while loading and on failure.
        Glide.with(imageView.getContext())
                .load(shortUrl)
                .apply(new RequestOptions().frame(1000*1000).centerCrop()
                        .error(R.mipmap.club_bg_picture_preload_02)//设置请求 url 为空或发生异常时，显示的图片
                        .placeholder(R.mipmap.club_bg_picture_preload_02))
                .into(imageView);
    }

    /**
     * 预览图片
     */
    public static void loadVideoPreview(ImageView videoCover, String shortUrl) {

        // 如果这是一个已知过期的uri，设置失效的图片 不在请求
        if (AppUtils.isUrlExpired(shortUrl)) {
            // Expired video URLs get the invalid-video marker; other URLs load a frame as in
            // loadPreviewImage.
            Glide.with(videoCover.getContext())
                    .load("")
                    .error(R.mipmap.icon_invalid_video)
                    .into(videoCover);
        } else {
            Glide.with(videoCover.getContext())
                    .load(shortUrl)
                    .apply(new RequestOptions().frame(1000 * 1000).centerCrop()
                            .error(R.mipmap.club_bg_picture_preload_02)//设置请求 url 为空或发生异常时，显示的图片
                            .placeholder(R.mipmap.club_bg_picture_preload_02))
                    .into(videoCover);
        }
    }
}
