package br.com.ixnorio.primespotcity;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * App-wide preferences; AndroidAnnotations generates MySharedPreferences_.
 */
@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface MySharedPreferences {

    /**
     * True until MainActivity clears it on the first launch.
     */
    @DefaultBoolean(true)
    boolean firstLaunch();

    /**
     * The logged-in citizen as JSON (Usuario), empty when nobody is logged in.
     */
    String usuario();

    /**
     * The logged-in citizen's password, kept for the public-internet portal login.
     */
    String senha();
}
