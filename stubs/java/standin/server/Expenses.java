package standin.server;

/** Part of the stand-in backend: expenses and gallery. */
class Expenses {

    static void register(Backend b) {
    }
}
