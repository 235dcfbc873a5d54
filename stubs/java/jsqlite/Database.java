package jsqlite;

import org.sqlite.Function;
import org.sqlite.SQLiteConfig;
import org.sqlite.SQLiteOpenMode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Stand-in for SpatiaLite's Java binding (jsqlite), which is not served here: a real SQLite file
 * opened through org.xerial:sqlite-jdbc, with the SpatiaLite functions the app's SQL uses,
 * MakePoint and ST_Distance, registered as SQL functions that work as SpatiaLite's do.
 */
public class Database {

    private Connection connection;

    public void open(String path, int mode) throws SQLException {
        SQLiteConfig config = new SQLiteConfig();
        if ((mode & Constants.SQLITE_OPEN_CREATE) == 0) {
            config.resetOpenMode(SQLiteOpenMode.CREATE);
        }
        if ((mode & Constants.SQLITE_OPEN_READWRITE) == 0) {
            config.resetOpenMode(SQLiteOpenMode.READWRITE);
            config.setOpenMode(SQLiteOpenMode.READONLY);
        }
        connection = config.createConnection("jdbc:sqlite:" + path);
        Function.create(connection, "MakePoint", new MakePoint(), -1, Function.FLAG_DETERMINISTIC);
        Function.create(connection, "ST_Distance", new Distance(), 2, Function.FLAG_DETERMINISTIC);
    }

    public Stmt prepare(String sql) throws SQLException {
        return new Stmt(connection.prepareStatement(sql));
    }

    /** Runs one SQL statement, handing its rows (if any) to cb, which may be null. */
    public void exec(String sql, Callback cb) throws SQLException {
        Statement statement = connection.createStatement();
        try {
            if (statement.execute(sql) && cb != null) {
                ResultSet rows = statement.getResultSet();
                int columns = rows.getMetaData().getColumnCount();
                while (rows.next()) {
                    String[] row = new String[columns];
                    for (int i = 0; i < columns; i++) {
                        row[i] = rows.getString(i + 1);
                    }
                    if (cb.newrow(row)) {
                        break;
                    }
                }
            }
        } finally {
            statement.close();
        }
    }

    /*
     * SpatiaLite's geometry BLOB for a point, little-endian: 0x00, 0x01, SRID (int),
     * MBR min x, min y, max x, max y (doubles), 0x7C, class 1 = POINT (int), x, y (doubles), 0xFE.
     */
    private static final int POINT_BLOB_SIZE = 60;

    static byte[] pointBlob(double x, double y, int srid) {
        ByteBuffer blob = ByteBuffer.allocate(POINT_BLOB_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        blob.put((byte) 0x00).put((byte) 0x01).putInt(srid);
        blob.putDouble(x).putDouble(y).putDouble(x).putDouble(y);
        blob.put((byte) 0x7C).putInt(1).putDouble(x).putDouble(y).put((byte) 0xFE);
        return blob.array();
    }

    /** The point in a SpatiaLite point BLOB as {x, y, srid}, or null if the value is not one. */
    static double[] readPoint(byte[] value) {
        if (value == null || value.length != POINT_BLOB_SIZE || value[0] != 0x00
                || value[38] != 0x7C || value[POINT_BLOB_SIZE - 1] != (byte) 0xFE
                || (value[1] != 0x00 && value[1] != 0x01)) {
            return null;
        }
        ByteBuffer blob = ByteBuffer.wrap(value)
                .order(value[1] == 0x01 ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
        if (blob.getInt(39) != 1) {
            return null;
        }
        return new double[]{blob.getDouble(43), blob.getDouble(51), blob.getInt(2)};
    }

    private static boolean isNumber(int type) {
        return type == SQLITE_INTEGER || type == SQLITE_FLOAT;
    }

    private static final int SQLITE_INTEGER = 1, SQLITE_FLOAT = 2, SQLITE_BLOB = 4;

    /** MakePoint(x, y [, srid]): a point geometry; NULL unless the arguments are numbers. */
    static class MakePoint extends Function {
        @Override
        protected void xFunc() throws SQLException {
            if (args() < 2 || args() > 3) {
                error("MakePoint takes 2 or 3 arguments");
                return;
            }
            if (!isNumber(value_type(0)) || !isNumber(value_type(1))
                    || (args() == 3 && value_type(2) != SQLITE_INTEGER)) {
                result();
                return;
            }
            int srid = args() == 3 ? value_int(2) : 0;
            result(pointBlob(value_double(0), value_double(1), srid));
        }
    }

    /**
     * ST_Distance(a, b) on two points: the straight-line distance in the points' own units
     * (for longitude/latitude that is degrees), as SpatiaLite computes it without an ellipsoid;
     * NULL if either value is not a point or their SRIDs differ.
     */
    static class Distance extends Function {
        @Override
        protected void xFunc() throws SQLException {
            double[] a = value_type(0) == SQLITE_BLOB ? readPoint(value_blob(0)) : null;
            double[] b = value_type(1) == SQLITE_BLOB ? readPoint(value_blob(1)) : null;
            if (a == null || b == null || a[2] != b[2]) {
                result();
                return;
            }
            result(Math.hypot(a[0] - b[0], a[1] - b[1]));
        }
    }
}
