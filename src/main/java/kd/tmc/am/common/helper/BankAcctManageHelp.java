package kd.tmc.am.common.helper;

import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 账户管理权变更
 */
public class BankAcctManageHelp {

    /**
     * "" when both organizations stand in the same current cash period, else the message naming the
     * account.
     */
    public static String comparePeriod(DynamicObject originOrg, DynamicObject targetOrg, String acctNumber) {
        // Two organizations that both lack a cash start-up row both give null and count as the
        // same period.
        if (Objects.equals(getCurrentPeriodId(originOrg), getCurrentPeriodId(targetOrg))) {
            return "";
        }
        // acctNumber fills the %s.
        return ResManager.loadKDString("账户%s的原管理权组织与目标管理权组织的当前期间不一致。", "BankAcctManageHelp_0", "tmc-am-common", new Object[]{acctNumber});
    }

    // The current period of the organization's cash start-up row (cas_orginit); null without one.
    private static Object getCurrentPeriodId(DynamicObject org) {
        // org must not be null; its primary key selects the start-up row.
        DynamicObject orgInit = QueryServiceHelper.queryOne("cas_orginit", "currentperiod", new QFilter[]{new QFilter("org.id", QCP.equals, org.getPkValue())});
        // A start-up row without a current period also gives null.
        DynamicObject period = orgInit == null ? null : orgInit.getDynamicObject("currentperiod");
        return period == null ? null : period.getPkValue();
    }
}
