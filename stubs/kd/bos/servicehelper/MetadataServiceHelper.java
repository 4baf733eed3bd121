// Stand-in for the platform's MetadataServiceHelper: fields come from metadata/<entity>.properties on the
// class path, each line "field=kind,display name"; kind "decimal" is a DecimalProp. No file, no fields.
package kd.bos.servicehelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.DecimalProp;

public class MetadataServiceHelper {

    public static MainEntityType getDataEntityType(String entityName) {
        Map<String, DynamicProperty> fields = new HashMap<>();
        try (InputStream in = MetadataServiceHelper.class.getResourceAsStream("/metadata/" + entityName + ".properties")) {
            if (in != null) {
                Properties properties = new Properties();
                properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                for (String field : properties.stringPropertyNames()) {
                    String[] kindAndName = properties.getProperty(field).split(",", 2);
                    fields.put(field, "decimal".equals(kindAndName[0]) ? new DecimalProp(kindAndName[1]) : new DynamicProperty(kindAndName[1]));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new MainEntityType(entityName, fields);
    }
}
