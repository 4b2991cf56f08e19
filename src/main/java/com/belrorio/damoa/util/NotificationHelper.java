/*
 * Builds and posts system notifications for push messages, mapping a type code to the activity a
 * tap should open. Each method wraps its intent in a one-shot PendingIntent, downloads the large
 * icon synchronously through downloadBitmap, and posts through the NotificationManager. ETCNoti
 * and getdefaultChannelNotification post only on Android O and later, under channel "damoa", which
 * createChannels registers; ETCNotiLowOs and noti_OSverlow serve older versions. The O-and-later
 * methods use the manager field directly, so getManager or createChannels must be called first.
 * Because of the network download, none of the posting methods may run on the main thread.
 */
package com.belrorio.damoa.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.belrorio.damoa.R;
import com.belrorio.damoa.family.FamilyActivity;
import com.belrorio.damoa.fcm.PushDetailUtil;
import com.belrorio.damoa.main_news.NewsActivity;
import com.belrorio.damoa.main_parents.ParentsActivity;
import com.belrorio.damoa.notice.SchoolMessageActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class NotificationHelper extends ContextWrapper {
    /**
     * Created lazily by getManager, and null until that method has run.
     */
    private NotificationManager manager;
    public NotificationHelper(Context base) {
        super(base);
    }

    /**
     * Opens a connection, decodes the body into a Bitmap and returns it, or returns null on an
     * IOException. decodeStream also returns null when the data is not an image, and callers then
     * get a notification without a large icon.
     */
    private Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        URL u;
        try {
            u = new URL(url);
            connection = (HttpURLConnection) u.openConnection();
            connection.setDoInput(true);
            connection.connect();
            inputStream = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * On O and later, PC opens ParentsActivity on tab 3, SV NewsActivity on tab 3, SM
     * SchoolMessageActivity with type SC, CC SchoolMessageActivity with type CC, and SC
     * FamilyActivity on tab 1. Any other type leaves pendingIntent null, so tapping the
     * notification opens nothing. Below O the method builds the intent and downloads the image but
     * posts nothing.
     */
    public void ETCNoti(String title, String message,String type,String imgUrl) {
        Random random = new Random();
        PendingIntent pendingIntent = null;
        Intent intent;
        if(type.equals("PC")) {
            intent = new Intent(getApplicationContext(), ParentsActivity.class)
                    .putExtra("tabIndex",3);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The request code is the current time in seconds cast to int, so intents created in
            // different seconds do not share one PendingIntent.
            pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                    (int) (System.currentTimeMillis() / 1000L),
                    intent,
                    PendingIntent.FLAG_ONE_SHOT);
        }

        // This chain starts a new if, so PC, which no branch below matches, keeps the intent set
        // above.
        if(type.equals("SV")) {
            intent = new Intent(getApplicationContext(), NewsActivity.class)
                    .putExtra("tabIndex",3);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                    (int) (System.currentTimeMillis() / 1000L),
                    intent,
                    PendingIntent.FLAG_ONE_SHOT);
        }else if(type.equals("SM")) {
            Intent intentTempDown = new Intent(getApplicationContext(), SchoolMessageActivity.class);
            intentTempDown.putExtra("type","SC");
            intentTempDown.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                    (int) (System.currentTimeMillis() / 1000L),
                    intentTempDown,
                    PendingIntent.FLAG_ONE_SHOT);
        }else if(type.equals("CC")) {
            intent = new Intent(getApplicationContext(), SchoolMessageActivity.class).putExtra("type", "CC");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                    (int) (System.currentTimeMillis() / 1000L),
                    intent,
                    PendingIntent.FLAG_ONE_SHOT);
        }else if(type.equals("SC")) {
            intent = new Intent(getApplicationContext(), FamilyActivity.class).putExtra("tabIndex",1);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                    (int) (System.currentTimeMillis() / 1000L),
                    intent,
                    PendingIntent.FLAG_ONE_SHOT);
        }

        Bitmap bitmap = downloadBitmap(imgUrl);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "damoa")
                    .setSmallIcon(R.drawable.damoa_icon_round)
                    .setContentText(message)
                    .setContentTitle(title)
                    .setLargeIcon(bitmap)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);
            builder.setContentIntent(pendingIntent);
            // The notification id is also the time in seconds, so a second notification posted
            // within the same second replaces the first.
            manager.notify((int) (System.currentTimeMillis() / 1000L), builder.build());
        }
    }

    /**
     * Pre-O variant whose request codes come from random.nextInt(5000) + 1, giving 1 to 5000. SM
     * and SC both open SchoolMessageActivity with type SC, and unknown types leave the content
     * intent null.
     */
    public void ETCNotiLowOs(String title, String message,String type,String imgUrl) {
        Random random = new Random();
        PendingIntent pendingIntent = null;
        Intent intent;

        if(type.equals("PC")) {
            intent = new Intent(getApplicationContext(), ParentsActivity.class);
            intent.putExtra("tabIndex", 3);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), random.nextInt(5000) + 1, intent, PendingIntent.FLAG_ONE_SHOT);
        }else if(type.equals("SV")) {
            intent = new Intent(getApplicationContext(), NewsActivity.class);
            intent.putExtra("tabIndex", 3);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), random.nextInt(5000) + 1, intent, PendingIntent.FLAG_ONE_SHOT);
        }else if(type.equals("SM") || type.equals("SC")) {
            intent = new Intent(getApplicationContext(), SchoolMessageActivity.class).putExtra("type","SC");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(getApplicationContext(),random.nextInt(5000) + 1, intent, PendingIntent.FLAG_ONE_SHOT);
        }else if(type.equals("CC")) {
            intent = new Intent(getApplicationContext(), SchoolMessageActivity.class).putExtra("type", "CC");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), random.nextInt(5000) + 1, intent, PendingIntent.FLAG_ONE_SHOT);
        }

        Bitmap bitmap = downloadBitmap(imgUrl);
        // Built without a channel id, with high priority, DEFAULT_ALL sound, vibration and lights,
        // and a BigTextStyle that shows the full message.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.damoa_icon_round)
                .setColor(Color.BLUE)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentTitle(title)
                .setLargeIcon(bitmap)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        getManager().notify((int) (System.currentTimeMillis() / 1000L), notificationBuilder.build());
    }

    /**
     * Registers channel "damoa" with high importance, lights, vibration, no badge and private
     * lock-screen visibility; below O it does nothing.
     */
    public void createChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("damoa","다모아 알림",NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setLightColor(Color.BLUE);
            channel.setShowBadge(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            getManager().createNotificationChannel(channel);
        }
    }



    /**
     * Looks up the system NotificationManager once and caches it in manager.
     */
    public NotificationManager getManager() {
        if (manager == null){
            manager = (NotificationManager) getSystemService((NOTIFICATION_SERVICE));
        }
        return manager;
    }

    /**
     * For board types N, M, C, F, ETN, ETV, NS, NSA, EN, S and SV, a tap opens PushDetailUtil with
     * the board key, board type and image URL as extras. T opens ParentsActivity on tab 0 and DR
     * on tab 1. Other types keep an empty Intent with no target, and the method posts only on O
     * and later.
     */
    public void getdefaultChannelNotification(String title, String message,String type,String board_key,String board_type,String imgUrl) {
        Intent intent = new Intent();

        if(type.equals("N") || type.equals("M") || type.equals("C") || type.equals("F") || type.equals("ETN") || type.equals("ETV") || type.equals("NS") || type.equals("NSA") || type.equals("EN") || type.equals("S") || type.equals("SV")){
            intent = new Intent(getApplicationContext(), PushDetailUtil.class);
            intent.putExtra("detail_board_key", board_key);
            intent.putExtra("detail_board_type", board_type);
            intent.putExtra("detail_sc_logo", imgUrl);
        }

        // These checks run after the board list, which contains neither T nor DR, so each one
        // replaces the empty intent.
        if (type.equals("T")){
            intent  = new Intent(getApplicationContext(), ParentsActivity.class).putExtra("tabIndex",0);
        }
        if(type.equals("DR")) {
            intent  = new Intent(getApplicationContext(), ParentsActivity.class).putExtra("tabIndex",1);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                (int) (System.currentTimeMillis() / 1000L),
                intent,
                PendingIntent.FLAG_ONE_SHOT);

        Bitmap bitmap = downloadBitmap(imgUrl);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "damoa")
                    .setSmallIcon(R.drawable.damoa_icon_round)
                    .setContentText(message)
                    .setContentTitle(title)
                    .setLargeIcon(bitmap)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);
            builder.setContentIntent(pendingIntent);
            manager.notify((int) (System.currentTimeMillis() / 1000L), builder.build());
        }
    }

    /**
     * Pre-O counterpart of getdefaultChannelNotification, using the same board list without S and
     * SV. SV instead opens NewsActivity on tab 3, and S matches nothing, so it keeps the empty
     * Intent.
     */
    public void noti_OSverlow(String title, String message,String type,String board_key,String board_type,String imgUrl) {
        Intent intent = new Intent();
        if (type.equals("N") || type.equals("M") || type.equals("C") || type.equals("F") || type.equals("ETN") || type.equals("ETV") || type.equals("NS") || type.equals("NSA") || type.equals("EN")){
            intent = new Intent(getApplicationContext(), PushDetailUtil.class);
            intent.putExtra("detail_board_key", board_key);
            intent.putExtra("detail_board_type", board_type);
            intent.putExtra("detail_sc_logo", imgUrl);
        }
        if (type.equals("T")){
            intent  = new Intent(getApplicationContext(), ParentsActivity.class).putExtra("tabIndex",0);
        } else if(type.equals("DR")) {
            intent  = new Intent(getApplicationContext(), ParentsActivity.class).putExtra("tabIndex",1);
        } else if(type.equals("SV")) {
            intent  = new Intent(getApplicationContext(), NewsActivity.class).putExtra("tabIndex",3);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                (int) (System.currentTimeMillis() / 1000L),
                intent,
                PendingIntent.FLAG_ONE_SHOT);
        Bitmap bitmap = downloadBitmap(imgUrl);
        // Called below Android O only; the channel id is ignored there.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "damoa")
                .setSmallIcon(R.drawable.damoa_icon_round)
                .setContentText(message)
                .setContentTitle(title)
                .setLargeIcon(bitmap)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        builder.setContentIntent(pendingIntent);
        // Uses getManager, so unlike the O-and-later methods it needs no earlier call to set up
        // the manager.
        getManager().notify((int) (System.currentTimeMillis() / 1000L), builder.build());
    }
}
