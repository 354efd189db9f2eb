/*
 * Wraps the WeChat OpenSDK behind one shared instance: initWXOpenSDK creates and registers the
 * IWXAPI, and every other method builds a request and sends it through that same api field. The
 * share methods follow one path: wrap the content in an SDK media object, put it in a
 * WXMediaMessage with title, description and thumbnail bytes from Util, then wrap that in a
 * SendMessageToWX.Req with a timestamp transaction and a scene. initWXOpenSDK must run before any
 * other method, since they all dereference api without a null check.
 */
package com.quavodex.polyplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;

import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXOpenMgr {
    static String wx_appid = "YOUR_WX_APP_ID";
    /**
     * Null until initWXOpenSDK runs; it is replaced on each init call, and the broadcast receivers
     * read whatever value it holds when they fire.
     */
    private IWXAPI api;
    /**
     * Static so the activity given to initWXOpenSDK is the context that owns the refresh
     * receivers.
     */
    public static MainActivity mainActivity = null;
    private static final int THUMB_SIZE = 150;
    static private  WXOpenMgr instance = null;

    private WXOpenMgr() {
        // Exists only to defeat instantiation.
    }

    /**
     * Created lazily on first call; later calls return the same object, so the api set by
     * initWXOpenSDK is seen by every caller.
     */
    public static WXOpenMgr getInstance() {
        if (instance == null) {
            instance = new WXOpenMgr();
        }
        return instance;
    }

    /**
     * Each call creates a new api and registers one more receiver, so calling it twice leaves two
     * receivers that both re-register the app ID.
     */
    public void initWXOpenSDK(MainActivity activity) {
        mainActivity = activity;
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(activity, wx_appid, false);

        //将应用的appId注册到微信
        api.registerApp(wx_appid);

        //动态监听微信启动广播进行注册到微信
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The registerReceiver overload that takes flags exists from API 26; the exported flag
            // lets the refresh broadcast sent by the separate WeChat app reach this receiver.
            mainActivity.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // 将该app注册到微信
                    api.registerApp(wx_appid);
                }
            }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"),Context.RECEIVER_EXPORTED);
        }
        else
        {
            // Older releases only have the two-argument overload, which registers the receiver
            // without an export flag.
            mainActivity.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // 将该app注册到微信
                    api.registerApp(wx_appid);
                }
            }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        }
    }
    //分享文本到朋友、朋友圈、微信收藏
    public void shareWXText(String shareContent, int rscene){
        //初始化一个WXTextObject对象，填写分享的文本内容
        WXTextObject textObj = new WXTextObject();
        textObj.text = shareContent;

        //用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(textObj);
        // The same text is used as both the message content and its description.
        msg.description = shareContent;

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A millisecond timestamp, so two requests built in the same millisecond carry the same
        // transaction value.
        req.transaction = String.valueOf(System.currentTimeMillis());//transaction字段用于唯一标识一个请求
        req.message = msg;
        // Passed through unchanged, e.g. SendMessageToWX.Req.WXSceneSession for a chat.
        req.scene = rscene;
        //调用api接口，发送数据到微信
        api.sendReq(req);
    }

    /**
     * Takes two sources: url for the full image and the second argument for the thumbnail; both
     * are loaded by Util.loadBitmapFromUrl on the calling thread before anything is sent.
     */
    public void shareWXImageData(String url, String imagePathOrURL_150x150, int rscene){
        //从网络上获取的图片bitmap
        Bitmap imageBitmap = Util.loadBitmapFromUrl(url);
        //初始化 WXImageObject 和 WXMediaMessage 对象
        WXImageObject imageObj = new WXImageObject(imageBitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObj;

        Bitmap thumbBmp = Util.loadBitmapFromUrl(imagePathOrURL_150x150);
        // The full bitmap is recycled only after the WXImageObject has been built from it.
        imageBitmap.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = rscene;

        //调用api接口，发送数据到微信
        api.sendReq(req);
    }


    public void shareWXLinkURL(String webpageUrl, String mediaTagName, String title, String description, String image,int rscene){
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        msg.mediaTagName = mediaTagName;

        // The thumbnail is loaded from the image argument and converted with the same Util calls
        // used by the other share methods.
        Bitmap thumbBmp = Util.loadBitmapFromUrl(image);
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = rscene;

        //调用api接口，发送数据到微信
        api.sendReq(req);

    }

    public void shareVideoURL(String videoURL,String videoLowBandURL,String title, String description, String thumbURL,int rscene){
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = videoURL;
        // The low-bandwidth URL is passed alongside the main video URL.
        video.videoLowBandUrl = videoLowBandURL;
        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = title;
        msg.description = description;
        Bitmap thumbBmp = Util.loadBitmapFromUrl(thumbURL);
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = rscene;

        api.sendReq(req);

    }

    /**
     * The reserved parameter is never read, and there is no scene parameter.
     */
    public void shareMiniProgram(
            int miniprogramType,
            String imageUrl,//小程序的图片
            String reserved,//未使用
            String miniAWebPageUrl,//网页地址
            String userName,//小程序的原始ID
            String miniApath,//点击小程序后跳转的路径（小程序的pages/index/index路径）
            String title,//小程序消息title
            String description//小程序的descriptions
    ){
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl=miniAWebPageUrl; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = miniprogramType;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = userName;     // 小程序原始id
        miniProgramObj.path = miniApath;            //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;                  // 小程序消息title
        msg.description = description;              // 小程序消息desc

        Bitmap thumbBmp = Util.loadBitmapFromUrl(imageUrl);
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        //目前只支持会话
        req.scene = SendMessageToWX.Req.WXSceneSession;
        //发送请求
        api.sendReq(req);

    }
    /**
     * Sends a subscribe-message request with the caller's scene and template ID and no message or
     * thumbnail.
     */
    public void wxSubscription(int scene,String templateID){
        SubscribeMessage.Req req = new SubscribeMessage.Req();
        req.scene = scene;
        req.templateID = templateID;

        api.sendReq(req);
    }

    //企业微信
    public void wxOpenCustomerService(String corpId,String url){
        // Reads the API level the installed WeChat reports. Below the threshold the method returns
        // without sending anything and without informing the caller.
        int wxSdkVersion = api.getWXAppSupportAPI();
        // 微信版本需支持打开客服会话
        if (wxSdkVersion >= 671090490) {

            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            //初始化跳转客服Req
            req.corpId = corpId;
            req.url = url;
            //请求跳转到客服
            api.sendReq(req);




        }



    }



}
