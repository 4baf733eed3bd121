package kd.tmc.am.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 账户管理参数：每个组织一行（am_parameter），每个参数一列
 */
public class AmParameterHelper {

    /**
     * No parameter row for the organization, or no value, reads as false.
     */
    public static boolean getAppBoolParameter(long orgId, String key) {
        // key is both the selected column and the value read, so it must be a column name of
        // am_parameter.
        DynamicObject parameter = QueryServiceHelper.queryOne("am_parameter", key, new QFilter[]{new QFilter("org.id", QCP.equals, orgId)});
        // No row for the organization gives false, so the rule the parameter switches on is off by
        // default.
        return parameter != null && parameter.getBoolean(key);
    }
}
