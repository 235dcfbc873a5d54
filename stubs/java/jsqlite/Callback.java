package jsqlite;

/**
 * Stand-in for SpatiaLite's Java binding (jsqlite), which is not served here: receives the rows
 * of Database.exec, each column as text (null for SQL NULL); returning true stops the query.
 */
public interface Callback {

    boolean newrow(String[] rowdata);
}
