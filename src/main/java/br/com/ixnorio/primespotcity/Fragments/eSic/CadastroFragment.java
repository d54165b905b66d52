/*
 * Collects the sign-up form on the UI thread, checks it, posts it to the backend on a background
 * thread and reports the outcome back on the UI thread. afterInject points the REST client at
 * ws_url with the shared error handler before any request, and init fills the prefilled fields and
 * builds the progress dialog. cadastrarClicked shows that dialog and starts tryCadastro, which
 * picks cadastroError or cadastroSuccess from the answer. Both result paths dismiss the dialog
 * first. Success stores the citizen through PrimeApplication, then either finishes the host
 * activity or swaps in the tickets screen.
 */
package br.com.ixnorio.primespotcity.Fragments.eSic;

import android.app.ProgressDialog;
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

/**
 * Sign-up form: name, e-mail, phone and password. A successful sign-up saves the citizen and goes
 * on as a login does.
 */
@EFragment(R.layout.fragment_cadastro)
public class CadastroFragment extends Fragment {

    /**
     * Forwarded from the login: when true, a successful sign-up finishes the host activity instead
     * of opening the tickets screen.
     */
    @FragmentArg
    boolean backToHome;

    /**
     * Prefill the form; either may be null.
     */
    @FragmentArg
    String nomeUser, emailUser;

    /**
     * AndroidAnnotations binds these to the views whose ids match the field names, so they can be
     * used only from init onward.
     */
    @ViewById
    EditText nome, email, telefone, senha;

    @App
    PrimeApplication application;

    @RestService
    RestApi restApi;

    @Bean
    MyErrorHandler myErrorHandler;

    /**
     * Built in init and shown only once the form passes its checks; the only code that closes it
     * is dismissDialog, which both result paths call.
     */
    ProgressDialog dialog;

    /**
     * Runs after injection and before the views exist; tryCadastro depends on the root URL and
     * error handler set here.
     */
    @AfterInject
    void afterInject(){
        restApi.setRootUrl(getString(R.string.ws_url));
        restApi.setRestErrorHandler(myErrorHandler);
    }

    @AfterViews
    void init(){
        // A missing argument arrives as null, and a null text leaves the field empty.
        nome.setText(nomeUser);
        email.setText(emailUser);

        dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage("Por favor, aguarde...");
        // Not cancelable, so the user cannot close it while the request runs.
        dialog.setCancelable(false);
    }

    @Click
    void cadastrarClicked(){
        // The text is taken as typed, without trimming.
        String nomeString = nome.getText().toString();
        String emailString = email.getText().toString();
        String telefoneString = telefone.getText().toString();
        String senhaString = senha.getText().toString();

        try {
            // Same checks as the login, plus a name and a phone. The first failing check's
            // message is toasted and nothing is sent.
            if (nomeString.isEmpty() || telefoneString.isEmpty())
                throw new InvalidFormDataException("Preencha todos os campos!");
            Utils.validaEmail(getActivity(), emailString);
            Utils.validaSenha(getActivity(), senhaString);
            // The dialog is shown before the request starts so that it covers all of it;
            // tryCadastro returns at once because it runs on a background thread.
            dialog.show();
            tryCadastro(nomeString, emailString, telefoneString, senhaString);
        } catch (InvalidFormDataException e){
            showToast(e.getMessage());
        }
    }

    @Background
    void tryCadastro(String nome, String email, String telefone, String senha){
        Usuario user = restApi.createUsuario(PostParams.createUsuarioParams(nome, email, telefone, senha));
        // The backend answers status false for an e-mail that is already registered; no answer
        // means the request failed.
        if (user == null) {
            cadastroError("Ocorreu um erro ao tentar realizar o cadastro. Verifique sua conexão e tente novamente.");
        } else if (!user.getStatus()) {
            cadastroError("Este e-mail já está cadastrado.");
        } else {
            // Saved before cadastroSuccess, so the tickets screen it opens finds the citizen's id
            // through application.getUsuario().
            application.saveUsuario(user, senha);
            cadastroSuccess();
        }
    }

    /**
     * With REUSE, a call made on the UI thread, such as from cadastroSuccess, runs at once instead
     * of being posted; IgnoredWhenDetached drops the call once the fragment is detached.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoredWhenDetached
    void dismissDialog(){
        // The null check covers a call that comes before init has built the dialog.
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoredWhenDetached
    void cadastroSuccess(){
        dismissDialog();
        showToast("Cadastro feito com sucesso.");
        // The else branch casts the host, so without backToHome the host must be a
        // ContentActivity.
        if (backToHome)
            getActivity().finish();
        else
            ((ContentActivity) getActivity()).replaceFragment(TicketsFragment_.builder().build());
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoredWhenDetached
    void cadastroError(String message){
        dismissDialog();
        showToast(message);
    }

    /**
     * Called directly from the click handler and from the result methods; REUSE keeps the toast
     * immediate when the caller is already on the UI thread.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void showToast(String message){
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
