// Stand-in for the outside notification library: posts a real ongoing notification whose content is
// the caller's layout as RemoteViews, and hands clicks on the listed view ids back to the caller
// through PendingIntent broadcasts caught by one receiver registered on the application context.
package com.brabevel.yynoticlibrary;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import java.util.HashMap;
import java.util.Map;

public class YYNoticSDK {
    private static final YYNoticSDK ourInstance = new YYNoticSDK();

    private static final String CHANNEL_ID = "yy_notic";
    private static final String EXTRA_NOTIC_ID = "noticId";
    private static final String EXTRA_VIEW_ID = "viewId";

    private Context mContext;
    private BroadcastReceiver mReceiver;
    private final Map<Integer, OnRemoteViewClickListener> mListeners = new HashMap<>();

    public static YYNoticSDK getInstance() {
        return ourInstance;
    }

    private YYNoticSDK() {
    }

    public interface OnRemoteViewClickListener {
        void click(int id, int viewID);
    }

    private String getAction() {
        return mContext.getPackageName() + ".YYNOTIC_CLICK";
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int id = intent.getIntExtra(EXTRA_NOTIC_ID, 0);
                OnRemoteViewClickListener listener = mListeners.get(id);
                if (listener != null) {
                    listener.click(id, intent.getIntExtra(EXTRA_VIEW_ID, 0));
                }
            }
        };
        IntentFilter filter = new IntentFilter(getAction());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }
    }

    public void destroy() {
        mContext.unregisterReceiver(mReceiver);
        mListeners.clear();
    }

    /**
     * Shows notification noticId built from layoutId. The two booleans are accepted and not used.
     */
    public void view(Context context, int noticId, int layoutId, int smallIconId, boolean b1, boolean b2,
                     OnRemoteViewClickListener listener, int... clickViewIds) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_LOW));
        }
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);
        for (int viewId : clickViewIds) {
            Intent intent = new Intent(getAction());
            intent.setPackage(context.getPackageName());
            intent.putExtra(EXTRA_NOTIC_ID, noticId);
            intent.putExtra(EXTRA_VIEW_ID, viewId);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, viewId, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(viewId, pendingIntent);
        }
        mListeners.put(noticId, listener);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIconId)
                .setCustomContentView(remoteViews)
                .setOngoing(true);
        manager.notify(noticId, builder.build());
    }

    public void cancelNotic(Context context, int noticId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(noticId);
        mListeners.remove(noticId);
    }
}
