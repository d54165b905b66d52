/*
 * Robolectric tests that drive BeaconScanService_ through a boot start, ranging rounds, the
 * no-beacon timeout and the tap on its notification. setUp starts the local backend and routes
 * every AsyncTask through an executor that counts it and runs it at once. It also sets the
 * distance model the ranging code reads. Each test builds the service with scanService, feeds
 * rounds with range and reads what was posted with notification. Results that arrive later are
 * read through waitFor. unbind detaches every service the test made from the process-wide
 * BeaconManager.
 */
package br.com.ixnorio.primespotcity;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ixnorio.primespotcity.Activities.BeaconDetailsActivity_;
import br.com.ixnorio.primespotcity.BeaconUtils.BeaconScanService_;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.distance.CurveFittedDistanceCalculator;
import org.altbeacon.beacon.service.BeaconService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Beacons: the scan service started on boot, the nearest beacon's content as a
 * notification, and its details screen. The Bluetooth radio is not here: ranging results are
 * built with AltBeacon's Beacon.Builder and handed to the service's didRangeBeaconsInRegion. The
 * service's package is instrumented so that its System.currentTimeMillis() reads Robolectric's
 * clock, which the timeout test moves on.
 */
@Config(instrumentedPackages = "br.com.ixnorio.primespotcity.BeaconUtils")
public class BeaconTest extends TestSupport {

    /**
     * Robolectric's application, used to send broadcasts, read the shadows and resolve resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** Content requests the service has sent (its AsyncTasks, run here at once). */
    private final AtomicInteger fetches = new AtomicInteger();
    /** Scan services made by the test, unbound at its end from the process-wide BeaconManager. */
    private final List<BeaconScanService_> services = new ArrayList<>();

