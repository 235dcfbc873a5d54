package jsqlite;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Stand-in for SpatiaLite's Java binding (jsqlite), which is not served here: a prepared statement
 * on the real SQLite file, run through org.xerial:sqlite-jdbc. Columns are numbered from 0 and
 * parameters from 1, as in jsqlite.
 */
public class Stmt {

    private final PreparedStatement statement;
    private ResultSet rows;
    private boolean started;

    Stmt(PreparedStatement statement) {
        this.statement = statement;
    }

    /** Runs the statement on the first call; true while a result row is available. */
    public boolean step() throws SQLException {
        if (!started) {
            started = true;
            if (!statement.execute()) {
                return false;
            }
            rows = statement.getResultSet();
        }
        return rows != null && rows.next();
    }

    public String column_string(int column) throws SQLException {
        return rows.getString(column + 1);
    }

    public void bind(int position, String value) throws SQLException {
        statement.setString(position, value);
    }

    /** Makes the statement ready to run again; bound values stay, as in SQLite. */
    public void reset() throws SQLException {
        if (rows != null) {
            rows.close();
            rows = null;
        }
        started = false;
    }

    public void close() throws SQLException {
        reset();
        statement.close();
    }
}
