/*
 * Robolectric tests that launch ResultActivity through the app's launcher intent, optionally type
 * a value or press clear, then run the bundled calculator.html script in Rhino against the
 * activity's registered bridge and check the seven unit fields. Each test calls start, then makes
 * its input changes, then calls runPage, because the fields are only read after the script and the
 * main looper have run.
 */
package com.fensanix.conversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {
    /**
     * The order must match the expected strings passed to assertResults: hundred, thousand, lakh,
     * million, crore, billion, trillion.
     */
    private static final int[] RESULT_IDS = {R.id.main_hundred_et, R.id.main_thousand_et, R.id.main_lakh_et,
            R.id.main_million_et, R.id.main_crores_et, R.id.main_billion_et, R.id.main_trillion_et};

    private static ResultActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails unless the launcher entry resolves to ResultActivity, so the tests also cover
        // which activity the app opens first.
        assertEquals(ResultActivity.class.getName(), intent.getComponent().getClassName());
        // setup() drives create, start and resume, so any page load and bridge registration done
        // in those callbacks has happened before runPage reads them.
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    /**
     * Robolectric's WebView runs no JavaScript: Rhino stands in for its engine, running the script
     * of the page the WebView loaded last with the bridge the activity registered last, on a
     * thread of its own as a WebView calls its bridge.
     */
    private static void runPage(ResultActivity activity) throws Exception {
        ShadowWebView webView = Shadows.shadowOf((WebView) activity.findViewById(R.id.myWebView));
        assertEquals("file:///android_asset/calculator.html", webView.getLastLoadedUrl());
        String page;
        try (InputStream in = activity.getAssets().open("calculator.html")) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Takes the text between the first <script> and the first </script>; the +8 skips the
        // eight characters of the opening tag, so only the first inline script runs.
        String script = page.substring(page.indexOf("<script>") + 8, page.indexOf("</script>"));
        Object bridge = webView.getJavascriptInterface("calcBridge");
        assertTrue(bridge instanceof JavaScriptInterface);
        // FutureTask.get rethrows a script failure wrapped in an ExecutionException, which fails
        // the test.
        FutureTask<Object> bridgeThread = new FutureTask<>(() -> {
            // Context.enter binds Rhino to the current thread, so enter and exit must both happen
            // inside the task.
            Context rhino = Context.enter();
            try {
                Scriptable scope = rhino.initStandardObjects();
                ScriptableObject.putProperty(scope, "calcBridge", Context.javaToJS(bridge, scope));
                return rhino.evaluateString(scope, script, "calculator.html", 1, null);
            } finally {
                Context.exit();
            }
        });
        new Thread(bridgeThread).start();
        bridgeThread.get();
        // Runs whatever was posted to the main looper so that field updates land before
        // assertResults reads them.
        ShadowLooper.idleMainLooper();
    }

    /**
     * The expected values are compared as exact strings, and there must be at least one for each
     * RESULT_IDS entry.
     */
    private static void assertResults(ResultActivity activity, String... expected) {
        for (int i = 0; i < RESULT_IDS.length; i++) {
            assertEquals(expected[i], ((EditText) activity.findViewById(RESULT_IDS[i])).getText().toString());
        }
    }

    @Test
    public void startsFromLauncherWithZeroInEveryField() throws Exception {
        ResultActivity activity = start();
        runPage(activity);
        assertResults(activity, "0", "0", "0", "0", "0", "0", "0");
    }

    @Test
    public void typedNumberIsShownInEveryUnit() throws Exception {
        ResultActivity activity = start();
        ((EditText) activity.findViewById(R.id.userValue_et)).setText("1500000");
        runPage(activity);
        // For example, 1500000 / 100 = 15000 hundreds, / 100000 = 15 lakh, / 10000000 = 0.15
        // crore, and / 10^12 = 0.0000015 trillion, with no trailing zeros.
        assertResults(activity, "15000", "1500", "15", "1.5", "0.15", "0.0015", "0.0000015");
    }

    @Test
    public void clearSetsInputToZero() throws Exception {
        ResultActivity activity = start();
        EditText userValue = activity.findViewById(R.id.userValue_et);
        userValue.setText("1500000");
        activity.findViewById(R.id.clearText_iv).performClick();
        // Clearing writes "0" at once, before the page runs.
        assertEquals("0", userValue.getText().toString());
        runPage(activity);
        assertResults(activity, "0", "0", "0", "0", "0", "0", "0");
    }
}
