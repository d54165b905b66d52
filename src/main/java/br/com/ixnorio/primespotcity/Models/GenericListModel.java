/*
 * Generic wrapper around a list of items held in itens.
 */
package br.com.ixnorio.primespotcity.Models;

import java.util.ArrayList;
import java.util.List;

public class GenericListModel<T> {
	List<T> itens;

	/**
	 * Creates and stores an empty list when itens is null, so later additions stay in this object.
	 */
	public List<T> getItens() {
		if (itens == null)
			itens = new ArrayList<>();
		return itens;
	}

	/**
	 * Returns this so calls can be chained. Passing null makes the next getItens create a fresh
	 * list.
	 */
	public GenericListModel<T> setItens(List<T> itens) {
		this.itens = itens;
		return this;
	}
}
