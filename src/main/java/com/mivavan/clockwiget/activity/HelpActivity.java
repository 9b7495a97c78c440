/*
 * Shows a help page: after applying the app's locale it inflates the layout, reads a raw HTML
 * resource as UTF-8 text and passes the string to the WebView. readRawFile builds the whole page
 * in memory before bindPage loads it.
 */
package com.mivavan.clockwiget.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.mivavan.clockwiget.R;
import com.mivavan.clockwiget.utils.LocaleUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The locale is applied before the layout is inflated.
		LocaleUtil.setLocale(this);
		setContentView(R.layout.activity_help);
		bindPage(R.id.webview, R.raw.help);
	}

	private void bindPage(int webId, int pageId) {
		WebView webView = (WebView) findViewById(webId);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		// The page is handed over as a string rather than loaded from a URL, with UTF-8 given both
		// here and as the WebView default.
		webView.loadDataWithBaseURL("fake://not/needed", readRawFile(pageId), "text/html", "utf-8", "");
	}

	private String readRawFile(int resid) {
		StringBuffer buff = new StringBuffer("");
		try {
			InputStream is = getResources().openRawResource(resid);
			BufferedReader br = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
			String str;
			// readLine drops line terminators, so each line is put back with a newline after it.
			while ((str = br.readLine()) != null) {
				buff.append(str).append('\n');
			}
			br.close();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return buff.toString();
	}
}
