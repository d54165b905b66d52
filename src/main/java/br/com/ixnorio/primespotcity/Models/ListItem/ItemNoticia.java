/*
 * News list item whose subtitle is its date, formatted through Utils.getDateAsStringCheckingYear.
 * Its thumbnail falls back to the main image, and an empty link becomes null. getImages reduces
 * the main image to a file base name.
 */
package br.com.ixnorio.primespotcity.Models.ListItem;

import br.com.ixnorio.primespotcity.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class ItemNoticia extends ListItem {
	Integer id;
	String titulo;
	String data;
	String texto;
	String imagem;
	String thumb;
	String link;
	Integer notificado;
	ArrayList<GalleryImage> galeria_fotos;

	public ArrayList<GalleryImage> getGaleriaFotos() {
		return (galeria_fotos == null) ? new ArrayList<GalleryImage>() : galeria_fotos;
	}

	public String getTitulo() {
		return titulo;
	}

	public String getData() {
		// Any exception from the date formatter is swallowed and the empty string is returned, so
		// the subtitle is never left unset by a bad or missing date.
		String result = "";
		try {
			result = Utils.getDateAsStringCheckingYear(data);
		} catch (Exception e) {

		}
		return result;
	}

	public String getTexto() {
		return texto;
	}

	public String getLink() {
		return (link == null || link.isEmpty()) ? null : link;
	}

	@Override public String getImage() {
		return Utils.blankIfNull(imagem);
	}

	@Override public String getImageThumbnail() {
		// An empty or null thumb falls back to the main image, so lists have an image whenever
		// imagem is set.
		return (thumb == null || thumb.isEmpty()) ? getImage() : thumb;
	}

	@Override public String getTitle() {
		return getTitulo();
	}

	@Override public String getSubtitle() {
		return getData();
	}

	@Override public List<String> getImages() {
		ArrayList<String> list = new ArrayList<>();
		// Holds one base name, for example "noticia.jpg" gives "noticia".
		list.add(FilenameUtils.getBaseName(getImage()));
		return list;
	}
}
