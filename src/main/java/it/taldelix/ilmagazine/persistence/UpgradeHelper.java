package it.taldelix.ilmagazine.persistence;

import android.database.sqlite.SQLiteDatabase;

import it.taldelix.ilmagazine.debug.log.DpsLog;
import it.taldelix.ilmagazine.debug.log.DpsLogCategory;

import javax.inject.Inject;

/**
 * Brings an older database to the current version by dropping the entity tables; the DAOs create
 * them again, and the library is filled again by its next update.
 */
public class UpgradeHelper {

    @Inject
    public UpgradeHelper() {
    }

    public void upgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        DpsLog.i(DpsLogCategory.DATABASE, "Upgrading the database from version %d to %d", oldVersion, newVersion);
        db.execSQL("DROP TABLE IF EXISTS folio");
        db.execSQL("DROP TABLE IF EXISTS subscription");
    }
}
