/*
 * Robolectric tests that drive the citizen-service screens of the app end to end against a backend
 * server that each test starts: the main grid and splash screen, login, sign-up, the ticket list,
 * the new-ticket form and the public-internet status indicator. Each test registers citizens
 * through the application's own RestApi, then opens a ContentActivity wrapped in Screen and works
 * its current fragment by typing, clicking and polling. Asynchronous results are awaited with
 * TestSupport.waitFor, which polls until a condition holds or a value is non-null, while idle()
 * drains the main looper so that posted UI work runs. Shadows and helpers take the place of the
 * geocoder, the media provider, the location fix and the camera's answer, so the new-ticket form
 * can be completed without a device.
 */
package br.com.ixnorio.primespotcity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.ixnorio.primespotcity.Activities.ContentActivity_;
import br.com.ixnorio.primespotcity.Activities.MainActivity_;
import br.com.ixnorio.primespotcity.Activities.SplashActivity_;
import br.com.ixnorio.primespotcity.Api.PostParams;
import br.com.ixnorio.primespotcity.Api.RestApi;
import br.com.ixnorio.primespotcity.Fragments.MainFragment;
import br.com.ixnorio.primespotcity.Fragments.eSic.CadastroFragment_;
import br.com.ixnorio.primespotcity.Fragments.eSic.LoginFragment_;
import br.com.ixnorio.primespotcity.Fragments.eSic.NewTicketFragment;
import br.com.ixnorio.primespotcity.Fragments.eSic.NewTicketFragment_;
import br.com.ixnorio.primespotcity.Fragments.eSic.TicketsFragment_;
import br.com.ixnorio.primespotcity.Models.Esic.Ocorrencia;
import br.com.ixnorio.primespotcity.Models.Usuario;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Fala Cidadão (login, sign-up, tickets, new ticket) and the public-internet status, against the
 * backend stand-in.
 */
public class CidadaoTest extends TestSupport {

    /**
     * SENHA is the password that newCitizen registers every citizen with, so logins and
     * saveUsuario calls are accepted only with it; FILL is the toast the forms show for an empty
     * required field; CLOSED_URL is the root given to an API to make its requests get no answer.
     */
    static final String SENHA = "senha1", FILL = "Preencha todos os campos!", CLOSED_URL = "http://localhost:1";

    // ---- job 1: Fala Cidadão from the main grid
    @Test
    public void gridOpensLoginWithoutCitizenAndTicketsWithOne() {
        // Each test starts the backend before touching the app, because newCitizen and the screens
        // call it at once.
        BackendServer.start();
        // setup() takes the activity through create, start and resume, so the grid is built before
        // it is searched.
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // With no citizen saved, the grid entry leads to the login fragment.
        assertTrue(started(clickFalaCidadao(main)).current() instanceof LoginFragment_);

        // Saving this citizen is the only change, so the second tap on the same entry must now
        // open the tickets list.
        newCitizen(true);
        assertTrue(started(clickFalaCidadao(main)).current() instanceof TicketsFragment_);
    }

    // ---- job 2: good credentials log in, save the citizen and open the tickets
    @Test
    public void loginSavesCitizenAndOpensTickets() {
        BackendServer.start();
        // Registered on the server but not saved in the app, so the screen starts at login.
        Usuario u = newCitizen(false);
        Screen login = esic(false);
        login.type(R.id.email, u.getEmail()).type(R.id.senha, SENHA).click(R.id.entrar);
        login.waitToast("Login feito com sucesso.");
        login.waitFor(TicketsFragment_.class);
        // Compared by id rather than by object, since the app keeps its own saved Usuario.
        assertEquals(u.getId(), app().getUsuario().getId());
    }

