/*
 * Checks DomainServiceManager's suffix round trip: the default with nothing saved, a saved
 * non-empty suffix read back after the in-memory cache is cleared, and an empty suffix refused.
 */
package com.didiglobal.domainservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DomainServiceManagerTest {

    @Test
    public void savedSuffixIsReadBackAfterTheCacheIsGoneAndEmptyOnesAreRefused() {
        Context context = RuntimeEnvironment.getApplication();
        DomainServiceManager manager = DomainServiceManager.getInstance();
        // Clearing the static cache before each read forces the value to come from storage instead
        // of an earlier test's memory.
        DomainStore.cachedSuffix = null;
        assertEquals(DomainStore.DEFAULT_SUFFIX, manager.getDomainSuffix(context));

        DomainStore.cachedSuffix = null;
        assertTrue(manager.saveDomainSuffix(context, "cn"));
        // The empty suffix must return false and must not overwrite "cn", as the next read shows.
        assertFalse(manager.saveDomainSuffix(context, ""));
        DomainStore.cachedSuffix = null;
        assertEquals("cn", manager.loadDomainSuffix(context, "g"));
    }
}
