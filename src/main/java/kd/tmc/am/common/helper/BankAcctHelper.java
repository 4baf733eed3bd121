/*
 * Checks the bd_accountbanks rows for a basic account of the organization other than acctId, so an
 * account never counts against itself; for org 200 and account 20 in the example, account 30 makes
 * it true.
 */
package kd.tmc.am.common.helper;

import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.common.enums.AcctStyleEnum;

/**
 * 银行账户
 */
public class BankAcctHelper {

    /**
     * Whether the organization already holds a basic account other than acctId.
     */
    public static boolean isExistBasicAccount(long orgId, long acctId) {
        return QueryServiceHelper.exists("bd_accountbanks", new QFilter[]{new QFilter("company.id", QCP.equals, orgId),
                new QFilter("acctstyle", QCP.equals, AcctStyleEnum.BASIC.getValue()),
                new QFilter("id", QCP.not_equals, acctId)});
    }
}
