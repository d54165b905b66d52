/*
 * City hall contact list item: name, role, description, website, phone, email, social handles and
 * photo. The text getters pass their fields through Utils.blankIfNull. The site is normalised to
 * carry a scheme, the thumbnail falls back to the main image, and the subtitle shows the cargo.
 */
package br.com.ixnorio.primespotcity.Models.ListItem;

import br.com.ixnorio.primespotcity.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class ItemPrefeitura extends ListItem {
	Integer id;
	String nome;
	String descricao;
	String cargo;
	String site;
	String telefone;
	String email;
	String twitter;
	String facebook;
	String imagem;
	String thumb;

	public String getDescricao() {
		return Utils.blankIfNull(descricao);
	}

	public String getCargo() {
		return Utils.blankIfNull(cargo);
	}

	private String getUrlWithHttp(String url) {
		if (url == null || url.isEmpty()) {
			url = null;
		} else if (!url.startsWith("http")) {
			url = "http://" + url;
		}
		return url;
	}

	public String getSite() {
		return getUrlWithHttp(site);
	}

	public String getTelefone() {
		return Utils.blankIfNull(telefone);
	}

	public String getEmail() {
		return Utils.blankIfNull(email);
	}

	public String getTwitter() {
		return Utils.blankIfNull(twitter);
	}

	public String getFacebook() {
		return Utils.blankIfNull(facebook);
	}

	@Override public String getImage() {
		return Utils.blankIfNull(imagem);
	}

	@Override public String getImageThumbnail() {
		// An empty or null thumb falls back to getImage().
		return (thumb == null || thumb.isEmpty()) ? getImage() : thumb;
	}

	public String getNome() {
		// Through blankIfNull, getTitle uses the same value as getNome.
		return Utils.blankIfNull(nome);
	}

	@Override public String getTitle() {
		return getNome();
	}

	@Override public String getSubtitle() {
		return getCargo();
	}

	@Override public List<String> getImages() {
		ArrayList<String> list = new ArrayList<>();
		list.add(FilenameUtils.getBaseName(getImage()));
		return list;
	}
}
