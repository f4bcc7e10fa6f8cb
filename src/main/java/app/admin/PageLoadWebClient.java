/*
 * WebViewClient that closes the loading dialog when a page finishes or fails, logs load errors and
 * keeps every followed link inside the same WebView.
 */
package app.admin;

import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class PageLoadWebClient extends WebViewClient {
    @Override // android.webkit.WebViewClient
    public final void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
        LoadingDialog.dismiss();
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        LoadingDialog.dismiss();
        StringBuilder sb = new StringBuilder("Error loading page: ");
        // A missing error object is appended as the text null.
        sb.append(webResourceError != null ? webResourceError.getDescription() : null);
        Log.e("WebViewError", sb.toString());
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        Uri url;
        if (webResourceRequest == null || (url = webResourceRequest.getUrl()) == null || webView == null) {
            // Returning true tells the WebView not to load the URL itself. When any argument is
            // missing, the navigation is simply dropped.
            return true;
        }
        // Otherwise the URL is loaded explicitly in this WebView.
        webView.loadUrl(url.toString());
        return true;
    }
}
