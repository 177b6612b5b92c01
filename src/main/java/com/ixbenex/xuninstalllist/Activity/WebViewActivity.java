/*
 * Shows a web page inside the app. The page title and address come from the "title" and "url"
 * extras, and the title bar's back button finishes the activity. A loading dialog is shown and
 * JavaScript is enabled before the page loads. Followed links load in the same WebView, and the
 * dialog is hidden whenever a page finishes.
 */
package com.ixbenex.xuninstalllist.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixbenex.xuninstalllist.R;
import com.brabevel.yyviewsdklibrary.LoadingDialog;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;

public class WebViewActivity extends AppCompatActivity {

    WebView mWebView;
    private String mUrl;
    TitleBarView mIdTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        initView();

        String title = getIntent().getStringExtra("title");
        mUrl = getIntent().getStringExtra("url");

        mIdTitleBar.setTitle(title);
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


        // Shown before loading starts and hidden in onPageFinished.
        LoadingDialog.show(WebViewActivity.this, LoadingDialog.DialogType.CENTER, true, "");

        //使用WebSettings类的方法来设置浏览器的配置
        //设置支持js
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {//确保自己应用内部跳转页面
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 重新加载页面
                view.loadUrl(url);
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of handing it to an external browser.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after each finished page, so the dialog is hidden after the first load.
                LoadingDialog.hidden();
            }
        });

        mWebView.loadUrl(mUrl);//将web页面放置到应用内

    }

    /**
     * Must run before onCreate uses mIdTitleBar or mWebView.
     */
    private void initView() {
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mWebView = findViewById(R.id.webView);
    }
}