    // ---- job 2 rules: the form checks send nothing; wrong credentials; backToHome closes the screen
    @Test
    public void loginRules() {
        BackendServer.start();
        Usuario u = newCitizen(false);
        // With backToHome true, a good login finishes the activity instead of opening tickets; the
        // end of this test relies on that.
        Screen login = esic(true);
        login.type(R.id.email, "nao-e-email").type(R.id.senha, SENHA);
        // clickToast resets the toasts first, so the text returned comes only from this click.
        assertEquals(app().getString(R.string.invalid_email), login.clickToast(R.id.entrar));
        login.type(R.id.email, u.getEmail()).type(R.id.senha, "");
        assertEquals(app().getString(R.string.empty_password), login.clickToast(R.id.entrar));
        // No dialog at all shows that validation stopped both clicks before any request was made.
        assertNull("nothing sent: no wait dialog", ShadowDialog.getLatestDialog());

        // The e-mail is valid now and the password wrong, so the request reaches the server and is
        // refused there.
        login.type(R.id.senha, "errada").click(R.id.entrar);
        login.waitToast("Ocorreu um erro ao tentar realizar o login. Verifique seus dados e tente novamente.");
        assertFalse(app().isLoggedIn());

        login.type(R.id.senha, SENHA).click(R.id.entrar);
        // Polled because the login runs off the main thread; finishing is the backToHomeAfterLogin
        // outcome.
        waitFor(() -> login.activity.isFinishing());
        assertTrue(app().isLoggedIn());
    }

    // ---- job 2: leaving while the login runs: the citizen is still saved, and the closed screen
    // shows nothing
    @Test
    public void loginEndsQuietlyAfterLeaving() throws Exception {
        BackendServer.start();
        Usuario u = newCitizen(false);
        Screen login = esic(false);
        login.type(R.id.email, u.getEmail()).type(R.id.senha, SENHA);
        // performClick directly rather than Screen.click, so the looper is not drained and back is
        // pressed while the request is still running.
        login.activity.findViewById(R.id.entrar).performClick();
        login.activity.onBackPressed();
        // The citizen is still saved even though its screen is gone.
        waitFor(() -> app().isLoggedIn());
        // The pause and the idle give any late callback of the login time to be posted and run
        // before the check that no success toast appeared.
        Thread.sleep(200);
        idle();
        assertTrue(login.activity.isFinishing());
        assertFalse(ShadowToast.showedToast("Login feito com sucesso."));
    }

    // ---- job 3: "Cadastrar" carries the e-mail to the sign-up, which registers, saves and goes on
    @Test
    public void signUpFromLoginRegistersAndOpensTickets() {
        BackendServer.start();
        // A fresh address unknown to the server, so registration can succeed.
        String email = uniqueEmail();
        Screen s = esic(false);
        s.type(R.id.email, email).click(R.id.cadastrar);
        s.waitFor(CadastroFragment_.class);
        // The sign-up form received the e-mail typed on the login form.
        assertEquals(email, s.text(R.id.email));
        s.type(R.id.nome, "João Souza").type(R.id.telefone, "(19) 97777-0000").type(R.id.senha, SENHA).click(R.id.cadastrar);
        s.waitFor(TicketsFragment_.class);
        assertEquals(email, app().getUsuario().getEmail());
        // Status 2 means the public-internet check accepted the saved credentials, which shows
        // sign-up saved the password along with the citizen.
        assertEquals(2, app().checkInternetPublicaStatus());
    }

    // ---- job 3 rules: name and phone required, e-mail and password checked, e-mail already taken
    @Test
    public void signUpRules() {
        BackendServer.start();
        // An address that is already registered, for the duplicate case at the end.
        Usuario taken = newCitizen(false);
        Screen s = esic(false);
        // Nothing is typed on login, so sign-up opens without a carried e-mail; click returns the
        // Screen so the wait can follow.
        s.click(R.id.cadastrar).waitFor(CadastroFragment_.class);
        // Each following step breaks exactly one rule while the others hold, so each toast points
        // at that one rule.
        s.type(R.id.nome, "").type(R.id.email, uniqueEmail()).type(R.id.telefone, "1").type(R.id.senha, SENHA);
        assertEquals("no name", FILL, s.clickToast(R.id.cadastrar));
        s.type(R.id.nome, "Ana").type(R.id.telefone, "");
        assertEquals("no phone", FILL, s.clickToast(R.id.cadastrar));
        s.type(R.id.telefone, "1").type(R.id.email, "ana@");
        assertEquals(app().getString(R.string.invalid_email), s.clickToast(R.id.cadastrar));
        s.type(R.id.email, uniqueEmail()).type(R.id.senha, "");
        assertEquals(app().getString(R.string.empty_password), s.clickToast(R.id.cadastrar));
        assertNull("nothing sent: no wait dialog", ShadowDialog.getLatestDialog());

        // Every field is now valid but the e-mail is taken, so only the server can refuse it.
        s.type(R.id.email, taken.getEmail()).type(R.id.senha, SENHA).click(R.id.cadastrar);
        s.waitToast("Este e-mail já está cadastrado.");
        assertFalse(app().isLoggedIn());
        // A refused sign-up keeps the user on the sign-up form.
        assertTrue(s.current() instanceof CadastroFragment_);
    }

