/*
 * Holds a category's id and name, and turns the name into the channel name used for push
 * subscriptions.
 */
package br.com.ixnorio.primespotcity.Models;

import java.text.Normalizer;

/**
 * A news category; each one is also a Parse push channel.
 */
public class Categoria {
	int id;
	String nome;

	public Categoria(int id, String nome) {
		this.id = id;
		this.nome = nome;
	}

	public int getId() {
		return id;
	}

	public String getNome() {
		return nome;
	}

	/**
	 * The category's name as a Parse channel name: accents removed and every character other
	 * than a letter or digit made "_". For example, "Educação e Saúde" gives "Educacao_e_Saude".
	 */
	public static String normalizedChannelName(Categoria categoria) {
		// NFD splits each accented letter into its base letter plus combining marks, and the regex
		// deletes those marks, so "ç" becomes "c".
		String semAcentos = Normalizer.normalize(categoria.getNome(), Normalizer.Form.NFD)
				.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
		// Each leftover character is replaced one for one, so "A - B" gives "A___B".
		return semAcentos.replaceAll("[^A-Za-z0-9]", "_");
	}
}
