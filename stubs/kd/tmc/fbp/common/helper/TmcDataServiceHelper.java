// Stand-in for the foundation module's TmcDataServiceHelper, over the store of BusinessDataServiceHelper.
package kd.tmc.fbp.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class TmcDataServiceHelper {

    public static DynamicObject loadSingle(Object pk, String entityName) {
        return loadSingle(pk, entityName, "id");
    }

    /** One row, or null where the store has none. */
    public static DynamicObject loadSingle(Object pk, String entityName, String selectProperties) {
        return QueryServiceHelper.queryOne(entityName, selectProperties, new QFilter[]{new QFilter("id", QCP.equals, pk)});
    }
}
