/*
 * A plain holder filled from the backend's JSON and kept as JSON by PrimeApplication; the boxed
 * fields stay null when the answer lacks them.
 */
package br.com.ixnorio.primespotcity.Models;

import java.io.Serializable;

/**
 * The citizen as the backend answers a login or a sign-up.
 */
public class Usuario implements Serializable {
	Integer id;
	String nome;
	String email;
	String telefone;
	Boolean status;

	public Integer getId() {
		return id;
	}

	public String getNome() {
		return nome;
	}

	public String getEmail() {
		return email;
	}

	public String getTelefone() {
		return telefone;
	}

	/**
	 * False when the answer has no status, as a failed login does.
	 */
	public boolean getStatus() {
		return status != null && status;
	}
}
