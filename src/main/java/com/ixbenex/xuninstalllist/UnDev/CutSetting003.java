/*
 * Settings screen for the floating CutView. It mirrors four stored values, size, alpha, ball type
 * and result type, on two seek bars and six radio buttons, and writes any change back through
 * DataUtil. Setup runs in order: layout, then initView binds the widgets, then init restores the
 * bars and hooks their listeners. onResume refreshes the radio buttons from storage every time the
 * activity resumes. Each save then calls showFloatView(FloatEnum.CutView) on the MyApp instance.
 */
package com.ixbenex.xuninstalllist.UnDev;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.ixbenex.xuninstalllist.AD.MyApp;
import com.ixbenex.xuninstalllist.Activity.BaseActivity;
import com.ixbenex.xuninstalllist.App.FloatEnum;
import com.ixbenex.xuninstalllist.R;
import com.ixbenex.xuninstalllist.Util.DataUtil;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;

public class CutSetting003 extends BaseActivity implements View.OnClickListener {

    /**
     * Bound in initView; these are null before that call.
     */
    TitleBarView mIdSettingTitle;
    RadioButton mIdBtToast;
    RadioButton mIdBtShare;
    RadioButton mIdBtEdit;
    RadioButton mIdBtMove;
    RadioButton mIdBtStop;
    RadioButton mIdBtSlide;
    SeekBar mIdBallSeekbarAlpha;
    SeekBar mIdBallSeekbarWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_setting);
        // This order matters: init reads fields that only initView fills.
        initView();
        init();
    }

    private void init() {
        mIdSettingTitle.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View view) {
                // The back button finishes the screen; menu and title taps are ignored.
                finish();
            }

            @Override
            public void onMenuClick(View view) {

            }

            @Override
            public void onTitleClick(View view) {

            }
        });

        // The stored size is shown divided by ten with truncation, so 92 becomes position 9. The
        // bar is positioned before its listener exists, so the restore does not trigger a save.
        int size = DataUtil.getSize(this);
        mIdBallSeekbarWidth.setProgress(size/10);
        mIdBallSeekbarWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Called for programmatic and user moves alike. Position 9 is saved as 90,
                // followed by a float view notification.
                int progress = i * 10;
                Log.d("CutSettingActivity", "悬浮球大小i是:" + progress);
                DataUtil.setSize(CutSetting003.this,progress);
                //悬浮球大小发生变化,应该通知显示
                MyApp.getInstance().showFloatView(FloatEnum.CutView);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The same tenfold mapping applies to alpha: stored 30 gives position 3. The bar is set
        // before its listener is attached.
        int alpha = DataUtil.getAlpha(this);
        mIdBallSeekbarAlpha.setProgress(alpha/10);
        mIdBallSeekbarAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                int progress = i ;
                Log.d("CutSettingActivity", "透明度i是:" + progress);
                // Scaling is done in the call, so position 3 is saved as 30 while the log prints
                // 3.
                DataUtil.setAlpha(CutSetting003.this,progress*10);
                //透明度发生变化,应该通知显示
                MyApp.getInstance().showFloatView(FloatEnum.CutView);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }




    @Override
    public void onResume() {
        super.onResume();

        // Evaluated on each resume. 0, 1 and 2 select move, stop and slide; other values check
        // nothing.
        int ballType = DataUtil.getBallType(MyApp.getContext());
        switch (ballType) {
            case 0:
                mIdBtMove.setChecked(true);
                break;
            case 1:
                mIdBtStop.setChecked(true);
                break;
            case 2:
                mIdBtSlide.setChecked(true);
                break;
        }

        // Result codes 0, 1 and 2 correspond to toast, share and edit, as set by onClick.
        int resultType = DataUtil.getResultType(MyApp.getContext());
        switch (resultType) {
            case 0:
                mIdBtToast.setChecked(true);
                break;
            case 1:
                mIdBtShare.setChecked(true);
                break;
            case 2:
                mIdBtEdit.setChecked(true);
                break;
        }
    }

    private void initView() {
        mIdSettingTitle = findViewById(R.id.id_setting_title);
        mIdBtToast = findViewById(R.id.id_bt_toast);
        mIdBtShare = findViewById(R.id.id_bt_share);
        mIdBtEdit = findViewById(R.id.id_bt_edit);
        mIdBtMove = findViewById(R.id.id_bt_move);
        mIdBtStop = findViewById(R.id.id_bt_stop);
        mIdBtSlide = findViewById(R.id.id_bt_slide);
        mIdBallSeekbarAlpha = findViewById(R.id.id_ball_seekbar_alpha);
        mIdBallSeekbarWidth = findViewById(R.id.id_ball_seekbar_width);

        // One shared handler for the six radio buttons; the seek bars use the listeners set in
        // init.
        mIdBtToast.setOnClickListener(this);
        mIdBtShare.setOnClickListener(this);
        mIdBtEdit.setOnClickListener(this);
        mIdBtMove.setOnClickListener(this);
        mIdBtStop.setOnClickListener(this);
        mIdBtSlide.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // These codes must stay in step with the switches in onResume that decode them. The
        // notification below follows every click regardless of branch.
        switch (v.getId()) {
            case R.id.id_bt_toast:
                DataUtil.setResultType(MyApp.getContext(), 0);
                break;
            case R.id.id_bt_share:
                DataUtil.setResultType(MyApp.getContext(), 1);
                break;
            case R.id.id_bt_edit:
                DataUtil.setResultType(MyApp.getContext(), 2);
                break;
            case R.id.id_bt_move:
                DataUtil.setBallType(MyApp.getContext(), 0);
                break;
            case R.id.id_bt_stop:
                DataUtil.setBallType(MyApp.getContext(), 1);
                break;
            case R.id.id_bt_slide:
                DataUtil.setBallType(MyApp.getContext(), 2);
                break;
        }

        //判断类型发生变化,应该通知显示
        MyApp.getInstance().showFloatView(FloatEnum.CutView);
    }
}
