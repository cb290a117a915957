/*
 * Checks which customer ids each restrictions provider returns for the objects it supports. It
 * also checks that an object naming no customer is refused with InvalidRestrictedObjectException,
 * or given a default customer instead. The two static helpers build MeterIdentity and Meter
 * objects with a given customer id, possibly null, and all the nested groups share them. Only the
 * meter-fallback group needs setup, because its provider reads a default customer id from a
 * container field.
 */
package com.norvovia.bcf.security.restrictions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvovia.api.clearerrorandwarningalarms.messages.ClearAlarms;
import com.norvovia.bcf.systemconfig.util.DefaultCustomerIdContainer;
import com.norvovia.common.messagetypes.han.HanDevice;
import com.norvovia.common.messagetypes.meter.MeterIdentity;
import com.norvovia.common.messagetypes.meter.MeterIdentityList;
import com.norvovia.common.messagetypes.meterinfo.Meter;
import com.norvovia.security.authorization.restriction.InvalidRestrictedObjectException;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

public class RestrictionsProvidersTest {

    /**
     * Only the customer id is set, and null is allowed, so the same helper builds both the valid
     * objects and the customer-less ones that the refusal and fallback cases need.
     */
    private static MeterIdentity meterIdentity(String customerId) {
        MeterIdentity meterIdentity = new MeterIdentity();
        meterIdentity.setCustomerId(customerId);
        return meterIdentity;
    }

    /**
     * A Meter holds its customer only through its identity, so meter(null) gives a meter whose
     * identity has no customer.
     */
    private static Meter meter(String customerId) {
        Meter meter = new Meter();
        meter.setMeterIdentity(meterIdentity(customerId));
        return meter;
    }

    @Nested
    public class CustomerId {
        private final CustomerIdRestrictionsProvider provider = new CustomerIdRestrictionsProvider();

        @Test
        public void givesTheCustomerOfAStringOrACustomerIdAware() throws Exception {
            // String and HanDevice are both supported, while MeterIdentity is not and is left to
            // MeterIdentityRestrictionsProvider below.
            assertTrue(provider.supports(String.class) && provider.supports(HanDevice.class));
            assertFalse(provider.supports(MeterIdentity.class));
            // A plain String is taken as the customer id itself, so "C1" gives ["C1"].
            assertEquals(Collections.singletonList("C1"), provider.getRestrictionsForValidObject("C1"));
            HanDevice device = new HanDevice();
            device.setCustomerId("C2");
            assertEquals(Collections.singletonList("C2"), provider.getRestrictionsForValidObject(device));
        }

        @Test
        public void refusesACustomerIdAwareWithoutCustomer() {
            // A HanDevice with no customer id set gives no list at all, only the exception.
            assertThrows(InvalidRestrictedObjectException.class, () -> provider.getRestrictionsForValidObject(new HanDevice()));
        }
    }

    @Nested
    public class MeterIdentities {

        @Test
        public void meterIdentityGivesItsCustomer() throws Exception {
            MeterIdentityRestrictionsProvider provider = new MeterIdentityRestrictionsProvider();
            assertTrue(provider.supports(MeterIdentity.class));
            assertEquals(Collections.singletonList("C1"), provider.getRestrictionsForValidObject(meterIdentity("C1")));
        }

        @Test
        public void meterIdentityListGivesEachCustomerAndSkipsIdentitiesWithoutOne() throws Exception {
            MeterIdentityListAwareRestrictionsProvider provider = new MeterIdentityListAwareRestrictionsProvider();
            ClearAlarms clearAlarms = new ClearAlarms();
            clearAlarms.setMeterIdentityList(new MeterIdentityList());
            clearAlarms.getMeterIdentityList().getMeterIdentity().addAll(
                Arrays.asList(meterIdentity("A"), meterIdentity(null), meterIdentity("A")));
            assertTrue(provider.supports(ClearAlarms.class));
            assertEquals(Arrays.asList("A", "A"), provider.getRestrictionsForValidObject(clearAlarms));
        }

        @Test
        public void meterGivesTheCustomerOfItsIdentity() throws Exception {
            MeterRestrictionsProvider provider = new MeterRestrictionsProvider();
            assertTrue(provider.supports(Meter.class));
            assertEquals(Collections.singletonList("C1"), provider.getRestrictionsForValidObject(meter("C1")));
        }

        @Test
        public void identitiesWithoutCustomerAreRefused() {
            // Unlike the list provider, the single-identity and single-meter providers refuse an
            // identity without a customer instead of skipping it.
            assertThrows(InvalidRestrictedObjectException.class,
                () -> new MeterIdentityRestrictionsProvider().getRestrictionsForValidObject(meterIdentity(null)));
            assertThrows(InvalidRestrictedObjectException.class,
                () -> new MeterRestrictionsProvider().getRestrictionsForValidObject(meter(null)));
        }
    }

    @Nested
    public class CustomerIdFromMeter {
        private final CustomerIdFromMeterRestrictionsProvider provider = new CustomerIdFromMeterRestrictionsProvider();

        /**
         * JUnit creates a new instance of the nested class for each test, so each test gets a
         * provider with a fresh container. The field is set by its name, so renaming
         * defaultCustomerIdContainer breaks these tests only when they run.
         */
        CustomerIdFromMeter() {
            DefaultCustomerIdContainer container = new DefaultCustomerIdContainer();
            container.setDefaultCustomerId("DEFAULT");
            ReflectionTestUtils.setField(provider, "defaultCustomerIdContainer", container);
        }

        @Test
        public void givesTheCustomerOfTheMeter() {
            assertTrue(provider.supports(Meter.class));
            // These tests declare no checked exception, so this provider's
            // getRestrictionsForValidObject cannot throw InvalidRestrictedObjectException; a
            // missing customer must be handled by the fallback instead.
            assertEquals(Collections.singletonList("C1"), provider.getRestrictionsForValidObject(meter("C1")));
        }

        @Test
        public void fallsBackToTheDefaultCustomerAndWritesItOnTheMeterIdentity() {
            Meter meter = meter(null);
            assertEquals(Collections.singletonList("DEFAULT"), provider.getRestrictionsForValidObject(meter));
            // The provider does more than return the default: it also writes "DEFAULT" into the
            // meter's own identity, so later code reading the same Meter sees the default
            // customer.
            assertEquals("DEFAULT", meter.getMeterIdentity().getCustomerId());
        }
    }
}
