package standin.server;

/** Part of the stand-in backend: reports. */
class Reports {

    static void register(Backend b) {
    }
}
