/*
 * Tests the change application save validator: an application lists changes in entryentity as
 * field name and new value, and in entryentity2 the accounts to change, each loaded from the
 * store. The store holds accounts 1 to 5 and 11 to 13: 1 and 2 are open digital currency payment
 * accounts linking settlement accounts 11 and 12, 3 is closed and links 13, and 4 and 5 have
 * interface and online banking on, 4 at another bank.
 */
package kd.tmc.am.business.validate;

import static kd.bos.servicehelper.BusinessDataServiceHelper.save;
import static kd.tmc.am.example.ValidatorExample.collection;
import static kd.tmc.am.example.ValidatorExample.row;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.tmc.am.business.validate.changeapply.ChangeApplySaveValidate;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;

class ChangeApplySaveValidateTest extends ValidatorTestBase {

    private final ChangeApplySaveValidate validator = new ChangeApplySaveValidate();

    @BeforeEach
    void storeAccounts() {
        DynamicObject bank = row("bd_finorginfo", 1L);
        save(account(1L, bank, false, "normal", link(11L)), account(2L, bank, false, "normal", link(12L)),
                account(3L, bank, false, "closed", link(13L)), account(4L, row("bd_finorginfo", 2L), true, null),
                account(5L, bank, true, null), account(11L, bank, false, null), account(12L, bank, false, null),
                account(13L, bank, false, null));
    }

    // An account whose switches are all on or all off; a status marks it a digital currency payment account.
    private static DynamicObject account(long id, DynamicObject bank, boolean switchesOn, String elecStatus, DynamicObject... links) {
        // The number is S plus the id, which messages quote; acctstatus stays null on accounts
        // that are not digital currency payment accounts.
        return row("am_accountbank", id, "bankaccountnumber", "S" + id, "bank", bank, "issetbankinterface", switchesOn,
                "isopenbank", switchesOn, "iselecpayment", elecStatus != null, "acctstatus", elecStatus,
                "relatedsettleacct", collection(links));
    }

    private static DynamicObject link(long acctId) {
        return row("fbasedata", acctId, "fbasedataid", row("am_accountbank", acctId, "bankaccountnumber", "S" + acctId));
    }

    private static DynamicObject change(String field, String after, Object... more) {
        // Extra pairs from more are set first, so the field and new value win; every entry has id
        // 0.
        DynamicObject change = row("entryentity", 0L, more);
        change.set("e_changefield", field);
        change.set("e_afterchange", after);
        return change;
    }

    private static DynamicObject apply(DynamicObjectCollection changes, long... acctIds) {
        DynamicObjectCollection accounts = collection();
        // Accounts are loaded by id each time apply is called, and each entry takes its account's
        // id.
        Arrays.stream(acctIds).forEach(id -> accounts.add(row("entryentity2", id, "e_accountbank", TmcDataServiceHelper.loadSingle(id, "am_accountbank"))));
        return row("am_changeapply", 1L, "entryentity", changes, "entryentity2", accounts);
    }

    @Test
    void applicationIsSavedAsTheHostDoes() {
        assertMessages(validator, apply(collection(change("depositrate", "1.5"), change("bankinterface", "x")), 4L));
        assertMessages(validator, apply(collection(change("depositrate", "1.5"), change("depositrate", "2")), 4L), "变更的属性不能重复");
    }

    @Test
    void switchingTheInterfaceOnNeedsInterfaceAndFunctions() {
        // Account 2 has its interface off, so switching it on without interface or bank functions
        // gives both messages, in this order.
        assertMessages(validator, apply(collection(change("issetbankinterface", "true")), 2L), "需选择银企接口", "需选择银企功能");
        assertMessages(validator, apply(collection(change("issetbankinterface", "true"), change("bankinterface", "x"),
                change("bebankfunc", "y")), 2L));
    }

    @Test
    void interfaceAndFunctionChangesNeedTheirSwitch() {
        assertMessages(validator, apply(collection(change("bebankfunc", "y")), 2L), "无需变更银企功能");
        assertMessages(validator, apply(collection(change("bankinterface", "x")), 2L), "无需变更银企接口");
        assertMessages(validator, apply(collection(change("bankfunc", "z")), 2L), "无需变更网上银行功能");
        // Changing online banking functions passes once isopenbank is switched on in the same
        // application.
        assertMessages(validator, apply(collection(change("bankfunc", "z"), change("isopenbank", "true")), 2L));
        assertMessages(validator, apply(collection(change("bebankfunc", "y"), change("bankfunc", "z")), 4L));
        // Accounts 4 and 5 sit at different banks; two messages are expected for the pair.
        assertMessages(validator, apply(collection(change("bankinterface", "x")), 4L, 5L), "必须同行", "必须同行");
    }

    @Test
    void linkedSettlementAccountsOfADigitalCurrencyAccount() {
        // S12 is linked to the open account 2, S13 only to the closed account 3; S11 is removed from account 1.
        DynamicObjectCollection relink = collection(change("relatedsettleacct", "", "e_relatedsettleacct", collection(link(12L), link(13L))));
        // Account 1 is left out and account 3 is closed, so only S12, linked from open account 2,
        // is reported, as getElecPaymentRelatedAcctIds(1) gives 12.
        assertMessages(validator, apply(relink, 1L), "S12");
        DynamicObject settleType = row("bd_settlementtype", 1L, "settlementtype", "15");
        // A bill in status B with settlement type 15 paying from account 11, which the relink
        // removes, adds the second expected message.
        save(row("cas_paybill", 1L, "payeracctbank", row("am_accountbank", 11L), "settletype", settleType, "billstatus", "B"));
        assertMessages(validator, apply(relink, 1L), "S12", "存在在途数币存取单");
        // The same bill id is overwritten, now naming S11 as payee number, and it still matches.
        save(row("cas_paybill", 1L, "payeebanknum", "S11", "settletype", settleType, "billstatus", "B"));
        assertMessages(validator, apply(relink, 1L), "S12", "存在在途数币存取单");
        // Status D, and below settlement type 1, no longer count.
        save(row("cas_paybill", 1L, "payeebanknum", "S11", "settletype", settleType, "billstatus", "D"));
        assertMessages(validator, apply(relink, 1L), "S12");
        save(row("cas_paybill", 1L, "payeebanknum", "S11", "settletype", row("bd_settlementtype", 2L, "settlementtype", "1"), "billstatus", "B"));
        assertMessages(validator, apply(relink, 1L), "S12");
        // Account 11 is not a digital currency payment account, so the same relink passes.
        assertMessages(validator, apply(relink, 11L));
    }

    @Test
    void ratesMustBeNumbersFromZeroToHundred() {
        assertMessages(validator, apply(collection(change("depositrate", "abc")), 4L), "变更字段：存款利率 不支持输入非数字类型的内容");
        // 100.01 is above the limit, while 100 on the last line passes, so the upper bound is
        // inclusive.
        assertMessages(validator, apply(collection(change("agreementrate", "100.01")), 4L), "变更字段：协定利率 的值超出限定范围");
        assertMessages(validator, apply(collection(change("agreementrate", "-0.5")), 4L), "超出限定范围");
        // A field that is not a rate, such as the account number, is not checked as a number.
        assertMessages(validator, apply(collection(change("agreementrate", "100"), change("bankaccountnumber", "abc")), 4L));
    }
}
