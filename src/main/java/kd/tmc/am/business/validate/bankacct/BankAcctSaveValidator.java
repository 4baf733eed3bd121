/*
 * Checks bank account records before they are saved, adding an error message to each failing
 * record instead of throwing. For every record it reloads the stored virtual flag when the record
 * already exists, so that flag cannot change. It also rejects virtual accounts that enable the
 * bank interface or online banking. When the bank interface is on, it calls verifyFinOrg to check
 * the linked financial institution, and it requires either an interface or an internal account.
 * Last, it checks that the close date is later than the open date. getSelector adds fields to the
 * base selection.
 */
package kd.tmc.am.business.validate.bankacct;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.am.common.helper.CountryHelper;
import kd.tmc.am.common.resource.AmBizResource;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * 银行账户保存服务校验器
 */
public class BankAcctSaveValidator extends AbstractTmcBizOppValidator {



    /**
     * Appends these keys to the list built by the base selector, so those values are loaded on the
     * entities that validate receives.
     */
    @Override
    public List<String> getSelector() {
        List<String> selector = super.getSelector();
        selector.add("bankinterface");
        selector.add("currency");
        selector.add("opendate");
        selector.add("issetbankinterface");
        selector.add("closedatef");
        return selector;
    }


    public void validate(ExtendedDataEntity[] dataEntities) throws KDBizException {
        AmBizResource amBizResource = new AmBizResource();
        for (ExtendedDataEntity data : dataEntities) {
            DynamicObject bankAcct = data.getDataEntity();
            boolean isVirtual = bankAcct.getBoolean("isvirtual");

            // Only a record read from the database has a stored virtual flag to compare against; a
            // new record skips this check.
            boolean isFromDB = bankAcct.getDataEntityState().getFromDatabase();

            if (isFromDB) {
                // 已保存的账户不允许变更虚拟账户状态
                DynamicObject originalBankAcct = TmcDataServiceHelper.loadSingle(bankAcct.getPkValue(), "am_accountbank", "isvirtual");
                // If the stored row cannot be loaded, the comparison is skipped and no error is
                // added.
                if (originalBankAcct != null) {
                    boolean originalVirtual = originalBankAcct.getBoolean("isvirtual");
                    if (isVirtual != originalVirtual) {
                        addErrorMessage(data, ResManager.loadKDString("当前账户的虚拟账户状态不能变更。", "BankAccountSaveValidator_10", "tmc-am-business", new Object[0]));
                    }
                }
            }

            boolean isSetInterface = bankAcct.getBoolean("issetbankinterface");
            boolean isOpenBank = bankAcct.getBoolean("isopenbank");

            // One message covers both cases: a virtual account with either the bank interface or
            // online banking switched on.
            if (isVirtual && (isSetInterface || isOpenBank)) {
                addErrorMessage(data, ResManager.loadKDString("虚拟账户不能开通银企以及网上银行。", "BankAccountSaveValidator_7", "tmc-am-business", new Object[0]));
            }

            if (isSetInterface) {

                // verifyFinOrg returns (true, "") when the institution passes, otherwise false
                // with the message to show.
                Pair<Boolean, String> verifyFinOrg = verifyFinOrg(bankAcct);
                if (!verifyFinOrg.getLeft()) {
                    addErrorMessage(data, verifyFinOrg.getRight());
                }

                String bankinterface = bankAcct.getString("bankinterface");
                // An internal account exempts the record from needing a bank interface; the error
                // is added only when both are missing.
                if (bankAcct.get("inneracct") == null && EmptyUtil.isEmpty(bankinterface)) {
                    addErrorMessage(data, amBizResource.getErrorBankInterface());
                }
            }

            Date openDate = bankAcct.getDate("opendate");
            Date closeDatef = bankAcct.getDate("closedatef");
            if (null != openDate && null != closeDatef) {
                // A result of zero also fails, so the close date must be strictly later. An open
                // date and close date on the same instant add the error.
                if (closeDatef.compareTo(openDate) <= 0) {
                    addErrorMessage(data, amBizResource.getCloseDatefVal());
                }
            }
        }
    }

    /**
     * Loads the account's bank from bd_finorginfo and runs two checks on it. A failing union
     * number check returns at once. A failing province or city check replaces the default passing
     * pair.
     */
    private Pair<Boolean, String> verifyFinOrg(DynamicObject bankAcct) {
        //银行账户为境外账户不需校验
        Pair<Boolean, String> pair = Pair.of(Boolean.TRUE, "");
        DynamicObject bank = TmcDataServiceHelper.loadSingle(bankAcct.getDynamicObject("bank").getPkValue(), "bd_finorginfo");
        DynamicObject country = bank.getDynamicObject("country");
        String unionNumber = bank.getString("union_number");
        String type = bankAcct.getString("finorgtype");
        boolean isNullOrNotChina = country == null || !CountryHelper.isChina(country);
        // The union number is required only for a Chinese bank when the account's finorgtype is
        // "0". Returning here means the province and city check is not reached.
        if (!isNullOrNotChina && StringUtils.isEmpty(unionNumber) && "0".equalsIgnoreCase(type)) {
            String msg = ResManager.loadKDString("合作金融机构的联行号未填写，请先维护基础资料", "BankAcctSaveValidator_0", "tmc-am-business", new Object[0]);
            return Pair.of(Boolean.FALSE, msg);
        }
        //国家为中国且省市不能为空
        if (country == null || CountryHelper.isChina(country)) {
            DynamicObject province = bank.getDynamicObject("province");
            DynamicObject city = bank.getDynamicObject("city");
            // A bank with no country also enters this branch, so it needs a province and a city as
            // well. The bank's name is put into the resource's message template.
            if (null == province || null == city) {
                String msg = String.format(new AmBizResource().getFinOrgError(), bank.getString("name"));
                pair = Pair.of(Boolean.FALSE, msg);
            }
        }
        return pair;
    }

}
