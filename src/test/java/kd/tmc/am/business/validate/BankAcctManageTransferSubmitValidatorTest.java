/*
 * Tests the transfer submit validator on a store rebuilt for each test: the base class clears it,
 * then origin org 100 gets basic account 1 and normal account 2, target org 200 gets basic account
 * 3, and both orgs get period 1. Tests overwrite rows by entity and id to change the target's
 * parameter or period.
 */
package kd.tmc.am.business.validate;

import static kd.bos.servicehelper.BusinessDataServiceHelper.save;
import static kd.tmc.am.example.ValidatorExample.row;
import static kd.tmc.am.example.ValidatorExample.validate;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.tmc.am.business.validate.bankacct.management.BankAcctManageTransferSubmitValidator;

class BankAcctManageTransferSubmitValidatorTest extends ValidatorTestBase {

    private final BankAcctManageTransferSubmitValidator validator = new BankAcctManageTransferSubmitValidator();
    private final DynamicObject origin = row("bos_org", 100L);
    private final DynamicObject target = row("bos_org", 200L);

    @BeforeEach
    void storeAccountsAndPeriods() {
        save(account(1L, "basic", origin), account(2L, "normal", origin), account(3L, "basic", target),
                row("cas_orginit", 1L, "org", origin, "currentperiod", row("bd_period", 1L)),
                row("cas_orginit", 2L, "org", target, "currentperiod", row("bd_period", 1L)));
    }

    private static DynamicObject account(long id, String acctStyle, DynamicObject company) {
        return row("bd_accountbanks", id, "acctstyle", acctStyle, "company", company);
    }

    /**
     * The bill takes the account's id as its own, and the account is a bare row whose number, A
     * plus the id, is what the period message names.
     */
    private DynamicObject transfer(long acctId) {
        return row("am_transfer", acctId, "accountbank", row("bd_accountbanks", acctId, "number", "A" + acctId),
                "originorg", origin, "targetorg", target);
    }

    @Test
    void transfersAreSubmittedAsTheHostDoes() {
        save(row("am_parameter", 1L, "org", target, "ischeckonebasic", true));
        // Bills 1 and 3 both move basic account 1 to a target holding basic account 3; the repeat
        // is expected to get the same message.
        ExtendedDataEntity[] data = validate(validator, transfer(1L), transfer(2L), transfer(1L));
        assertEquals("[目标管理权组织已存在一个基本存款账户。]", data[0].getMessages().toString());
        assertEquals("[]", data[1].getMessages().toString());
        assertEquals(data[0].getMessages(), data[2].getMessages());
    }

    @Test
    void oneBasicAccountRuleFollowsTheTargetsParameter() {
        assertMessages(validator, transfer(1L));
        save(row("am_parameter", 1L, "org", target, "ischeckonebasic", false));
        assertMessages(validator, transfer(1L));
        // Account 3 is now normal and account 1 is the target's basic account; since
        // isExistBasicAccount leaves out acctId 1, nothing counts.
        save(row("am_parameter", 1L, "org", target, "ischeckonebasic", true), account(3L, "normal", target),
                account(1L, "basic", target));
        assertMessages(validator, transfer(1L));
    }

    @Test
    void periodsOfBothOrganizationsMustAgree() {
        save(row("cas_orginit", 2L, "org", target, "currentperiod", row("bd_period", 2L)));
        assertMessages(validator, transfer(2L), "账户A2的原管理权组织与目标管理权组织的当前期间不一致");
        // The target's start-up row now belongs to org 300, so the target's period is null, which
        // still differs from period 1.
        save(row("cas_orginit", 2L, "org", row("bos_org", 300L)));
        assertMessages(validator, transfer(2L), "当前期间不一致");
    }
}
