/*
 * Runs PackageVerifier under Robolectric against the test application and expects isValidPackage
 * to be false for the package name asserted first.
 */
package com.veltevia.lagunaifbandfull.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class PackageVerifierTest {

    @Test
    public void refusesTheProductsApplicationId() {
        // Pins the package name, so the false verdict below is known to concern exactly this id.
        assertEquals("com.veltevia.lagustinkybandfull", RuntimeEnvironment.getApplication().getPackageName());
        assertFalse(new PackageVerifier(RuntimeEnvironment.getApplication()).isValidPackage());
    }
}
