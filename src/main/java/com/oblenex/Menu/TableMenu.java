/*
 * Table menu activity that swaps between two views inside one activity: the shared seven-button
 * layout and a list of info entries. The first button replaces the content with the list, and the
 * list field records which view is showing so the back key returns to the buttons instead of
 * closing. Picking a list entry restores the buttons, sets Table.state to choose what the next
 * screen shows, and starts that screen.
 */
package com.oblenex.Menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.oblenex.R;
import com.oblenex.Table;

public class TableMenu extends Activity {
    /**
     * True only while the info list is on screen; onBackPressed reads it to decide between
     * restoring the buttons and finishing.
     */
    public boolean list = false;
    private View.OnClickListener tableListener = new View.OnClickListener() {
        public void onClick(View v) {
            int x = v.getId();
            if (x == R.id.goto_one) {
                // Captured as final so the item listener can compare the clicked position against
                // the array length.
                final String[] names = getResources().getStringArray(R.array.info_list);
                setContentView(R.layout.list_view);
                ListView rList = (ListView)findViewById(R.id.r_list);
                ArrayAdapter adapter = ArrayAdapter.createFromResource(
                        TableMenu.this, R.array.info_list,
                        R.layout.black_list);
                rList.setAdapter(adapter);
                list = true;
                rList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Indexed by list position, and the adapter reads the same info_list
                        // array, so positions line up with the names.
                        Class[] action = new Class[] {Table.class, FormulaList.class, Table.class, Table.class,
                            Table.class, Table.class};
                        // The buttons are rebuilt before the launch so this activity shows them
                        // again when the user returns.
                        setContentView(R.layout.main_layout);
                        create();
                        list = false;
                        // The last entry launches nothing and only brings back the buttons. For
                        // example, with seven names, positions 0 to 5 launch a screen and position
                        // 6 only restores the buttons.
                        if (i < names.length - 1) {
                            Intent a = new Intent(TableMenu.this, action[i]);
                            // Position 0 keeps state 4 if it is already set and otherwise sets 3;
                            // position 1 opens FormulaList without touching state; position 2
                            // keeps 2 or else sets 1; positions 3, 4 and 5 set 5, 6 and 7.
                            if (i == 0)
                                Table.state = (Table.state != 4)? 3:4;
                            else {
                                if (i == 2)
                                    Table.state = (Table.state == 2)?2:1;
                                else {
                                    if (i == 3)
                                        Table.state = 5;
                                    else if (i == 4)
                                        Table.state = 6;
                                     else if (i == 5)
                                        Table.state = 7;
                                }
                            }
                            TableMenu.this.startActivity(a);
                        }

                    }
                });
            } else if (x == R.id.goto_two) {
                Intent intent = new Intent(TableMenu.this, PeriodicMenu.class);
                startActivity(intent);

            } else if (x == R.id.goto_three){
                finish();
            }
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        create();
    }

    /**
     * Must run after main_layout is the content view, because the buttons it labels are looked up
     * in that layout.
     */
    private void create () {
        String[] names = getResources().getStringArray(R.array.table_menu);
        int i = 0;
        int firstButton = R.id.goto_one;
        for (String name : names) {
            ((Button) this.findViewById(firstButton + i)).setText(name);
            this.findViewById(firstButton + i).setOnClickListener(this.tableListener);
            i++;
        }
        for (; i < 7; i++) {
            this.findViewById(firstButton + i).setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // While the list is showing, back rebuilds the buttons and clears the flag instead of
        // leaving the activity.
        if (list) {
            setContentView(R.layout.main_layout);
            list = false;
            create();
        } else finish();
    }
}
