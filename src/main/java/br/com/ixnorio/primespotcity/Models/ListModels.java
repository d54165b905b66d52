/*
 * Groups one concrete list type per content kind, each fixing the type argument of
 * GenericListModel. Because the argument is written into each subclass's generic superclass,
 * reflection can read the element type at runtime, which a bare GenericListModel<T> does not
 * allow. These are non-static inner classes, so creating one directly with new needs an enclosing
 * ListModels instance.
 */
package br.com.ixnorio.primespotcity.Models;

import br.com.ixnorio.primespotcity.Models.ListItem.ItemCategoriaLocal;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemCategoriaTransportes;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemCidade;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemEvento;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemNoticia;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemPrefeitura;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemProjeto;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemServico;

public class ListModels {
	public class ListCidade extends GenericListModel<ItemCidade> {}

	public class ListPrefeitura extends GenericListModel<ItemPrefeitura> {}

	public class ListEventos extends GenericListModel<ItemEvento> {}

	public class ListNoticias extends GenericListModel<ItemNoticia> {}

	/**
	 * Holds categories rather than places; the places sit two levels down, under each category's
	 * subcategorias.
	 */
	public class ListLocais extends GenericListModel<ItemCategoriaLocal> {}

	public class ListServicos extends GenericListModel<ItemServico> {}

	public class ListTransportes extends GenericListModel<ItemCategoriaTransportes> {}

	public class ListProjetos extends GenericListModel<ItemProjeto> {}

}
