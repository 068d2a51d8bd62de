/*
 * Opens a banner's web page. The intent supplies an int "id" and an optional "title", the id is
 * posted to the banner endpoint, and a successful reply's data string is loaded into the WebView
 * as its URL. The title falls back to a fixed text when the extra is missing or empty. A network
 * failure shows a busy message and closes the screen, while a refused reply only shows the server
 * message and leaves the page blank.
 */
package com.pelterex.htjf.activity;

import com.pelterex.htjf.Constants;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelterex.htjf.BaseActivity;
import com.pelterex.htjf.R;
import com.pelterex.htjf.bean.BaseDataBean;
import com.pelterex.htjf.utils.RequestParamsUtil;
import com.pelterex.htjf.utils.UserTools;
import com.pelterex.htjf.utils.VolleyTool;
import com.pelterex.htjf.views.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class BannerWebActivity extends BaseActivity implements VolleyTool.HTTPListener {

    private TextView title;
    private WebView webView;
    private int id =-1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, as the platform rejects window features
        // requested after the content is set.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.web_activity);
        // Bundle.getInt returns 0 when the key is absent, so the -1 default is replaced whenever
        // extras exist.
        id = getIntent().getExtras().getInt("id");
        initView();
        sendRequest();
    }

    private void initView(){
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        title = (TextView) findViewById(R.id.title);
        String til = "";
        if (getIntent() != null && getIntent().getExtras() != null) {
            til = getIntent().getExtras().getString("title");
        }
        // Both null and empty titles fall back to the default text.
        if("".equals(til)||(til == null)){
            til = "示例应用";
        }
        title.setText(til);
        webView = (WebView) findViewById(R.id.webview);

        initWebviewSetting();
    }

    private void sendRequest() {
        Map<String, Object> params = RequestParamsUtil.createParams(this);
        params.put("data", id);
        VolleyTool.postJson(UserTools.getHeaderId(this), Constants.BANNER_URL, params, this, Constants.BANNER_CODE, BaseDataBean.class);
    }

    private void initWebviewSetting() {
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are turned on for the loaded page.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing
        // URLs to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });

    }

    // =======================
    // ///////生命周期/////////
    // =======================
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public <T> void onResponse(T response, int requestCode) {
        if(requestCode == Constants.BANNER_CODE){
            BaseDataBean b = (BaseDataBean) response;
            if (b.getRespCode() == 6666) {
                // The reply's data field is used directly as the page URL.
                webView.loadUrl(b.getData());
            } else {
                CustomToast.showToast(this, b.getRespMsg());
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestCode) {
        CustomToast.showToast(this, "服务器忙");
        finish();
    }
}
