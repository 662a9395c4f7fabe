/*
 * Builds WeChat share requests for a song, an image or a web page and sends them through one
 * lazily created, process-wide API object. Each share method fills a media object, attaches a
 * thumbnail and tags the request with a timestamped transaction id. It then picks the timeline or
 * chat scene from fromTimeline. getWxApi owns the cached instance; the share methods re-run it
 * when the cache is empty, and the capability checks reuse it. Song shares without a capture fetch
 * a thumbnail over the network, so they must run off the UI thread.
 */
package com.weibo.wemusic.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.model.Song;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 微信分享工具类
 */
public final class WxShareHelper {
    /**
     * Stays null until a getWxApi call succeeds; after that, getWxApi returns it without
     * registering again.
     */
    private static IWXAPI wxApi = null;

    /**
     * Fetches imageUrl and scales it to 150x150, falling back to the app icon on any failure. It
     * blocks on the network, so call it off the UI thread. The unscaled source is recycled unless
     * it is the returned bitmap.
     */
    private static Bitmap loadThumbnail(Context context, String imageUrl) {
        Bitmap thumbnail = null;
        InputStream is = null;
        HttpURLConnection connection = null;
        byte[] data = null;

        try {
            connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            // For any status other than 200, is stays null; readStream then throws inside its own
            // try and returns null, so the app icon is used.
            if (connection.getResponseCode() == 200) {
                is = connection.getInputStream();
            }
            // 在关闭流之前读取数据
            data = readStream(is);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The stream and connection are released here whether or not reading succeeded.
            if (connection != null) connection.disconnect();
        }

        if (data != null) {
            thumbnail = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        if (thumbnail == null) {
            thumbnail = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
        }

        Bitmap thumb = Bitmap.createScaledBitmap(thumbnail, 150, 150, true);
        // createScaledBitmap can return the source itself when it already measures 150x150, as
        // with a 150x150 download; the identity check keeps that returned bitmap from being
        // recycled.
        if (thumbnail != null && thumbnail != thumb && !thumbnail.isRecycled()) thumbnail.recycle();
        return thumb;
    }

    /**
     * Uses the application context so the cached object does not hold on to the caller. On an
     * exception it returns null, and a later call tries again only while wxApi is still null.
     */
    public static IWXAPI getWxApi(Context context) {
        if (wxApi != null) return wxApi;

        try {
            wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(),
                    "YOUR_WX_APP_ID", false);
            wxApi.registerApp("YOUR_WX_APP_ID");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return wxApi;
    }

    /**
     * Example: prefix "img" at 1234 ms gives "img1234", and a null prefix gives "1234"; two ids
     * made in the same millisecond with the same prefix are equal.
     */
    private static String generateTransaction(String prefix) {
        return prefix == null ? String.valueOf(System.currentTimeMillis()) : prefix
                + System.currentTimeMillis();
    }

    public static boolean isWeChatInstalled() {
        // If getWxApi returns null, the call below throws inside the try and false is returned.
        wxApi = getWxApi(MusicApplication.getInstance());

        boolean isInstalled = false;
        try {
            isInstalled = wxApi.isWXAppInstalled();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isInstalled;
    }

    public static boolean shareSong(Context context, Song song, Bitmap fullScreenBmp,
            String singer, boolean fromTimeline) {
        if (song == null) return false;

        WXMusicObject musicObj = new WXMusicObject();
        musicObj.musicDataUrl = song.getPlayUrl();
        // The normal and low-band page links are the same URL built from the song's source id;
        // both stream URLs are the play URL.
        musicObj.musicUrl = String.format(
                "http://share.example/client/song/play?songid=%s&source_app=weixin&from=timeline",
                song.getSourceSongId());
        musicObj.musicLowBandDataUrl = song.getPlayUrl();
        musicObj.musicLowBandUrl = String.format(
                "http://share.example/client/song/play?songid=%s&source_app=weixin&from=timeline",
                song.getSourceSongId());

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = musicObj;
        msg.title = song.getName();
        msg.description = singer;
        // A usable capture is scaled to 150x150 and then recycled, so the caller's bitmap is spent
        // after this call. Otherwise the thumbnail is downloaded, which blocks.
        if (fullScreenBmp != null && !fullScreenBmp.isRecycled()) {
            msg.setThumbImage(Bitmap.createScaledBitmap(fullScreenBmp, 150, 150, true));
            fullScreenBmp.recycle();
        } else {
            msg.setThumbImage(loadThumbnail(context, song.getThumbImageUrl()));
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = generateTransaction("music");
        req.message = msg;
        req.scene = fromTimeline ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;

        // getWxApi stores its result in wxApi, so the check on the next line sees the retried
        // instance.
        if (wxApi == null) getWxApi(MusicApplication.getInstance());
        return wxApi != null ? wxApi.sendReq(req) : false;
    }

    public static boolean shareImage(Bitmap bitmap, boolean fromTimeline) {
        WXImageObject imgObj = new WXImageObject();
        // The full bitmap goes out as PNG bytes, with a separate 150x100 copy as the thumbnail.
        // The source is not recycled here, so the caller keeps ownership.
        imgObj.imageData = toPngBytes(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 100, true);
        msg.setThumbImage(thumbBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = generateTransaction("img");
        req.message = msg;
        req.scene = fromTimeline ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;

        if (wxApi == null) getWxApi(MusicApplication.getInstance());
        return wxApi != null ? wxApi.sendReq(req) : false;
    }

    public static boolean shareWebpage(String songUrl, String description, Bitmap thumb,
            boolean fromTimeline) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = songUrl;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webPage;
        // Timeline shares carry the text as the title, and chat shares carry it as the
        // description.
        if (fromTimeline) {
            msg.title = description;
        } else {
            msg.description = description;
        }

        // A valid thumbnail is scaled to 150x150 and the original recycled; otherwise the argument
        // is set unchanged.
        if (thumb != null && !thumb.isRecycled()) {
            Bitmap thumb150 = Bitmap.createScaledBitmap(thumb, 150, 150, true);
            msg.setThumbImage(thumb150);
            thumb.recycle();
        } else {
            msg.setThumbImage(thumb);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = generateTransaction("webpage");
        req.message = msg;
        req.scene = fromTimeline ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;

        if (wxApi == null) getWxApi(MusicApplication.getInstance());
        return wxApi != null ? wxApi.sendReq(req) : false;
    }

    private static byte[] toPngBytes(Bitmap bmp) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);

        byte[] result = byteArrayOutputStream.toByteArray();

        try {
            byteArrayOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Copies the stream into memory one byte at a time. It returns null on any exception,
     * including a null stream, and leaves closing the stream to the caller.
     */
    private static byte[] readStream(InputStream inStream) {
        byte[] buffer;

        try {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            int data = -1;
            while ((data = inStream.read()) != -1) {
                outStream.write(data);
            }

            buffer = outStream.toByteArray();
            outStream.close();
            return buffer;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static boolean supportsTimeline() {
        wxApi = getWxApi(MusicApplication.getInstance());

        boolean supported = false;
        try {
            // The installed app's supported API level is compared against this fixed level; a null
            // API object or an SDK exception leaves supported false.
            final int TIMELINE_API = 0x21020001;
            supported = (wxApi.getWXAppSupportAPI() >= TIMELINE_API);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return supported;
    }
}
