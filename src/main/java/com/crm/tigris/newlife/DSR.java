package com.crm.tigris.newlife;

import android.widget.TextView;

/** Row holder shared by the report screens' spinner adapters. */
public class DSR {

    public static class ListContent {
        TextView name;
    }
}
