package standin.server;

/** Part of the stand-in backend: sales list, wish list, notes. */
class Sales {

    static void register(Backend b) {
    }
}
