/*
 * Runnable that shares a web page through the WeChat open SDK: it builds a webpage message with a
 * title, a description and a thumbnail, then sends it through the shared WxApi.api. The thumbnail
 * comes from imagePath, shrunk toward a size cap. When the file is missing or cannot be decoded,
 * the app launcher icon is used instead. All inputs are fixed at construction, so one task
 * describes one share.
 */
package com.zalvaza.sdk.wechat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.zalvaza.sdk.R;

import java.io.ByteArrayOutputStream;
import java.io.File;

public final class WxShareTask implements Runnable {

    public final String url;
    public final String title;
    public final String description;
    public final String imagePath;
    public final Activity activity;
    public final String transaction;
    public final int scene;
    public final String openId;

    public WxShareTask(String url, String title, String description, String imagePath, Activity activity, String transaction, int scene, String openId) {
        this.url = url;
        this.title = title;
        this.description = description;
        this.imagePath = imagePath;
        this.activity = activity;
        this.transaction = transaction;
        this.scene = scene;
        this.openId = openId;
    }

    @Override
    public void run() {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = this.url;

        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = this.title;
        message.description = this.description;

        byte[] image = null;
        // A missing path, an absent file or a failed decode all leave image null, which leads to
        // the launcher icon.
        if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            if (bitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                int quality = 100;
                // Re-encodes as JPEG at quality 100, 90, down to 20 until the result is at most 32
                // KB. The PNG above is kept only if it is already that small. At worst there
                // are nine passes, the last at quality 20.
                while (stream.toByteArray().length > 32 * 1024 && quality != 10) {
                    stream.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                    quality -= 10;
                }
                // The bitmap is recycled only after encoding finishes; toByteArray returns a copy
                // of the stream's bytes.
                bitmap.recycle();
                image = stream.toByteArray();
            }
        }
        // The fallback icon is encoded as full-quality PNG with no size check.
        if (image == null) {
            Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            icon.compress(Bitmap.CompressFormat.PNG, 100, stream);
            icon.recycle();
            image = stream.toByteArray();
            try {
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        message.thumbData = image;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // transaction, scene and userOpenId pass straight through; scene selects the share
        // destination as the WeChat SDK defines it.
        req.transaction = transaction;
        req.message = message;
        req.scene = scene;
        req.userOpenId = this.openId;
        // WxApi.api must be non-null before run; the boolean result of sendReq is ignored.
        WxApi.api.sendReq(req);
    }
}
