/*
 * Gallery entry with a full image file and an optional thumbnail.
 */
package br.com.ixnorio.primespotcity.Models.ListItem;

import br.com.ixnorio.primespotcity.Utils.Utils;

import java.io.Serializable;

public class GalleryImage implements Serializable {
	private String file;
	private String thumb;

	public String getThumb() {
		// Only a null thumb falls back to getFile(); an empty thumb is returned as is.
		return (thumb == null) ? getFile() : thumb;
	}

	public String getFile() {
		return Utils.blankIfNull(file);
	}
}
