/*
 * Extends the generic solver for the ideal gas problem by adding a line under the table that shows
 * the gas constant R in the units picked in the first two rows. run rewrites that line after each
 * solve or unit change. The third row's unit spinner is hidden.
 */
package com.oblenex.gas.solver;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenex.R;
import com.oblenex.gas.core.Formula;
import com.oblenex.gas.core.Global;

import util.tools.etc.Misc;

public class IdealSolver extends GenericSolver {
    protected TextView t;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        t = new TextView(this);
        t.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams n = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        n.setMargins(dipToPx(4), 0, 0, 0);
        t.setLayoutParams(n);
        t.setTextSize(16);
        ((LinearLayout) findViewById(R.id.layout_wrapper)).addView(t);
        // INVISIBLE hides the spinner but keeps its space in the row.
        spinners[2].setVisibility(View.INVISIBLE);
    }

    protected void run() {
        double R = Global.constants.get("R");
        // R starts in base units and passes through row 0's and then row 1's display formula, so
        // its value follows both selected units, whose symbols build the label below.
        double val = new Formula("", conversionFactors[0][1][currentUnits[0]], "").freeEvaluate(R);
        val = new Formula("", conversionFactors[1][1][currentUnits[1]], "").freeEvaluate(val);
        t.setText(fromHtml("R = " + Misc.round(val) + " " + unitSymbols[1][currentUnits[1]] + " " + unitSymbols[0][currentUnits[0]] + " mol<sup><small>-1</small></sup> K<sup><small>-1</small></sup>"));

    }
}
