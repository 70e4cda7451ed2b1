package it.taldelix.ilmagazine.persistence.datatypes;

import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.StringType;

import it.taldelix.ilmagazine.model.FolioPart;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores a folio's parts (a Map of id to FolioPart) in one text column, as a JSON object of each
 * part's id to its installed flag. The parts read back have no folio; their folio takes them over.
 */
public class FolioPartType extends StringType {
    private static final FolioPartType singleton = new FolioPartType();

    public static FolioPartType getSingleton() {
        return singleton;
    }

    private FolioPartType() {
        super(SqlType.LONG_STRING, new Class<?>[] { Map.class });
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object javaToSqlArg(FieldType fieldType, Object javaObject) throws SQLException {
        JSONObject json = new JSONObject();
        try {
            for (FolioPart part : ((Map<String, FolioPart>) javaObject).values()) {
                json.put(part.getId(), part.isInstalled());
            }
        } catch (JSONException e) {
            throw new SQLException("Could not store the parts of a folio", e);
        }
        return json.toString();
    }

    @Override
    public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos) throws SQLException {
        Map<String, FolioPart> parts = new LinkedHashMap<String, FolioPart>();
        try {
            JSONObject json = new JSONObject((String) sqlArg);
            Iterator<String> ids = json.keys();
            while (ids.hasNext()) {
                String id = ids.next();
                parts.put(id, new FolioPart(null, id, json.getBoolean(id)));
            }
        } catch (JSONException e) {
            throw new SQLException("Could not read the parts of a folio", e);
        }
        return parts;
    }
}
