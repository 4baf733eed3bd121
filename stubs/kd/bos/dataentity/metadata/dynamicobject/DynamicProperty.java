// Stand-in for the platform's DynamicProperty: a field of an entity's metadata.
package kd.bos.dataentity.metadata.dynamicobject;

public class DynamicProperty {

    private final String displayName;

    public DynamicProperty(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
