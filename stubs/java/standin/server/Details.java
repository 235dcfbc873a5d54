package standin.server;

/** Part of the stand-in backend: customer details, stock, timer, stage (issue: customer details). */
class Details {

    static void register(Backend b) {
    }
}
