/*
 * A concrete, non-generic list type for Ocorrencia elements, adding no members.
 */
package br.com.ixnorio.primespotcity.Api.java.util;

import br.com.ixnorio.primespotcity.Models.Esic.Ocorrencia;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class ArrayList_Ocorrencia extends ArrayList<Ocorrencia> {
}
