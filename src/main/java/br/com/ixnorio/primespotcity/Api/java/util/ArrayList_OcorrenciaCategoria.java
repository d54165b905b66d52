/*
 * A concrete, non-generic list type for OcorrenciaCategoria elements, adding no members of its
 * own.
 */
package br.com.ixnorio.primespotcity.Api.java.util;

import br.com.ixnorio.primespotcity.Models.Esic.OcorrenciaCategoria;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class ArrayList_OcorrenciaCategoria extends ArrayList<OcorrenciaCategoria> {
}
