package standin.server;

/** Part of the stand-in backend: customer list, add and edit, location cache, geocoding (issue: customers). */
class Customers {

    static void register(Backend b) {
    }
}
