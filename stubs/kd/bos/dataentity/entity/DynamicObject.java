// Stand-in for the platform's DynamicObject: a row of named properties, not the platform's own class.
package kd.bos.dataentity.entity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DynamicObject {

    private final String entityName;
    private final Map<String, Object> values = new HashMap<>();
    private boolean fromDatabase;

    public DynamicObject(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    public Object get(String name) {
        return values.get(name);
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : String.valueOf(value);
    }

    public boolean getBoolean(String name) {
        return Boolean.TRUE.equals(get(name));
    }

    public long getLong(String name) {
        Object value = get(name);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    /** A collection property that was never set is an empty collection, as on a new row. */
    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) values.computeIfAbsent(name, k -> new DynamicObjectCollection());
    }

    public Object getPkValue() {
        return get("id");
    }

    public DataEntityState getDataEntityState() {
        return new DataEntityState();
    }

    /** A copy of this row and of the rows it holds, marked as coming from the database or not. */
    public DynamicObject copy(boolean fromDatabase) {
        DynamicObject copy = new DynamicObject(entityName);
        copy.fromDatabase = fromDatabase;
        values.forEach((name, value) -> copy.values.put(name, copyValue(value, fromDatabase)));
        return copy;
    }

    private static Object copyValue(Object value, boolean fromDatabase) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).copy(fromDatabase);
        }
        if (value instanceof DynamicObjectCollection) {
            DynamicObjectCollection rows = new DynamicObjectCollection();
            ((DynamicObjectCollection) value).forEach(row -> rows.add(row.copy(fromDatabase)));
            return rows;
        }
        return value;
    }

    public class DataEntityState {
        public boolean getFromDatabase() {
            return fromDatabase;
        }
    }
}
