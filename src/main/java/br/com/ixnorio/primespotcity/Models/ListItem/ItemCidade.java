/*
 * City list item with name, details, main image and thumbnail, audio, a photo gallery and
 * coordinates. The ListItem overrides map nome to the title and leave the subtitle null. Images
 * pass through Utils.blankIfNull, and getImages reduces the main image to a file base name.
 */
package br.com.ixnorio.primespotcity.Models.ListItem;

import br.com.ixnorio.primespotcity.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class ItemCidade extends ListItem {
	Integer id;
	String nome;
	String detalhes;
	String imagem;
	String thumb;
	String audio;
	ArrayList<GalleryImage> galeria_fotos; // gallery
	Double latitude;
	Double longitude;

	public ItemCidade() {
	}

	/**
	 * Maps local to nome and descricao to detalhes; thumb and galeria_fotos stay null.
	 */
	public ItemCidade(int id, String local, String descricao, String imagem, String audio, Double latitude, Double longitude) {
		this.nome = local;
		this.detalhes = descricao;
		this.imagem = imagem;
		this.audio = audio;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getNome() {
		return nome;
	}

	public String getDetalhes() {
		return detalhes;
	}

	public String getAudio() {
		// Turns an empty audio string into null, so callers only need a null check.
		return (audio == null || audio.isEmpty()) ? null : audio;
	}

	public ArrayList<GalleryImage> getGaleriaFotos() {
		// When galeria_fotos is null, this returns a new empty list on each call without storing
		// it, so items added to that list are lost.
		return (galeria_fotos == null) ? new ArrayList<GalleryImage>() : galeria_fotos;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	@Override public String getTitle() {
		return getNome();
	}

	@Override public String getSubtitle() {
		return null;
	}

	@Override public String getImage() {
		return Utils.blankIfNull(imagem);
	}

	@Override public String getImageThumbnail() {
		return Utils.blankIfNull(thumb);
	}

	@Override public List<String> getImages() {
		// FilenameUtils.getBaseName drops the folder and the extension, so "/img/praca.jpg" yields
		// a one-element list holding "praca".
		ArrayList<String> list = new ArrayList<>();
		list.add(FilenameUtils.getBaseName(getImage()));
		return list;
	}

}
