/*
 * Shows the rules, an HTML string resource, in a WebView.
 */
package com.galvitec.werewolf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;

public class RulesActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.rules);
		WebView rules = (WebView) findViewById(R.id.rules);
		// Made transparent so the layout's own background shows behind the page.
		rules.setBackgroundColor(Color.TRANSPARENT);
		rules.loadDataWithBaseURL("", getString(R.string.rules), "text/html", "UTF-8", "");
	}
}
