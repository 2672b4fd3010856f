/*
 * Wraps a WebView in a WebViewAdapter after enabling JavaScript if it is off; a null view skips
 * the settings step.
 */
package web.view;

import android.annotation.SuppressLint;
import android.webkit.WebView;

import webadapter.WebViewAdapter;

final public class JsWebViewHost extends WebViewBase {

	@SuppressLint("SetJavaScriptEnabled")
	public JsWebViewHost (final WebView view) {
		super();
		if (view != null && !view.getSettings().getJavaScriptEnabled()) {
			view.getSettings().setJavaScriptEnabled(true);
		}
		adapter = new WebViewAdapter(view);
	}

}
