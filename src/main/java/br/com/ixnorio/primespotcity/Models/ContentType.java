package br.com.ixnorio.primespotcity.Models;

/**
 * Twelve fixed content kinds as enum constants, from CIDADE through GABINETE.
 */
public enum ContentType {
	CIDADE,
	PREFEITURA,
	CATEGORIAS_LOCAIS,
	CATEGORIAS_SUBLOCAIS,
	LOCAIS,
	NOTICIAS,
	EVENTOS,
	CATEGORIAS_TRANSPORTES,
	TRANSPORTES,
	PROJETOS,
	SERVICOS,
	GABINETE,
}
