/*
 * Gives the module's message texts through ResManager, under keys AmBizResource_0 to 3 of the
 * tmc-am-common project; the methods hold no state but are instance methods, so callers need an
 * instance. Only getExistElecPaymentAcctUnClose fills its %s itself.
 */
package kd.tmc.am.common.resource;

import kd.bos.dataentity.resource.ResManager;

/**
 * 账户管理业务提示信息
 */
public class AmBizResource {

    public String getErrorBankInterface() {
        return ResManager.loadKDString("已开通银企接口，请选择银企接口。", "AmBizResource_0", "tmc-am-common", new Object[0]);
    }

    public String getCloseDatefVal() {
        return ResManager.loadKDString("销户日期必须晚于开户日期。", "AmBizResource_1", "tmc-am-common", new Object[0]);
    }

    /**
     * One %s, the institution's name, for the caller to format.
     */
    public String getFinOrgError() {
        return ResManager.loadKDString("合作金融机构%s的省份或城市未填写，请先维护基础资料。", "AmBizResource_2", "tmc-am-common", new Object[0]);
    }

    public String getExistElecPaymentAcctUnClose(String acctNumber) {
        return ResManager.loadKDString("账户%s已关联未销户的数字货币支付账户。", "AmBizResource_3", "tmc-am-common", new Object[]{acctNumber});
    }
}
