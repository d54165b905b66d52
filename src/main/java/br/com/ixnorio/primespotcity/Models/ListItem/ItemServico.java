/*
 * Service list item with title, tipo, text, link, image and gallery. Its title is titulo and its
 * subtitle is null. getImages reduces the main image to a file base name.
 */
package br.com.ixnorio.primespotcity.Models.ListItem;

import br.com.ixnorio.primespotcity.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class ItemServico extends ListItem {
	Integer id;
	String titulo;
	Integer tipo;
	String texto;
	String link;
	String imagem;
	String thumb;
	ArrayList<GalleryImage> galeria_fotos;

	public ArrayList<GalleryImage> getGaleriaFotos() {
		return (galeria_fotos == null) ? new ArrayList<GalleryImage>() : galeria_fotos;
	}

	public Integer getId() {
		return id;
	}

	public Integer getTipo() {
		return tipo;
	}

	/**
	 * Returns the raw link, so empty strings are not turned into null here, unlike ItemNoticia and
	 * ItemEvento.
	 */
	public String getLink() {
		return link;
	}

	public String getTexto() {
		return texto;
	}

	public String getTitulo() {
		return titulo;
	}

	@Override public String getImage() {
		return Utils.blankIfNull(imagem);
	}

	@Override public String getImageThumbnail() {
		// The thumbnail has no fallback to the main image; it only passes through blankIfNull.
		return Utils.blankIfNull(thumb);
	}

	@Override public String getTitle() {
		return getTitulo();
	}

	@Override public String getSubtitle() {
		return null;
	}

	@Override public List<String> getImages() {
		ArrayList<String> list = new ArrayList<>();
		// Holds one base name, for example "servico.png" gives "servico".
		list.add(FilenameUtils.getBaseName(getImage()));
		return list;
	}
}
