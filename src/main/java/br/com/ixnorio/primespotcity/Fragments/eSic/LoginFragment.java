/*
 * Signs a user in with email and password. entrarClicked validates both fields, shows a blocking
 * progress dialog and passes the values to tryLogin on a background thread. tryLogin posts the
 * credentials through restApi and then calls loginSuccess or loginError, which run on the UI
 * thread. On success the user is stored in the application object, and then either the host
 * activity closes or the screen is replaced by the tickets list. afterInject sets the REST
 * client's root URL and error handler, and init builds the dialog once the views exist.
 */
package br.com.ixnorio.primespotcity.Fragments.eSic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.Toast;

import br.com.ixnorio.primespotcity.Activities.ContentActivity;
import br.com.ixnorio.primespotcity.Api.MyErrorHandler;
import br.com.ixnorio.primespotcity.Api.PostParams;
import br.com.ixnorio.primespotcity.Api.RestApi;
import br.com.ixnorio.primespotcity.Models.Usuario;
import br.com.ixnorio.primespotcity.PrimeApplication;
import br.com.ixnorio.primespotcity.R;
import br.com.ixnorio.primespotcity.Utils.InvalidFormDataException;
import br.com.ixnorio.primespotcity.Utils.Utils;

import com.facebook.CallbackManager;
import com.facebook.ProfileTracker;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoredWhenDetached;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;

@EFragment(R.layout.fragment_login)
public class LoginFragment extends Fragment {

    /**
     * Fragment argument: when true, a successful login finishes the activity instead of opening
     * the tickets list; it is also forwarded to the sign-up screen.
     */
    @FragmentArg
    boolean backToHome;

    CallbackManager callbackManager;
    ProfileTracker profileTracker;
    ProgressDialog dialog;

    @ViewById
    EditText email, senha;

    @App
    PrimeApplication application;

    @RestService
    RestApi restApi;

    @Bean
    MyErrorHandler myErrorHandler;

    public LoginFragment(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void init(){
        // The dialog cannot be cancelled by the user, so it stays up until dismissDialog closes it
        // after the request ends.
        dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage("Por favor, aguarde...");
        dialog.setCancelable(false);
    }

    @AfterInject
    void afterInject(){
        // This runs after injection and before any click can reach tryLogin, so every request goes
        // to the configured URL and failures go to myErrorHandler.
        restApi.setRootUrl(getString(R.string.ws_url));
        restApi.setRestErrorHandler(myErrorHandler);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Click
    void fbButtonClicked(){
    }

    @Click
    void entrarClicked(){

        String emailString = email.getText().toString();
        String senhaString = senha.getText().toString();

        // If either validation throws, the dialog and the request are both skipped, and only the
        // exception's message is shown.
        try {
            Utils.validaEmail(getActivity(), emailString);
            Utils.validaSenha(getActivity(), senhaString);
            dialog.show();
            tryLogin(emailString, senhaString);
        } catch (InvalidFormDataException e){
            showToast(e.getMessage());
        }
    }

    @Background
    void tryLogin(String email, String senha){
        Usuario user = restApi.autenticaUsuario(PostParams.authenticateParams(email, senha));
        // A null user and a user whose status is false both count as a failure, so a failed
        // request and rejected credentials show the same message.
        if (user != null && user.getStatus()){
            // The plain password is saved together with the user object.
            application.saveUsuario(user, senha);
            loginSuccess();
        } else {
            loginError();
        }
    }

    /**
     * REUSE runs the body at once when the caller is already on the UI thread; when the fragment
     * is detached, the call is dropped.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoredWhenDetached
    void dismissDialog(){
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoredWhenDetached
    void loginSuccess(){
        dismissDialog();
        showToast("Login feito com sucesso.");
        // The backToHome argument alone decides where the user goes after signing in.
        if (backToHome)
            getActivity().finish();
        else
            replaceFragment(TicketsFragment_.builder().build());
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoredWhenDetached
    void loginError(){
        dismissDialog();
        showToast("Ocorreu um erro ao tentar realizar o login. Verifique seus dados e tente novamente.");
    }

    @Click
    void cadastrarClicked(){
        // No name is known from this screen, so only the typed email is carried over to the
        // sign-up form.
        callCadastrarFragment(null, email.getText().toString());
    }

    void callCadastrarFragment(String nome, String email){
        CadastroFragment fragment = CadastroFragment_.builder()
                .backToHome(backToHome)
                .nomeUser(nome)
                .emailUser(email)
                .build();
        replaceFragment(fragment);
    }

    public void replaceFragment(Fragment fragment) {
        ((ContentActivity)getActivity()).replaceFragment(fragment);
    }

    /**
     * REUSE lets the catch block in entrarClicked show the toast directly, while calls from the
     * background thread are posted to the UI thread.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void showToast(String message){
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
