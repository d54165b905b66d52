/*
 * Checks the news notification channels against BackendServer, which records the channels each
 * Parse installation id holds. Tests read that record through held(), keyed by the current
 * installation's object id. They drive the app from MainActivity_ through the left drawer to
 * SettingsActivity_, whose rows each carry a category name and a Switch. A changed switch stays
 * disabled until its change completes, so tests wait on isEnabled before reading the held
 * channels.
 */
package br.com.ixnorio.primespotcity;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import br.com.ixnorio.primespotcity.Activities.MainActivity_;
import br.com.ixnorio.primespotcity.Activities.SettingsActivity_;
import br.com.ixnorio.primespotcity.Models.Categoria;

import com.parse.Parse;
import com.parse.ParseInstallation;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News notification channels: Parse set-up, first-launch subscription, settings. */
public class PushTest extends TestSupport {

    /** The channels of the seed's news categories, Saúde and Educação e Cultura. */
    private static final List<String> ALL = Arrays.asList("Saude", "Educacao_e_Cultura");

    @Before
    public void startBackend() {
        // Each test needs the server running before the app or Parse contacts it.
        BackendServer.start();
    }

    // Parse is set up with the stand-in as its server: saving the installation reaches it.
    @Test
    public void parseSavesInstallationOnStandIn() throws Exception {
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.save();
        // The object id is assigned when the save succeeds, so finding it among the recorded
        // installations shows the request reached BackendServer.
        assertTrue(BackendServer.installations().containsKey(installation.getObjectId()));
    }

    // The first launch subscribes this installation to every news category's channel.
    @Test
    public void firstLaunchSubscribesAllChannels() {
        Robolectric.buildActivity(MainActivity_.class).setup();
        // The subscription completes in the background, so the test waits until every seed channel
        // is held.
        waitFor(PushTest::allHeld);
        // Together with the wait, the equal size rules out extra channels beyond those in ALL.
        assertEquals(ALL.size(), held().size());
    }

    // The settings list the categories with their switches on for the held channels;
    // turning one off and on again unsubscribes and subscribes it at the stand-in.
    @Test
    public void settingsSwitchesFollowChannels() {
        SettingsActivity_ settings = settingsAfterFirstLaunch();
        Switch saude = row(settings, 0, "Saúde");
        assertTrue(row(settings, 1, "Educação e Cultura").isChecked());
        assertTrue(saude.isChecked());

        saude.performClick();
        // The switch is disabled at once while the change is in flight and enabled again when it
        // finishes.
        assertFalse(saude.isEnabled());
        waitFor(saude::isEnabled);
        assertFalse(saude.isChecked());
        // Only Educacao_e_Cultura remains, so the unsubscribe removed exactly Saude.
        assertEquals(Arrays.asList("Educacao_e_Cultura"), held());

        saude.performClick();
        waitFor(saude::isEnabled);
        assertTrue(saude.isChecked());
        // containsAll rather than equals, since the held order after resubscribing is not fixed by
        // this test.
        assertTrue(held().containsAll(ALL));
    }

    // When the Parse server cannot be reached the switch goes back, also when its row is
    // bound again, and the failed change is not sent later with the next one.
    @Test
    public void settingsSwitchGoesBackWhenServerIsDown() throws Exception {
        SettingsActivity_ settings = settingsAfterFirstLaunch();
        Switch saude = row(settings, 0, "Saúde");
        // the server is down: Parse's address points at a closed port, retried without delays
        Field server = Class.forName("com.parse.ParseRESTCommand").getDeclaredField("server");
        server.setAccessible(true);
        URL up = (URL) server.get(null);
        server.set(null, new URL("http://localhost:1/parse/"));
        Method retryDelay = Class.forName("com.parse.ParseRequest").getDeclaredMethod("setDefaultInitialRetryDelay", long.class);
        retryDelay.setAccessible(true);
        retryDelay.invoke(null, 1L);
        try {
            saude.performClick();
            waitFor(saude::isEnabled);
        } finally {
            retryDelay.invoke(null, 1000L);
            server.set(null, up);
        }
        ListView list = (ListView) settings.findViewById(R.id.notificacoesListview);
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        assertTrue(row(settings, 0, "Saúde").isChecked());

        Switch educacao = row(settings, 1, "Educação e Cultura");
        educacao.performClick();
        waitFor(educacao::isEnabled);
        // Exactly Saude is held, so turning off Educação e Cultura did not carry the failed
        // unsubscribe of Saude along with it.
        assertEquals(Arrays.asList("Saude"), held());
    }

