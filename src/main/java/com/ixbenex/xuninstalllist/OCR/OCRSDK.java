/*
 * Wraps the Baidu OCR SDK to turn an image file into text for the caller. init() requests the
 * access token once. startOCR() then meters use with a per-day counter unless ADSDK.mIsGDT is set,
 * and after three uses in a day it asks the user to watch an ad, which resets the counter.
 * recognize() runs general text recognition and passes either the joined words or an error message
 * to the same callback. The counter lives in SharedPreferences. When external storage is
 * available, it is also kept as JSON in a file under AndroidData, and getAccountingNum reads that
 * file instead of the preferences.
 */
package com.ixbenex.xuninstalllist.OCR;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;
import com.google.gson.Gson;
import com.ixbenex.xuninstalllist.AD.ADSDK;
import com.ixbenex.xuninstalllist.AD.MyApp;
import com.ixbenex.xuninstalllist.Util.LayoutDialogUtil;
import com.ixbenex.xuninstalllist.Util.LogUtil;
import com.ixbenex.xuninstalllist.Util.TimeUtils;
import com.brabevel.yypermissionlibrary.SDK.YYPerUtils;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;

/**
 * 类功能说明:识图
 */
public class OCRSDK {

    private static final String TAG = "OCRSDK";
    private static final OCRSDK ourInstance = new OCRSDK();

    public static OCRSDK getInstance() {
        return ourInstance;
    }

    private OCRSDK() {
    }

    public interface OnOCRResultListener{
        void result(String msg);
    }

    /**
     * The token result is only logged; callers get no success or failure signal from init().
     */
    public void init(){
        OCR.getInstance(MyApp.getContext()).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                LogUtil.d(TAG,"获取token成功");
            }

