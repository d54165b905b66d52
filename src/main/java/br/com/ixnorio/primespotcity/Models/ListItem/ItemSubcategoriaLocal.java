/*
 * Place subcategory list item whose title is nome. It holds the ItemLocal places of that
 * subcategory; the subtitle, image, thumbnail and images return null.
 */
package br.com.ixnorio.primespotcity.Models.ListItem;

import java.util.List;

public class ItemSubcategoriaLocal extends ListItem {
	Integer id;
	String nome;
	Integer tipo;
	List<ItemLocal> locais;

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
	public List<ItemLocal> getLocais() {
		return locais;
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
