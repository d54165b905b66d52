/*
 * Plays a YouTube video in a title-less, full-screen window by loading its embed page into a
 * WebView. onCreate must request the window feature and flags before setContentView, and set up
 * JavaScript and the chrome client before loadUrl. onDestroy tears the WebView down before the
 * activity goes.
 */
package br.com.ixnorio.primespotcity.Activities.YouTube;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import br.com.ixnorio.primespotcity.R;

/**
 * Plays one YouTube video full screen: a WebView on the video's embed page. The video id comes in
 * the "video" extra.
 */
public class YouTubeFullScreenActivity extends Activity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature only takes effect when requested before the content view is set, hence
        // this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_youtube_full_screen);

        webView = (WebView) findViewById(R.id.webView);
        // The embed player needs JavaScript, and a chrome client to play its video.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // The id from the extra is appended to the embed path as given, with no encoding.
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("video"));
    }

    @Override
    protected void onDestroy() {
        // Stops the video together with the screen.
        webView.destroy();
        super.onDestroy();
    }
}
