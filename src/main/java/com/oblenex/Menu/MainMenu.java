/*
 * Entry menu activity that first picks the display language, then fills a shared seven-button
 * layout with labels from a string array. The first two buttons open the tools menu and the table
 * menu, and buttons beyond the array's length are hidden. After the buttons are set up, it
 * initializes Periodic with the application context.
 */
package com.oblenex.Menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.oblenex.R;

import java.util.Locale;

import util.core.Periodic;
import util.tools.etc.Language;

public class MainMenu extends Activity {

    private View.OnClickListener mainListener = new View.OnClickListener() {
        public void onClick(View v) {
            int x = v.getId();
            if (x == R.id.goto_one) {
                Intent intent = new Intent(MainMenu.this, ToolsMenu.class);
                startActivity(intent);
                
            } else if (x == R.id.goto_two) {
                Intent intent = new Intent(MainMenu.this, TableMenu.class);
                startActivity(intent);
            }
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Takes the first two letters of the lower-cased language display name. For example,
        // "English" gives "en" and "Español" gives "es".
        String baseLang = Locale.getDefault().getDisplayLanguage().toLowerCase().substring(0,2);
        // Any other language leaves Language.language at its prior value.
        if (baseLang.equals("en") || baseLang.equals("es") || baseLang.equals("fr") ) {
            Language.language = baseLang;
        }
        initMain();
    }

    private void initMain() {

        setContentView(R.layout.main_layout);
        // Each button is addressed as goto_one plus i, so the loops depend on the layout's button
        // ids being consecutive integers.
        int i = 0;
        int firstButton = R.id.goto_one;

        String[] names = getResources().getStringArray(R.array.main_menu);
        for (String name : names) {
            ((Button)findViewById(firstButton+i)).setText(name);
            findViewById(firstButton+i).setOnClickListener(mainListener);
            i++;
        }
        // hide the remaining unused buttons of the seven in the layout
        for (; i < 7; i++) {
            findViewById(firstButton+i).setVisibility(View.GONE);
        }

        Periodic.initialize(this.getApplicationContext());

    }

}
