// The start: does the host platform's part for a few rows in the stand-in store, runs the three validators
// on them as a save or submit does, and prints each data entity's messages.
package kd.tmc.am.example;

import java.sql.Date;
import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.tmc.am.business.validate.bankacct.BankAcctSaveValidator;
import kd.tmc.am.business.validate.bankacct.management.BankAcctManageTransferSubmitValidator;
import kd.tmc.am.business.validate.changeapply.ChangeApplySaveValidate;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;

public class ValidatorExample {

    /**
     * main saves into the stub store's static map and never clears it, so these rows stay for the
     * rest of the run.
     */
    public static void main(String[] args) {
        DynamicObject bank = row("bd_finorginfo", 10L, "name", "示例银行", "country", row("bd_country", 1L, "number", "CN"));
        DynamicObject orgA = row("bos_org", 100L);
        DynamicObject orgB = row("bos_org", 200L);
        // Each row is stored as a copy under its entity name and id, so later edits to these
        // objects do not reach the store. Org 200 gets basic account 30 and the one-basic-account
        // parameter, and the two orgs get different current periods.
        BusinessDataServiceHelper.save(bank,
                row("am_accountbank", 20L, "number", "A001", "bankaccountnumber", "6222001", "bank", bank, "isvirtual", false,
                        "issetbankinterface", false, "isopenbank", false),
                row("bd_accountbanks", 20L, "number", "A001", "company", orgA, "acctstyle", "basic"),
                row("bd_accountbanks", 30L, "number", "B001", "company", orgB, "acctstyle", "basic"),
                row("am_parameter", 1L, "org", orgB, "ischeckonebasic", true),
                row("cas_orginit", 1L, "org", orgA, "currentperiod", row("bd_period", 202601L)),
                row("cas_orginit", 2L, "org", orgB, "currentperiod", row("bd_period", 202602L)));

        // 银行账户保存：已保存的账户改为虚拟账户并开通银企接口，另一个新账户填写完整
        DynamicObject stored = TmcDataServiceHelper.loadSingle(20L, "am_accountbank");
        // The stored row has isvirtual false, so this changes the virtual flag away from its saved
        // value, which the tests expect a message for.
        stored.set("isvirtual", true);
        stored.set("issetbankinterface", true);
        stored.set("finorgtype", "0");
        stored.set("opendate", Date.valueOf("2026-03-01"));
        // The closing date is before the opening date; the tests expect a message whenever the
        // closing date is not later.
        stored.set("closedatef", Date.valueOf("2026-01-01"));
        print(validate(new BankAcctSaveValidator(), stored, row("am_accountbank", 21L, "number", "A002", "opendate", Date.valueOf("2026-01-01"))));

        // 账户管理权转移提交：目标组织已有基本户且期间不同
        DynamicObject acct = row("bd_accountbanks", 20L, "number", "A001");
        // With org 200 and account 20, isExistBasicAccount finds basic account 30, and
        // comparePeriod sees two different periods.
        print(validate(new BankAcctManageTransferSubmitValidator(), row("am_transfer", 1L, "number", "T001", "accountbank", acct,
                "originorg", orgA, "targetorg", orgB)));

        // 变更申请保存：存款利率不是数字，协定利率超出范围
        print(validate(new ChangeApplySaveValidate(), row("am_changeapply", 1L, "number", "C001",
                "entryentity", collection(row("change", 1L, "e_changefield", "depositrate", "e_afterchange", "abc"),
                        row("change", 2L, "e_changefield", "agreementrate", "e_afterchange", "120")),
                "entryentity2", collection(row("acct", 1L, "e_accountbank", TmcDataServiceHelper.loadSingle(20L, "am_accountbank"))))));
    }

    /** A row of the given entity: its id, then property names and values in turn. */
    public static DynamicObject row(String entityName, Object id, Object... namesAndValues) {
        DynamicObject row = new DynamicObject(entityName);
        // The id is set first, so a pair named id overrides it.
        row.set("id", id);
        // Arguments are read as name, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            row.set((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return row;
    }

    public static DynamicObjectCollection collection(DynamicObject... rows) {
        DynamicObjectCollection collection = new DynamicObjectCollection();
        collection.addAll(Arrays.asList(rows));
        return collection;
    }

    /** Runs the validator on the rows as the host's operation does; the messages stand on each data entity. */
    public static ExtendedDataEntity[] validate(AbstractTmcBizOppValidator validator, DynamicObject... rows) {
        // Each row gets a new entity with an empty message list, in order, so result i belongs to
        // rows[i].
        ExtendedDataEntity[] dataEntities = Arrays.stream(rows).map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new);
        // All entities go into one call, as one batch.
        validator.validate(dataEntities);
        return dataEntities;
    }

    private static void print(ExtendedDataEntity[] dataEntities) {
        for (ExtendedDataEntity data : dataEntities) {
            // With no messages the pass text is printed; otherwise the messages are joined by
            // spaces in the order they were added.
            System.out.println(data.getDataEntity().getEntityName() + " " + data.getDataEntity().getString("number") + ": "
                    + (data.getMessages().isEmpty() ? "校验通过" : String.join(" ", data.getMessages())));
        }
    }
}
