/*
 * Lists news items, filtered by a category the user picks from a spinner. init first starts
 * getCategorias on a background thread, which rebuilds the category list with an all-news entry
 * first and then fills or hides the spinner on the UI thread. Choosing a category, by spinner or
 * automatically, resets paging, clears the list and calls getData, which reads getList. getList
 * pages with limit and offset and returns null until a category is chosen, because loading on
 * start is turned off in the constructor.
 */
package br.com.ixnorio.primespotcity.Fragments.List;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import br.com.ixnorio.primespotcity.Models.Categoria;
import br.com.ixnorio.primespotcity.Models.ContentType;
import br.com.ixnorio.primespotcity.Models.GenericListModel;
import br.com.ixnorio.primespotcity.Models.ListItem.ListItem;
import br.com.ixnorio.primespotcity.Models.ListModels;
import br.com.ixnorio.primespotcity.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoredWhenDetached;
import org.androidannotations.annotations.ItemSelect;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EFragment(R.layout.fragment_list_noticia)
public class ListNoticiasFragment
        extends ListFragment {

    @ViewById
    Spinner spinner;
    ArrayAdapter<String> spinnerAdapter;
    /**
     * categoriaList and nomesCategoriasList are built in the same order, so a spinner position
     * indexes both.
     */
    List<Categoria> categoriaList = new ArrayList<>();
    ArrayList<String> nomesCategoriasList = new ArrayList<>();
    @StringRes
    String noticias;
    Categoria categoriaSelecionada;

    @Override
    public String getTitle() {
        return noticias;
    }

    public ListNoticiasFragment() {
        super();
        // Nothing loads until chooseCategoria runs; limit is the page size passed in getList.
        getDataOnStart = false;
        contentType = ContentType.NOTICIAS;
        hasThumbnail = true;
        placeHolderRes = R.drawable.noticias_placeholder;
        itemRowRes = R.layout.list_content_item_round;
        backgroundRes = R.drawable.bg_noticias;
        showSearchMenu = true;
        limit = 10;
    }

    @Override
    public void init() {
        getCategorias();
        super.init();
    }

    @Background
    void getCategorias() {
        nomesCategoriasList.clear();
        categoriaList.clear();
        // Sentinel with id -1 meaning no filter; keeping it first guarantees index 0 exists for
        // setupSpinnerAdapter.
        categoriaList.add(new Categoria(-1, "Todas"));
        // A failed request gives null and leaves only that entry.
        List<Categoria> categorias = restApi.getCategoriasNoticiaList();
        if (categorias != null)
            categoriaList.addAll(categorias);
        for (Categoria categoria : categoriaList) {
            nomesCategoriasList.add(categoria.getNome());
        }
        setupSpinnerAdapter();
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoredWhenDetached
    void setupSpinnerAdapter() {
        // With only the sentinel there is nothing to choose, so the spinner is hidden and the
        // unfiltered list is loaded directly, since no spinner selection would start a load.
        if (nomesCategoriasList.size() <= 1) {
            spinner.setVisibility(View.GONE);
            chooseCategoria(categoriaList.get(0));
        } else {
            spinner.setVisibility(View.VISIBLE);
            spinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, nomesCategoriasList);
            spinnerAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
            spinner.setAdapter(spinnerAdapter);
        }
    }

    @Override
    GenericListModel getList() {
        if (categoriaSelecionada == null) {
            return null;
        } else {
            ListModels.ListNoticias list;
            if (categoriaSelecionada.getId() == -1) {
                list = restApi.getNoticiaList(limit, offset);
            } else {
                list = restApi.getNoticiaList(categoriaSelecionada.getId(), limit, offset);
            }
            // Paging stops only when a page came back shorter than limit: with limit 10, 7 items
            // sets false, 10 items keeps true, and a null list keeps true.
            shouldLoadMore = !(list != null && list.getItens().size() < limit);
            return list;
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void chooseCategoria(Categoria categoria) {
        categoriaSelecionada = categoria;
        // Paging is re-enabled for the new category before the list is cleared and refetched.
        shouldLoadMore = true;
        clearAdapter();
        getData();
    }

    @Override
    public void onListItemClicked(ListItem item) {
        openDetailsInNewActivity(item);
    }

    @ItemSelect
    public void spinnerItemSelected(boolean selected, int position) {
        chooseCategoria(categoriaList.get(position));
    }

    @Override
    void loadMore() {
        getData();
    }

}
