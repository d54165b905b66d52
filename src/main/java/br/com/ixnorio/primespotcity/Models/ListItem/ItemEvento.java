/*
 * Event list item whose dates, times and coordinates arrive as strings. The getters turn these
 * into display values. The coordinate strings are parsed into Double on each call, an empty link
 * becomes null, and the subtitle joins the start date and start time through
 * Utils.getDateTimeAsString. The photo gallery, image and thumbnail getters follow the same null
 * handling as the other list items.
 */
package br.com.ixnorio.primespotcity.Models.ListItem;

import br.com.ixnorio.primespotcity.Utils.Utils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class ItemEvento extends ListItem {
	Integer id;
	String titulo;
	String descricao;
	String endereco;

	String imagem;
	String thumb;

	ArrayList<GalleryImage> galeria_fotos;

	/**
	 * The SerializedName annotations tell Gson to fill these camelCase fields from the snake_case
	 * keys data_inicio, data_fim, hora_inicio and hora_fim.
	 */
	@SerializedName(value = "data_inicio")
	String dataInicio;
	@SerializedName(value = "data_fim")
	String dataFim;
	@SerializedName(value = "hora_inicio")
	String horaInicio;
	@SerializedName(value = "hora_fim")
	String horaFim;

	/**
	 * The coordinates are kept as text and parsed only when requested.
	 */
	String latitude;
	String longitude;
	String link;

	public ArrayList<GalleryImage> getGaleriaFotos() {
		return (galeria_fotos == null) ? new ArrayList<GalleryImage>() : galeria_fotos;
	}

	public Integer getId() {
		return id;
	}

	public String getTitulo() {
		return titulo;
	}

	public String getDescricao() {
		return descricao;
	}

	public String getEndereco() {
		return endereco;
	}

	public String getDataInicio() {
		return dataInicio;
	}

	public String getDataFim() {
		return dataFim;
	}

	public String getHoraInicio() {
		return horaInicio;
	}

	public String getHoraFim() {
		return horaFim;
	}

	/**
	 * Parses on each call, so "-23.55" gives -23.55. A null or non-numeric string makes
	 * Double.valueOf throw; the exception is printed and null is returned.
	 */
	public Double getLatitude() {
		Double result = null;
		try {
			result = Double.valueOf(latitude);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public Double getLongitude() {
		Double result = null;
		try {
			result = Double.valueOf(longitude);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getLink() {
		// Treats an empty link like a missing one and returns null.
		return (link == null || link.isEmpty()) ? null : link;
	}

	@Override public String getImage() {
		return Utils.blankIfNull(imagem);
	}

	@Override public String getImageThumbnail() {
		return Utils.blankIfNull(thumb);
	}

	@Override public String getTitle() {
		return getTitulo();
	}

	@Override public String getSubtitle() {
		// Only the start date and start time feed the subtitle; dataFim and horaFim are not used
		// here.
		return Utils.getDateTimeAsString(getDataInicio(), getHoraInicio());
	}

	@Override public List<String> getImages() {
		ArrayList<String> list = new ArrayList<>();
		// Returns a one-element list holding the base name of the main image, so "fotos/show.png"
		// becomes "show".
		list.add(FilenameUtils.getBaseName(getImage()));
		return list;
	}

}