    // ---- job 4: the tickets list shows the citizen's tickets; back from a new ticket reloads it
    @Test
    public void ticketsListShowsCitizenTicketsAndReloads() {
        BackendServer.start();
        // Saved, so the Fala Cidadão screen skips login and opens the list.
        Usuario u = newCitizen(true);
        // Created directly through the API with the fixed address that addTicket sends, which the
        // row check below expects.
        addTicket(u, "Buraco na rua.");
        Screen s = esic(false);
        ListView list = s.waitFor(TicketsFragment_.class).getView().findViewById(R.id.listView);
        // The adapter fills asynchronously after the fragment appears; polling until it holds
        // exactly the one ticket.
        waitFor(() -> list.getAdapter().getCount() == 1);
        // getView with a null convertView makes the adapter build the row, so its text views can
        // be read.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Buraco na rua.", ((TextView) row.findViewById(R.id.descricao)).getText().toString());
        assertEquals("Rua A, 1", ((TextView) row.findViewById(R.id.endereco)).getText().toString());
        // The date is only checked to be filled in.
        assertFalse(((TextView) row.findViewById(R.id.data)).getText().toString().isEmpty());

        s.click(R.id.novoTicket).waitFor(NewTicketFragment_.class);
        // Added on the server while the new-ticket screen is open, so a count of two after back
        // proves the list was fetched again rather than kept.
        addTicket(u, "Poste apagado.");
        s.activity.onBackPressed();
        ListView reloaded = s.waitFor(TicketsFragment_.class).getView().findViewById(R.id.listView);
        waitFor(() -> reloaded.getAdapter().getCount() == 2);
    }

    // ---- job 5: categories, location and address, photo; "Enviar" sends and the ticket shows
    @Test
    @Config(shadows = FixedGeocoder.class)
    public void newTicketWithLocationAndPhotoIsSentAndShown() throws Exception {
        // The class's FixedGeocoder shadow makes the address lookup give a known answer here.
        BackendServer.start();
        Usuario u = newCitizen(true);
        Screen s = newTicketScreen();
        Spinner categoria = (Spinner) s.activity.findViewById(R.id.spinner1);
        // The server offers two categories; the wait covers both the adapter being set and its
        // being filled.
        waitFor(() -> categoria.getAdapter() != null && categoria.getAdapter().getCount() == 2);
        View subcategorias = s.activity.findViewById(R.id.layoutSubcategorias);
        // Selecting the second category hides the subcategory layout and the first shows it again;
        // the order makes each wait see a change.
        categoria.setSelection(1);
        waitFor(() -> subcategorias.getVisibility() == View.GONE);
        categoria.setSelection(0);
        waitFor(() -> subcategorias.getVisibility() == View.VISIBLE);
        // The phone field is prefilled from the saved citizen.
        assertEquals(u.getTelefone(), s.text(R.id.telefone));

        locate(s, -22.9, -47.06);
        // The text joins FixedGeocoder's two address lines and its country name with a comma and a
        // space.
        waitFor(() -> "Rua B, 2, Centro, Brasil".equals(s.text(R.id.endereco)));
        // Arbitrary bytes as the picture; reading them back after the upload proves the very file
        // the camera wrote was sent.
        byte[] foto = "jpeg da câmera".getBytes("UTF-8");
        takePhoto(s, foto, Activity.RESULT_OK);

        s.type(R.id.texto, "Lâmpada queimada na praça.").click(R.id.sendButton);
        // A sent ticket returns the screen to the list.
        ListView list = s.waitFor(TicketsFragment_.class).getView().findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // getItem gives the Ocorrencia model behind the row, so the stored fields can be checked
        // directly.
        Ocorrencia t = (Ocorrencia) list.getAdapter().getItem(0);
        assertEquals("Lâmpada queimada na praça.", t.getDescricao());
        assertEquals("Rua B, 2, Centro, Brasil", t.getEndereco());
        // getImagem holds a URL that serves the uploaded bytes; try-with-resources closes the
        // stream.
        try (InputStream in = new URL(t.getImagem()).openStream()) {
            assertArrayEquals("the photo sent", foto, in.readAllBytes());
        }
    }

