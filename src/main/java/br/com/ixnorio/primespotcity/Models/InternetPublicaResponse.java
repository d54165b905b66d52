/*
 * Serializable response with one Boolean status, which is null when absent.
 */
package br.com.ixnorio.primespotcity.Models;

import java.io.Serializable;

public class InternetPublicaResponse implements Serializable {
	Boolean status;

	public Boolean getStatus() {
		return status;
	}
}
