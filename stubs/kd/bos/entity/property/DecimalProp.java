// Stand-in for the platform's DecimalProp: a decimal field of an entity's metadata.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class DecimalProp extends DynamicProperty {

    public DecimalProp(String displayName) {
        super(displayName);
    }
}
