package com.oblenex;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

public class Instructions extends Activity {
	/*
	 * Displays the instructions text, expanding the placeholder markers in the
	 * string resource into HTML tags.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instructions);
		
		TextView instr = (TextView) this.findViewById(R.id.instructions);
		String ins = this.getResources().getString(R.string.instructions);
		// Each closing marker is replaced before its opening marker, because the opening marker is
		// a substring of the closing one and would otherwise leave a stray slash.
		ins = ins.replace("/8UKP", "</BODY>").replace("8UKP", "<BODY>").replace("/9KPS", "</B>").replace("9KPS", "<B>").replace("MKTU", "&nbsp;").replace("06P3", "<BR/>");
		instr.setText(Html.fromHtml(ins));
		
	}
}
