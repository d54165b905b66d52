/*
 * At start, sets both REST clients' root URLs and initializes Parse. The logged-in citizen is kept
 * in shared preferences as Gson JSON next to the password. getUsuario parses that JSON on every
 * call, so there is no cached copy to keep in step. subscribeAllChannels runs on a background
 * thread. checkInternetPublicaStatus blocks, and turns the portal's reply into 0, 1 or 2.
 */
package br.com.ixnorio.primespotcity;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import br.com.ixnorio.primespotcity.Activities.ContentActivity_;
import br.com.ixnorio.primespotcity.Api.RestApi;
import br.com.ixnorio.primespotcity.Models.Categoria;
import br.com.ixnorio.primespotcity.Models.InternetPublicaResponse;
import br.com.ixnorio.primespotcity.Models.Usuario;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.parse.Parse;
import com.parse.ParsePush;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EApplication;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.core.NestedRuntimeException;

/**
 * The application: sets up Parse push, keeps the logged-in citizen, and checks the public-internet
 * status.
 */
@EApplication
public class PrimeApplication extends Application {

    private static final String TAG = "PrimeApplication";

    @Pref
    MySharedPreferences_ preferences;

    /**
     * The backend (ws_url).
     */
    @RestService
    RestApi restApi;

    /**
     * The public-internet portal. It has no error handler, so a failed check throws and reads as
     * "not connected" instead of a toast.
     */
    @RestService
    RestApi internetPublicaApi;

    /**
     * One Gson serves getUsuario, saveUsuario and the portal reply; Gson instances are
     * thread-safe, so the background methods can share it.
     */
    private final Gson gson = new Gson();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any activity starts, so subscribeAllChannels and checkInternetPublicaStatus
        // can call at once.
        restApi.setRootUrl(getString(R.string.ws_url));
        internetPublicaApi.setRootUrl(Constants.INTERNET_PUBLICA_URL);

        // Initialized in onCreate so that ParsePush works before any subscription is attempted.
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server))
                .build());
    }

    /**
     * Subscribes this installation to the push channel of every news category.
     */
    @Background
    public void subscribeAllChannels() {
        try {
            // A Spring REST failure on this blocking call comes up as a NestedRuntimeException,
            // which is caught below; then no channel is subscribed.
            List<Categoria> categorias = restApi.getCategoriasNoticiaList();
            if (categorias != null) {
                for (Categoria categoria : categorias) {
                    // subscribeInBackground returns at once, and no per-channel result is checked
                    // here.
                    ParsePush.subscribeInBackground(Categoria.normalizedChannelName(categoria));
                }
            }
        } catch (NestedRuntimeException e) {
            Log.e(TAG, "Não foi possível carregar as categorias de notícias", e);
        }
    }

    public boolean isLoggedIn() {
        // True exactly when the saved JSON is non-empty; it parses that JSON on each call.
        return getUsuario() != null;
    }

    /**
     * The saved citizen, or null when nobody is logged in.
     */
    public Usuario getUsuario() {
        String json = preferences.usuario().get();
        if (json == null || json.isEmpty()) {
            return null;
        }
        return gson.fromJson(json, Usuario.class);
    }

    /**
     * Keeps the citizen and the password (the portal login needs it) across launches.
     */
    public void saveUsuario(Usuario usuario, String senha) {
        // One editor writes both values in a single apply, so citizen and password change
        // together; apply updates memory at once and writes to disk later.
        preferences.edit()
                .usuario().put(gson.toJson(usuario))
                .senha().put(senha)
                .apply();
    }

    /**
     * Opens the Fala Cidadão login; with backToHome the screen closes after the login.
     */
    public void callLoginScreen(Activity activity, boolean backToHome) {
        // The generated ContentActivity_ builder passes the title and the backToHome flag as
        // extras.
        ContentActivity_.intent(activity)
                .screenTitle(getString(R.string.esic))
                .backToHomeAfterLogin(backToHome)
                .start();
    }

    /**
     * Asks the portal to validate the saved citizen (blocking, so never on the UI thread).
     * Returns 0 when the portal does not answer (not on the public network), 2 when it accepts
     * the login, and 1 otherwise (a login is needed, also when nobody is logged in).
     */
    public int checkInternetPublicaStatus() {
        Usuario usuario = getUsuario();
        // With nobody logged in, empty credentials are still sent, so the portal's reachability is
        // tested anyway.
        String email = (usuario == null) ? "" : usuario.getEmail();
        String senha = (usuario == null) ? "" : preferences.senha().get();

        String resposta;
        try {
            // Any exception, including a network error, becomes 0.
            resposta = internetPublicaApi.validateLogin(email, senha);
        } catch (Exception e) {
            Log.e(TAG, "Portal da internet pública inacessível", e);
            return 0;
        }
        if (resposta == null) {
            return 0;
        }
        // The portal answered but nobody is logged in, so the result is 1 whatever it said.
        if (usuario == null) {
            return 1;
        }

        try {
            InternetPublicaResponse response = gson.fromJson(resposta, InternetPublicaResponse.class);
            // A reply whose status is true gives 2; a false or absent status, or the JSON null,
            // gives 1.
            return (response != null && Boolean.TRUE.equals(response.getStatus())) ? 2 : 1;
        } catch (JsonParseException e) {
            Log.e(TAG, "Resposta inválida do portal: " + resposta, e);
            return 1;
        }
    }
}
