/*
 * Receives OPPO data messages and passes each message's content to the Flutter side. On Android O
 * and later it first registers notification channel "1". The hand-off runs on CustomApplication's
 * handler. When AppPlugin reports that the message was not delivered, the content is stored in
 * CustomApplication.initPushMsg to be handled later.
 */
package com.veltaren.bcloud.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;
import com.veltaren.bcloud.AppPlugin;
import com.veltaren.bcloud.CustomApplication;
import com.veltaren.bcloud.util.NotificationUtil;

public class OppoPushMessageService extends CompatibleDataMessageCallbackService {
    public static final String TAG = OppoPushMessageService.class.getSimpleName();
    private CustomApplication customApplication;

    @Override
    public void processMessage(Context context, final DataMessage message) {
        // The application context is cached on the first message. The cast throws
        // ClassCastException if the application class is not CustomApplication.
        if (customApplication == null) {
            customApplication = (CustomApplication) context.getApplicationContext();
        }
        super.processMessage(customApplication, message);
        final String content = message.getContent();
        Log.d(TAG, "processMessage called" + content);

        NotificationManager nm = NotificationUtil.getNotificationManager(customApplication);
        if (nm != null) {
            // NotificationChannel needs API 26. Creating a channel with an existing id again does
            // not duplicate it, so repeating this on every message is harmless.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("1", "channelTask", NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setShowBadge(false);
                nm.createNotificationChannel(notificationChannel);
            }
        }
        customApplication.handler.post(new Runnable() {
            @Override
            public void run() {
                boolean ret = AppPlugin.sendPushMsgToFlutter(content);
                Log.d(TAG, "sendPushMsgToFlutter ret:" + ret);
                //如果flutter尚未就绪，则保存推送消息，待后续启动时再处理；
                if (!ret) {
                    // Only the latest undelivered content is kept; a second undelivered message
                    // overwrites the first.
                    CustomApplication.initPushMsg = content;
                }
            }
        });
    }
}