    // ---- job 5: the location button comes back when no lookup starts (locations off) and when
    // leaving ends one; leaving while the client connects is safe
    @Test
    public void locationButtonComesBack() {
        BackendServer.start();
        newCitizen(true);
        Intent intent = ContentActivity_.intent(app()).screenTitle(app().getString(R.string.esic)).get();
        // The controller is kept, unlike in esic, so the activity can be paused and resumed below.
        ActivityController<ContentActivity_> controller = Robolectric.buildActivity(ContentActivity_.class, intent).setup();
        Screen s = new Screen(controller.get());
        s.waitFor(TicketsFragment_.class);
        s.click(R.id.novoTicket).waitFor(NewTicketFragment_.class);
        View button = s.activity.findViewById(R.id.buttonLocation);
        ShadowLocationManager locations = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
        // With both providers off, a click starts no lookup and shows the enable-location dialog
        // instead.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        String enable = app().getString(R.string.enable_location_action);
        // Clicked again on every poll because clicks before the location client connects do
        // nothing; the loop ends once the dialog with the expected title shows.
        waitFor(() -> {
            button.performClick();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && enable.equals(shadowOf(d).getTitle().toString());
        });
        // No lookup started, so the button stays enabled.
        assertTrue(button.isEnabled());

        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With GPS on, a click starts a lookup and disables the button.
        button.performClick();
        assertFalse(button.isEnabled());
        // Pausing while the lookup runs ends it and enables the button again.
        controller.pause().resume();
        assertTrue(button.isEnabled());
        // Pausing right after a resume, while the client may still be connecting, must not throw.
        controller.pause().resume().pause();
    }

    // ---- job 5 rules: location, phone and text are required; without a photo (or a cancelled one) none is sent
    @Test
    public void newTicketRules() throws Exception {
        BackendServer.start();
        Usuario u = newCitizen(true);
        Screen s = newTicketScreen();
        Spinner categoria = (Spinner) s.activity.findViewById(R.id.spinner1);
        // Only the adapter is awaited here, not its count.
        waitFor(() -> categoria.getAdapter() != null);
        // The second category hides the subcategories, so none has to be chosen.
        categoria.setSelection(1);
        s.type(R.id.texto, "Entulho na esquina.");
        // No location has been taken yet.
        assertEquals("no location", FILL, s.clickToast(R.id.sendButton));
        locate(s, -22.91, -47.07);
        s.type(R.id.telefone, "");
        assertEquals("no phone", FILL, s.clickToast(R.id.sendButton));
        s.type(R.id.telefone, "(19) 96666-0000").type(R.id.texto, "");
        assertEquals("no text", FILL, s.clickToast(R.id.sendButton));
        // After three refused sends the server still holds no ticket for this citizen.
        assertEquals(0, app().restApi.getOcorrenciasList(String.valueOf(u.getId())).size());

        // A cancelled camera result: the file is written, yet the screen must not send it.
        takePhoto(s, new byte[] {1, 2, 3}, Activity.RESULT_CANCELED);
        s.type(R.id.texto, "Entulho na esquina.").click(R.id.sendButton);
        s.waitFor(TicketsFragment_.class);
        Ocorrencia t = app().restApi.getOcorrenciasList(String.valueOf(u.getId())).get(0);
        // An empty image field means no photo went with the ticket.
        assertEquals("", t.getImagem());
        // The phone edited on the form is sent, not the saved citizen's.
        assertEquals("(19) 96666-0000", t.getTelefone());
    }

