/*
 * A persisted subscription row, stored through ORMLite with a generated id, a product id, a start
 * date and an end date that stays null while the subscription is current. In the library,
 * subscriptions are told apart by a key of product and start date rather than by the database id.
 * The changed signal hands PropertyChange lists to its handlers, and each DAO call fetches the
 * PersistenceManager from the application graph.
 */
package it.taldelix.ilmagazine.model;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import it.taldelix.ilmagazine.MainApplication;
import it.taldelix.ilmagazine.persistence.Persistable;
import it.taldelix.ilmagazine.persistence.PersistenceManager;
import it.taldelix.ilmagazine.signal.Signal;
import it.taldelix.ilmagazine.signal.SignalFactory;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * A subscription to a product, from its start date; it is current while it has no end date.
 */
@DatabaseTable(tableName = "subscription")
public class Subscription implements Persistable {

    /**
     * Identifies a subscription in the library: its product and start date.
     */
    public static class SubscriptionHashKey {
        private final String _productId;
        private final Date _startDate;

        /**
         * Package-private, so keys come from getHashKey; either field may be null.
         */
        SubscriptionHashKey(String productId, Date startDate) {
            _productId = productId;
            _startDate = startDate;
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof SubscriptionHashKey)) {
                return false;
            }
            SubscriptionHashKey key = (SubscriptionHashKey) other;
            return equal(_productId, key._productId) && equal(_startDate, key._startDate);
        }

        @Override
        public int hashCode() {
            // Null fields hash as 0, which keeps hashCode consistent with equals, where two nulls
            // match; a null product with a null date hashes to 0.
            return (_productId == null ? 0 : _productId.hashCode()) * 31 + (_startDate == null ? 0 : _startDate.hashCode());
        }

        private static boolean equal(Object a, Object b) {
            return a == null ? b == null : a.equals(b);
        }
    }

    /**
     * The key is generated on insert, so a new subscription keeps the int default 0 until
     * createOrUpdate stores it.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int _id;
    @DatabaseField(columnName = "productId")
    private String _productId;
    @DatabaseField(columnName = "startDate")
    private Date _startDate;
    @DatabaseField(columnName = "endDate")
    private Date _endDate;

    private final SignalFactory.SignalImpl<List<PropertyChange<Subscription>>> _changedSignal = new SignalFactory.SignalImpl<List<PropertyChange<Subscription>>>();

    /**
     * Lets ORMLite build the rows it reads back before it sets the fields.
     */
    Subscription() {
    }

    /**
     * @param endDate null for a subscription that has not ended
     */
    public Subscription(String productId, Date startDate, Date endDate) {
        _productId = productId;
        _startDate = startDate;
        _endDate = endDate;
    }

    public static Dao<Subscription, Integer> getDao() throws SQLException {
        return MainApplication.getApplication().getApplicationGraph().get(PersistenceManager.class).createDao(Subscription.class, Integer.class);
    }

    /**
     * createOrUpdate matches on _id, so persisting the same object again updates its row instead
     * of adding one.
     */
    public void persist() throws SQLException {
        getDao().createOrUpdate(this);
    }

    public SubscriptionHashKey getHashKey() {
        return new SubscriptionHashKey(_productId, _startDate);
    }

    public Date getEndDate() {
        return _endDate;
    }

    /**
     * Dispatches a subscription's property changes ("endDate").
     */
    public Signal<List<PropertyChange<Subscription>>> getChangedSignal() {
        return _changedSignal;
    }
}
