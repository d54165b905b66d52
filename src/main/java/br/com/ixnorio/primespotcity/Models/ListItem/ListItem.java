/*
 * Defines what every serializable list entry supplies: a title, subtitle, main image, thumbnail
 * and image list.
 */
package br.com.ixnorio.primespotcity.Models.ListItem;

import java.io.Serializable;
import java.util.List;

public abstract class ListItem implements Serializable {
    public abstract String getTitle();
    public abstract String getSubtitle();
    public abstract String getImage();
    public abstract String getImageThumbnail();
    public abstract List<String> getImages();
}
