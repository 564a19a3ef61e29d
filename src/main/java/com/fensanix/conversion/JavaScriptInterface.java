/*
 * Connects a WebView page to native fields. Page script reads the current input as JSON through
 * getValues, and writes seven computed strings back through showToast, which puts them into the
 * result fields. Call makeRef and setValueModel before the page invokes either method; if no model
 * has been set, getValues throws NullPointerException.
 */
package com.fensanix.conversion;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaScriptInterface {
    /**
     * Set by makeRef and used only by showToast, which updates all seven together inside one
     * posted task.
     */
    EditText hundred_et, thousand_et, lakh_et, million_et, crores_et, billion_et, trillion_et;
    private Context mContext;
    private ValueModel valueModel;
    private static final String TAG = "JavaScriptInterface";

    public JavaScriptInterface(Context context) {
        this.mContext = context;
    }

    public void setValueModel(ValueModel valueModel) {
        this.valueModel = valueModel;
    }


    public void makeRef(EditText hundred_et, EditText thousand_et, EditText lakh_et, EditText million_et, EditText crores_et, EditText billion_et, EditText trillion_et) {
        this.hundred_et = hundred_et;
        this.thousand_et = thousand_et;
        this.lakh_et = lakh_et;
        this.million_et = million_et;
        this.crores_et = crores_et;
        this.billion_et = billion_et;
        this.trillion_et = trillion_et;
    }


    /**
     * Builds JSON with keys value and fromOpt from the model, for example
     * {"value":"250","fromOpt":"0"}. String.valueOf returns its toString text. A null getter
     * result leaves that key out.
     */
    @JavascriptInterface
    public String getValues() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("value", valueModel.getValue());
        jsonObject.put("fromOpt", valueModel.getFromOpt());

        return String.valueOf(jsonObject);
    }

    /**
     * Despite its name, this shows no toast; it fills the seven result fields, so makeRef must
     * have been called first.
     * Page script calls it on the bridge's thread, so the fields are set on the UI thread.
     */
    @JavascriptInterface
    public void showToast(String hundred, String thousand, String lakh, String million, String crores, String billion, String trillion) {
        hundred_et.post(() -> {
            hundred_et.setText(hundred);
            thousand_et.setText(thousand);
            lakh_et.setText(lakh);
            million_et.setText(million);
            crores_et.setText(crores);
            billion_et.setText(billion);
            trillion_et.setText(trillion);
        });
    }
}
