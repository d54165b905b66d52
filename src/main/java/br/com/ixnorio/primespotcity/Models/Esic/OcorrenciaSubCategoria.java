/*
 * Serializable subcategory that points back to its category through fk_categoria. Every getter
 * returns its raw field, so any of them may be null.
 */
package br.com.ixnorio.primespotcity.Models.Esic;

import java.io.Serializable;

public class OcorrenciaSubCategoria implements Serializable {
	Integer id;
	Integer fk_categoria;
	String nome;
	String imagem;
	Integer tipo;

	public Integer getId() {
		return id;
	}

	public Integer getFk_categoria() {
		return fk_categoria;
	}

	public Integer getTipo() {
		return tipo;
	}

	public String getNome() {
		return nome;
	}

	public String getImagem() {
		return imagem;
	}
}