    // With no news categories the notification section is hidden.
    @Test
    public void settingsWithoutCategoriesHidesNotifications() {
        // seed replaces the noticiaCategorias data and returns the previous value, which the
        // finally block puts back for later tests.
        String categorias = BackendServer.seed("noticiaCategorias", "[]");
        try {
            SettingsActivity_ settings = Robolectric.buildActivity(SettingsActivity_.class).setup().get();
            // The categories load after setup, so the test waits for the section to become GONE.
            waitFor(() -> settings.findViewById(R.id.notificationSettings).getVisibility() == View.GONE);
        } finally {
            BackendServer.seed("noticiaCategorias", categorias);
        }
    }

    // The channel-name rule: accents removed, anything but letters and digits made "_", stable.
    @Test
    public void normalizedChannelName() {
        Categoria categoria = new Categoria(7, "Saúde Pública (Zona Sul) 2ª-feira!");
        // Accented letters lose their marks. Each space, parenthesis, the ª sign, the hyphen and
        // the exclamation mark become one underscore each, so " (" gives two underscores in a row
        // and the trailing "!" gives one.
        assertEquals("Saude_Publica__Zona_Sul__2__feira_", Categoria.normalizedChannelName(categoria));
        assertEquals(Categoria.normalizedChannelName(categoria), Categoria.normalizedChannelName(categoria));
        assertEquals("Educacao_e_Cultura", Categoria.normalizedChannelName(new Categoria(2, "Educação e Cultura")));
    }

    /** The channels that the stand-in holds for this installation. */
    private static boolean allHeld() {
        // Null until the installation has an object id and the server holds a record for it; both
        // cases count as not yet subscribed.
        List<String> held = held();
        return held != null && held.containsAll(ALL);
    }

    private static List<String> held() {
        String id = ParseInstallation.getCurrentInstallation().getObjectId();
        // Without an object id the installation has not been saved, so there is nothing to look
        // up.
        return id == null ? null : BackendServer.installations().get(id);
    }

    /** The first launch subscribes every channel; then the drawer's Configurações opens the settings. */
    private static SettingsActivity_ settingsAfterFirstLaunch() {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        waitFor(PushTest::allHeld);
        // The first launch also starts the tutorial. Popping that intent here lets next pick up
        // the settings activity instead.
        shadowOf(main).getNextStartedActivity(); // the tutorial
        ListView drawer = (ListView) main.findViewById(R.id.leftDrawerList);
        // Position 1 of the left drawer must be Configurações before it is clicked.
        assertEquals(main.getString(R.string.configuracoes), drawer.getAdapter().getItem(1));
        drawer.performItemClick(null, 1, 1);
        return next(main);
    }

    /** The switch of the category shown in that row, once the list is shown. */
    private static Switch row(SettingsActivity_ settings, int position, String nome) {
        ListView list = (ListView) settings.findViewById(R.id.notificacoesListview);
        // getChildAt gives null until the row is laid out, which waitFor treats as not ready.
        // position is a drawn child index, so it matches the list position only while the list is
        // not scrolled.
        View row = waitFor(() -> list.getChildAt(position));
        assertEquals(nome, ((TextView) row.findViewById(R.id.name)).getText().toString());
        return (Switch) row.findViewById(R.id.row_switch);
    }
}
