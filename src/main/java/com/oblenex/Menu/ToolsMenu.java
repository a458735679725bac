/*
 * Tools submenu that labels the shared seven-button layout from the tools array and hides the
 * unused slots. The first three buttons open the balance tool, the custom list and the molar tool.
 * The fourth finishes this activity, which returns to the one that started it.
 */
package com.oblenex.Menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.oblenex.R;
import com.oblenex.gas.solver.CustomList;
import com.oblenex.tools.Balance;
import com.oblenex.tools.Molar;

public class ToolsMenu extends Activity {

    /**
     * A new intent is built on each click, and since no flags are set, the target opens as a new
     * activity above this one.
     */
    private View.OnClickListener mainListener = new View.OnClickListener() {
        public void onClick(View v) {
            int x = v.getId();
            if (x == R.id.goto_one) {
                Intent intent = new Intent(ToolsMenu.this, Balance.class);
                startActivity(intent);

            } else if (x == R.id.goto_two) {
                Intent intent = new Intent(ToolsMenu.this, CustomList.class);
                startActivity(intent);
            } else if (x == R.id.goto_three) {
                Intent intent = new Intent(ToolsMenu.this, Molar.class);
                startActivity(intent);
            } else if (x == R.id.goto_four) {
                finish();
            }
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initMain();
    }

    private void initMain() {

        setContentView(R.layout.main_layout);

        // The array's length decides how many buttons are shown. Every label gets the same
        // listener, which tells the buttons apart by view id.
        String[] names = getResources().getStringArray(R.array.tools_menu);
        int i = 0;
        int firstButton = R.id.goto_one;
        for (String name : names) {
            ((Button)findViewById(firstButton+i)).setText(name);
            findViewById(firstButton + i).setOnClickListener(mainListener);
            i++;
        }
        for (; i < 7; i++) {
            findViewById(firstButton+i).setVisibility(View.GONE);
        }
    }
}
