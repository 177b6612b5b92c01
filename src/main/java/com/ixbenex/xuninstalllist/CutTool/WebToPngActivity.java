/*
 * Loads the first web address found in the typed text into a WebView, then draws the whole page
 * into a bitmap and saves it as a PNG. The load button pulls the address out with a regex and
 * passes it to loadWebByUrl. That method shows a loading dialog and installs a WebViewClient. When
 * the page finishes, the client hides the dialog and reveals the share button. The share button
 * asks for storage permission and then calls getSnapshot. getSnapshot renders the page with
 * getSSBitmap, and saveBitmap writes the file, records it in history and closes the screen.
 */
package com.ixbenex.xuninstalllist.CutTool;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbenex.xuninstalllist.AD.MyApp;
import com.ixbenex.xuninstalllist.Activity.BaseActivity;
import com.ixbenex.xuninstalllist.Bean.SQL.HistoryBeanSqlUtil;
import com.ixbenex.xuninstalllist.R;
import com.ixbenex.xuninstalllist.Util.DataUtil;
import com.ixbenex.xuninstalllist.Util.ImgUtil;
import com.ixbenex.xuninstalllist.Util.StateBarUtil;
import com.ixbenex.xuninstalllist.Util.TimeUtils;
import com.brabevel.yypermissionlibrary.SDK.OnPerListener;
import com.brabevel.yypermissionlibrary.SDK.YYPerUtils;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.brabevel.yyviewsdklibrary.LoadingDialog;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 网页截图
 */
