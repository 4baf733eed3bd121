/*
 * Collects the settlement accounts linked from digital currency payment accounts: it loads every
 * am_accountbank row other than acctId that is flagged iselecpayment and not closed, flattens
 * their relatedsettleacct entries to the linked ids and returns them as a set, so an id linked
 * twice appears once.
 */
package kd.tmc.am.common.helper;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 银行账户（am_accountbank）
 */
public class AccountBankHelper {

    /**
     * The settlement accounts already linked to a digital currency payment account other than acctId
     * that is not closed.
     */
    public static Set<Long> getElecPaymentRelatedAcctIds(long acctId) {
        QFilter[] filters = {new QFilter("id", QCP.not_equals, acctId), new QFilter("iselecpayment", QCP.equals, true),
                new QFilter("acctstatus", QCP.not_equals, "closed")};
        return Arrays.stream(BusinessDataServiceHelper.load("am_accountbank", "relatedsettleacct.fbasedataid", filters))
                .flatMap(acct -> acct.getDynamicObjectCollection("relatedsettleacct").stream())
                .map(related -> related.getDynamicObject("fbasedataid").getLong("id"))
                .collect(Collectors.toSet());
    }
}
