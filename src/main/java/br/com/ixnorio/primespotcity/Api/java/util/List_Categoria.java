package br.com.ixnorio.primespotcity.Api.java.util;

import br.com.ixnorio.primespotcity.Models.Categoria;

import java.util.ArrayList;

/**
 * The concrete subclass fixes the element type at runtime, which a plain ArrayList<Categoria>
 * loses to erasure. No serialVersionUID is declared.
 */
@SuppressWarnings("serial")
public class List_Categoria extends ArrayList<Categoria> {
}