    // ---- job 5: categories that cannot be loaded are told and the screen closes (on the UI thread)
    @Test
    public void newTicketClosesWhenCategoriesCannotLoad() {
        BackendServer.start();
        newCitizen(true);
        Screen s = esic(false);
        // The list is awaited first, so the hook registered next sees only fragments created
        // afterwards, which is the new-ticket one.
        s.waitFor(TicketsFragment_.class);
        // the new screen's RestApi, once set up, pointed at a port where nothing answers
        s.activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle state) {
                try {
                    // getDeclaredField is called on NewTicketFragment, where restApi is declared,
                    // because the created instance's own class does not declare it.
                    Field api = NewTicketFragment.class.getDeclaredField("restApi");
                    api.setAccessible(true);
                    ((RestApi) api.get(f)).setRootUrl(CLOSED_URL);
                } catch (ReflectiveOperationException e) {
                    // A missing or unreadable field fails the test instead of passing silently.
                    throw new AssertionError(e);
                }
            }
        }, false);
        // Screen.click rather than a wait for the new fragment, since that screen is expected to
        // close.
        s.click(R.id.novoTicket);
        waitFor(() -> ShadowToast.showedToast("Não foi possível buscar as categorias disponíveis. Verifique sua conexão e tente novamente mais tarde."));
        // Back on the tickets list shows that the new screen closed itself.
        s.waitFor(TicketsFragment_.class);
    }

    // ---- job 6: the indicator reads the status; a tap asks for a login and opens the Fala Cidadão login
    @Test
    public void internetIndicatorAsksLoginAndOpensIt() {
        BackendServer.start();
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        TextView status = (TextView) main.findViewById(R.id.internetStatusText);
        // Nobody is saved, so the indicator shows the login-needed text.
        waitFor(() -> "Clique para autenticar-se".equals(status.getText().toString()));
        main.findViewById(R.id.internetPublicaView).performClick();
        waitFor(() -> isAskLogin(ShadowAlertDialog.getLatestAlertDialog()));
        // The positive button accepts the offer to log in.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // started(main) builds the ContentActivity from the intent that the button launched.
        assertTrue(started(main).current() instanceof LoginFragment_);
    }

    // ---- job 6 rules: status 0 (no answer), 1 (login needed or refused), 2 (accepted), and what a tap says
    @Test
    public void internetStatusRules() {
        BackendServer.start();
        // With no citizen saved, the check reports 1.
        assertEquals("nobody logged in", 1, app().checkInternetPublicaStatus());
        Usuario u = newCitizen(true);
        assertEquals(2, app().checkInternetPublicaStatus());
        // Saving a wrong password makes the server refuse the credentials, which also reports 1.
        app().saveUsuario(u, "errada");
        assertEquals("refused", 1, app().checkInternetPublicaStatus());
        // The right password is restored so the screen reads status 2.
        app().saveUsuario(u, SENHA);

        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).setup();
        MainActivity_ main = controller.get();
        TextView status = (TextView) main.findViewById(R.id.internetStatusText);
        waitFor(() -> "Conectado".equals(status.getText().toString()));
        main.findViewById(R.id.internetPublicaView).performClick();
        waitFor(() -> ShadowToast.showedToast("Você está conectado à rede pública."));
        // two quick taps: both checks end and no waiting dialog is left
        ShadowToast.reset();
        main.findViewById(R.id.internetPublicaView).performClick();
        main.findViewById(R.id.internetPublicaView).performClick();
        // Each tap runs its own check and ends with its own toast.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        // Every dialog ever shown, waiting dialogs included, must be dismissed by now.
        for (Dialog d : ShadowDialog.getShownDialogs())
            assertFalse(d.isShowing());

        // Pointing the status API at CLOSED_URL makes the check get no answer.
        app().internetPublicaApi.setRootUrl(CLOSED_URL);
        assertEquals("no answer", 0, app().checkInternetPublicaStatus());
        main.findViewById(R.id.internetPublicaView).performClick();
        waitFor(() -> ShadowToast.showedToast("Você não está conectado a uma rede pública! Conecte-se a uma rede pública e tente novamente."));
        // A resume runs the status check again, so the label updates.
        controller.pause().resume();
        waitFor(() -> "Desconectado".equals(status.getText().toString()));
    }

    // ---- job 6: the splash passes shouldAskLogin when the status is 1, and the main screen asks once
    @Test
    public void splashAsksLoginOnceWhenStatusIsOne() {
        BackendServer.start();
        // The splash checks the status and starts the main screen.
        SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        // The main screen is built from the very intent the splash started, so it carries
        // shouldAskLogin.
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class,
                startedIntent(splash, MainActivity_.class)).setup();
        MainActivity_ main = controller.get();
        // waitFor returns the dialog once one exists.
        AlertDialog ask = waitFor(ShadowAlertDialog::getLatestAlertDialog);
        assertTrue(isAskLogin(ask));
        // The negative button declines the login.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // A resume runs another check; after the label leaves its checking text, the same dialog
        // must still be the latest.
        controller.pause().resume();
        waitFor(() -> !((TextView) main.findViewById(R.id.internetStatusText)).getText().toString().equals(main.getString(R.string.internet_status_checking)));
        assertSame("asked only once", ask, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(ask.isShowing());

        newCitizen(true);
        SplashActivity_ again = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        Intent intent = startedIntent(again, MainActivity_.class);
        // The default is true, so false proves the splash sent the extra as false.
        assertFalse("status 2", intent.getBooleanExtra("shouldAskLogin", true));
    }

    // ---- helpers

    /** Android's Geocoder answering one address of two lines (Robolectric's keeps its answer per instance). */
    @Implements(Geocoder.class)
    public static class FixedGeocoder {
        /**
         * Replaces Geocoder.getFromLocation in tests configured with this shadow; the coordinates
         * and max are ignored.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address a = new Address(Locale.getDefault());
            a.setAddressLine(0, "Rua B, 2");
            a.setAddressLine(1, "Centro");
            a.setCountryName("Brasil");
            return Arrays.asList(a);
        }
    }

    /** The device's media provider, as far as Android's scan_file of a camera's file address (target API < 30) needs it. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static so takePhoto can read the path that the provider instance received.
         */
        static String scanned;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            scanned = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        /**
         * onCreate returns true so the provider counts as loaded; the other operations give empty
         * results since only call is used.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The application is a PrimeApplication, which holds the APIs and the saved citizen.
     */
    static PrimeApplication app() { return (PrimeApplication) RuntimeEnvironment.getApplication(); }

    /**
     * nanoTime makes each address differ from every other made in the run, so the server never
     * sees a duplicate by accident.
     */
    static String uniqueEmail() { return "cidadao" + System.nanoTime() + "@exemplo.com.br"; }

    /** A citizen registered through the app's RestApi; saved as the logged-in one when asked. */
    static Usuario newCitizen(boolean save) {
        // The parameters are name, e-mail, phone and SENHA, in that order.
        Usuario u = app().restApi.createUsuario(PostParams.createUsuarioParams("Ana Lima", uniqueEmail(), "(19) 98888-0000", SENHA));
        // A false status means the server refused the registration, so the test stops here.
        assertTrue(u.getStatus());
        if (save)
            app().saveUsuario(u, SENHA);
        return u;
    }

    static void addTicket(Usuario u, String texto) {
        // createOcorrencia answers with a map whose "success" is 1 when the ticket is stored; the
        // coordinates and address are fixed.
        assertEquals(Integer.valueOf(1), app().restApi.createOcorrencia(PostParams.createOcorrenciaParams(u.getId(), "2", "",
                "(19) 98888-0000", texto, "-22.9", "-47.0", "Rua A, 1", null)).get("success"));
    }

    /** ContentActivity opened on the Fala Cidadão section. */
    static Screen esic(boolean backToHome) {
        // backToHomeAfterLogin is chosen by the caller and decides where a successful login goes.
        Intent intent = ContentActivity_.intent(app()).screenTitle(app().getString(R.string.esic)).backToHomeAfterLogin(backToHome).get();
        return new Screen(Robolectric.buildActivity(ContentActivity_.class, intent).setup().get());
    }

    /** The new-ticket screen, reached from the tickets list. */
    static Screen newTicketScreen() {
        Screen s = esic(false);
        // The caller must have saved a citizen, or the screen stays at login and this wait never
        // ends.
        s.waitFor(TicketsFragment_.class);
        s.click(R.id.novoTicket).waitFor(NewTicketFragment_.class);
        return s;
    }

    /** Taps the location button (once the Play services client is connected) and lets Android's LocationManager report a fix. */
    static void locate(Screen s, double lat, double lng) {
        View button = s.activity.findViewById(R.id.buttonLocation);
        // Clicked until the button disables, meaning a lookup has started.
        waitFor(() -> { button.performClick(); return !button.isEnabled(); });
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        // simulateLocation delivers the fix to the registered listeners.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        // The button is enabled again once the fix has been handled.
        waitFor(button::isEnabled);
    }

    /** Taps the photo button; the camera writes the picture where it was told to and answers. */
    static void takePhoto(Screen s, byte[] jpeg, int result) throws Exception {
        // Registered under the media authority so the scan call reaches MediaProvider and records
        // the path.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        s.click(R.id.enviarFoto);
        // The camera intent the screen asked for; its action is checked next.
        ShadowActivity.IntentForResult camera = shadowOf(s.activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Writing to the path the app asked to scan plays the camera's part.
        Files.write(new File(MediaProvider.scanned).toPath(), jpeg);
        // Data is null because the picture is already in the file the camera was told to use.
        shadowOf(s.activity).receiveResult(camera.intent, result, null);
        // Drains the looper so the result is handled before the caller goes on.
        idle();
    }

    /** Taps Fala Cidadão on the main grid's page that holds it. */
    static MainActivity_ clickFalaCidadao(MainActivity_ main) {
        String esic = main.getString(R.string.esic);
        waitFor(() -> {
            // The pages are child fragments of the content frame's fragment; any of them may hold
            // the entry.
            for (Fragment page : main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getChildFragmentManager().getFragments()) {
                // Pages without a view yet are skipped.
                GridView grid = page.getView() == null ? null : (GridView) page.getView().findViewById(R.id.gridView);
                // The loop condition also covers a grid or adapter not yet set.
                for (int i = 0; grid != null && grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++)
                    if (((MainFragment.GridItem) grid.getAdapter().getItem(i)).title.equals(esic))
                        return grid.performItemClick(null, i, i);
            }
            // false keeps the poll going until the pages and grids exist.
            return false;
        });
        return main;
    }

    /** The ContentActivity that from started. */
    static Screen started(Activity from) {
        // The activity is built from the started intent because Robolectric does not launch it by
        // itself.
        return new Screen(Robolectric.buildActivity(ContentActivity_.class, startedIntent(from, ContentActivity_.class)).setup().get());
    }

    /** The intent of the next activity of that type started (others, as the tutorial, skipped). */
    static Intent startedIntent(Activity from, Class<? extends Activity> type) {
        return waitFor(() -> {
            // getNextStartedActivity consumes one intent at a time, so the loop skips other
            // started activities.
            Intent i = shadowOf(from).getNextStartedActivity();
            while (i != null && !i.getComponent().getClassName().equals(type.getName()))
                i = shadowOf(from).getNextStartedActivity();
            // null when nothing matches yet, which keeps waitFor polling.
            return i;
        });
    }

    static boolean isAskLogin(AlertDialog d) {
        // The title tells the login prompt apart from other alert dialogs.
        return d != null && d.isShowing() && "Faça seu login".equals(shadowOf(d).getTitle().toString());
    }

    /**
     * Runs every task pending on the main looper.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /** A ContentActivity and the fragment shown in its content frame. */
    static class Screen {
        final ContentActivity_ activity;

        Screen(ContentActivity_ activity) {
            this.activity = activity;
            // Drained at once so pending fragment transactions from setup are applied.
            idle();
        }

        Fragment current() {
            // Drained before each lookup so committed transactions have taken effect.
            idle();
            return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        }

        <T extends Fragment> T waitFor(Class<T> type) {
            // The view must exist as well, since type, text and click read from it; current() is
            // called twice, draining the looper between.
            return TestSupport.waitFor(() -> type.isInstance(current()) && current().getView() != null ? type.cast(current()) : null);
        }

        Screen type(int id, String text) {
            ((EditText) current().getView().findViewById(id)).setText(text);
            return this;
        }

        String text(int id) {
            return ((TextView) current().getView().findViewById(id)).getText().toString();
        }

        Screen click(int id) {
            current().getView().findViewById(id).performClick();
            // Drained so that work posted by the click handler runs before the caller checks.
            idle();
            return this;
        }

        /** Taps the view and gives the toast it showed at once (null for none). */
        String clickToast(int id) {
            // Reset first, so a null answer means this tap showed no toast.
            ShadowToast.reset();
            click(id);
            return ShadowToast.getTextOfLatestToast();
        }

        void waitToast(String text) {
            // Polled because the toast comes after a request that runs off the main thread.
            TestSupport.waitFor(() -> ShadowToast.showedToast(text));
        }
    }
}
