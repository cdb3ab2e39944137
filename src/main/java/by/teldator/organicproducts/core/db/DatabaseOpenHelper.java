/*
 * Prepares the app's SQLite database by copying a prebuilt products.db from the assets instead of
 * creating tables in onCreate. The constructor works out the databases folder from the files
 * folder and then calls createDBIfNecessary. That method deletes the file when the version saved
 * in SharedPreferences differs from DATABASE_VERSION, copies the asset when no file exists, and
 * then saves the new version. After each copy, migrateLunches rebuilds the lunches table from the
 * bundled lunches2 table. onUpgrade only creates whichever of the four mapped tables are missing.
 */
package by.teldator.organicproducts.core.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.preference.PreferenceManager;
import android.util.Log;

import by.teldator.organicproducts.core.db.ormobjectmodel.Category;
import by.teldator.organicproducts.core.db.ormobjectmodel.Lunch;
import by.teldator.organicproducts.core.db.ormobjectmodel.Lunches2;
import by.teldator.organicproducts.core.db.ormobjectmodel.Product;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

public class DatabaseOpenHelper extends OrmLiteSqliteOpenHelper {
    private static final String CNAME = DatabaseOpenHelper.class.getName();

    /**
     * Raising this makes createDBIfNecessary replace the file on the next start, because the
     * stored db_ver then no longer matches.
     */
    private static final int DATABASE_VERSION = 4;

    private static final String SP_KEY_DB_VER = "db_ver";
    /**
     * Used both as the asset name and as the file name in the databases folder.
     */
    private static String DB_NAME = "products.db";
    private String dbPath;

    private Context context;

    public DatabaseOpenHelper(Context context) throws IOException, SQLException {
        super(context, DB_NAME, null, DATABASE_VERSION);
        this.context = context;
        String destPath = context.getFilesDir().getPath();
        // Takes the parent of the files folder and appends databases/; for example, /x/files
        // becomes /x/databases/.
        this.dbPath = destPath.substring(0, destPath.lastIndexOf("/")) + "/databases/";
        // connectionSource is the field set up by the OrmLiteSqliteOpenHelper constructor, so the
        // first copy and the lunches migration can run here.
        createDBIfNecessary(connectionSource);
    }

    public synchronized void createDBIfNecessary(ConnectionSource connectionSource) throws IOException {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (dbExists()) {
            Log.i(CNAME, "SP_LOG DatabaseOpenHelper dbExists()");
            // A missing db_ver counts as 1, so with DATABASE_VERSION at 4 a file with no saved
            // version is deleted and copied again.
            int dbVersion = prefs.getInt(SP_KEY_DB_VER, 1);
            if (DATABASE_VERSION != dbVersion) {
                File dbFile = context.getDatabasePath(DB_NAME);
                // If the delete fails, the old file stays, the copy below is skipped and the old
                // data is kept.
                if (!dbFile.delete()) {
                    Log.w(CNAME, "Unable to update database");
                }
            }
        }

        if (!dbExists()) {
            Log.i(CNAME, "SP_LOG DatabaseOpenHelper !dbExists()");
            // Opening the database first creates the databases folder and file, which copyDB then
            // overwrites. It is closed first, so no connection to the empty file is kept.
            getReadableDatabase().close();
            try {
                copyDB(connectionSource);
                // The version is saved only after a successful copy, so after a failed copy the
                // versions still differ and the next start deletes the file and copies again.
                prefs.edit().putInt(SP_KEY_DB_VER, DATABASE_VERSION).commit();
            } catch (IOException e) {
                // The copy failure is rethrown as an Error, which the IOException and SQLException
                // handlers in Core do not catch.
                throw new Error("Error copying database");
            }
        }
    }


