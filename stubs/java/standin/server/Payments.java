package standin.server;

/** Part of the stand-in backend: payments and outstanding. */
class Payments {

    static void register(Backend b) {
    }
}
