/*
 * Tests the bank account save validator on am_accountbank rows built in each test, against five
 * stored banks: 10 complete, 11 without union number, 12 in China without city, 13 in the US and
 * 14 with a union number but no country. Only the first test validates a row loaded back from the
 * store.
 */
package kd.tmc.am.business.validate;

import static kd.bos.servicehelper.BusinessDataServiceHelper.save;
import static kd.tmc.am.example.ValidatorExample.row;

import java.sql.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tmc.am.business.validate.bankacct.BankAcctSaveValidator;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;

class BankAcctSaveValidatorTest extends ValidatorTestBase {

    private final BankAcctSaveValidator validator = new BankAcctSaveValidator();

    @BeforeEach
    void storeBanks() {
        DynamicObject china = row("bd_country", 1L, "number", "CN");
        DynamicObject province = row("bd_admindivision", 1L);
        save(row("bd_finorginfo", 10L, "country", china, "union_number", "102", "province", province, "city", province),
                row("bd_finorginfo", 11L, "country", china, "province", province, "city", province),
                row("bd_finorginfo", 12L, "country", china, "union_number", "102", "province", province, "name", "缺城市银行"),
                row("bd_finorginfo", 13L, "country", row("bd_country", 2L, "number", "US")),
                row("bd_finorginfo", 14L, "union_number", "102"));
    }

    /**
     * Every linked account has id 3, an interface switched on and chosen, and a bank reference
     * holding only a stored bank's id.
     */
    private static DynamicObject linked(long bankId, String finOrgType) {
        return row("am_accountbank", 3L, "issetbankinterface", true, "bankinterface", "icbc", "finorgtype", finOrgType,
                "bank", row("bd_finorginfo", bankId));
    }

    @Test
    void storedAccountIsSavedAsTheHostDoes() {
        save(row("am_accountbank", 1L, "isvirtual", false));
        DynamicObject stored = TmcDataServiceHelper.loadSingle(1L, "am_accountbank");
        // Loaded unchanged, the saved account passes; a message is expected only once isvirtual
        // differs from the saved false.
        assertMessages(validator, stored);
        stored.set("isvirtual", true);
        assertMessages(validator, stored, "虚拟账户状态不能变更");
    }

    @Test
    void virtualAccountMayNotConnect() {
        assertMessages(validator, row("am_accountbank", 2L, "isvirtual", true));
        // Being virtual alone passes; a message comes only once online banking is opened as well.
        assertMessages(validator, row("am_accountbank", 2L, "isvirtual", true, "isopenbank", true), "虚拟账户不能开通");
    }

    @Test
    void bankOfALinkedAccountIsChecked() {
        assertMessages(validator, linked(10L, "0"));
        // Bank 11 lacks a union number, which is expected to matter for finorgtype 0 only, as the
        // next line passes with 1.
        assertMessages(validator, linked(11L, "0"), "联行号未填写");
        assertMessages(validator, linked(11L, "1"));
        // Bank 12 misses its city, and the message names the bank by its name.
        assertMessages(validator, linked(12L, "0"), "合作金融机构缺城市银行的省份或城市");
        // A bank in the US gets no message, while bank 14, with no country, gets the province or
        // city message.
        assertMessages(validator, linked(13L, "0"));
        assertMessages(validator, linked(14L, "0"), "省份或城市");
    }

    @Test
    void linkedAccountNeedsAnInterfaceUnlessItHasAnInnerAccount() {
        DynamicObject acct = linked(10L, "0");
        acct.set("bankinterface", "");
        assertMessages(validator, acct, "请选择银企接口");
        acct.set("inneracct", row("ifm_inneracct", 1L));
        assertMessages(validator, acct);
    }

    @Test
    void closingDateMustFollowOpeningDate() {
        DynamicObject acct = row("am_accountbank", 4L, "opendate", Date.valueOf("2026-01-02"), "closedatef", Date.valueOf("2026-01-02"));
        // An equal date, then an earlier one, both fail; only a later closing date passes.
        assertMessages(validator, acct, "销户日期必须晚于开户日期");
        acct.set("closedatef", Date.valueOf("2026-01-01"));
        assertMessages(validator, acct, "销户日期必须晚于开户日期");
        acct.set("closedatef", Date.valueOf("2026-01-03"));
        assertMessages(validator, acct);
    }
}
