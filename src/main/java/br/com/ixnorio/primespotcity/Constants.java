package br.com.ixnorio.primespotcity;

/**
 * Fixed addresses used by the app.
 */
public class Constants {

    /**
     * The public-internet portal, which validates a citizen's login (see RestApi.validateLogin).
     */
    public static final String INTERNET_PUBLICA_URL = "http://localhost:18089/internetpublica";
}
