/*
 * Checked exception that carries only an error message string.
 */
package br.com.ixnorio.primespotcity.Utils;

public class InvalidFormDataException extends Exception {
    public InvalidFormDataException(String error) {
        super(error);
    }
}
