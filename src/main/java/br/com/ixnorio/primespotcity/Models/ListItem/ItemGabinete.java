/*
 * Presents a video as a list item: the title, no subtitle, and the thumbnail used as both image
 * and thumbnail, with null turned into "".
 */
package br.com.ixnorio.primespotcity.Models.ListItem;

import br.com.ixnorio.primespotcity.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * A Gabinete Online video: its title, YouTube video id and thumbnail.
 */
public class ItemGabinete extends ListItem {
	String titulo;
	String videoId;
	String thumb;

	public String getVideoId() {
		return videoId;
	}

	@Override public String getTitle() {
		return titulo;
	}

	@Override public String getSubtitle() {
		return null;
	}

	@Override public String getImage() {
		return Utils.blankIfNull(thumb);
	}

	@Override public String getImageThumbnail() {
		return Utils.blankIfNull(thumb);
	}

	/**
	 * getBaseName drops the folders and the extension, so "img/videos/hq.jpg" gives "hq" and an
	 * empty thumb gives "".
	 */
	@Override public List<String> getImages() {
		ArrayList<String> list = new ArrayList<>();
		list.add(FilenameUtils.getBaseName(getImage()));
		return list;
	}
}
