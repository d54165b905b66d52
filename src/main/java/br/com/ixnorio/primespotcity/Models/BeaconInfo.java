/*
 * Serializable holder with five public text fields, read and written directly.
 */
package br.com.ixnorio.primespotcity.Models;

import java.io.Serializable;

public class BeaconInfo implements Serializable {
	public String titulo;
	public String mensagem;
	public String imagem;
	public String html;
	public String audio;
}
