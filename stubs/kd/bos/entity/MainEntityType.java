// Stand-in for the platform's MainEntityType: an entity's name and its fields.
package kd.bos.entity;

import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class MainEntityType {

    private final String name;
    private final Map<String, DynamicProperty> fields;

    public MainEntityType(String name, Map<String, DynamicProperty> fields) {
        this.name = name;
        this.fields = fields;
    }

    public String getName() {
        return name;
    }

    public Map<String, DynamicProperty> getAllFields() {
        return fields;
    }

    public DynamicProperty getProperty(String name) {
        return fields.get(name);
    }
}
