package kd.tmc.am.business.validate;

import static kd.tmc.am.example.ValidatorExample.validate;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;

abstract class ValidatorTestBase {

    @BeforeEach
    void clearStore() {
        // The store is static and shared by all tests. JUnit runs this superclass method before
        // each subclass @BeforeEach, so rows saved there survive and rows from earlier tests do
        // not.
        BusinessDataServiceHelper.clear();
    }

    /** Validates the row as the host does: it gets as many messages as parts, each holding its part, in order. */
    static void assertMessages(AbstractTmcBizOppValidator validator, DynamicObject row, String... parts) {
        // Only the one row's messages are checked.
        List<String> messages = validate(validator, row)[0].getMessages();
        // The count must match exactly, so an extra message fails the test. The full list is
        // printed on failure.
        assertEquals(parts.length, messages.size(), messages.toString());
        for (int i = 0; i < parts.length; i++) {
            // Each part only needs to occur within its message, in the same order.
            assertTrue(messages.get(i).contains(parts[i]), messages.toString());
        }
    }
}
