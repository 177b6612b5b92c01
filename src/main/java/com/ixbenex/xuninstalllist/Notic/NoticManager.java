/*
 * Posts and removes the screenshot toolbar notification and handles taps on its buttons. show()
 * records the notification as shown in SharedPreferences, then posts a custom layout through
 * YYNoticSDK with a click listener. The listener branches on the tapped view. Full-screen and
 * region capture first collapse the status bar, wait, capture through YYScreenCutSDK and save a
 * PNG into the DataUtil save folder. The history button opens HistoryActivity, and the close
 * button cancels the notification. hide() clears the stored flag and cancels the same ID, and
 * getNoticValue() lets callers read that flag.
 */
package com.ixbenex.xuninstalllist.Notic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixbenex.xuninstalllist.AD.MyApp;
import com.ixbenex.xuninstalllist.Activity.HistoryActivity;
import com.ixbenex.xuninstalllist.R;
import com.ixbenex.xuninstalllist.Util.DataUtil;
import com.ixbenex.xuninstalllist.Util.TimeUtils;
import com.brabevel.yynoticlibrary.YYNoticSDK;
import com.brabevel.yyscreencutlibrary.SDK.YYScreenCutSDK;

import java.io.File;

/**
 * 类功能说明:通知栏管理
 */
public class NoticManager {
    /**
     * Eagerly created single instance, so every caller shares one manager.
     */
    private static final NoticManager ourInstance = new NoticManager();

    public static NoticManager getInstance() {
        return ourInstance;
    }

    private NoticManager() {
    }


    /**
     * The preference is written as true before the notification is posted, so getNoticValue()
     * reports true even if posting fails; only CutNotic has a case, so other constants would only
     * set the flag.
     */
    public void show(NoticEnum noticEnum){
        setNoticValue(MyApp.getContext(),noticEnum,true);
        switch (noticEnum){
            case CutNotic:
                // The four view IDs passed after the listener are exactly the ones the switch in
                // click() handles; id in the callback is the notification's own ID, which the
                // close branch uses to cancel it.
                YYNoticSDK.getInstance().view(MyApp.getContext(), noticEnum.getNoticID(), R.layout.item_notice, R.drawable.icon_small, false, false, new YYNoticSDK.OnRemoteViewClickListener() {
                    @Override
                    public void click(int id, int viewID) {
                        switch (viewID){
                            case R.id.id_full_layout:
                                // The shade is collapsed first so the notification panel is not
                                // captured, and the 500 ms sleep gives it time to close; an
                                // interrupted sleep is only printed and the capture still runs.
                                StabarUtils.closeNotification(MyApp.getContext());
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                YYScreenCutSDK.getInstance().cutFull(MyApp.getContext(), new YYScreenCutSDK.OnCutListener() {
                                    @Override
                                    public void result(boolean result, Bitmap bitmap) {
                                        // A failed capture saves nothing and gives the user no
                                        // message.
                                        if(result){
                                            try {
                                                String savePath = DataUtil.getSaveFolder(MyApp.getContext());
                                                File folder = new File(savePath);
                                                // mkdirs() is needed because the save folder may not
                                                // exist on first use; its return value is ignored.
                                                if(!folder.exists()){
                                                    folder.mkdirs();
                                                }
                                                // Each capture gets a fresh name from
                                                // TimeUtils.createID() plus ".png", so captures do
                                                // not overwrite each other as long as the IDs
                                                // differ.
                                                File file = new File(savePath, TimeUtils.createID()+".png");
                                                if(!file.exists()){
                                                    String parentPath = file.getParent();
                                                    // If the file has no parent path, a new name in the
                                                    // app's internal files directory is used instead;
                                                    // otherwise the parent is ensured and an empty file
                                                    // is created for saveImg to write into.
                                                    if(TextUtils.isEmpty(parentPath)){
                                                        file = new File(MyApp.getContext().getFilesDir(), TimeUtils.createID()+".png");
                                                    }else{
                                                        new File(parentPath).mkdirs();
                                                        file.createNewFile();
                                                    }
                                                }
                                                // The "cut" tag matches the extra that the history
                                                // button sends, tying these images to that list.
                                                MyApp.getInstance().saveImg(bitmap,file,"cut");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                                break;
                            case R.id.id_cut_layout:
                                StabarUtils.closeNotification(MyApp.getContext());
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // Same collapse, wait and save steps as the full-screen branch,
                                // but through cutRect with a null second argument passed as it
                                // stands.
                                YYScreenCutSDK.getInstance().cutRect(MyApp.getContext(),null, new YYScreenCutSDK.OnCutListener() {
                                    @Override
                                    public void result(boolean result, Bitmap bitmap) {
                                        if(result){
                                            try {
                                                String savePath = DataUtil.getSaveFolder(MyApp.getContext());
                                                File folder = new File(savePath);
                                                if(!folder.exists()){
                                                    folder.mkdirs();
                                                }
                                                File file = new File(savePath, TimeUtils.createID()+".png");
                                                if(!file.exists()){
                                                    String parentPath = file.getParent();
                                                    if(TextUtils.isEmpty(parentPath)){
                                                        file = new File(MyApp.getContext().getFilesDir(), TimeUtils.createID()+".png");
                                                    }else{
                                                        new File(parentPath).mkdirs();
                                                        file.createNewFile();
                                                    }
                                                }
                                                MyApp.getInstance().saveImg(bitmap,file,"cut");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                                break;
                            case R.id.id_imglist_layout:
                                StabarUtils.closeNotification(MyApp.getContext());
                                Intent intent = new Intent(MyApp.getContext(), HistoryActivity.class);
                                intent.putExtra("flag","cut");
                                // FLAG_ACTIVITY_NEW_TASK is required because the application
                                // context is not an Activity; without it startActivity throws.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  //从非Activity的上下文启动，需要新任务标志
                                MyApp.getContext().startActivity(intent);
                                break;
                            case R.id.id_close:
                                // Closing from the notification clears DataUtil's cut flag but
                                // does not call setNoticValue, so getNoticValue() still returns
                                // true afterwards, unlike after hide().
                                YYNoticSDK.getInstance().cancelNotic(MyApp.getContext(),id);
                                DataUtil.setCutNotic(MyApp.getContext(),false);
                                break;
                        }
                    }
                }, R.id.id_full_layout, R.id.id_cut_layout, R.id.id_imglist_layout, R.id.id_close);
                break;
        }
    }

    /**
     * This reverses show(): it stores false and cancels the same notification ID.
     */
    public void hide(NoticEnum noticEnum){
        setNoticValue(MyApp.getContext(),noticEnum,false);
        YYNoticSDK.getInstance().cancelNotic(MyApp.getContext(), noticEnum.getNoticID());
    }




    /**
     * The key is "setNoticValue" plus the constant's name, for example "setNoticValueCutNotic", in
     * the "NoticManager" prefs file; commit() writes synchronously before returning.
     */
    public static void setNoticValue(Context context, NoticEnum noticEnum,boolean showNotic){
        context.getSharedPreferences("NoticManager", Context.MODE_PRIVATE).edit().putBoolean("setNoticValue"+noticEnum.toString(),showNotic).commit();
    }



    /**
     * This returns false when show() or hide() has never run for this constant.
     */
    public static boolean getNoticValue(Context context, NoticEnum noticEnum){
        return context.getSharedPreferences("NoticManager", Context.MODE_PRIVATE).getBoolean("setNoticValue"+noticEnum.toString(),false);
    }
}
