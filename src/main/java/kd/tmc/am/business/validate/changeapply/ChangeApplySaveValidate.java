/*
 * Checks a change application before it is saved. entryentity holds one row per changed property,
 * with its field name and its before and after values. entryentity2 lists the bank accounts that
 * the changes apply to. validate first rejects any property listed twice. It then takes every
 * account and runs every change row against it, using the account's current flags to enforce how
 * the bank interface and online banking switches depend on their related fields. The same pass
 * covers bank uniformity for interface changes and settlement account links for electronic payment
 * accounts. Numbers are checked last. Because of this nesting, one problem can add the same
 * message once per account.
 */
package kd.tmc.am.business.validate.changeapply;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.DecimalProp;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.am.common.helper.AccountBankHelper;
import kd.tmc.am.common.resource.AmBizResource;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;

public class ChangeApplySaveValidate extends AbstractTmcBizOppValidator {


    /**
     * Returns a new list and ignores the base list. Dotted keys reach into entry rows and the
     * account each row references.
     */
    @Override
    public List<String> getSelector() {
        super.getSelector();
        List<String> selector = new ArrayList<>( 10 );
        selector.add(String.join(".", "entryentity2", "e_accountbank"));
        selector.add(String.join(".", "e_accountbank", "issetbankinterface"));
        selector.add(String.join(".", "e_accountbank", "isopenbank"));
        selector.add("entryentity");
        selector.add("e_changefield");
        selector.add("e_beforechange");
        selector.add("e_afterchange");
        selector.add(String.join(".", "entryentity2", "e_relatedsettleacct"));
        return selector;
    }

