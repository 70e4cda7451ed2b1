/*
 * Creates ORMLite DAOs on the shared helper's connection. Each entity's table is created on
 * demand, and every DAO gets the shared ModelObjectCache, so entities loaded through any DAO share
 * one cache. The one-argument overload assumes String ids.
 */
package it.taldelix.ilmagazine.persistence;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PersistenceManager {

    @Inject
    ApplicationOpenHelper _helper;

    @Inject
    ModelObjectCache _modelObjectCache;

    @Inject
    public PersistenceManager() {
    }

    public <T, ID> Dao<T, ID> createDao(Class<T> dataClass, Class<ID> idClass) throws SQLException {
        ConnectionSource dbConn = _helper.getConnectionSource();

        // create the db table if it doesn't exist
        TableUtils.createTableIfNotExists(dbConn, dataClass);

        Dao<T, ID> dao = DaoManager.createDao(dbConn, dataClass);
        // Setting the cache here makes loaded entities pass through ModelObjectCache.put and its
        // post-construct hook.
        dao.setObjectCache(_modelObjectCache);
        return dao;
    }

    public <T> Dao<T, String> createDao(Class<T> dataClass) throws SQLException {
        return createDao(dataClass, String.class);
    }
}
