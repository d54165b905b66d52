/*
 * Public project list item with status, description, start and end dates, value, progress, stages
 * and gallery. Its subtitle turns the Float progress into a rounded whole percentage. Its image
 * comes from imagem, while the thumbnail is null and getImages is an empty list. Etapa stages
 * carry their own integer percentage.
 */
package br.com.ixnorio.primespotcity.Models.ListItem;

import br.com.ixnorio.primespotcity.Utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ItemProjeto extends ListItem {
	Integer id;
	String titulo;
	Integer status;
	String descricao;
	String data_inicio;
	String data_termino;
	String valor;
	String imagem;
	Float progresso;
	List<Etapa> etapas;
	ArrayList<GalleryImage> galeria_fotos;

	public ArrayList<GalleryImage> getGaleriaFotos() {
		return (galeria_fotos == null) ? new ArrayList<GalleryImage>() : galeria_fotos;
	}

	public Integer getId() {
		return id;
	}

	public Integer getStatus() {
		return status;
	}

	public Float getProgresso() {
		// A missing progress counts as 0, so the subtitle and any progress display always have a
		// number.
		return (progresso == null) ? 0 : progresso;
	}

	public String getValor() {
		return valor;
	}

	public String getTitulo() {
		return titulo;
	}

	public String getDescricao() {
		return descricao;
	}

	public String getInicio() {
		return data_inicio;
	}

	public String getTermino() {
		return data_termino;
	}

	public List<Etapa> getEtapas() {
		return etapas;
	}

	public String getImagem() {
		return Utils.blankIfNull(imagem);
	}

	@Override public String getTitle() {
		return titulo;
	}

	@Override public String getSubtitle() {
		// Math.round on a float returns an int, which matches %d; 42.6 becomes "43%" followed by
		// the text suffix, and %% prints a literal percent sign.
		return String.format("%d%% conclu\u00eddo", Math.round(getProgresso()));
	}

	@Override public String getImage() {
		return getImagem();
	}

	@Override public String getImageThumbnail() {
		return null;
	}

	@Override public List<String> getImages() {
		// Unlike the other items with images, this returns an empty list rather than the image
		// base name.
		return new ArrayList<>();
	}

	/**
	 * Non-static inner class, so each Etapa belongs to an enclosing ItemProjeto; a null
	 * porcentagem is reported as 0.
	 */
	public class Etapa implements Serializable {
		Integer id;
		String titulo;
		Integer porcentagem;

		public String getTitulo() {
			return titulo;
		}

		public Integer getId() {
			return id;
		}

		public Integer getProgresso() {
			return (porcentagem == null) ? 0 : porcentagem;
		}
	}
}
