package jsqlite;

/**
 * Stand-in for SpatiaLite's Java binding (jsqlite), which is not served here: the open flags
 * Database.open takes, with SQLite's own values.
 */
public final class Constants {

    public static final int SQLITE_OPEN_READONLY = 0x00000001;
    public static final int SQLITE_OPEN_READWRITE = 0x00000002;
    public static final int SQLITE_OPEN_CREATE = 0x00000004;

    private Constants() {
    }
}
