package com.crm.tigris.newlife;

import android.support.v7.app.AppCompatActivity;

public class AddVisitActivity extends AppCompatActivity {
}
