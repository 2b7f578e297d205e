/*
 * Shows the file at the CertUrl extra in a WebView built in code. A PDF goes through the Google
 * Docs viewer with JavaScript on, and an image loads directly, zoomed out to the screen width with
 * zoom controls. Any other or missing DataType leaves the view empty.
 */
package pridatix.NFC;

import Items.TagInfoRow;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class PDFActivity extends BaseAct{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TagInfoRow.enDataType dataType = (TagInfoRow.enDataType) getIntent().getSerializableExtra("DataType");
        WebView mWebView;
        mWebView = new WebView(this);

        WebSettings webSettings = mWebView.getSettings();
        if (dataType == TagInfoRow.enDataType.PDF) {
            webSettings.setJavaScriptEnabled(true);

            // Uri.encode escapes the whole address so its own "?", "&" and "=" stay inside the
            // viewer's url parameter: "a.pdf?v=1" becomes "a.pdf%3Fv%3D1".
            mWebView.loadUrl("https://docs.google.com/gview?embedded=true&url="+Uri.encode(getIntent().getExtras()
                    .getString("CertUrl")));
        }
        if (dataType == TagInfoRow.enDataType.IMG) {
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setSupportZoom(true);
            mWebView.loadUrl(getIntent().getExtras().getString("CertUrl"));
        }

        setContentView(mWebView);
    }
}
