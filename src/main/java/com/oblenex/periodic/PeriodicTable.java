package com.oblenex.periodic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.oblenex.R;

import util.core.Atom;
import util.core.Periodic;
import util.tools.etc.Misc;

/**
 * Starts the activity for the periodic table
 */
@SuppressWarnings("deprecation")
public class PeriodicTable extends Activity {

	// A 2D-array containing all of the buttons of the periodic table
	private Button[][] atoms = new Button[11][18];
	// A 2D-array containing the default background resource for the buttons
	private Drawable[][] backgrounds = new Drawable[11][18];
	// A representation of the periodic table in a 2D-array
	private String[][] elements = new String[11][18];
	// The width of each button to be displayed
	private int width;
	// The width and height of the screen
	private int x, y;
	// The scale of the buttons relative to width
	public float scale;
	// The drawable object to be changed when a button is clicked
	private Drawable highlight;

	/*
	 * Displays the table and initializes the resources
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The grid has 11 rows and 18 groups. The atoms, backgrounds and elements arrays all use
		// [row][group - 1].
		super.onCreate(savedInstanceState);
		setContentView(R.layout.table);

		// Get the resolution of the screen and determine the default width of
		// the buttons
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		scale = 1;
		x = metrics.widthPixels;
		y = metrics.heightPixels;
		// Base button side in pixels. For example, a ydpi of 320 gives 128 px, and the text size
		// at width / 4 is then 32 px.
		width = (int) (metrics.ydpi / 2.5);

		((MultiScroll) findViewById(R.id.periodic_scroll)).table = this;
		LinearLayout frame = (LinearLayout) findViewById(R.id.periodic_frame);
		for (int j = 0; j <= 10; j++) {
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			frame.addView(layout);
			for (int k = 0; k <= 17; k++) {
				Button b = newButton();
				atoms[j][k] = b;
				layout.addView(b);
			}
		}

		// Indexed by Atom.COLORTYPE, so every COLORTYPE must be within 0 to 9.
		int[] colormap = { 0xFF4EEF84, 0xFFFFFF01, 0xFFFD8F8B, 0xFF70399B,
				0xFFFF95EB, 0xFF71EE8A, 0xFF699BFD, 0xFFFD9B1B, 0xFF468F97,
				0xFF8A46FF };

		Drawable[] colorBackgrounds = new Drawable[10];
		for (int l = 0; l < colormap.length; l++) {
			Drawable d = this.getResources().getDrawable(
					R.drawable.button_custom);
			try {
				// Without mutate(), drawables loaded from the same resource share state, so one
				// color filter would tint every copy.
				d.mutate();
			} catch (NullPointerException e) {
				Log.d("Error!", "Failure");
			}
			d.setColorFilter(colormap[l], PorterDuff.Mode.MULTIPLY);
			colorBackgrounds[l] = d;
		}
		
		// PeriodicInfo only reads Periodic.elements, so the table is what loads it.
		if(Periodic.elements == null)
			Periodic.initialize(getApplicationContext()); 
		
		for (Atom e : Periodic.elements.values()) {
			
			Button b = makeButton(e);
			// Replaces the background set in makeButton(). backgrounds keeps it so a button can go
			// back to its color when a touch is released. Cells without an element stay null.
			b.setBackgroundDrawable(colorBackgrounds[e.COLORTYPE]);
			backgrounds[e.ROW][e.PSEUDOGROUP - 1] = colorBackgrounds[e.COLORTYPE];

		}

		String[] names = { "IA", "IIA", "IIIB", "IVB", "VB", "VIB", "VIIB",
				"VIIIB", "VIIIB", "VIIIB", "IB", "IIB", "IIIA", "IVA", "VA",
				"VIA", "VIIA", "VIIIA" };
		// Each group header is written into row rows[j] of column j after the elements. An element
		// in that cell would lose its label.
		int[] rows = { 0, 1, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 1, 1, 1, 1, 1, 0 };
		for (int j = 0; j < 18; j++) {
			// j + 1 is added before the string join. For example, j = 0 gives "1\nIA".
			atoms[rows[j]][j].setText(j + 1 + "\n" + names[j]);

		}

		// Placeholder cells for the two series. newButton() sets no text size, so it is set here
		// as makeButton() does.
		atoms[6][2].setText(Html.fromHtml("La*"));

		atoms[7][2].setText(Html.fromHtml("Ac+"));

		atoms[6][2].setBackgroundDrawable(colorBackgrounds[7]);

		atoms[7][2].setBackgroundDrawable(colorBackgrounds[8]);
		atoms[6][2].setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (scale * width / 4f));
		atoms[7][2].setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (scale * width / 4f));

		Toast.makeText(getApplicationContext(),
				this.getResources().getString(R.string.pinch_zoom),
				Toast.LENGTH_SHORT).show();
	}

	/*
	 * Sets up and returns the button of the given element
	 */
	private Button makeButton(Atom e) {
		Button b = atoms[e.ROW][e.PSEUDOGROUP - 1];
		elements[e.ROW][e.PSEUDOGROUP - 1] = e.NAME;
		b.setText(Html.fromHtml("<small>" + e.ATOMIC_NUMBER + "</small>"
				+ "<br/>" + e.SYMBOL + "<br/><small>"
				+ Misc.round(e.ATOMIC_WEIGHT, 2) + "</small>"));
		b.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (scale * width / 4f));
		Drawable d = getApplication().getResources().getDrawable(
				R.drawable.button_custom);
		try {
			d.mutate();
		} catch (NullPointerException e2) {
			Log.d("Error!", "Failure");
		}
		d.setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
		b.setBackgroundDrawable(d);
		// Encodes the cell for the listeners. For example, ROW 3 and PSEUDOGROUP 14 give id 314,
		// which decodes to [3][13]. ROW must be 0 to 10 and PSEUDOGROUP 1 to 18.
		b.setId(e.ROW * 100 + e.PSEUDOGROUP);
		b.setOnTouchListener(listener);
		b.setOnClickListener(link);
		b.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT));
		return b;
	}

	/*
	 * Facilitate creation of a new button
	 */
	public Button newButton() {
		Button b = new Button(this);
		b.setBackgroundResource(R.drawable.button_white);
		b.setWidth(width);
		b.setHeight(width);
		b.setSingleLine(false);
		return b;
	}

	/*
	 * Redraw the entire table based on the gesture of the user
	 */
	public void redraw() {
		// Clamp order: first make 18 columns at least fill the screen width, then make 11 rows
		// fill the height, then cap a button at the screen height. For example, x = 1080 gives a
		// minimum side of 60 px.
		float newWidth = (width * scale);
		if (newWidth * 18 < x) {
			newWidth = x * 1f / 18f;
		}
		if (newWidth * 11 < y) {
			newWidth = y * 1f / 11f;
		} else if (newWidth > y) {
			newWidth = y;
		}
		// scale is recomputed from the clamped size, so the next zoom step starts from the size
		// actually shown.
		scale = newWidth / width;

		for (Button[] b : atoms) {
			for (Button btn : b) {
				btn.setWidth((int) newWidth);
				btn.setHeight((int) newWidth);
				btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						newWidth / 4);
			}
		}
	}
	
	/*
	 * Listener for when a button is touched
	 */

	private View.OnTouchListener listener = new View.OnTouchListener() {

		/*
		 * Changes the background of the button to the highlight color
		 */
		public void change(View v, int color) {

			// One highlight drawable is shared by all buttons. The color is applied only when it
			// is first created.
			if (highlight == null) {
				// Create the highlight drawable the first time
				highlight = getApplication().getResources().getDrawable(
						R.drawable.button_custom);
				try {
					highlight.mutate();
				} catch (NullPointerException e) {
					Log.d("Error!", "Failure");
				}
				highlight.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
				v.setBackgroundDrawable(highlight);
			} else {
				// Use the Drawable already defined
				v.setBackgroundDrawable(highlight);
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				change(v, 0xFFE3F0FF);
			}
			// When the current Button ended up being pressed,
			// it'll go back to its original color
			if (action == MotionEvent.ACTION_UP
					|| action == MotionEvent.ACTION_CANCEL) {
				v.setBackgroundDrawable(backgrounds[v.getId() / 100][v.getId() % 100 - 1]);
			}
			// Returning false lets the click listener still fire.
			return false;
		}
	};

	/*
	 * When an element is clicked, the corresponding information will be
	 * displayed
	 */

	private View.OnClickListener link = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Passed through a static field read by PeriodicInfo.init(), not through the Intent.
			PeriodicInfo.currentElement = elements[v.getId() / 100][v.getId() % 100 - 1];
			Intent intent = new Intent(PeriodicTable.this,
					PeriodicInfo.class);
			startActivity(intent);
		}
	};

}
