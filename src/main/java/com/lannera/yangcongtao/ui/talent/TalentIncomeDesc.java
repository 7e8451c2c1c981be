/*
 * Shows the talent income description layout with an options menu inflated from its menu resource.
 * Selecting the settings item is consumed with no action, and other items go to the default
 * handling.
 */
package com.lannera.yangcongtao.ui.talent;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.lannera.yangcongtao.R;

public class TalentIncomeDesc extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talent_income_desc);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_talent_income_desc, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Returning true marks the item as handled, so nothing else reacts to it.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
