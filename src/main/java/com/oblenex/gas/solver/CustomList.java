/*
 * Shows a menu of gas-law problems, one row per problem with its display name and formula, and
 * starts a solver screen for the tapped row. onCreate loads the shared formula and problem data
 * into Global before the rows are filled, because the formula column is read from Global.problems.
 * A tap maps its position to a problem key. start then packs that problem's units, variables and
 * names into the Intent, and the solver reads them back in its own onCreate. The last row closes
 * the menu instead.
 */
package com.oblenex.gas.solver;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.oblenex.R;
import com.oblenex.gas.core.Global;
import com.oblenex.gas.core.ProblemType;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomList extends ListActivity {

    /**
     * Static, so the rows outlive this activity and populateList fills them only once per process;
     * the adapter reads this same list.
     */
    static final ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.loadFormulas(this);
        Global.loadProblems(this);
        setContentView(R.layout.custom_list_view);
        SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.custom_row_view, new String[] { "name", "formula" }, new int[] { R.id.text1, R.id.text2 });
        // Filling after the adapter is built still shows the rows, since the adapter holds this
        // list and is attached only on the next line.
        populateList();
        setListAdapter(adapter);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

        // Positions follow the key order in populateList; changing one without the other opens the
        // wrong problem.
        if (position == 0) {
            start("boyle");
        }
        else if (position == 1) {
            start("charles");
        }
        else if (position == 2) {
            start("gay");
        }
        else if (position == 3) {
            start("ideal", IdealSolver.class);
        }
        else if (position == 4) {
            start("combined");
        }
        else if (position == 5) {
            start("kinetic_theory");
        }
        else {
            // Any other position, which is the seventh row built from the empty key, closes this
            // menu.
            finish();
        }
    }

    private void start(String problem, Class c) {
        Intent myIntent = new Intent(CustomList.this, c);
        addExtras(Global.problems.get(problem), problem, myIntent);

        startActivity(myIntent);
    }

    private void populateList() {
        if (list.size() == 0) {
            // gas_menu must hold at least seven names, one per key in this order, or realNames[i]
            // throws.
            String[] keys = { "boyle", "charles", "gay", "ideal", "combined", "kinetic_theory", "" };
            final String[] realNames = getResources().getStringArray(R.array.gas_menu);
            for (int i = 0; i < keys.length; i++) {
                HashMap<String, String> line = new HashMap<String, String>();
                ProblemType problemType = Global.problems.get(keys[i]);
                line.put("name", realNames[i]);
                // A key with no loaded problem gets an empty formula column rather than a
                // null-pointer failure.
                line.put("formula", problemType == null ? "" : problemType.formula);
                list.add(line);
            }
        }
    }

    private void start(String problem) {
        // Every problem except ideal uses the generic solver.
        start(problem, GenericSolver.class);
    }

    /**
     * problemType must be non-null. "size" is the units length, and GenericSolver sizes every
     * per-row array from it.
     */
    public void addExtras(ProblemType problemType, String key, Intent intent) {
        intent.putExtra("size", problemType.units.length);
        intent.putExtra("units", problemType.units);
        intent.putExtra("variables", problemType.variables);
        intent.putExtra("key", key);
        // GenericSolver reads this as its plain names and turns each into styled text with
        // Html.fromHtml.
        intent.putExtra("htmlNames", problemType.variableNames);
    }

}
