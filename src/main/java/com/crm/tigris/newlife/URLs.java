/*
 * Holds the HTTP endpoint addresses the client calls. Each one is built once, at class load, from
 * the serverip system property plus a fixed path ending in '?', so that query parameters can be
 * appended directly. imageUrl is read from its own property and has no scheme prefix.
 */
package com.crm.tigris.newlife;

public class URLs {
    /**
     * Read only when the class initialises, so the property must be set before URLs is first used;
     * later changes to it are not seen.
     */
    public static final String serverip = System.getProperty("serverip", "203.0.113.10:6600");
    public static final String imageUrl = System.getProperty("imageUrl", "203.0.113.10/Salespad/");
    public static final String CUSTOMER_LIST_URL = "http://" + serverip + "/listCustomer?";

    public static final String SALES_LIST_URL = "http://" + serverip + "/sales_listMultiple?";
    public static final String WISH_LIST_URL = "http://" + serverip + "/wish_listMultiple?";
    public static final String PAYMENT_LIST_URL = "http://" + serverip + "/getpaymentlistbyorganization?";
    public static final String APPOINTMENT_LIST_URL = "http://" + serverip + "/appoinment_list_v3?";
    public static final String SALES_REPORT_URL = "http://" + serverip + "/monthly_sales_report_multiple?";
    public static final String TASK_LIST_URL = "http://" + serverip + "/task_list?";
    public static final String FEEDBACK_LIST_URL = "http://" + serverip + "/list_feadback?";
    public static final String CUSTOMER_LOCATION_URL = "http://" + serverip + "/get_customer_position?";
    public static final String APPOINTMENT_LIST_BY_TIME_URL = "http://" + serverip + "/getappoinment_by_time_v3?";
}
