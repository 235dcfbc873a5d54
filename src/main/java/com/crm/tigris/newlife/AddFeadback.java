package com.crm.tigris.newlife;

import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class AddFeadback extends AppCompatActivity {

    /** Row holder of the spinner adapters that several screens use. */
    public static class ListContent {
        TextView name;
        TextView border;
    }
}
