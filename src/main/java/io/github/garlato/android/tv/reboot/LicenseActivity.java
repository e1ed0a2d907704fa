package io.github.garlato.android.tv.reboot;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the license page, whose URL is a string resource, in the layout's WebView.
 */
public class LicenseActivity extends Activity {

     //================================================================================
     // Lifecycle Override Methods
     //================================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be in place before the WebView can be found.
        setContentView(R.layout.activity_license);
        // No WebViewClient of its own: links on the page open in the device's browser.
        ((WebView) findViewById(R.id.license_webView)).loadUrl(getString(R.string.activity_license_url));
    }

}
