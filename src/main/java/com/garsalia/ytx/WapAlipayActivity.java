/*
 * Loads a web payment page for one order. onCreate reads the order number, card type, amount and
 * pay type from the launching intent. It builds the page URL from ApiUrls.wapPayUrl plus the order
 * and card query parameters, enables JavaScript and attaches custom chrome and view clients before
 * loading. The back key and the back button both just close the activity.
 */
package com.garsalia.ytx;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.garsalia.ytx.util.ApiUrls;
import com.obnefen.zhcrm.R;

public class WapAlipayActivity extends JYActivity {
    @InjectView(id = R.id.webView)
    private WebView webView;

    String amount;
    String payType;
    private String url;

    @InjectView(id = R.id.tv_loading_str)
    TextView tv_loading_str;

    // 返回键
    public void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wapalipay);

        TitleFragment_Login title = (TitleFragment_Login) getSupportFragmentManager()
                .findFragmentById(R.id.title_fragment);
        title.setTitleText("在线充值");

        String orderNum = getIntent().getStringExtra("orderNum");
        String cardType = getIntent().getStringExtra("cardType");
        amount = getIntent().getStringExtra("str_money");
        payType = getIntent().getStringExtra("str_type");

        // Values are appended without URL encoding. For example, orderNum A1 and cardType 2 give
        // wapPayUrl followed by orderNum=A1&cardType=2. A missing extra is null and is appended as
        // the text null.
        url = ApiUrls.wapPayUrl + "orderNum=" + orderNum + "&cardType=" + cardType;

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.requestFocus();

        WebChromeClient client = new WapChromeClient(this);
        webView.setWebChromeClient(client);
        // The view client gets the order number directly, apart from the URL it appears in.
        WebViewClient webViewClient = new WapViewClient(this, orderNum);
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Returning true for every key consumes all key-down events, not only back, so none reach
        // the default handling.
        return true;
    }

}
