/*
 * Place list item that also implements ClusterItem, so map clustering can group it by getPosition.
 * The coordinates are stored as strings and parsed into Double on each call. Its ListItem
 * overrides expose only nome as the title; the subtitle, image, thumbnail and images are null.
 */
package br.com.ixnorio.primespotcity.Models.ListItem;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import java.util.ArrayList;
import java.util.List;

public class ItemLocal extends ListItem implements ClusterItem {
	Integer id;
	String nome;
	String endereco;
	String telefone;
	String latitude;
	String longitude;
	ArrayList<GalleryImage> galeria_fotos;

	/**
	 * Returns a new, unstored empty list when galeria_fotos is null.
	 */
	public ArrayList<GalleryImage> getGaleriaFotos() {
		return (galeria_fotos == null) ? new ArrayList<GalleryImage>() : galeria_fotos;
	}

	/**
	 * Coordinates are passed as strings and are not checked here; a bad value shows up only later,
	 * when it is parsed.
	 */
	public ItemLocal(Integer id, String nome, String endereco, String telefone, String latitude, String longitude) {
		super();
		this.id = id;
		this.nome = nome;
		this.endereco = endereco;
		this.telefone = telefone;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public Integer getId() {
		return id;
	}

	public String getNome() {
		return nome;
	}

	public String getEndereco() {
		return endereco;
	}

	public String getTelefone() {
		return telefone;
	}

	public Double getLatitude() {
		// A null or non-numeric latitude is caught and printed, and null is returned; "-8.05"
		// gives -8.05.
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

	@Override public LatLng getPosition() {
		// LatLng takes primitive doubles, so both coordinates must parse; a null Double from
		// either getter throws NullPointerException on unboxing here.
		return new LatLng(getLatitude(), getLongitude());
	}
}
