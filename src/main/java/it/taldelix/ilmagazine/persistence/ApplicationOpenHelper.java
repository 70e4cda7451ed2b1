/*
 * Opens the app's SQLite database through ORMLite at schema version 7, reading table configuration
 * from the raw ormlite_config resource. The constructor allows only one instance per process,
 * using a static counter, and registers the custom FolioPartType and OperationType persisters.
 * onCreate does nothing because PersistenceManager.createDao creates each table on demand, and
 * onUpgrade hands migrations to the injected UpgradeHelper.
 */
package it.taldelix.ilmagazine.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.field.DataPersisterManager;
import com.j256.ormlite.support.ConnectionSource;

import it.taldelix.ilmagazine.R;
import it.taldelix.ilmagazine.persistence.datatypes.FolioPartType;
import it.taldelix.ilmagazine.persistence.datatypes.OperationType;

import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ApplicationOpenHelper extends OrmLiteSqliteOpenHelper {

    private static final AtomicInteger _instanceCount = new AtomicInteger(0);
    private static final String DATABASE_NAME = "it.taldelix.ilmagazine.db";
    /**
     * Raising this sends existing databases through onUpgrade with their old number and this new
     * one.
     */
    private static final int DATABASE_VERSION = 7;

    @Inject
    UpgradeHelper _upgradeHelper;

    /**
     * The helper creates (or opens) the sqlite database
     *
     * @param context The application context
     */
    @Inject
    public ApplicationOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);

        // This class should be managed as a singleton.. check here then
        if (_instanceCount.incrementAndGet() != 1) {
            // The increment is undone before throwing, so the counter keeps counting only the
            // instance that succeeded.
            _instanceCount.decrementAndGet();
            throw new IllegalStateException("Only one instance of ApplicationOpenHelper should exist. Use Dagger Injection!");
        }

        // Register Custom ORM-Lite Data-Persister
        DataPersisterManager.registerDataPersisters(FolioPartType.getSingleton());
        DataPersisterManager.registerDataPersisters(OperationType.getSingleton());
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // tables will be created by the DAO
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Field injection happens after the constructor returns, so _upgradeHelper is set only if
        // injection has finished before the database is first opened.
        _upgradeHelper.upgradeDatabase(database, oldVersion, newVersion);
    }
}