            @Override
            public void onError(OCRError error) {
                LogUtil.d(TAG,"获取token失败");
            }
        }, MyApp.getContext());
    }



    /**
     * The count is read and then stored as num + 1 before deciding, so every attempt counts, even
     * one later cancelled. Example: a stored count of 2 becomes 3 and recognition runs; the next
     * call reads 3, stores 4, and shows the dialog. That gives three free runs per day, for counts
     * 0, 1 and 2.
     */
    public void startOCR(Context context,String path, OnOCRResultListener onOCRResultListener){
        if(ADSDK.mIsGDT){
            recognize(context,path,onOCRResultListener);
        }else{
            int num = getAccountingNum(MyApp.getContext(), TimeUtils.getAlarmTimeDay());
            setAccountingNum(MyApp.getContext(),TimeUtils.getAlarmTimeDay(),num + 1);

            // If the user cancels or the ad is not finished, onOCRResultListener is never called,
            // so callers must not wait on it.
            if(num >= 3){
                LayoutDialogUtil.showSureDialog(MyApp.getContext(), "温馨提示", "为避免部分用户恶意调用接口，同时为了软件可持续发展，每天超出3次后，需完整观看广告才可继续识别哦，希望理解！",
                        true, true, "取消", "增加3次", new LayoutDialogUtil.OnResultClickListener() {
                            @Override
                            public void result(boolean isSuccess) {
                                if(isSuccess){
                                    ADSDK.getInstance().showAD(MyApp.getContext(), false, new ADSDK.OnADFinishListener() {
                                        @Override
                                        public void result(boolean isSuccess) {
                                            if(isSuccess){
                                                // Resetting to 0 before recognizing gives the three
                                                // further free runs that the button label offers:
                                                // the next calls read 0, 1 and 2.
                                                setAccountingNum(MyApp.getContext(),TimeUtils.getAlarmTimeDay(),0);
                                                recognize(context,path,onOCRResultListener);
                                            }else{
                                                ToastUtil.err("需要观看完整广告哦！");
                                            }
                                        }
                                    });

                                }
                            }
                        });
            }else{
                recognize(context,path,onOCRResultListener);
            }
        }
    }

    /**
     * Both success and failure reach the caller through the same result(String), so the listener
     * can tell them apart only by content; a missing path becomes an empty new file before it is
     * sent.
     */
    private void recognize(Context context,String path, OnOCRResultListener onOCRResultListener){
        try {
            final File file = new File(path);
            if(!file.exists()){
                file.createNewFile();
            }
            final StringBuffer sb = new StringBuffer();
            GeneralBasicParams generalBasicParams = new GeneralBasicParams();
            // Direction detection is enabled so rotated images can still be read.
            generalBasicParams.setDetectDirection(true);
            generalBasicParams.setImageFile(file);
            OCR.getInstance(context).recognizeGeneralBasic(generalBasicParams, new OnResultListener<GeneralResult>() {
                @Override
                public void onResult(GeneralResult result) {
                    // Each recognized word block goes on its own line; for example, blocks "Hello"
                    // and "World" give "Hello\nWorld\n".
                    for (WordSimple wordSimple : result.getWordList()) {
                        sb.append(wordSimple.getWords());
                        sb.append("\n");
                    }
                    String content = sb.toString();
                    if(onOCRResultListener != null){
                        onOCRResultListener.result(content);
                    }
                }

                @Override
                public void onError(OCRError error) {
                    LogUtil.d(TAG, "onResult: 文字识别失败：" + error.getMessage());
                    if(onOCRResultListener != null){
                        // Appending "" turns a null error message into the text "null" rather than
                        // passing null.
                        onOCRResultListener.result(error.getMessage()+"");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if(onOCRResultListener != null){
                onOCRResultListener.result("识别错误："+e.getMessage());
            }
        }
    }

    /**
     * Without external storage, the count comes from prefs key "setAccountingNum" plus time,
     * defaulting to 0. With it, the JSON file is used, and the time argument is ignored: a stored
     * count is returned only if its day equals today's TimeUtils.getAlarmTimeDay(). A missing
     * file, a file from another day or a null parse all yield 0.
     */
    public static int getAccountingNum(Context context,String time) {
        if(!YYPerUtils.hasSD()){
            SharedPreferences sharedPreferences = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
            return sharedPreferences.getInt("setAccountingNum"+time,0);
        }else{
            int num = 0;
            File file = new File(Environment.getExternalStorageDirectory()+"/AndroidData",ADSDK.appFlag+"ocr.jar");
            if(file.exists()){
                String jsonString = getFileString(file);
                Gson gson = new Gson();
                NumBean numBean = gson.fromJson(jsonString, NumBean.class);
                if(numBean != null){
                    String day = numBean.getDay();
                    if(!TextUtils.isEmpty(day) && day.equals(TimeUtils.getAlarmTimeDay())){
                        num = numBean.getNum();
                    }
                }

                LogUtil.d(TAG,"num0000:"+num);
            }
            return num;
        }
    }


    /**
     * The prefs value is always written, and the file copy is also written when external storage
     * exists; the file is stamped with today's day rather than the time argument.
     */
    public static void setAccountingNum(Context context,String time,int num) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt("setAccountingNum"+time,num).commit();
        if(YYPerUtils.hasSD()){
            OCRSDK.saveOCRNum(TimeUtils.getAlarmTimeDay(),num);
        }
    }

    /**
     * Each call overwrites the whole file with one JSON object built from NumBean, creating the
     * AndroidData folder first if needed; any failure is printed and the file is left as it was.
     */
    public static void saveOCRNum(String time,int num){
        try {
            NumBean numBean = new NumBean(time, num);
            Gson gson = new Gson();
            String json = gson.toJson(numBean);

            File folder = new File(Environment.getExternalStorageDirectory()+"/AndroidData");
            if(!folder.exists()){
                folder.mkdirs();
            }
            File file = new File(Environment.getExternalStorageDirectory()+"/AndroidData",ADSDK.appFlag+"ocr.jar");
            if(!file.exists()){
                String parentPath = file.getParent();
                new File(parentPath).mkdirs();
                file.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(file);
            out.write(json.getBytes());
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Lines are joined without separators, so newlines in the file are dropped. A missing file
     * returns null, and a read error returns whatever was read so far.
     */
    public static String getFileString(File file) {
        if(file.exists()) {
            String fileStr = "";
            InputStream in = null;
            BufferedReader reader = null;
            try {
                in = new FileInputStream(file);
                reader = new BufferedReader(new InputStreamReader(in));
                String tmp = null;
                while((tmp = reader.readLine()) != null) {
                    fileStr += tmp;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    reader.close();
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return fileStr;
        } else {
            return null;
        }
    }

    /**
     * Returns the lowercase hex MD5 of the string's default-charset bytes, or an empty string if
     * hashing fails.
     */
    public static String strToMD5(String res) {
        String md5Res = new String();

        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            algorithm.update(res.getBytes());
            byte[] digest = algorithm.digest();
            StringBuffer hexString = new StringBuffer("");

            for(int i = 0; i < digest.length; ++i) {
                int b = digest[i];
                // Java bytes are signed, so negatives are shifted into 0..255 and zero-padded to
                // two digits; for example, byte -1 becomes 255, giving "ff", and byte 10 gives
                // "0a", for 32 characters in all.
                if (b < 0) {
                    b += 256;
                }

                if (b < 16) {
                    hexString.append("0");
                }

                hexString.append(Integer.toHexString(b));
            }

            md5Res = hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return md5Res;
    }
}
