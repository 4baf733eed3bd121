/*
 * Checks submissions that move a bank account's management to a target organization. validate
 * first gathers the account keys from all entities and loads those accounts from bd_accountbanks
 * in one call, keyed by primary key. Each entity is then checked against its loaded account. A
 * basic-style account fails when the target organization has the "ischeckonebasic" parameter on
 * and BankAcctHelper reports an existing basic account there. Any non-empty period comparison
 * message between the origin and target organizations is also added as an error.
 */
package kd.tmc.am.business.validate.bankacct.management;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.tmc.am.common.helper.AmParameterHelper;
import kd.tmc.am.common.helper.BankAcctHelper;
import kd.tmc.am.common.helper.BankAcctManageHelp;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.enums.AcctStyleEnum;
import kd.tmc.fbp.common.util.EmptyUtil;

public class BankAcctManageTransferSubmitValidator extends AbstractTmcBizOppValidator {


    @Override
    public List<String> getSelector() {
        // The list from the base selector is discarded; only the three keys below are returned.
        super.getSelector();
        List<String> selector = new ArrayList<>();
        selector.add("accountbank");
        selector.add("targetorg");
        selector.add("originorg");
        return selector;
    }

    public void validate(ExtendedDataEntity[] dataEntities) throws KDBizException {
        // Collecting into a set means an account named by several entities is loaded only once.
        Set<Object> accountIdSet = Arrays.stream(dataEntities)
                .map(data -> data.getDataEntity().getDynamicObject("accountbank").getPkValue())
                .collect(Collectors.toSet());

        DynamicObject[] accounts = BusinessDataServiceHelper.load(accountIdSet.toArray(),
                                                                  MetadataServiceHelper.getDataEntityType("bd_accountbanks"));

        Map<Object, DynamicObject> idAndAccountMap = Arrays.stream(accounts)
                .collect(Collectors.toMap(DynamicObject::getPkValue, Function.identity(), (a, b) -> a));


        for (ExtendedDataEntity data : dataEntities) {
            DynamicObject transferInfo = data.getDataEntity();
            DynamicObject dataAccount = transferInfo.getDynamicObject("accountbank");
            DynamicObject targetOrg = transferInfo.getDynamicObject("targetorg");

            // The lookup uses the same primary key value that built the map, so each entity gets
            // the account loaded for it above.
            DynamicObject account = idAndAccountMap.get(dataAccount.getPkValue());

            String acctStyle = account.getString("acctstyle");

            // The conditions short-circuit from left to right. The parameter lookup and the
            // existence query run only for basic-style accounts.
            if (StringUtils.equals(acctStyle, AcctStyleEnum.BASIC.getValue()) &&
                AmParameterHelper.getAppBoolParameter(targetOrg.getLong("id"), "ischeckonebasic") &&
                BankAcctHelper.isExistBasicAccount(targetOrg.getLong("id"), dataAccount.getLong("id"))) {
                this.addErrorMessage(data, ResManager.loadKDString("目标管理权组织已存在一个基本存款账户。", "BankAcctManageTransferSubmitValidator_01", "tmc-am-business", new Object[0]));
            }

            DynamicObject originOrg = transferInfo.getDynamicObject("originorg");
            // BankAcctManageHelp returns the error text itself. An empty result means the periods
            // agree, and a non-empty one is added unchanged.
            String msg = BankAcctManageHelp.comparePeriod(originOrg, targetOrg, dataAccount.getString("number"));
            if (EmptyUtil.isNotEmpty(msg)) {
                this.addErrorMessage(data, msg);
            }

        }

    }
}
