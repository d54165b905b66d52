/*
 * Transport category list item that groups ItemTransportes lines under a nome, which is also its
 * title. Every other ListItem override returns null.
 */
package br.com.ixnorio.primespotcity.Models.ListItem;

import java.util.List;

public class ItemCategoriaTransportes extends ListItem {
	String nome;
	List<ItemTransportes> linhas;

	public String getNome() {
		return nome;
	}

	/**
	 * Returns the stored list itself, which is null when unset.
	 */
	public List<ItemTransportes> getLinhas() {
		return linhas;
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
