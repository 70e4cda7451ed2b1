package it.taldelix.ilmagazine.persistence.datatypes;

import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.StringType;

import it.taldelix.ilmagazine.library.operation.Operation;

/**
 * Stores an Operation-typed field as the operation's class name. An operation does not outlive
 * its process, so the field always reads back as null.
 */
public class OperationType extends StringType {
    private static final OperationType singleton = new OperationType();

    public static OperationType getSingleton() {
        return singleton;
    }

    private OperationType() {
        super(SqlType.STRING, new Class<?>[] { Operation.class });
    }

    @Override
    public Object javaToSqlArg(FieldType fieldType, Object javaObject) {
        return javaObject.getClass().getName();
    }

    @Override
    public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos) {
        return null;
    }
}