    /**
     * Checks whether the database file already exists.
     *
     * @return true if it's already exists, false if it doesn't.
     */
    private synchronized boolean dbExists() {
        // Checks only that the file path exists without opening it, so an empty or partly copied
        // file still counts as existing.
        boolean dbExists = false;

        try {
            String myPath = dbPath + DB_NAME;
            File db = new File(myPath);
            dbExists = db.exists();

        } catch (SQLiteException e) {

            System.out.println("Database doesn't exist");

        }
        return dbExists;
    }
    /**
     * Copies the bundled database from the assets folder into the databases folder.
     */
    private void copyDB(final ConnectionSource connectionSource) throws IOException {
        try {
            Log.i(CNAME, "SP_LOG copyDB");
            String outfilename = dbPath + DB_NAME;
            try (InputStream inputStream = context.getAssets().open(DB_NAME);
                 OutputStream myoutput = new FileOutputStream(outfilename)) {
                byte[] buffer = new byte[1024];
                int length;
                // Copies in 1 KB chunks until read returns -1 at the end of the asset.
                while ((length = inputStream.read(buffer)) > 0) {
                    myoutput.write(buffer, 0, length);
                }
                myoutput.flush();
            }
        } finally {
            // Runs in finally, so the lunches are rebuilt even when the copy throws, and a
            // migration SQLException is only logged and never replaces the copy's IOException.
            try {
                migrateLunches(connectionSource);
            } catch (SQLException e) {
                e.printStackTrace();
                Log.e(CNAME, "SP_LOG Can't migrate database", e);
            }
        }
    }

    /**
     * Left empty because the tables come from the copied asset.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Called when the version passed to super (DATABASE_VERSION) is higher than the version
        // stored in the open file.
        Log.i(CNAME, "SP_LOG database onUpgrade oldVer " + oldVersion + "| newVer  " + newVersion);
        try {
            // Creates only tables that are missing; existing tables and their rows are left as
            // they are.
            createAllTablesIfNotExists(connectionSource);
        } catch (SQLException e) {
            Log.d(CNAME, "error onUpgrade() -> createAllTablesIfNotExists() : " + e);
        }
    }

    /**
     * Rebuilds the lunches table from the bundled lunches2 table, one Lunch per Lunches2 row. The
     * table is dropped first, so no rows from an earlier copy survive.
     */
    private synchronized void migrateLunches(final ConnectionSource connectionSource) throws SQLException {
        Log.i(CNAME, "SP_LOG migrateLunches");
        // The third argument of dropTable ignores errors, so a missing lunches table does not stop
        // the rebuild.
        dropTable(connectionSource, Lunch.class);
        createTable(connectionSource, Lunch.class);

        Dao<Lunches2, Integer> lunches2Dao = getDao(Lunches2.class);
        Dao<Lunch, Integer> lunchDao = getDao(Lunch.class);
        // Each Lunches2 row becomes one Lunch with the same id, so the lunch ids match the bundled
        // table.
        for (Lunches2 lunches2 : lunches2Dao.queryForAll()) {
            // Only the ids of the referenced products are copied; DatabaseManager refreshes them
            // when the lunches are read.
            Lunch lunch = new Lunch();
            lunch.id = lunches2.id;
            lunch.day = lunches2.day;
            lunch.price = lunches2.price;
            lunch.idSoup1 = lunches2.idSoup1;
            lunch.idSoup2 = lunches2.idSoup2;
            lunch.idMain1 = lunches2.idMain1;
            lunch.idMain2 = lunches2.idMain2;
            lunch.idSalad1 = lunches2.idSalad1;
            lunch.idSalad2 = lunches2.idSalad2;
            lunch.idDrink1 = lunches2.idDrink1;
            lunch.idDrink2 = lunches2.idDrink2;
            lunch.idDessert1 = lunches2.idDessert1;
            lunch.idDessert2 = lunches2.idDessert2;
            lunchDao.create(lunch);
        }
    }

    private void createAllTablesIfNotExists(final ConnectionSource connectionSource) throws SQLException {
        createTableIfNotExists(connectionSource, Category.class);
        createTableIfNotExists(connectionSource, Product.class);
        createTableIfNotExists(connectionSource, Lunch.class);
        createTableIfNotExists(connectionSource, Lunches2.class);
    }

    private void createTable(final ConnectionSource connectionSource, final Class tableClass) throws SQLException {
        TableUtils.createTable(connectionSource, tableClass);
    }

    private void createTableIfNotExists(final ConnectionSource connectionSource, final Class tableClass) throws SQLException {
        TableUtils.createTableIfNotExists(connectionSource, tableClass);
    }

    private void dropTable(final ConnectionSource connectionSource, final Class tableClass) throws SQLException {
        TableUtils.dropTable(connectionSource, tableClass, true);
    }
}
