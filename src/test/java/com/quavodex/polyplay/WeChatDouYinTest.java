/*
 * Checks the WeChat and DouYin features behind the page bridge: login, each share kind,
 * subscription and customer-service requests, the message WeChat opens the app with, and the
 * refusals when an app or key is missing. Tests mark the target app as installed, run initSdk,
 * then issue bridge calls. Outgoing requests are read from the received lists on WeChatApp and
 * DouYinApp. Login answers arrive only after runStarted brings up the entry activity the app
 * launched.
 */
package com.quavodex.polyplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinApp;
import com.bytedance.sdk.open.douyin.ShareToContact;
import com.daltedex.gamesdk.WJGameSDK;
import com.daltedex.gamesdk.bean.ConfigInfo;
import com.quavodex.polyplay.douyinapi.DouYinEntryActivity;
import com.quavodex.polyplay.wxapi.WXEntryActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WeChatApp;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

public class WeChatDouYinTest extends AppTestBase {
    /**
     * URL of the PNG served by serveImage. It is set once before any test and used wherever a
     * share needs an image or thumbnail.
     */
    private static String img;

    /** Serves a 4x3 PNG at <img>, as an image host would. */
    @BeforeClass
    public static void serveImage() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        // Binding to port 0 lets the system pick a free port; the actual port is read back after
        // start to build img.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/img.png", ex -> {
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        http.start();
        img = "http://127.0.0.1:" + http.getAddress().getPort() + "/img.png";
    }

    /**
     * Registers a package with this name and version code so the app's installed-app and version
     * checks can see it.
     */
    private void install(String pkg, long version) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.setLongVersionCode(version);
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Runs the next activity the app started, as Android would. */
    private void runStarted(Class<? extends android.app.Activity> cls) {
        // Other activities may have been started first, so queued intents are discarded until one
        // targets cls.
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (!intent.getComponent().getClassName().equals(cls.getName())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        // setup takes the activity through create, start and resume with that intent, and idle
        // then lets its main-thread work finish so the reply reaches the page.
        Robolectric.buildActivity(cls, intent).setup();
        idle();
    }

    private void assertLogin(JSONObject a, String loginType) throws Exception {
        assertEquals(a.toString(), "success", a.getString("success"));
        assertEquals(loginType, a.getString("loginType"));
        assertTrue(a.getString("openId").startsWith(loginType.toLowerCase()));
        assertTrue(a.getString("token").length() > 0);
        assertTrue(a.has("accountName") && a.has("isActivation") && a.has("isTestServer") && a.has("deviceId"));
    }

    @Test
    public void wxLoginAnswersWithTheWeChatAccount() throws Exception {
        install(WeChatApp.PACKAGE, 1);
        initSdk();
        call("doWXLogin", "{}");
        runStarted(WXEntryActivity.class);
        assertLogin(answer("doWXLogin"), "WX");
    }

    @Test
    public void douYinLoginAnswersWithTheDouYinAccount() throws Exception {
        install(DouYinApp.PACKAGE, 1);
        initSdk();
        call("doDouYinLogin", "{}");
        runStarted(DouYinEntryActivity.class);
        assertLogin(answer("doDouYinLogin"), "DY");
    }

    @Test
    public void wxShareKindsReachWeChatWithThumbnails() throws Exception {
        install(WeChatApp.PACKAGE, 1);
        initSdk();
        WeChatApp.received.clear();
        // Keys and plain words are left unquoted. Values containing :, / or = are single-quoted,
        // because a bare word in lenient JSON stops at such characters.
        call("doWXShare", "{shareAct:shareText,WXScene:WXSceneTimeline,text:hi}");
        call("doWXShare", "{shareAct:shareImg,WXScene:WXSceneFavorite,shareImgUrl:'" + img + "',shareThumbImgUrl:'" + img + "'}");
        call("doWXShare", "{shareAct:shareLinkURL,WXScene:WXSceneSession,linkURL:'http://l',linkTagName:tag,linkTitle:t,"
                + "linkDescription:d,shareThumbImgUrl:'" + img + "'}");
        call("doWXShare", "{shareAct:shareVideoURL,WXScene:WXSceneSession,videoURL:'http://v',videoLowBandUrl:'http://lv',"
                + "videoTitle:vt,videoDescription:vd,shareThumbImgUrl:'" + img + "'}");
        call("doWXShare", "{shareAct:shareMiniProgram,WXScene:WXSceneTimeline,miniProgramType:WXMiniProgramTypeTest,"
                + "shareThumbImgUrl:'" + img + "',shareHDImgUrl:x,webURL:'http://w',brandUserName:gh_1,brandPath:'?a=1',"
                + "miniProgramTitle:mt,miniProgramDesc:md}");
        // One request is recorded per share call, in call order, so indexes 0 to 4 match the five
        // calls above.
        assertEquals(5, WeChatApp.received.size());
        SendMessageToWX.Req[] r = WeChatApp.received.toArray(new SendMessageToWX.Req[0]);
        assertEquals("hi", ((WXTextObject) r[0].message.mediaObject).text);
        assertEquals("hi", r[0].message.description);
        assertTrue(((WXImageObject) r[1].message.mediaObject).imageData.length > 0);
        WXWebpageObject page = (WXWebpageObject) r[2].message.mediaObject;
        assertEquals("http://l t d tag", page.webpageUrl + " " + r[2].message.title + " " + r[2].message.description
                + " " + r[2].message.mediaTagName);
        WXVideoObject video = (WXVideoObject) r[3].message.mediaObject;
        assertEquals("http://v http://lv vt vd", video.videoUrl + " " + video.videoLowBandUrl + " " + r[3].message.title
                + " " + r[3].message.description);
        WXMiniProgramObject mini = (WXMiniProgramObject) r[4].message.mediaObject;
        // WXMiniProgramTypeTest arrives as type 1; the HD image URL x is not checked.
        assertEquals("1 gh_1 ?a=1 http://w mt md", mini.miniprogramType + " " + mini.userName + " " + mini.path + " "
                + mini.webpageUrl + " " + r[4].message.title + " " + r[4].message.description);
        // The expected scenes follow the WeChat SDK numbering (session 0, timeline 1, favorite 2),
        // matching the Timeline, Favorite and three Session shares above.
        int[] scenes = {1, 2, 0, 0, 0};
        for (int i = 0; i < 5; i++) {
            assertEquals(scenes[i], r[i].scene);
            // Only the text share at index 0 has no thumbnail. The others must carry one decoded
            // from the served 4x3 image, so its width is 4.
            if (i > 0) {
                Bitmap thumb = BitmapFactory.decodeByteArray(r[i].message.thumbData, 0, r[i].message.thumbData.length);
                assertEquals(4, thumb.getWidth());
            }
        }
    }

    @Test
    public void subscriptionAndCustomerServiceReachWeChat() throws Exception {
        // This version code lets both requests through. missingAppsAndKeysStopTheJobs installs one
        // less and expects the customer-service request to be held back.
        install(WeChatApp.PACKAGE, 671090490);
        initSdk();
        WeChatApp.received.clear();
        call("doWXSubscription", "{sceneValue:'7',templateId:tpl}");
        call("doWXOpenCustomerService", "{corpId:corp,customerServiceUrl:'http://kf'}");
        SubscribeMessage.Req sub = (SubscribeMessage.Req) WeChatApp.received.get(0);
        assertEquals("7 tpl", sub.scene + " " + sub.templateID);
        WXOpenCustomerServiceChat.Req kf = (WXOpenCustomerServiceChat.Req) WeChatApp.received.get(1);
        assertEquals("corp http://kf", kf.corpId + " " + kf.url);
    }

    @Test
    public void douYinShareKindsReachDouYin() throws Exception {
        install(DouYinApp.PACKAGE, 1);
        initSdk();
        DouYinApp.received.clear();
        // The easy share sends a contact share whose HTML object holds the fixed page URL checked
        // below; the full share sends a Share request.
        call("doDouYinShare", "{douYinShareAct:shareEasyDataDouYin}");
        call("doDouYinShare", "{douYinShareAct:shareDataDouYin,isPublishStory:'0',shareID:s1,miniProgramAppID:app,"
                + "miniProgramTitle:t,miniProgramDesc:d,miniProgramPageURL:'http://p'}");
        ShareToContact.Request contact = (ShareToContact.Request) DouYinApp.received.get(0);
        assertEquals("https://www.game.example/", contact.htmlObject.getHtml());
        Share.Request share = (Share.Request) DouYinApp.received.get(1);
        // isPublishStory '0' becomes shareToPublish false, and shareID is carried in the request's
        // state field mState.
        assertEquals("false s1 app t d http://p", share.shareToPublish + " " + share.mState + " "
                + share.mMicroAppInfo.getAppId() + " " + share.mMicroAppInfo.getAppTitle() + " "
                + share.mMicroAppInfo.getDescription() + " " + share.mMicroAppInfo.getAppUrl());
    }

    @Test
    public void msgFromWeChatIsEmptyUntilWeChatOpensTheAppWithOne() throws Exception {
        // Before WeChat has opened the app, the message reads as an empty string.
        call("doGetMsgFromWXMsg", "{}");
        assertEquals("", answer("doGetMsgFromWXMsg").getString("wxMsgFrom"));
        WeChatApp.launchWithMessage(app, "room=42");
        runStarted(WXEntryActivity.class);
        call("doGetMsgFromWXMsg", "{}");
        JSONObject a = answer("doGetMsgFromWXMsg");
        assertEquals("success room=42", a.getString("success") + " " + a.getString("wxMsgFrom"));
    }

    @Test
    public void bitmapSurvivesTheTripThroughBytes() {
        Bitmap bmp = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        bmp.setPixel(1, 1, 0xFF336699);
        // Passing true recycles the source bitmap, which is why isRecycled must hold afterwards.
        // The decoded bytes still keep the exact ARGB pixel 0xFF336699.
        byte[] bytes = Util.bmpToByteArray(bmp, true);
        assertTrue(bmp.isRecycled());
        Bitmap back = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(0xFF336699, back.getPixel(1, 1));
    }

    @Test
    public void missingAppsAndKeysStopTheJobs() throws Exception {
        // No app is installed here, so the WeChat login stops at a toast and sends no answer, as
        // the 200 ms wait below confirms.
        initSdk();
        WeChatApp.received.clear();
        DouYinApp.received.clear();
        call("doWXLogin", "{}");
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        call("doWXShare", "{shareAct:shareText,WXScene:WXSceneSession,text:hi}");
        // Only the latest toast can be read, so this check covers the DouYin share. The WeChat
        // share before it is checked only through the empty received list.
        call("doDouYinShare", "{douYinShareAct:shareEasyDataDouYin}");
        assertEquals("当前抖音版本不支持", ShadowToast.getTextOfLatestToast());
        // One version below the code used in subscriptionAndCustomerServiceReachWeChat; with it,
        // nothing is sent for customer service.
        install(WeChatApp.PACKAGE, 671090489);
        call("doWXOpenCustomerService", "{corpId:corp,customerServiceUrl:'http://kf'}");
        assertTrue(WeChatApp.received.isEmpty() && DouYinApp.received.isEmpty());
        assertNull(next("doWXLogin", 200));

        // The SDK keeps its ConfigInfo in a private static field, reached by reflection to blank
        // the WeChat app ID and the DouYin client key.
        Field f = WJGameSDK.class.getDeclaredField("info");
        f.setAccessible(true);
        ConfigInfo info = (ConfigInfo) f.get(null);
        info.setWechatAppId("");
        info.setDouYinClientkey("");
        call("doWXLogin", "{}");
        // With the keys blank, each login answers at once with an error code: 8002 for WeChat and
        // 8013 for DouYin. Earlier in this test the WeChat login gave no answer at all.
        assertEquals(8002, answer("doWXLogin").getInt("code"));
        call("doDouYinLogin", "{}");
        assertEquals(8013, answer("doDouYinLogin").getInt("code"));
        initSdk();
    }
}
