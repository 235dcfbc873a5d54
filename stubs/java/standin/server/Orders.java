package standin.server;

/** Part of the stand-in backend: appointments, visits, invoices and quotations from products, wishes. */
class Orders {

    static void register(Backend b) {
    }
}
