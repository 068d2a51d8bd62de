/*
 * Builds a WeChat web-page share (link, title, description, optional 150x150 JPEG thumbnail) and
 * sends it through the open SDK's IWXAPI. registerToWx must run first: it stores the Context and
 * creates the api that every send overload uses. The image-URL overload downloads on a worker
 * thread and posts back to the main thread, and the resource overload decodes synchronously; both
 * then call the Bitmap overload.
 */
package com.pelterex.htjf.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Shares a web page to WeChat: type 0 to a friend, 1 to Moments. When WeChat is missing the SDK
 * refuses the request and nothing else happens.
 */
public class WXShareUtil {

    /** The app's WeChat open-platform id; the code base gives none, so this is a placeholder. */
    public static final String WX_APP_ID = "WX_APP_ID_PLACEHOLDER";

    /**
     * Side length in pixels of the square thumbnail; shrinking and JPEG-compressing the image
     * keeps thumbData small.
     */
    private static final int THUMB_SIZE = 150;

    private Context context;
    private IWXAPI api;

    public void registerToWx(Context context) {
        this.context = context;
        // The third argument turns on signature checking of the installed WeChat app.
        api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
    }

    public void sendWebpageToWX(String url, String title, String content, Bitmap bmp, int type) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        if (bmp != null) {
            // Scaling to a fixed square ignores the aspect ratio, so non-square images are
            // stretched.
            Bitmap thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
            msg.thumbData = out.toByteArray();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // transaction identifies this request in the SDK's reply; the timestamp makes it differ
        // between shares.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Every type other than 1, including 0 and out-of-range values, shares to a chat.
        req.scene = type == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /** Loads the picture at imgUrl on a background thread, then shares with it (or without it). */
    public void sendWebpageToWX(final String url, final String title, final String content, final String imgUrl, final int type) {
        // Created on the calling thread but bound to the main looper, so the share itself runs on
        // the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = null;
                try {
                    // A bad URL or network error leaves bmp null and the page is shared without a
                    // thumbnail; decodeStream also gives null for data that is not an image.
                    InputStream in = new URL(imgUrl).openStream();
                    bmp = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (IOException e) {
                    bmp = null;
                }
                final Bitmap image = bmp;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendWebpageToWX(url, title, content, image, type);
                    }
                });
            }
        }).start();
    }

    public void sendWebpageToWX(String url, String title, String content, int imgRes, int type) {
        // Decodes on the calling thread; if decodeResource returns null, the share goes out
        // without a thumbnail.
        sendWebpageToWX(url, title, content, BitmapFactory.decodeResource(context.getResources(), imgRes), type);
    }
}
