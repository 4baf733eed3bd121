/*
 * True only for number CN, compared exactly; a null country argument throws NullPointerException.
 */
package kd.tmc.am.common.helper;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 国家基础资料
 */
public class CountryHelper {

    public static boolean isChina(DynamicObject country) {
        return "CN".equals(country.getString("number"));
    }
}