    @Before
    public void setUp() {
        BackendServer.start();
        // Each executed task first bumps the counter and then runs on the calling thread, so
        // fetches equals the number of requests and each request has finished before the next
        // assertion.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            fetches.incrementAndGet();
            task.run();
        });
        // BeaconService sets a distance model when it runs; a curve-fitted one stands in for it.
        Beacon.setDistanceCalculator(new CurveFittedDistanceCalculator(0.42093, 6.9476, 0.54992));
    }

    @After
    public void unbind() {
        // BeaconManager is one instance per application, so without unbinding the next test would
        // still see this service as bound and as a ranging notifier.
        for (BeaconScanService_ service : services)
            BeaconManager.getInstanceForApplication(app).unbind(service);
    }

    // BOOT_COMPLETED reaches the manifest's BootBroadcastReceiver, which starts
    // BeaconScanService_; the service sets up the BeaconManager, binds to AltBeacon's BeaconService
    // and ranges our region.
    @Test
    public void bootStartsScanService() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the broadcast, so the receiver's service start is
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BeaconScanService_.class.getName(), started.getComponent().getClassName());

        // A real BeaconService is created and its binder registered, so the scan service's
        // bindService connects and the manager can report it bound.
        BeaconService radio = Robolectric.buildService(BeaconService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BeaconService.class),
                radio.onBind(new Intent(app, BeaconService.class)));
        // startCommand(0, 1) gives flags 0 and start id 1, as on the first start.
        BeaconScanService_ service = Robolectric.buildService(BeaconScanService_.class, started).create().startCommand(0, 1).get();
        services.add(service);
        // Idling again lets the bind connection finish and the ranging begin.
        shadowOf(Looper.getMainLooper()).idle();

        BeaconManager manager = BeaconManager.getInstanceForApplication(app);
        assertTrue(manager.isBound(service));
        // The service is the only ranging notifier.
        assertEquals(Collections.singleton(service), manager.getRangingNotifiers());
        Region region = manager.getRangedRegions().iterator().next();
        // The ranged region is the app's UUID with any major and minor; a null id2 means any
        // major.
        assertEquals(app.getString(R.string.BeaconUUID), region.getId1().toString());
        assertNull(region.getId2());
    }

    // The nearest beacon of our major fetches its content and posts it as a notification.
    @Test
    public void nearestBeaconPostsItsContent() {
        BeaconScanService_ service = scanService();
        // All beacons share txPower -59, so signal strength alone decides distance: minor 1 at -50
        // dBm is nearer than minor 2 at -80 and is the one fetched.
        range(service, beacon(1, 2, -80), beacon(1, 1, -50));
        assertEquals(1, fetches.get());
        // The notification is posted only after the backend answers, so it is waited for.
        Notification n = waitFor(this::notification);
        assertEquals("Bem-vindo ao Museu da Cidade", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Conheça a história da cidade no primeiro andar.", n.extras.getString(Notification.EXTRA_TEXT));
    }

    // Rules: the same nearest beacon again, or one of another major, fetches nothing; an unknown
    // beacon (404) posts nothing.
    @Test
    public void onlyNewBeaconsOfOurMajorFetch() {
        BeaconScanService_ service = scanService();
        range(service, beacon(1, 1, -50));
        // Minor 1 is still nearest (-55 against -80), so the count stays at 1.
        range(service, beacon(1, 1, -55), beacon(1, 2, -80));
        assertEquals(1, fetches.get());
        // Major 2 is outside ours, so it is ignored.
        range(service, beacon(2, 3, -50));
        assertEquals(1, fetches.get());
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The backend does not know minor 99: the request is counted, but its 404 posts nothing.
        range(service, beacon(1, 99, -50));
        assertEquals(2, fetches.get());
        assertNull(notification());
    }

    // Rule: with no beacon in sight for BEACON_TIME_OUT (20 s), the same beacon counts as new again.
    @Test
    public void sameBeaconIsNewAgainAfterTimeOut() {
        BeaconScanService_ service = scanService();
        range(service, beacon(1, 1, -50));
        // After 19 s, still under the 20 s timeout, an empty round and then the same beacon count
        // as no change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        range(service);
        range(service, beacon(1, 1, -50));
        assertEquals(1, fetches.get());
        // 21 more seconds without a beacon pass the timeout, so the same beacon fetches again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        range(service);
        range(service, beacon(1, 1, -50));
        assertEquals(2, fetches.get());
    }

    // Tapping the notification opens BeaconDetailsActivity with the title, the HTML as
    // text and the image; opened without content it closes.
    @Test
    public void notificationOpensBeaconDetails() throws Exception {
        BeaconScanService_ service = scanService();
        range(service, beacon(1, 1, -50));
        Notification n = waitFor(this::notification);

        // Sending the PendingIntent makes Robolectric record the activity it starts.
        n.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(BeaconDetailsActivity_.class.getName(), tap.getComponent().getClassName());
        // setup runs create, start and resume, so the screen reads its extras.
        BeaconDetailsActivity_ details = Robolectric.buildActivity(BeaconDetailsActivity_.class, tap).setup().get();
        assertEquals("Bem-vindo ao Museu da Cidade", details.getTitle().toString());
        // Trimmed because converting HTML to text can leave trailing line breaks.
        assertEquals("O museu abre de terça a domingo, das 9h às 17h.",
                ((TextView) details.findViewById(R.id.html)).getText().toString().trim());
        ImageView imagem = (ImageView) details.findViewById(R.id.imagem);
        // The image loads asynchronously, so its drawable is waited for.
        assertNotNull(waitFor(imagem::getDrawable));

        // Built with no extras, the screen finishes during setup.
        BeaconDetailsActivity_ empty = Robolectric.buildActivity(BeaconDetailsActivity_.class).setup().get();
        assertTrue(empty.isFinishing());
    }

    /**
     * The scan service, created as Android would. AltBeacon's BeaconService (the radio) is not bound
     * here: the ranging results are handed in by the test.
     */
    private BeaconScanService_ scanService() {
        // With BeaconService unbindable, the manager's bind fails and no real ranging runs, so
        // range() is the only source of results.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, BeaconService.class));
        BeaconScanService_ service = Robolectric.buildService(BeaconScanService_.class).create().get();
        services.add(service);
        return service;
    }

    /** A ranging result of our region: beacons of the given major, minor and signal strength. */
    private static Beacon beacon(int major, int minor, int rssi) {
        // The UUID comes from the same resource as the service's region; major and minor go in as
        // decimal strings.
        return new Beacon.Builder().setId1(RuntimeEnvironment.getApplication().getString(R.string.BeaconUUID))
                .setId2(String.valueOf(major)).setId3(String.valueOf(minor)).setTxPower(-59).setRssi(rssi).build();
    }

    /** Hands one round of ranging results to the service, as the BeaconManager would. */
    private static void range(BeaconScanService_ service, Beacon... beacons) {
        // The region matches the service's: the UUID with a null major and minor.
        service.didRangeBeaconsInRegion(Arrays.asList(beacons), new Region("Beacon Region",
                Identifier.parse(RuntimeEnvironment.getApplication().getString(R.string.BeaconUUID)), null, null));
        // Idling runs whatever the service posted to the main thread before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification notification() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The first posted notification, or null when there is none.
        return all.isEmpty() ? null : all.get(0);
    }
}
