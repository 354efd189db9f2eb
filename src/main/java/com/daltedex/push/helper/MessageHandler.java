/*
 * Builds push notifications for a Umeng message: on MIUI devices the Notification is assembled
 * here, and on other devices the base UmengMessageHandler builds it. The MIUI path picks a
 * notification channel on Android O and above, loads the small, large and expanded images, and
 * colors the title and body when the message carries valid colors. It then lays out a custom shade
 * view (O and above), a banner view or a plain large icon, and finally adds a big-picture or
 * big-text expanded style. It returns null when no channel or small icon is available.
 */
package com.daltedex.push.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RemoteViews;

import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.common.UPLog;
import com.umeng.message.common.UPushNotificationChannel;
import com.umeng.message.entity.UMessage;
import com.umeng.message.proguard.d;
import com.umeng.message.proguard.f;
import com.daltedex.push.utils.ResourseIdUtils;
import com.daltedex.push.utils.Rom;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MessageHandler extends UmengMessageHandler {

    @Override
    public void dealWithNotificationMessage(Context context, UMessage uMessage) {
        super.dealWithNotificationMessage(context, uMessage);
    }

    /**
     * 自己处理通知样式，返回Notification
     */
    @Override
    public Notification getNotification(Context context, UMessage msg) {
        // Rom.isMiui decides the path for each message; the other handling methods only defer to
        // the base class.
        if (Rom.isMiui()) {
            return getMIUiNotification(context, msg);
        } else {
            return super.getNotification(context, msg);
 
        }
    }

    @Override
    public void dealWithCustomMessage(Context context, UMessage uMessage) {
        super.dealWithCustomMessage(context, uMessage);
    }

    private Notification getMIUiNotification(Context context,UMessage msg){

        Notification.Builder builder=new Notification.Builder(context);
        String category = msg.getCategory();
        if (!TextUtils.isEmpty(category)) {
            builder.setCategory(category);
        }
        // Channels exist only from API 26. A channel given for the message is used first;
        // otherwise importance-1 messages when d.g() holds, or any message during the no-disturb
        // window, get the silent channel, and the rest get the default channel.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O ){
            NotificationChannel  notificationChannel= getNotificationChannel(context,msg);
            if (null == notificationChannel) {
                if (msg.getImportance() == 1 && d.g()) {
                    notificationChannel = UPushNotificationChannel.getSilenceMode(context);
                } else {
                    if (isInNoDisturbTime(context)) {
                        notificationChannel = UPushNotificationChannel.getSilenceMode(context);
                    } else {
                        notificationChannel = UPushNotificationChannel.getDefaultMode(context);
                    }
                }
            }

            // A notification on O and above needs a channel, so without one the method gives up
            // and returns null.
            if (null == notificationChannel) {
                UPLog.e("MsgHandler", "notification channel null!");
                return null;
            }
            builder.setChannelId(notificationChannel.getId());
        }

        int icon=getSmallIconId(context,msg);
        // A negative icon id is treated as unusable, and a notification needs a small icon, so
        // null is returned.
        if(icon <0){
            UPLog.e("MsgHandler","notification small icon error!");
            return null;
        }
        Bitmap largeIcon = getLargeIcon(context, msg);
        Bitmap bigPicture = getExpandImage(context,msg);

        CharSequence bigTitle=msg.getTitle();
        CharSequence bigBody=msg.getContent();
        String titleColor=msg.getTitleColor();
        // Colors are strings for Color.parseColor, e.g. "#FF0000". An unparsable value throws
        // IllegalArgumentException, which is swallowed, so the plain text is kept. The span covers
        // the whole text, from 0 to its length.
        if(!TextUtils.isEmpty(titleColor) && !TextUtils.isEmpty(bigTitle)){
            try {
                int color = Color.parseColor(titleColor);
                SpannableString span=new SpannableString(bigTitle);
                span.setSpan(new ForegroundColorSpan(color), 0, bigTitle.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                bigTitle=span;
            } catch (Exception e) {
                // 错误颜色
            }
        }

        String textColor=msg.getTextColor();
        if(!TextUtils.isEmpty(textColor) && !TextUtils.isEmpty(bigBody)){
            try {
                int color = Color.parseColor(textColor);
                SpannableString span=new SpannableString(bigBody);
                span.setSpan(new ForegroundColorSpan(color), 0, bigBody.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                bigBody=span;
            } catch (Exception e) {
                // 错误颜色
            }
        }

        // title content
        builder.setTicker(msg.getTicker());
        builder.setSmallIcon(icon);
        builder.setContentTitle(bigTitle);
        builder.setContentText(bigBody);
        builder.setShowWhen(true);
        builder.setAutoCancel(true);



        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && msg.hasBackgroundImage()) {
            getBackgroundImage(context,msg);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Using msg_id as the group key puts each message in its own group; the summary flag
            // comes from d.h().
            builder.setGroupSummary(d.h());
            String groupId = msg.msg_id;
            builder.setGroup(groupId);

            // 设置remote view
            int shadeLayout = ResourseIdUtils.getLayoutId(context,"push_notification_shade_layout");
            int headIconId = ResourseIdUtils.getId(context,"push_notification_small_icon");
            int appNameId = ResourseIdUtils.getId(context,"push_notification_app_name");
            int dateId = ResourseIdUtils.getId(context,"push_notification_date");
            int titleId = ResourseIdUtils.getId(context,"push_notification_title");
            int contentId = ResourseIdUtils.getId(context,"push_notification_content");
            int shareViewId = ResourseIdUtils.getId(context,"push_notification_shade_iv");
            int largeIconId = ResourseIdUtils.getId(context,"push_notification_large_iv");
            RemoteViews shadeContent = new RemoteViews(context.getPackageName(), shadeLayout);
            shadeContent.setImageViewResource(headIconId, icon);

            shadeContent.setTextViewText(appNameId, UMUtils.getAppName(context));
            String timeFormat;
            // Messages whose time f.a accepts show only hour and minute, e.g. 09:30; the others
            // show a yyyy/MM/dd date in the device locale.
            if (f.a(msg.getMsgTime())) {
                timeFormat = "HH:mm";
            } else {
                timeFormat = "yyyy/MM/dd";
            }

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(timeFormat, Locale.getDefault());
            shadeContent.setTextViewText(dateId, simpleDateFormat.format(new Date(msg.getMsgTime())));

            shadeContent.setTextViewText(titleId, bigTitle);
            // An empty body hides the content view so no blank line remains; the large icon view
            // is likewise hidden when there is no bitmap.
            if (TextUtils.isEmpty(bigBody)) {
                shadeContent.setViewVisibility(contentId, View.GONE);
            } else {
                shadeContent.setViewVisibility(contentId, View.VISIBLE);
                shadeContent.setTextViewText(contentId, bigBody);
            }

            if (largeIcon != null) {
                shadeContent.setViewVisibility(largeIconId, View.VISIBLE);
                shadeContent.setImageViewBitmap(largeIconId, largeIcon);
            } else {
                shadeContent.setViewVisibility(largeIconId, View.GONE);
            }

            builder.setCustomContentView(shadeContent);


        } else if (!TextUtils.isEmpty(msg.getBarImageUrl())) {
            // Below O, a bar image swaps in the banner layout; API 24 and up use
            // setCustomContentView, and older versions use setContent.
            int bigImagBannerId = ResourseIdUtils.getLayoutId(context,"upush_notification_banner_layout");
            int imageResId = ResourseIdUtils.getId(context,"upush_notification_banner");
            RemoteViews bannerContent = new RemoteViews(context.getPackageName(), bigImagBannerId);
            bannerContent.setImageViewBitmap(imageResId, getBarImage(context,msg));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setCustomContentView(bannerContent);
            } else {
                builder.setContent(bannerContent);
            }
        } else if (largeIcon != null) {
            // The large icon is set directly only on this pre-O path without a banner; on O and
            // above it is shown inside the shade view instead.
            builder.setLargeIcon(largeIcon);
        }

        // The expanded style prefers a big picture. Otherwise a non-empty big body gives a
        // big-text style, whose title is the big title when present and the already colored normal
        // title when not.
        if(null !=bigPicture){
            Notification.BigPictureStyle bigPictureStyle=new Notification.BigPictureStyle();
            bigPictureStyle.bigPicture(bigPicture);
            bigPictureStyle.bigLargeIcon(largeIcon);
            builder.setStyle(bigPictureStyle);
        }else if(!TextUtils.isEmpty(msg.getBigBody())){
            String bigTitle1 = msg.getBigTitle();
            if(null !=bigTitle1 && bigTitle1.length()!=0){
                bigTitle=bigTitle1;
            }
            CharSequence bigBody1 = msg.getBigBody();
            // The big title and big body are colored with the same title and text colors as the
            // collapsed view, with the same fallback on bad color strings.
            if(!TextUtils.isEmpty(titleColor) && !TextUtils.isEmpty(bigTitle)){
                try {
                    int color = Color.parseColor(titleColor);
                    SpannableString span=new SpannableString(bigTitle);
                    span.setSpan(new ForegroundColorSpan(color), 0, bigTitle.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    bigTitle=span;
                } catch (Exception e) {
                    // 错误颜色
                }
            }

            if(!TextUtils.isEmpty(textColor) && !TextUtils.isEmpty(bigBody1)){
                try {
                    int color = Color.parseColor(textColor);
                    SpannableString span=new SpannableString(bigBody1);
                    span.setSpan(new ForegroundColorSpan(color), 0, bigBody1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    bigBody1=span;
                } catch (Exception e) {
                    // 错误颜色
                }
            }


            Notification.BigTextStyle bigTextStyle=new Notification.BigTextStyle();
            bigTextStyle.setBigContentTitle(bigTitle);
            bigTextStyle.bigText(bigBody1);
            builder.setStyle(bigTextStyle);
        }
        // Every case that gets past the channel and icon checks ends here with a built
        // notification.
        return  builder.getNotification();
    }
}
