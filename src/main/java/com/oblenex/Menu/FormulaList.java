/*
 * Activity that only inflates the formula list layout on creation, adding no listeners or state.
 */
package com.oblenex.Menu;

import android.app.Activity;
import android.os.Bundle;

import com.oblenex.R;

public class FormulaList extends Activity{

    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.formula_list_layout);
    }

}
