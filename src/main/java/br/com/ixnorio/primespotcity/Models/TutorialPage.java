/*
 * Tutorial page with a title, text and two Integer values, resImage and resDetail. All four are
 * set once in the constructor and read back through getters only.
 */
package br.com.ixnorio.primespotcity.Models;

import java.io.Serializable;

public class TutorialPage implements Serializable {
	String title;
	String text;
	Integer resImage;
	Integer resDetail;

	/**
	 * The constructor does no checks, so any argument may be null and is returned unchanged by its
	 * getter.
	 */
	public TutorialPage(String title, String text, Integer resImage, Integer resDetail) {
		this.title = title;
		this.text = text;
		this.resImage = resImage;
		this.resDetail = resDetail;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public Integer getResImage() {
		return resImage;
	}

	public Integer getResDetail() {
		return resDetail;
	}
}