public class WebToPngActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 允许绘制整个网页内容，而不只是可见区域
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
        setContentView(R.layout.activity_web_to_png);
        // initView assigns every view field, so it must run before the status-bar padding, setEdit
        // and setTitle, which all read those fields.
        initView();
        StateBarUtil.immersive(this);
        StateBarUtil.setPadding(this, mIdTitleBar);
        setEdit();
        setTitle();
    }

    private static final String TAG = "WebToPngActivity";
    TitleBarView mIdTitleBar;
    EditText mIdEdit;
    ImageView mIdClear;
    TextView mIdBtLoad;
    WebView mWebView;
    TextView mIdShare;

    /**
     * Keeps the clear icon in step with the input: it is visible only while the field holds at
     * least one character.
     */
    private void setEdit() {
        mIdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Null or empty text hides the icon. For example, after the clear button sets the
                // text to "", onTextChanged runs with an empty string and the icon goes away.
                if (s != null) {
                    if (TextUtils.isEmpty(s.toString())) {
                        mIdClear.setVisibility(View.GONE);
                    } else {
                        mIdClear.setVisibility(View.VISIBLE);
                    }
                } else {
                    mIdClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    private void setTitle() {
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMenuClick(View view) {

            }

            @Override
            public void onTitleClick(View view) {

            }
        });
    }


    /**
     * Installs a fresh WebViewClient on every call, then loads the address. The loading dialog
     * shown first is closed either in onPageFinished or in the catch block.
     */
    private void loadWebByUrl(String url) {
        LoadingDialog.show(this, LoadingDialog.DialogType.CENTER, true, "");
        try {
            WebSettings webSettings = mWebView.getSettings();
            // 支持js交互
            webSettings.setJavaScriptEnabled(true);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url == null) {
                        return false;
                    }
                    // http and https links keep loading inside this WebView. Any other scheme goes
                    // to an ACTION_VIEW intent. If starting that intent throws, returning false
                    // hands the link back to the WebView.
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        view.loadUrl(url);
                        return true;
                    }
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        return false;
                    }

                }


                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    LoadingDialog.hidden();

                    // The share button appears only after a page has finished loading, so a
                    // snapshot is taken only once a page is loaded.
                    mIdShare.setVisibility(View.VISIBLE);

                }
            });
            mWebView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
            LoadingDialog.hidden();
            ToastUtil.err(e.getMessage());
        }

    }


    /**
     * Renders the current page and saves it in one step. saveBitmap finishes the activity when it
     * succeeds.
     */
    private void getSnapshot() {
        Bitmap bitmap = getSSBitmap();
        saveBitmap(bitmap);
    }


    // 取得webview截图
    private Bitmap getSSBitmap() {
        // The bitmap height is the content height multiplied by the scale and rounded to the
        // nearest pixel. For example, a content height of 2000 at scale 2.625 gives 5250 + 0.5,
        // which the int cast turns into 5250.
        float scale = mWebView.getScale();//得到缩放的比例
        int h = (int) (mWebView.getContentHeight() * scale + 0.5);
        // The width is the view's on-screen width. ARGB_8888 stores 4 bytes per pixel, so a 1080 ×
        // 5250 capture takes about 22.7 MB.
        Bitmap bitmap = Bitmap.createBitmap(mWebView.getWidth(), h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        mWebView.draw(canvas);
        return bitmap;
    }

    // 保存图片
    private void saveBitmap(Bitmap bitmap) {
        try {
            // The save folder comes from the stored setting, and mkdirs creates it when it is
            // missing.
            String folder = DataUtil.getSaveFolder(MyApp.getContext());
            File folderFile = new File(folder);
            if (!folderFile.exists()) {
                folderFile.mkdirs();
            }
            // Each PNG is named with a new TimeUtils.createID() value.
            File file = new File(folder, TimeUtils.createID() + ".png");

            // If the file does not exist yet, it is created under its parent directory. When the
            // parent path is empty, the target switches to the app's files directory with a new
            // ID.
            if (!file.exists()) {
                String parent = file.getParent();
                if (TextUtils.isEmpty(parent)) {
                    file = new File(MyApp.getContext().getFilesDir(), TimeUtils.createID() + ".png");
                } else {
                    //先得到文件的上级目录，并创建上级目录，在创建文件
                    File fileParent = new File(parent);
                    fileParent.mkdirs();
                    file.createNewFile();
                }

            }

            // The path is added to history under type "edit" before the bitmap is written. The
            // activity closes only after both steps succeed. On any exception an error toast
            // shows and the screen stays open.
            HistoryBeanSqlUtil.getInstance().addPath(file.getAbsolutePath(), "edit");
            ImgUtil.saveBitmapToFile(bitmap, file);
            ToastUtil.success("保存成功！");
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.err("保存失败");
        }
    }

    /**
     * Binds the views and sends clicks on clear, load and share to onClick.
     */
    private void initView() {
        mIdTitleBar = findViewById( R.id.id_title_bar );
        mIdEdit = findViewById( R.id.id_edit );
        mIdClear = findViewById( R.id.id_clear );
        mIdBtLoad = findViewById( R.id.id_bt_load );
        mWebView = findViewById( R.id.webView );
        mIdShare = findViewById( R.id.id_share );

        mIdClear.setOnClickListener( this );
        mIdBtLoad.setOnClickListener( this );
        mIdShare.setOnClickListener( this );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_clear:
                mIdEdit.setText("");
                break;
            case R.id.id_bt_load:


                // The input is trimmed first. If only whitespace is left, an error toast shows and
                // nothing loads.
                String edit = mIdEdit.getText().toString().trim();
                if (TextUtils.isEmpty(edit)) {
                    ToastUtil.err("请先复制内容到左边输入框！");
                    return;
                }


                // 创建 Pattern 对象
                Pattern r = Pattern.compile("(http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?");

                // 现在创建 matcher 对象
                Matcher m = r.matcher(edit);
                List<String> list = new ArrayList<>();
                while (m.find()) {
                    list.add(m.group(0));
                }
                if (list.size() > 0) {
                    loadWebByUrl(list.get(0));
                } else {
                    ToastUtil.err("请输入正确网址");
                }


                break;

            case R.id.id_share:


                // The callback runs getSnapshot whatever success value it receives. If writing
                // fails, saveBitmap's catch block shows the failure toast.
                YYPerUtils.sdMIThree(WebToPngActivity.this, "本地存储权限申请目的：\n读取本地文件、文件分享、文件保存", new OnPerListener() {
                    @Override
                    public void result(boolean success, String msg) {
                        getSnapshot();
                    }
                });

                break;
        }
    }
}
