/*
 * Lists the saved citizen's tickets. afterInject sets up the REST client first; init then sets the
 * toolbar, builds the row adapter and starts loadTickets. loadTickets fetches on a background
 * thread and hands the list to showTickets on the UI thread. The empty-view text is set only once
 * an answer arrives. The new-ticket button swaps this fragment for NewTicketFragment in the
 * ContentActivity.
 */
package br.com.ixnorio.primespotcity.Fragments.eSic;

import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import br.com.ixnorio.primespotcity.Activities.ContentActivity;
import br.com.ixnorio.primespotcity.Adapters.MyBaseAdapterHelper;
import br.com.ixnorio.primespotcity.Adapters.MyQuickAdapter;
import br.com.ixnorio.primespotcity.Api.MyErrorHandler;
import br.com.ixnorio.primespotcity.Api.RestApi;
import br.com.ixnorio.primespotcity.Models.Esic.Ocorrencia;
import br.com.ixnorio.primespotcity.PrimeApplication;
import br.com.ixnorio.primespotcity.R;
import br.com.ixnorio.primespotcity.Utils.Utils;

import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoredWhenDetached;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;

/**
 * The saved citizen's tickets (description, address, date) and a button for a new one. The list
 * loads each time the view is created, so coming back from the new ticket reloads it.
 */
@EFragment(R.layout.fragment_esic_tickets)
public class TicketsFragment extends Fragment {

    @ViewById
    Toolbar toolbar;
    @ViewById
    ListView listView;
    @ViewById
    TextView emptyElement;

    @App
    PrimeApplication application;

    @RestService
    RestApi restApi;

    @Bean
    MyErrorHandler myErrorHandler;

    /**
     * Built in init; showTickets only appends to it, and a fresh adapter per view keeps a reload
     * from doubling the rows.
     */
    MyQuickAdapter<Ocorrencia> adapter;

    @AfterInject
    void afterInject(){
        restApi.setRootUrl(getString(R.string.ws_url));
        restApi.setRestErrorHandler(myErrorHandler);
    }

    @AfterViews
    void init(){
        ((ContentActivity) getActivity()).setToolbar(toolbar);
        // convert fills one recycled row from one Ocorrencia; a date the helper cannot read shows
        // as "".
        adapter = new MyQuickAdapter<Ocorrencia>(getActivity(), R.layout.esic_ticket_row) {
            @Override
            protected void convert(MyBaseAdapterHelper helper, Ocorrencia item) {
                helper.setText(R.id.descricao, item.getDescricao());
                helper.setText(R.id.endereco, item.getEndereco());
                helper.setText(R.id.data, Utils.getDateOnlyAsString(item.getData()));
            }
        };
        listView.setAdapter(adapter);
        // The ListView shows the empty view whenever the adapter has no rows, which includes the
        // time while loading.
        listView.setEmptyView(emptyElement);
        // Called last, so the adapter exists by the time showTickets adds to it.
        loadTickets();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume, so the title comes back each time this screen returns to the front.
        getActivity().setTitle("Fala Cidadão");
    }

    @Background
    void loadTickets(){
        // Precondition: a citizen is saved, since getUsuario() returning null would make getId()
        // throw; the id is sent as a string, e.g. 42 as "42".
        showTickets(restApi.getOcorrenciasList(String.valueOf(application.getUsuario().getId())));
    }

    /**
     * A failed request (null) leaves the list empty.
     */
    @UiThread
    @IgnoredWhenDetached
    void showTickets(List<Ocorrencia> tickets){
        if (tickets != null) adapter.addAll(tickets);
        // Set only after the answer, so the no-tickets text appears once loading is done; before
        // that the empty view keeps its layout text.
        emptyElement.setText(R.string.esic_sem_tickets);
    }

    /**
     * Bound by name to the view with id novoTicket; the new fragment replaces this one.
     */
    @Click
    void novoTicketClicked(){
        ((ContentActivity) getActivity()).replaceFragment(NewTicketFragment_.builder().build());
    }
}
