/*
 * Checks that AdIdServiceStub.asInterface wraps the given service object in an AdIdServiceProxy.
 * The proxy's calls read and change that service's id and limit-tracking flag, and a null binder
 * gives null.
 */
package ads.identifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.identifier.AdvertisingIdService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdIdServiceTest {

    @Test
    public void proxyReadsAndSetsTheServiceState() throws Exception {
        AdIdService service = AdIdServiceStub.asInterface(new AdvertisingIdService("some-id", true));
        assertTrue(service instanceof AdIdServiceProxy);
        assertEquals("some-id", service.getId());
        assertTrue(service.isLimitAdTrackingEnabled());
        // setLimitAdTrackingEnabled returns false here, and the read that follows shows the flag
        // was really cleared.
        assertFalse(service.setLimitAdTrackingEnabled(false));
        assertFalse(service.isLimitAdTrackingEnabled());
        assertNull(AdIdServiceStub.asInterface(null));
    }
}
