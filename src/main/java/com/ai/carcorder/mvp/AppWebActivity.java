/*
 * Shows one server-hosted document in a WebView, either the about page or the help page, chosen by
 * the "docType" extra. initView stores that extra, and initData uses it to pick the title by
 * comparing it with the account's two doc-type values. initData then sets up the WebView and loads
 * a URL built from the base URL, account id, doc type and token. The two inner clients drive the
 * progress bar: it is shown when a page starts, advanced while loading and hidden when the page
 * finishes. The back key steps back through WebView history before it closes the activity.
 */
package com.ai.carcorder.mvp;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.ai.carcorder.BaseActivity;
import com.ai.carcorder.CarApplication;
import com.ai.carcorder.R;
import com.ai.carcorder.api.ApiUrls;
import com.orhanobut.logger.Logger;

public class AppWebActivity extends BaseActivity {

    private WebSettings webSettings;
    private String docType;

    @BindView(R.id.title_left_ib)
    ImageButton mTitleLeftIb;
    @BindView(R.id.title_center_tv)
    TextView mTitleCenterTv;
    @BindView(R.id.pb_web)
    ProgressBar pb;
    @BindView(R.id.web_view)
    WebView mWebView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_app_web;
    }

    @Override
    protected void initView() {
        // initData reads this field, so it must be set first. If the extra is missing, docType is
        // null and the URL then carries the text "null" as doc_type.
        docType = getIntent().getStringExtra("docType");
        Logger.d("type = " + docType);
    }

    @Override
    protected void initData() {
        // When docType matches neither account value, the title keeps the layout's own text, and
        // getPageName reports that text.
        if (TextUtils.equals(docType,
                CarApplication.getInstance().accountInfo.getDoc_type().getAbout())) {
            mTitleCenterTv.setText("关于APP");
        } else if (TextUtils.equals(docType,
                CarApplication.getInstance().accountInfo.getDoc_type().getHelp())) {
            mTitleCenterTv.setText("帮助文档");
        }

        mTitleLeftIb.setVisibility(View.VISIBLE);

        webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // LOAD_NO_CACHE makes every load go to the network, so a document changed on the server
        // shows on the next open.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebChromeClient(new ChromeClient());
        mWebView.setWebViewClient(new WebClient());

        // The format appends "doc" straight after ApiUrls.baseUrl, so the base must end with a
        // slash. For example, base B, id 7, type T and token K give
        // "Bdoc?account_id=7&doc_type=T&token=K". The values are inserted without URL encoding.
        String url = String.format("%sdoc?account_id=%s&doc_type=%s&token=%s",
                ApiUrls.baseUrl, CarApplication.getInstance().accountInfo.getId(),
                docType, CarApplication.getInstance().accountInfo.getToken());
        mWebView.loadUrl(url);
    }

    @Override
    protected String getPageName() {
        // The page name is whatever title initData chose, or the layout's default title when the
        // doc type matched neither value.
        return mTitleCenterTv.getText().toString();
    }

    @Override
    public void onBackPressed() {
        // Links opened inside the page join the WebView history (see shouldOverrideUrlLoading), so
        // back first unwinds those pages.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private class ChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // newProgress runs from 0 to 100 and is passed straight to the bar.
            pb.setProgress(newProgress);
        }
    }

    private class WebClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels that load instead of proceeding.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView follow the link itself, keeping navigation inside
            // this screen and its back history.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pb.setVisibility(View.GONE);
        }
    }
}
