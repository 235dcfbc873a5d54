package com.crm.tigris.newlife;

/**
 * Adds a visit for the customer of the details screen (extras "from", "data" = the customer): AddAppoinment's form,
 * saved as a VISIT, which the customer details count as visits.
 */
public class AddVisitActivity extends AddAppoinment {

    {
        activitytype = "VISIT";
        title = "Add Visit";
        items = new String[]{"Sales visit", "Collection visit", "Service visit", "Delivery"};
    }
}
