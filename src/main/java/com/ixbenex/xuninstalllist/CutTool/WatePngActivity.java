/*
 * Lets the user lay a text watermark over an image and save the combined result. The image path
 * arrives as the "imgPath" intent extra and is shown with Glide. Text, rotation, font size, alpha
 * and colour are all persisted through DataUtil. After any change, showText reads the stored
 * values back and rebuilds the WaterMarkBg drawable as the background of mIdText. Saving snapshots
 * mIdSaveLayout, writes it as a PNG in the save folder, records it in HistoryBeanSqlUtil with type
 * "edit" and closes the screen.
 */
package com.ixbenex.xuninstalllist.CutTool;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixbenex.xuninstalllist.AD.MyApp;
import com.ixbenex.xuninstalllist.Activity.BaseActivity;
import com.ixbenex.xuninstalllist.Bean.SQL.HistoryBeanSqlUtil;
import com.ixbenex.xuninstalllist.R;
import com.ixbenex.xuninstalllist.Util.DataUtil;
import com.ixbenex.xuninstalllist.Util.ImgUtil;
import com.ixbenex.xuninstalllist.Util.TimeUtils;
import com.ixbenex.xuninstalllist.View.WaterMarkBg;
import com.brabevel.yycolorpickerlibrary.Core.YYColorPickerSDK;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.brabevel.yyviewsdklibrary.View.MyEditView;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WatePngActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "WatePngActivity";
    TitleBarView mIdTitleBar;
    TextView mIdSetting;
    ImageView mIdImg;
    TextView mIdText;
    MyEditView mIdEditView;
    SeekBar mIdSeekbarRotate;
    SeekBar mIdSeekbarSize;
    SeekBar mIdSeekbarAlpha;
    View mIdViewColor;
    RelativeLayout mIdSaveLayout;
    LinearLayout mIdSettingLayout;

    /**
     * Holds the "imgPath" intent extra, which is null when the extra is absent.
     */
    private String mImgPath;
    /**
     * showText replaces this drawable on every call, while the colour callback mutates whichever
     * one is current.
     */
    private WaterMarkBg mWaterMarkBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_png);
        initView();
        setTitle();

        mImgPath = getIntent().getStringExtra("imgPath");
        // Memory and disk caching are both off, so the file is decoded from disk each time;
        // content rewritten under the same path is never shown stale.
        Glide.with(MyApp.getContext()).load(mImgPath).apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).fitCenter()).into(mIdImg);

        mIdEditView.setOnTextChangeListener(new MyEditView.OnTextChangeListener() {
            @Override
            public void change(String content) {
                // Empty input is ignored, so clearing the field keeps the previously stored
                // watermark text.
                if(!TextUtils.isEmpty(content)) {
                    DataUtil.setWaterText(MyApp.getContext(), content);
                    showText();
                }
            }

            @Override
            public void onclick(String content) {

            }
        });
        mIdSeekbarRotate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so programmatic setProgress calls in onResume also persist
                // the value and redraw.
                DataUtil.setWaterDegree(MyApp.getContext(), progress);
                showText();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mIdSeekbarSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                DataUtil.setWaterFontSize(MyApp.getContext(), progress);
                showText();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mIdSeekbarAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                DataUtil.setWaterAlpha(MyApp.getContext(), progress);
                showText();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Renders from stored settings once, so mWaterMarkBg exists before any colour pick uses
        // it.
        showText();
    }

    private void showText() {
        List<String> list = new ArrayList<>();
        list.add(DataUtil.getWaterText(MyApp.getContext()));
        // Each call builds a new drawable from a one-element text list, using the stored degree
        // and font size.
        mWaterMarkBg = new WaterMarkBg(this, list, DataUtil.getWaterDegree(MyApp.getContext()), DataUtil.getWaterFontSize(MyApp.getContext()));
        mWaterMarkBg.setFontColor(DataUtil.getWaterColor(MyApp.getContext()));
        mIdText.setBackgroundDrawable(mWaterMarkBg);
        int alpha = DataUtil.getWaterAlpha(MyApp.getContext());
        // The stored alpha is divided by 100, so a stored 50 gives a view alpha of 0.5.
        mIdText.setAlpha(alpha / 100f);

    }

    /**
     * Pushes the stored settings into the widgets each time the screen resumes. Each setProgress
     * call triggers onProgressChanged, which writes the same value back and redraws.
     */
    @Override
    public void onResume() {
        super.onResume();
        mIdEditView.setText(DataUtil.getWaterText(MyApp.getContext()));
        mIdSeekbarRotate.setProgress(DataUtil.getWaterDegree(MyApp.getContext()));
        mIdSeekbarSize.setProgress(DataUtil.getWaterFontSize(MyApp.getContext()));
        mIdSeekbarAlpha.setProgress(DataUtil.getWaterAlpha(MyApp.getContext()));
        mIdViewColor.setBackgroundColor(DataUtil.getWaterColor(MyApp.getContext()));
    }

    private void setTitle() {
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onMenuClick(View v) {
                // The snapshot covers the on-screen layout of the image plus the overlay, so the
                // output size is the view's size, not the source file's.
                saveBitmap(viewToBitmap(mIdSaveLayout));
            }
        });
    }

    private void saveBitmap(Bitmap bitmap) {
        try {
            String mPath = DataUtil.getSaveFolder(MyApp.getContext());
            File file = new File(mPath);
            // Creates the save folder chain when it does not exist yet.
            if(!file.exists()){
                file.mkdirs();
            }
            File filePic = new File(mPath, TimeUtils.createID() + ".png");
            if (!filePic.exists()) {
                String parent = filePic.getParent();
                // With no parent path, the file goes into the app's internal files directory under
                // a fresh id, without being created in advance.
                if (TextUtils.isEmpty(parent)) {
                    filePic = new File(MyApp.getContext().getFilesDir(), TimeUtils.createID() + ".png");
                } else {
                    File dirs = new File(parent);
                    dirs.mkdirs();
                    filePic.createNewFile();
                }
            }
            // The history row is added before the image bytes are written. An exception from the
            // write is caught below, after the row already exists.
            HistoryBeanSqlUtil.getInstance().addPath(filePic.getAbsolutePath(), "edit");
            ImgUtil.saveBitmapToFile(bitmap, filePic);
            ToastUtil.success("保存成功！");
            // The screen closes only after the toast; on any exception it stays open with an
            // error toast.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.err("保存失败");
        }
    }


    /**
     * Returns the view's drawing cache, which matches the view's current laid-out size.
     */
    public static Bitmap viewToBitmap(View view) {
        view.buildDrawingCache();
        return view.getDrawingCache();
    }


    /**
     * Must run right after setContentView, because setTitle, the listeners in onCreate and
     * showText all dereference these fields.
     */
    private void initView() {
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mIdSetting = findViewById(R.id.id_setting);
        mIdImg = findViewById(R.id.id_img);
        mIdText = findViewById(R.id.id_text);
        mIdSaveLayout = findViewById(R.id.id_save_layout);
        mIdEditView = findViewById(R.id.id_edit_view);
        mIdSeekbarRotate = findViewById(R.id.id_seekbar_rotate);
        mIdSeekbarSize = findViewById(R.id.id_seekbar_size);
        mIdSeekbarAlpha = findViewById(R.id.id_seekbar_alpha);
        mIdViewColor = findViewById(R.id.id_view_color);
        mIdSettingLayout = findViewById(R.id.id_setting_layout);
        mIdSetting.setOnClickListener(this);
        mIdViewColor.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_setting:
                // Tapping the setting item toggles the settings panel between visible and gone.
                if (mIdSettingLayout.getVisibility() == View.VISIBLE) {
                    mIdSettingLayout.setVisibility(View.GONE);
                } else {
                    mIdSettingLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.id_view_color:
                // The picker opens with red preselected; the chosen colour is persisted before the
                // current overlay is redrawn.
                YYColorPickerSDK.getInstance().choseColor(this, Color.RED, true, new YYColorPickerSDK.OnColorListener() {
                    @Override
                    public void result(int color, String colorStr) {
                        DataUtil.setWaterColor(MyApp.getContext(), color);
                        mIdViewColor.setBackgroundColor(color);
                        // This relies on showText having already run in onCreate; the colour is
                        // applied to the existing drawable, which is then reassigned so the view
                        // redraws.
                        mWaterMarkBg.setFontColor(color);
                        mIdText.setBackgroundDrawable(mWaterMarkBg);
                    }
                });
                break;
            default:
                break;
        }
    }
}
