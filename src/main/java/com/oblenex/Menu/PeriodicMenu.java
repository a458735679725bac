/*
 * Submenu activity that reuses the main seven-button layout, labels its buttons from the periodic
 * menu array and hides the rest. The first button opens the periodic info screen and the second
 * opens the periodic table. The third finishes this menu, which returns to the activity below it.
 */
package com.oblenex.Menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.oblenex.R;
import com.oblenex.periodic.PeriodicInfo;
import com.oblenex.periodic.PeriodicTable;

public class PeriodicMenu extends Activity {

    /**
     * Buttons past the third get this listener only when the array has more than three names, and
     * clicks on them do nothing.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) {
            int x = v.getId();
            if (x == R.id.goto_one) {
                Intent intent = new Intent(PeriodicMenu.this, PeriodicInfo.class);
                startActivity(intent);

            } else if (x == R.id.goto_two) {
                Intent intent = new Intent(PeriodicMenu.this, PeriodicTable.class);
                startActivity(intent);
            } else if (x == R.id.goto_three) {
                finish();
            }
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);

        String[] names = getResources().getStringArray(R.array.periodic_menu);
        int i = 0;
        int firstButton = R.id.goto_one;
        for (String name : names) {
            ((Button) this.findViewById(firstButton + i)).setText(name);
            this.findViewById(firstButton + i).setOnClickListener(this.listener);
            i++;
        }
        // Starts from the first unused index and hides each remaining slot up to the layout's
        // seven buttons.
        for (; i < 7; i++) {
            this.findViewById(firstButton + i).setVisibility(View.GONE);
        }
    }
}
