/*
 * Shows one of two bundled HTML appendix pages from the assets folder in a WebView and sets the
 * matching title text. The page is chosen from the ACTIVITY_TYPE integer extra of the starting
 * intent.
 */
package com.le.word.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.le.word.R;

public class CharacterActivity extends Activity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        Intent intent = getIntent();    
        // A missing extra defaults to 0, so the first appendix is shown.
        int type = intent.getIntExtra("ACTIVITY_TYPE", 0);
        initViews(type);
    }

    public void TitleButtonReturn(View v) {
        finish();
    }

    private void initViews(int type) {
        String path = null;
        mWebView = (WebView) findViewById(R.id.append);
        TextView textView = (TextView) findViewById(R.id.append_title);
        // Only 0 selects the first page; any other value, for example 1 or 5, selects the second
        // page and its title.
        if (type == 0) {
            path = "file:///android_asset/appendix1.htm";    
            textView.setText(R.string.character);
        } else {
            path = "file:///android_asset/appendix2.htm";
            textView.setText(R.string.jane);
        }

        // Colour 0 is fully transparent ARGB, so the layout background shows behind the page.
        mWebView.setBackgroundColor(0);
        mWebView.loadUrl(path);
    }
}
