/*
 * Serializable record of one message in an Ocorrencia's acompanhamentos thread, with ids,
 * description, date, status, image links and author names. The text getters pass their fields
 * through Utils.blankIfNull. The int getters unbox their Integer fields.
 */
package br.com.ixnorio.primespotcity.Models.Esic;

import br.com.ixnorio.primespotcity.Utils.Utils;

import java.io.Serializable;

public class MensagemEsic implements Serializable {
	Integer id;
	Integer fk_ocorrencia;
	String descricao;
	String data;
	Integer status;
	Integer fk_usuario;
	Integer fk_cidadao;
	String imagem;
	String thumb;

	String cidadao;
	String usuario;

	/**
	 * Picks usuario whenever it is non-null, even if empty, and falls back to cidadao only when
	 * usuario is null, so the result can still be null.
	 */
	public String getNome() {
		if (usuario == null)
			return cidadao;
		return usuario;
	}

	/**
	 * getId, getFk_ocorrencia and getStatus unbox into int, so a null field throws
	 * NullPointerException. The fk_usuario and fk_cidadao getters keep Integer and may return
	 * null.
	 */
	public int getId() {
		return id;
	}

	public int getFk_ocorrencia() {
		return fk_ocorrencia;
	}

	public Integer getFk_usuario() {
		return fk_usuario;
	}

	public Integer getFk_cidadao() {
		return fk_cidadao;
	}

	public int getStatus() {
		return status;
	}

	public String getData() {
		return Utils.blankIfNull(data);
	}

	public String getDescricao() {
		return Utils.blankIfNull(descricao);
	}

	public String getImagem() {
		return Utils.blankIfNull(imagem);
	}

	public String getImagemThumb() {
		return Utils.blankIfNull(thumb);
	}

	public String getUsuario() {
		return Utils.blankIfNull(usuario);
	}

	public String getCidadao() {
		return Utils.blankIfNull(cidadao);
	}
}
