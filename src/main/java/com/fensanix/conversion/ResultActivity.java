/*
 * Shows an input field and seven result fields, with the conversion done by a JavaScript page
 * loaded in a WebView. Every change to the input reloads the page with a new bridge. That bridge's
 * model holds the new text and a from option of "0". The page reads the model through
 * calcBridge.getValues and pushes its results back into the fields. initialization must run before
 * connectivityWithJava, because the bridge captures the result fields as they are when it is
 * created.
 */
package com.fensanix.conversion;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class ResultActivity extends AppCompatActivity implements TextWatcher {
    private EditText userValue_et, hundred_et, thousand_et, lakh_et, million_et, crores_et, billion_et, trillion_et;
    private WebView webView;
    private static final String TAG = "ResultActivity";
    private ImageView clear_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        //initial-ization
        initialization();

        connectivityWithJava();
    }

    private void initialization() {
        clear_iv = findViewById(R.id.clearText_iv);
        userValue_et = findViewById(R.id.userValue_et);
        hundred_et = findViewById(R.id.main_hundred_et);
        thousand_et = findViewById(R.id.main_thousand_et);
        lakh_et = findViewById(R.id.main_lakh_et);
        million_et = findViewById(R.id.main_million_et);
        crores_et = findViewById(R.id.main_crores_et);
        billion_et = findViewById(R.id.main_billion_et);
        trillion_et = findViewById(R.id.main_trillion_et);
        // Registering the activity as watcher routes every edit, including the clear icon's
        // programmatic setText, through onTextChanged.
        userValue_et.addTextChangedListener(this);

        // Setting "0" instead of emptying the field fires onTextChanged, so the page recomputes
        // with setValue("0").
        findViewById(R.id.clearText_iv).setOnClickListener(v -> {
            userValue_et.setText("0");
        });

    }

    //trigger with-out button clicking
    private void connectivityWithJava() {
        // The first load uses a model of "0", so the page has a value to read before the user
        // types.
        webView = findViewById(R.id.myWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl("file:///android_asset/calculator.html");

        ValueModel valueModel = new ValueModel("0", "0");
        JavaScriptInterface jsi = new JavaScriptInterface(this);
        jsi.makeRef(hundred_et, thousand_et, lakh_et, million_et, crores_et, billion_et, trillion_et);
        jsi.setValueModel(valueModel);
        // The page reaches this object under the global name calcBridge, which must match the name
        // the page script uses.
        webView.addJavascriptInterface(jsi, "calcBridge");
        // Returning true after loading the URL here keeps every navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    //trigger with/out button/user action
    private void setValue(String value) {
        // Repeats the whole setup with a model holding the given value. The page reloads and a new
        // bridge is registered under the same name, replacing the earlier one, so the page reads
        // the latest input.
        webView = findViewById(R.id.myWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl("file:///android_asset/calculator.html");

        ValueModel valueModel = new ValueModel(value, "0");
        JavaScriptInterface jsi = new JavaScriptInterface(this);
        jsi.makeRef(hundred_et, thousand_et, lakh_et, million_et, crores_et, billion_et, trillion_et);
        jsi.setValueModel(valueModel);
        webView.addJavascriptInterface(jsi, "calcBridge");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Appending "" turns the CharSequence into a String. Each keystroke causes a full reload:
        // typing "25" calls setValue("2") and then setValue("25").
        setValue(s + "");
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


}
