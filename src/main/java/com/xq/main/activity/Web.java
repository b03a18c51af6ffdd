/*
 * Shows either an HTML string or a URL from the launching intent in a WebView, with a progress
 * bar, a title taken from the page, and a line naming the host that serves it. initView sets up
 * the WebView and its two clients, then calls handleIntent; onNewIntent reuses handleIntent for
 * later intents. The WebViewClient and WebChromeClient share mLoadError and the progress and
 * overlay views: an error raises a tap-to-retry overlay, and onPageFinished hides it only after a
 * load with no error. The Back key walks the WebView history before it closes the activity.
 */
package com.xq.main.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortetor.mainsupport.core.utils.StringUtils;
import com.xq.main.R;
import com.xq.main.presenter.CommonPresenter;
import com.xq.main.presenter.IBaseView;
import com.xq.main.presenter.IPresenter;

import java.util.HashMap;

public class Web extends Base implements IBaseView {
    /**
     * Intent extra keys read by handleIntent; a non-empty EXTRA_CONTENT takes priority over
     * EXTRA_URL.
     */
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_CONTENT = "content";
    private JsInterface mJsInterface;
    private WebView webView;
    private ProgressBar progressBar;
    private String baseUrl = "http://content.example";
    /**
     * Set by onReceivedError and cleared by onPageStarted, so onPageFinished hides the overlay
     * only when the load that just finished raised no error.
     */
    private boolean mLoadError;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web);
    }

    @Override
    protected IPresenter createPresenter() {
        return new CommonPresenter(this);
    }

    /**
     * When content is present, the HTML string is loaded with a null base URL; otherwise EXTRA_URL
     * is loaded with an empty header map. It needs webView to be assigned, so it only works after
     * initView.
     */
    private void handleIntent(Intent intent) {
        String content = intent.getStringExtra(EXTRA_CONTENT);
        HashMap<String, String> extraHeaders = new HashMap<>();
        if (!StringUtils.isEmpty(content)) {
            webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        } else {
            webView.loadUrl(intent.getStringExtra(EXTRA_URL), extraHeaders);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void updateWebWidget(String title) {
        setTopTitle(title);
        String url = webView.getOriginalUrl();
        String http = "http://";
        String https = "https://";
        if (url.contains(http))
            url = url.replace(http, "");
        if (url.contains(https))
            url = url.replace(https, "");
        if (url.contains("/"))
            url = url.split("/")[0];
        TextView provider = (TextView) findViewById(R.id.web_provider);
        provider.setVisibility(View.VISIBLE);
        provider.setText(getString(R.string.web_provider) + url + getString(R.string.provide));
    }


    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mLoadError = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The progress bar is hidden on every finish, but the overlay is hidden only if no
            // error came in since onPageStarted.
            findViewById(R.id.web_progress).setVisibility(View.GONE);
            if (!mLoadError)
                findViewById(R.id.fit_layout).setVisibility(View.GONE);
        }


        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, final String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            mLoadError = true;
            findViewById(R.id.fit_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.web_error_layout).setVisibility(View.VISIBLE);
            // tapping the error overlay retries the failed page
            findViewById(R.id.fit_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both layers are hidden straight away, so the overlay stays down unless the
                    // retry fails and onReceivedError shows it again with a new listener for the
                    // latest failing URL.
                    webView.loadUrl(failingUrl);
                    findViewById(R.id.web_error_layout).setVisibility(View.GONE);
                    findViewById(R.id.fit_layout).setVisibility(View.GONE);
                }
            });

        }
    };


    private WebChromeClient mWebChromClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            updateWebWidget(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Values above 95 count as done and hide the bar; any lower value shows it again, so a
            // new load after a finished one brings the bar back. The progress value is set even
            // while the bar is hidden.
            if (newProgress > 95) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE)
                    progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(newProgress);
        }
    };

    /**
     * Registered under the name JsInterface on API 17 and above, so page scripts can call
     * jsCallJavaTest, which shows a toast and returns a fixed string.
     */
    class JsInterface {
        @JavascriptInterface
        private void callJs(String script) {
            webView.loadUrl(String.format(script));
        }

        @JavascriptInterface
        public String jsCallJavaTest() {
            showToast("js callback");
            return "call java return";
        }
    }


    /**
     * Prefixes the call with "javascript:". On KitKat and later it runs through evaluateJavascript
     * with a callback that ignores the result; on older versions it goes through
     * mJsInterface.callJs, which loads the script as a URL.
     */
    private void callJs(String jsMethod) {
        String script = "javascript:" + jsMethod;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {

                }
            });
        } else {
            mJsInterface.callJs(script);
        }
    }

    @Override
    public void initView() {
        // A missing title extra leaves the top title empty until onReceivedTitle supplies the
        // page's own title.
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTopTitle(title);
        } else {
            setTopTitle("");
        }
        setTopBack(onClickListener);
        webView = (WebView) findViewById(R.id.web);
        webView.getSettings().setUseWideViewPort(true);
        progressBar = (ProgressBar) findViewById(R.id.web_progress);
        mJsInterface = new JsInterface();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // A cached copy is served whenever one exists, whatever its age, and the network is used
        // only when nothing is cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(mJsInterface, "JsInterface");
        }
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(mWebChromClient);
        // Runs last because handleIntent needs webView and both clients in place before the first
        // load.
        handleIntent(getIntent());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of Back is consumed: it goes back in WebView history while it can and
        // closes the activity once it can't. Every other event, including Back's key-up, goes to
        // super.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finishActivity();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.top_back:
                    finishActivity();
                    break;
            }
        }
    };

}
