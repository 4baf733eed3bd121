// Stand-in for the platform's data service: one in-memory store, rows kept per entity name and id.
// A save keeps a copy; every load gives copies marked as coming from the database.
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    private static final Map<String, Map<Object, DynamicObject>> STORE = new HashMap<>();

    public static void save(DynamicObject... rows) {
        for (DynamicObject row : rows) {
            STORE.computeIfAbsent(row.getEntityName(), k -> new LinkedHashMap<>()).put(row.getPkValue(), row.copy(false));
        }
    }

    /** Empties the store. */
    public static void clear() {
        STORE.clear();
    }

    public static DynamicObject[] load(Object[] pks, MainEntityType type) {
        return load(type.getName(), "id", new QFilter[]{new QFilter("id", QCP.in, pks)});
    }

    /** The whole rows are given; the selected properties are not applied. */
    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        return STORE.getOrDefault(entityName, new HashMap<>()).values().stream()
                .filter(row -> Arrays.stream(filters).allMatch(filter -> filter.test(row)))
                .map(row -> row.copy(true))
                .toArray(DynamicObject[]::new);
    }
}
