/*
 * Logs each REST client exception with its stack trace, then shows a short toast. The context is
 * the root context injected by AndroidAnnotations. The @UiThread on showError lets the call come
 * from the background thread that ran the request.
 */
package br.com.ixnorio.primespotcity.Api;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import br.com.ixnorio.primespotcity.R;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;

/**
 * Receives the RestApi errors: logs them and tells the user that the request failed. The call
 * that failed then returns null.
 */
@EBean
public class MyErrorHandler implements RestErrorHandler {

    @RootContext
    Context context;

    @Override
    public void onRestClientExceptionThrown(NestedRuntimeException e) {
        Log.e("MyErrorHandler", "Falha na requisição", e);
        showError();
    }

    /**
     * The generated subclass posts this call to the main thread, which a toast needs.
     */
    @UiThread
    void showError() {
        Toast.makeText(context, R.string.request_error, Toast.LENGTH_SHORT).show();
    }
}
