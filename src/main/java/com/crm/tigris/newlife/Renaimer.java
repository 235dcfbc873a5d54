package com.crm.tigris.newlife;

/** Puts the organisation's names for invoices, payments and quotations into texts from the server. */
public class Renaimer {

    public static String iPWRenamimer(String text) {
        return text.replace("Invoice", Constantss.INVOICE_NAME)
                .replace("Payment", Constantss.PAYMENT_NAME)
                .replace("Wishlist", Constantss.QUOTATION_NAME);
    }
}
