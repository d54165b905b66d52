/*
 * Place category list item whose title is nome; subtitle, image, thumbnail and images all return
 * null. Its subcategorias hold ItemSubcategoriaLocal entries, and each of those holds ItemLocal
 * places.
 */
package br.com.ixnorio.primespotcity.Models.ListItem;

import java.util.List;

public class ItemCategoriaLocal extends ListItem {
	Integer id;
	String nome;
	Integer tipo;
	List<ItemSubcategoriaLocal> subcategorias;

	public Integer getId() {
		return id;
	}

	public String getNome() {
		return nome;
	}

	public Integer getTipo() {
		return tipo;
	}

	/**
	 * Returns the stored list itself, which is null when unset.
	 */
	public List<ItemSubcategoriaLocal> getSubcategorias() {
		return subcategorias;
	}

	@Override public String getTitle() {
		return getNome();
	}

	@Override public String getSubtitle() {
		return null;
	}

	@Override public String getImage() {
		return null;
	}

	@Override public String getImageThumbnail() {
		return null;
	}

	@Override public List<String> getImages() {
		return null;
	}
}
