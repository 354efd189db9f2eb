/*
 * Wraps two share flows of the DouYinOpenApi SDK: sending a fixed web page card to contacts, and
 * sharing a mini-app entry built from caller-supplied fields. initDouYinOpenSDK must run first.
 * Both share methods build the API from the static mainActivity and also use it to show a toast
 * when the installed app cannot handle the request.
 */
package com.quavodex.polyplay;

import android.widget.Toast;

import com.bytedance.sdk.open.aweme.base.MicroAppInfo;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.ShareToContact;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.bytedance.sdk.open.douyin.model.ContactHtmlObject;

public class DouYinOpenMgr {
    //单例模式
    private static DouYinOpenMgr instance;

    public static MainActivity mainActivity;

    private DouYinOpenMgr() {

    }

    public static DouYinOpenMgr getInstance() {
        if (instance == null) {
            instance = new DouYinOpenMgr();
        }
        return instance;
    }

    public void initDouYinOpenSDK(MainActivity activity) {
        mainActivity = activity;
    }

    //抖音分享 - 发给好友
    public void shareEasyDataDouYin(){

        // Uses the static activity, which is null until initDouYinOpenSDK has run.
        DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create(mainActivity);
        ContactHtmlObject htmlObject = new ContactHtmlObject();


        // html是网页分享，必填，需要分享的网页链接
        htmlObject.setHtml("https://www.game.example/");
        // 分享描述
        htmlObject.setDiscription("交友聚集地");
        // 可选，app名称
        htmlObject.setTitle("泡泡先锋");


        ShareToContact.Request contactRequest = new ShareToContact.Request();
        // 这里将自定义数据传给请求结构体
        contactRequest.htmlObject = htmlObject;

        // The contact share is sent only when the installed app reports contact-share support;
        // otherwise a long toast is shown and nothing is sent.
        if (douYinOpenApi.isAppSupportShareToContacts()) {
            douYinOpenApi.shareToContacts(contactRequest);
        } else {
            String message =  "当前抖音版本不支持";
            Toast.makeText(mainActivity,message,Toast.LENGTH_LONG).show();
        }
    }

    /**
     * bPublish chooses between the publish page and the share page. mState is passed unchanged as
     * the request's state identifier. All string fields go into MicroAppInfo without checks.
     */
    public void shareDataDouYin(boolean bPublish,String mState,String appName,String appId,String description,String appUrl  ){

        final DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create(mainActivity);
        MicroAppInfo microAppInfo = new MicroAppInfo();


        microAppInfo.setAppId(appId);
        // 此处需要传入的标题信息,只支持纯文本,为必填,字符控长度以20个汉字,40个英文为宜
        microAppInfo.setAppTitle(appName);
        // 此处需要传入的描述信息,只支持纯文本,为必填,字符控长度以20个汉字,40个英文为宜
        microAppInfo.setDescription(description);
        // 此处需要传入分享小程序的链接
        microAppInfo.setAppUrl(appUrl);

        Share.Request request = new Share.Request();
        // 这里将自定义数据传给请求结构体
        request.mMicroAppInfo = microAppInfo;
        //bPublish true: 拉起抖音客户端bottom tab 发布页面; false 前往抖音分享页，左下角是否显示小程序图标标识
        request.shareToPublish = bPublish;
        //请求认证的唯一标识
        request.mState = mState;


        // Same support check as the contact share, but through isAppSupportShare.
        if (douYinOpenApi.isAppSupportShare()) {
            douYinOpenApi.share(request);
        } else {
            String message =  "当前抖音版本不支持";
            Toast.makeText(mainActivity,message,Toast.LENGTH_LONG).show();
        }

    }
}
