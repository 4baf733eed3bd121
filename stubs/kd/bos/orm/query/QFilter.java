// Stand-in for the platform's QFilter: a condition evaluated on a stored row; a dotted property such as
// "settletype.settlementtype" is followed through the referenced rows.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ors = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter or(String property, String cp, Object value) {
        ors.add(new QFilter(property, cp, value));
        return this;
    }

    public boolean test(DynamicObject row) {
        return matches(row) || ors.stream().anyMatch(filter -> filter.test(row));
    }

    private boolean matches(DynamicObject row) {
        Object actual = row;
        for (String name : property.split("\\.")) {
            actual = actual instanceof DynamicObject ? ((DynamicObject) actual).get(name) : null;
        }
        switch (cp) {
            case QCP.equals:
                return same(actual, value);
            case QCP.not_equals:
                return !same(actual, value);
            case QCP.in:
                return isIn(actual);
            case QCP.not_in:
                return !isIn(actual);
            // Only these four comparisons work here; any other QCP value throws, whereas the
            // platform's QFilter also supports comparisons such as like.
            default:
                throw new IllegalArgumentException(cp);
        }
    }

    private boolean isIn(Object actual) {
        Collection<?> values = value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
        return values.stream().anyMatch(v -> same(actual, v));
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString())) == 0;
        }
        return Objects.equals(a, b);
    }
}
