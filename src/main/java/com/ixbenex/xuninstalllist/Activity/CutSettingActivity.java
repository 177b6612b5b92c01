/*
 * Settings screen for the floating ball shown as FloatEnum.CutView. Two seek bars edit the stored
 * size and alpha, and six radio buttons pick a ball type and a result type, all saved through
 * DataUtil. onCreate binds the views first, then init loads the slider values and attaches
 * listeners. onResume checks the radio buttons from storage. Every change is written at once and
 * followed by MyApp.getInstance().showFloatView(FloatEnum.CutView).
 */
package com.ixbenex.xuninstalllist.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.ixbenex.xuninstalllist.AD.MyApp;
import com.ixbenex.xuninstalllist.App.FloatEnum;
import com.ixbenex.xuninstalllist.R;
import com.ixbenex.xuninstalllist.Util.DataUtil;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;

public class CutSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These view fields stay null until initView runs, so init and onResume depend on onCreate
     * calling initView first.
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
        // initView must come before init, because init uses the title bar and seek bars that
        // initView looks up.
        initView();
        init();
    }
    private void init() {

        // Only the back action does anything here; it finishes this screen, while title and menu
        // clicks are ignored.
        mIdSettingTitle.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onMenuClick(View view) {

            }

            @Override
            public void onBackClick(View view) {
                CutSettingActivity.this.finish();
            }
        });

        // Stored size is ten times the slider scale, so a stored 150 shows as progress 15. Integer
        // division drops the remainder, so 155 also shows as 15. The progress is set before the
        // listener is attached, so this first sync neither writes back nor refreshes the ball.
        int size = DataUtil.getSize(this);
        mIdBallSeekbarWidth.setProgress(size / 10);

        mIdBallSeekbarWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Converts progress back to the stored unit, so progress 20 saves 200. The
                // callback ignores whether the user moved the bar, and it runs on every step, so
                // each step of a drag writes storage and refreshes the ball.
                i=i*10;
                Log.d("CutSettingActivity", "悬浮球大小i是:"+i);
                DataUtil.setSize(CutSettingActivity.this,i);

                //刷新悬浮球切题状态
                MyApp.getInstance().showFloatView(FloatEnum.CutView);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        int alpha = DataUtil.getAlpha(this);
        // Alpha uses the same tenfold scale as size: a stored 80 shows as progress 8, and moving
        // to 5 stores 50.
        mIdBallSeekbarAlpha.setProgress(alpha/10);

        mIdBallSeekbarAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Log.d("CutSettingActivity", "透明度i是:"+i);
                DataUtil.setAlpha(CutSettingActivity.this,i*10);
                //刷新悬浮球切题状态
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
        // Runs each time the screen returns to the foreground, so it reflects values stored
        // elsewhere. Codes 0, 1 and 2 map to move, stop and slide; any other stored value checks
        // none of these buttons.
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

        // Result codes 0, 1 and 2 map to toast, share and edit, which are the same codes onClick
        // writes.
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

        // All six radio buttons report to this activity's onClick, while the seek bars use the
        // listeners attached in init.
        mIdBtToast.setOnClickListener(this);
        mIdBtShare.setOnClickListener(this);
        mIdBtEdit.setOnClickListener(this);
        mIdBtMove.setOnClickListener(this);
        mIdBtStop.setOnClickListener(this);
        mIdBtSlide.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Each button stores the code that onResume reads back, so the two mappings must change
        // together.
        switch (view.getId()) {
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
        // Runs after the switch on every click, even when the current option is re-selected, so
        // the ball is refreshed each time.
        MyApp.getInstance().showFloatView(FloatEnum.CutView);
    }
}
