package app.util;

import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tempi.pecktb.R;

import q2.RequestOptions;

public class ImageLoader {
    private static String imageHost = "media.example";

    /**
     * A placeholder id of 0 is passed by the overloads without one.
     */
    public static void loadResourceImage(ImageView imageView, int resId) {

        RequestOptions options = new RequestOptions().g(DiskCacheStrategy.e);
        w1.c_2.u(imageView.getContext())
                .q(resId)
                .a(options)
                .t0(imageView);
    }
    public static void loadImage(ImageView imageView, String url) {
        loadImageWithPlaceholder(imageView,url,0);
    }

    public static void loadImageWithPlaceholder(ImageView imageView, String url, int placeholderResId) {

        RequestOptions options = new RequestOptions().g(DiskCacheStrategy.e);
        w1.c_2.u(imageView.getContext())
                .r(url)
                .a(options)
                .U(placeholderResId)
                .t0(imageView);
    }

    /**
     * 加载图片，链接已失效时显示失效占位图
     */
    public static void loadImageWithInvalidFallback(ImageView imageView, String url,int resId) {
        // 如果这是一个已知过期的uri，设置失效的图片 不在请求
        if (AppUtils.isUrlExpired(url)) {
            w1.c_2.u(imageView.getContext())
                    .r("")
                    .i(R.mipmap.icon_invalid_img)
                    .t0(imageView);
        } else {

            String ShortUrl =(url!= null && !url.endsWith("mp4") && url.contains(imageHost))?url + "!small_375":url;
            RequestOptions options = new RequestOptions().g(DiskCacheStrategy.e);

            w1.c_2.u(imageView.getContext())
                    .r(ShortUrl)
                    .U(resId)
                    .i(R.mipmap.icon_invalid_img)
                    .a(options)
                    .t0(imageView);
        }
    }

    public static void loadImageCachedDefault(ImageView imageView, String url) {
        loadImageCached(imageView,url,0);
    }

    /**
     * Same request chain as loadImageWithPlaceholder.
     */
    public static void loadImageCached(ImageView imageView,String url,int placeholderResId){

        RequestOptions options = new RequestOptions().g(DiskCacheStrategy.e);
        w1.c_2.u(imageView.getContext())
                .r(url)
                .a(options)
                .U(placeholderResId)
                .t0(imageView);
    }

    public static void loadScaledImage(ImageView imageView, String url) {
        loadScaledImageWithPlaceholder(imageView,url,0);
    }

    /**
     * Uses the same suffix rule as loadImageWithInvalidFallback, but without the expiry check.
     */
    public static void loadScaledImageWithPlaceholder(ImageView imageView, String url, int placeholderResId) {

        String ShortUrl =(url!= null && !url.endsWith("mp4") && url.contains(imageHost))?url + "!small_375":url;
        RequestOptions options = new RequestOptions().g(DiskCacheStrategy.e);
        w1.c_2.u(imageView.getContext())
                .r(ShortUrl)
                .a(options)
                .U(placeholderResId)
                .t0(imageView);
    }




    /**
     * 预览图片
     */
    public static void loadPreviewImage(ImageView imageView, String shortUrl) {
        w1.c_2.u(imageView.getContext())
                .u(new RequestOptions().k(1000*1000).c()
                        .i(R.mipmap.club_bg_picture_preload_02)//设置请求 url 为空或发生异常时，显示的图片
                        .U(R.mipmap.club_bg_picture_preload_02))
                .r(shortUrl).t0(imageView);
    }

    /**
     * 预览图片
     */
    public static void loadVideoPreview(ImageView videoCover, String shortUrl) {

        // 如果这是一个已知过期的uri，设置失效的图片 不在请求
        if (AppUtils.isUrlExpired(shortUrl)) {
            w1.c_2.u(videoCover.getContext())
                    .r("")
                    .i(R.mipmap.icon_invalid_video)
                    .t0(videoCover);
        } else {
            w1.c_2.u(videoCover.getContext())
                    .u(new RequestOptions().k(1000 * 1000).c()
                            .i(R.mipmap.club_bg_picture_preload_02)//设置请求 url 为空或发生异常时，显示的图片
                            .U(R.mipmap.club_bg_picture_preload_02))
                    .r(shortUrl).t0(videoCover);
        }
    }
}
