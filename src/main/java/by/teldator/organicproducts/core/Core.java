/*
 * Builds the app's SystemAPI and DatabaseManager from one Context and links them, so the API hands
 * out the same database manager that getDatabaseManager returns.
 */
package by.teldator.organicproducts.core;

import android.content.Context;

import by.teldator.organicproducts.core.db.DatabaseManager;

import java.io.IOException;
import java.sql.SQLException;

public class Core {

    private SystemAPI api;
    private DatabaseManager databaseManager;
    private Context context;

    public Core(Context context) {
        this.context = context;
        api = new SystemAPIImpl(context);
        try {
            databaseManager = new DatabaseManager(context);
            api.setDatabaseManager(databaseManager);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public SystemAPI getApi() {
        return api;
    }

    public DatabaseManager getDatabaseManager() {
        return databaseManager;
    }

}
