/*
 * Occurrence category with id, nome, tipo and its OcorrenciaSubCategoria children. Unlike its
 * subcategory type, it does not implement Serializable.
 */
package br.com.ixnorio.primespotcity.Models.Esic;

import java.util.ArrayList;

public class OcorrenciaCategoria {
	Integer id;
	String nome;
	Integer tipo;
	ArrayList<OcorrenciaSubCategoria> subcategorias;

	public Integer getId() {
		return id;
	}

	public Integer getTipo() {
		return tipo;
	}

	public String getNome() {
		return nome;
	}

	/**
	 * Returns the stored list itself, which is null when unset.
	 */
	public ArrayList<OcorrenciaSubCategoria> getSubcategorias() {
		return subcategorias;
	}
}
