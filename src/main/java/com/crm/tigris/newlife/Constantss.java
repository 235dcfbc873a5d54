package com.crm.tigris.newlife;

import org.json.JSONObject;

import java.util.ArrayList;

/** The organisation's display names and feature switches, and caches shared by the screens. */
public class Constantss {

    // display names
    public static final String PAYMENT_NAME = "Payment";
    public static final String INVOICE_NAME = "Invoice";
    public static final String QUOTATION_NAME = "Quotation";
    public static final String CUSTOMER_UID_NAME = "Customer UID";
    public static final String CUSTOMER_GST_NAME = "GSTIN";

    // features
    public static final boolean INVOICE_ACTIVE = true;
    public static final boolean QUOTATION_ACTIVE = true;
    public static final boolean OUTSTANDING_ACTIVE = true;
    public static final boolean PAYMENT_ACTIVE = true;
    public static final boolean SHOW_EXPENSE = true;
    public static final boolean EVENT_ACTIVE = true;
    public static final boolean NOTE_ACTIVE = true;
    public static final boolean WISH_ACTIVE = true;
    public static final boolean CUSTOMER_UID_ACTIVE = true;
    public static final boolean CUSTOMER_GST_ACTIVE = true;
    public static final int IS_TIMER_ENABLE = 1;
    public static final int IS_LOCATIONTRACK_ENABLE = 1;
    public static final int IS_GST_ENABLE = 1;
    /** 1: lists show only the signed-in user's data; 0: the whole organisation's. */
    public static final int ONLY_SINGLE_USER = 0;
    /** Minutes after which a visit timer left running is uploaded. */
    public static final int CUSTOMER_TIMER_TIME_LIMIT = 60;

    // state shared between screens
    public static ArrayList<String> COUSTOMER_STAGE_ARRAY = new ArrayList<String>();
    public static ArrayList<JSONObject> USER_NAMES_ARRAY = new ArrayList<JSONObject>();
    public static boolean flagg = false;
    public static int buyClick = 0;

    // chart colours
    public static final int PICHART_COLOR_1 = 0xFF1565C0;
    public static final int PICHART_COLOR_2 = 0xFFFF8F00;

    // Firebase Storage: upload folders, and the download URL parts (base1 + encoded folder + name + base2)
    public static final String FIRE_BASE_PATH_THUMB = "Tigcrm/Images/Thumb/";
    public static final String FIRE_BASE_PATH_EXPENSE = "Tigcrm/Images/Expenses/";
    public static final String FIREBASE_URL_BASE1 = "http://" + URLs.serverip + "/v0/b/crm/o/";
    public static final String FIREBASE_THUMB_FOLDER = "Tigcrm%2FImages%2FThumb%2F";
    public static final String FIREBASE_EXPENSE_FOLDER = "Tigcrm%2FImages%2FExpenses%2F";
    public static final String FIREBASE_URL_BASE2 = "?alt=media";
}