    public void validate(ExtendedDataEntity[] dataEntities) throws KDBizException {

        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject data = dataEntity.getDataEntity();
            DynamicObjectCollection entryEntity = data.getDynamicObjectCollection("entryentity");

            // Groups the change rows by field name. A group of two or more means one property is
            // changed twice. For example, two "depositrate" rows add one error for that group.
            Map<String, List<DynamicObject>> entryMap = entryEntity.stream().collect(Collectors.groupingBy(o -> o.getString("e_changefield")));

            for (Map.Entry<String,List<DynamicObject>> listEntry : entryMap.entrySet()) {
                List<DynamicObject> sameFieldList = listEntry.getValue();
                if (sameFieldList.size() > 1) {
                    this.addErrorMessage( dataEntity, ResManager
                            .loadKDString( "变更的属性不能重复", "ChangeApplySaveValidate_6",
                                    "tmc-am-business", new Object[0] ) );
                }
            }
            
            DynamicObjectCollection accountEntryEntities = data.getDynamicObjectCollection("entryentity2");

            for (DynamicObject accountEntryEntity : accountEntryEntities) {
                DynamicObject bankAcct = accountEntryEntity.getDynamicObject("e_accountbank");

                // The account's current switches as lowercase strings, compared below with the
                // literals "true" and "false".
                String issetbankinterfaceDb = bankAcct.getString("issetbankinterface").toLowerCase();
                String isopenbankDb = bankAcct.getString("isopenbank").toLowerCase();

                for (DynamicObject entry : entryEntity) {

                    // Both values are lowercased, so an after value of "TRUE" still matches "true"
                    // in the branch tests below.
                    String changefield = entry.getString("e_changefield").toLowerCase();
                    String afterchange = entry.getString("e_afterchange").toLowerCase();

                    // Switching the bank interface from off to on requires the same application to
                    // also change bankinterface and bebankfunc.
                    if ("issetbankinterface".equals(changefield) && "true".equals(afterchange) && "false".equals(issetbankinterfaceDb)) {
                        // 开通银企接口由否变为是时，需要选择银企接口和银企功能
                        List<String> mustChangeField = Collections.singletonList("bankinterface");
                        List<DynamicObject> haveMustChangeField = entryEntity.stream().filter(i -> mustChangeField.contains(i.getString("e_changefield")))
                                .collect(Collectors.toList());
                        // 判断银企接口与必须变更的属性数量是否一致
                        if (mustChangeField.size() != haveMustChangeField.size()) {
                            this.addErrorMessage(dataEntity,
                                    ResManager.loadKDString( "“开通银企接口”由否变为是，需选择银企接口。", "ChangeApplySaveValidate_0", "tmc-am-business" ,new Object[0]  ));
                        }
                        List<DynamicObject> haveBeBankFuncField = entryEntity.stream().filter(i -> "bebankfunc".equals(i.getString("e_changefield")))
                                .collect(Collectors.toList());
                        if (haveBeBankFuncField.size() < 1) {
                            this.addErrorMessage(dataEntity,
                                    ResManager.loadKDString( "“开通银企接口”由否变为是，需选择银企功能。", "ChangeApplySaveValidate_4", "tmc-am-business" ,new Object[0]  ));
                        }
                        // 银企功能
                    } else if ("bebankfunc".equals(changefield) && "false".equals(issetbankinterfaceDb)) {
                        // Changing bebankfunc on an account whose interface is currently off is
                        // accepted only if another row sets issetbankinterface to "true". Here the
                        // after value is compared as stored, without lowercasing.
                        List<DynamicObject> haveMustChangeField = entryEntity.stream().filter(i ->
                                "issetbankinterface".equals(i.getString("e_changefield")) && "true".equals(i.getString("e_afterchange"))
                        ).collect(Collectors.toList());

                        if (haveMustChangeField.size() < 1) {
                            this.addErrorMessage(dataEntity,
                                    ResManager.loadKDString( "当前银行账户“开通银企接口”为否，无需变更银企功能。", "ChangeApplySaveValidate_1", "tmc-am-business" ,new Object[0]  ));
                        }
                    } else if ("bankinterface".equals(changefield)) {
                        // Groups every account in the application by its bank's primary key. Two
                        // accounts at one bank and one at another give two groups, which adds the
                        // error.
                        Map<Object, List<DynamicObject>> bankMap = accountEntryEntities.stream()
                                .collect(Collectors.groupingBy(o -> o.getDynamicObject("e_accountbank")
                                        .getDynamicObject("bank")
                                        .getPkValue()));

                        if (bankMap.size() > 1) {
                            this.addErrorMessage(dataEntity, ResManager
                                    .loadKDString( "批量变更银企接口时账户开户行必须同行", "ChangeApplySaveValidate_5", "tmc-am-business", new Object[0]  ));
                        }

                        List<DynamicObject> haveMustChangeField = entryEntity.stream().filter(i ->
                                "issetbankinterface".equals(i.getString("e_changefield")) && "true".equals(i.getString("e_afterchange"))
                        ).collect(Collectors.toList());

                        // The error needs both an account whose interface is currently off and no
                        // row switching it on.
                        if ("false".equals(issetbankinterfaceDb) && haveMustChangeField.size() < 1) {
                            this.addErrorMessage(dataEntity,
                                    ResManager.loadKDString( "当前银行账户“开通银企接口”为否，无需变更银企接口。", "ChangeApplySaveValidate_2", "tmc-am-business" ,new Object[0]  )
                            );
                        }

                    } else if ("bankfunc".equals(changefield) && "false".equals(isopenbankDb)) {
                        // Follows the same rule for online banking. A bankfunc change on an
                        // account with isopenbank off needs a row setting isopenbank to "true".
                        List<DynamicObject> haveMustChangeField = entryEntity.stream().filter(i ->
                                "isopenbank".equals(i.getString("e_changefield")) && "true".equals(i.getString("e_afterchange"))
                        ).collect(Collectors.toList());

                        if (haveMustChangeField.size() < 1) {
                            this.addErrorMessage(dataEntity,
                                    ResManager.loadKDString( "当前银行账户“开通网上银行”为否，无需变更网上银行功能。", "ChangeApplySaveValidate_3", "tmc-am-business" ,new Object[0]  ));
                        }
                    } else if ("relatedsettleacct".equals(changefield)) {
                        // The settlement account checks below run only for accounts flagged
                        // iselecpayment; other accounts accept any relatedsettleacct change.
                        boolean elecPayment = bankAcct.getBoolean("iselecpayment");
                        AmBizResource amBizResource = new AmBizResource();
                        if (elecPayment) {
                            // Takes the account IDs that AccountBankHelper relates to this
                            // electronic payment account. Each newly chosen settlement account in
                            // that set adds an error naming its number, which is read from
                            // am_accountbank.
                            Set<Long> acctSet = AccountBankHelper.getElecPaymentRelatedAcctIds(bankAcct.getLong("id"));
                            Set<Long> relatedSettleAcct = entry.getDynamicObjectCollection("e_relatedsettleacct").stream().map(acct -> acct.getDynamicObject("fbasedataid").getLong("id")).collect(Collectors.toSet());
                            for (Long id : relatedSettleAcct) {
                                if (acctSet.contains(id)) {
                                    DynamicObject settleAcct = QueryServiceHelper.queryOne("am_accountbank", "bankaccountnumber", new QFilter[]{new QFilter("id", QCP.equals, id)});
                                    this.addErrorMessage(dataEntity, amBizResource.getExistElecPaymentAcctUnClose(settleAcct.getString("bankaccountnumber")));
                                }
                            }
                            // Removing the new IDs from the current ones leaves those the change
                            // would drop. For example, current {1,2,3} and new {2,3,4} leave {1}.
                            // Account numbers are reduced the same way.
                            Set<Long> changeRelatedSettleAcct = bankAcct.getDynamicObjectCollection("relatedsettleacct").stream().map(acct -> acct.getDynamicObject("fbasedataid").getLong("id")).collect(Collectors.toSet());
                            relatedSettleAcct.forEach(changeRelatedSettleAcct::remove);
                            Set<String> relatedSettleAcctNum = entry.getDynamicObjectCollection("e_relatedsettleacct").stream().map(acct -> acct.getDynamicObject("fbasedataid").getString("bankaccountnumber")).collect(Collectors.toSet());
                            Set<String> changeRelatedSettleAcctNum = bankAcct.getDynamicObjectCollection("relatedsettleacct").stream().map(acct -> acct.getDynamicObject("fbasedataid").getString("bankaccountnumber")).collect(Collectors.toSet());
                            relatedSettleAcctNum.forEach(changeRelatedSettleAcctNum::remove);

                            // Looks for cas_paybill rows that pay from a dropped account ID or pay
                            // to a dropped account number. They must also have settlement type
                            // "15" and a billstatus outside the listed codes. Any match blocks the
                            // change.
                            boolean payBillExists = QueryServiceHelper.exists("cas_paybill", new QFilter[]{new QFilter("payeracctbank.id", QCP.in, changeRelatedSettleAcct).or("payeebanknum", QCP.in, changeRelatedSettleAcctNum),
                                    new QFilter("settletype.settlementtype", QCP.equals, "15"),
                                    new QFilter("billstatus", QCP.not_in, Arrays.asList("D", "G", "F", "H", "I", "J"))});
                            if (payBillExists) {
                                this.addErrorMessage(dataEntity,
                                        ResManager.loadKDString("当前银行账户变更的关联结算账户中存在在途数币存取单，请处理在途单据后再进行变更。", "ChangeApplySaveValidate_7", "tmc-am-business" ,new Object[0]  ));
                            }
                        }

                    }

                    // Runs for every change row whatever branch ran above. The am_accountbank
                    // metadata is fetched again on each pass.
                    MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType("am_accountbank");

                    // Only field names that exist on am_accountbank are type-checked; other names
                    // skip this block.
                    if (null != dataEntityType && dataEntityType.getAllFields().containsKey(changefield)) {

                        DynamicProperty typeProperty = dataEntityType.getProperty(changefield);
                        if (typeProperty instanceof DecimalProp ) {
                            try {
                                // This parse only tests the text. On failure the error is added
                                // and continue skips the rate range check for this row. For
                                // example, "abc" fails here.
                                new BigDecimal(afterchange);
                            } catch (Exception e) {
                                addErrorMessage(dataEntity, ResManager.loadKDString("变更字段：%s 不支持输入非数字类型的内容，请检查。", "ChangeApplySaveValidate_8", "tmc-am-business"
                                , new Object[]{typeProperty.getDisplayName()}));
                                continue;
                            }
                            if ("depositrate".equals(changefield) || "agreementrate".equals(changefield) ) {
                                //存款利率、协定利率
                                BigDecimal decimal = new BigDecimal(afterchange);

                                // Both limits are inclusive: "0" and "100" pass, while "-0.5" and
                                // "100.01" add the error.
                                if (decimal.compareTo(BigDecimal.ZERO) < 0 || decimal.compareTo(new BigDecimal(100)) > 0) {
                                    addErrorMessage(dataEntity, ResManager.loadKDString("变更字段：%s 的值超出限定范围[0,100]，请检查。", "ChangeApplySaveValidate_9", "tmc-am-business"
                                            , new Object[]{typeProperty.getDisplayName()}));
                                }
                            }
                        }

                    }
                }
            }

        }

    }
}
