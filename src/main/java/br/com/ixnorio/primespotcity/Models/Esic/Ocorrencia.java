/*
 * Serializable occurrence record: category and subcategory keys, citizen key, description,
 * address, phone, image links, coordinates, date and its list of MensagemEsic follow-up messages.
 * The text getters pass their fields through Utils.blankIfNull. The id, status and key getters
 * unbox Integer fields into int.
 */
package br.com.ixnorio.primespotcity.Models.Esic;

import br.com.ixnorio.primespotcity.Utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class Ocorrencia implements Serializable {
	Integer id;
	Integer status;
	Integer fk_categoria;
	Integer fk_subcategoria;
	Integer fk_cidadao;
	String descricao;
	String endereco;
	String telefone;
	String imagem;
	String thumb;
	Double latitude;
	Double longitude;
	String data;

	/**
	 * getAcompanhamentos returns this list itself, so it is null until filled, and changes made
	 * through it affect this object.
	 */
	ArrayList<MensagemEsic> acompanhamentos;

	public Ocorrencia() {}

	/**
	 * Sets only descricao and data, so id, status and the keys stay null, and their int getters
	 * would throw NullPointerException on unboxing.
	 */
	public Ocorrencia(String descricao, String data) {
		this.descricao = descricao;
		this.data = data;
	}

	public int getId() {
		return id;
	}

	public int getStatus() {
		return status;
	}

	public int getFk_categoria() {
		return fk_categoria;
	}

	public int getFk_subcategoria() {
		return fk_subcategoria;
	}

	public int getFk_cidadao() {
		return fk_cidadao;
	}

	public String getDescricao() {
		return Utils.blankIfNull(descricao);
	}

	public String getEndereco() {
		return Utils.blankIfNull(endereco);
	}

	public String getTelefone() {
		return Utils.blankIfNull(telefone);
	}

	public String getImagem() {
		return Utils.blankIfNull(imagem);
	}

	public String getImagemThumb() {
		return Utils.blankIfNull(thumb);
	}

	/**
	 * The coordinates stay as Double and are returned unchanged, so either may be null.
	 */
	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public String getData() {
		return Utils.blankIfNull(data);
	}

	public ArrayList<MensagemEsic> getAcompanhamentos() {
		return acompanhamentos;
	}
}
