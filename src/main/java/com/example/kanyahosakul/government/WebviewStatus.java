/*
 * Loads one ticket's status page into a WebView: an Id of 2, for example, loads path_webservice
 * followed by "TicketStatus/2".
 */
package com.example.kanyahosakul.government;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The service's status page of the ticket whose Id comes in the "Web" extra.
 */
public class WebviewStatus extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_status);
        setTitle("ผลการดำเนินงาน");

        WebView status_webView = (WebView) findViewById(R.id.status_webView);
        // A default WebViewClient keeps links and redirects inside this view instead of handing
        // them to a browser.
        status_webView.setWebViewClient(new WebViewClient());
        status_webView.loadUrl(getResources().getString(R.string.path_webservice) + "TicketStatus/" + getIntent().getStringExtra("Web"));
    }
}
