/*
 * Detail screen for one transport line that builds its timetable by hand after the name and
 * description. For each departure, init inflates transporte_saida into saidas. Inside it, init
 * inflates one transporte_operacao row per operation, holding the operation's name and its trimmed
 * times joined by three spaces. Rows are added in the order the lists give them.
 */
package br.com.ixnorio.primespotcity.Fragments.Details;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.ixnorio.primespotcity.Models.ContentType;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemTransportes;
import br.com.ixnorio.primespotcity.R;
import br.com.ixnorio.primespotcity.Utils.Utils;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * Transport line screen: name, description and, for each departure point, its timetables (the
 * timetable's name and its times).
 */
@EFragment(R.layout.fragment_details_transporte)
public class DetailsTransporteFragment extends DetailsMediaFragment {

    @FragmentArg
    ItemTransportes transporte;
    @ViewById
    TextView nome, descricao;
    @ViewById
    LinearLayout saidas;

    public DetailsTransporteFragment() {
        contentType = ContentType.TRANSPORTES;
    }

    @Override
    void init() {
        setTitle(transporte.getTitle());
        Utils.setTextView(transporte.getNome(), nome);
        Utils.setTextView(transporte.getDescricao(), descricao);

        // A line without departures shows only its name and description.
        if (transporte.getSaidas() == null) return;
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (ItemTransportes.Saidas saida : transporte.getSaidas()) {
            // attachToRoot is false, so the parent's layout params apply while the view is added
            // by addView once its rows are filled.
            View saidaView = inflater.inflate(R.layout.transporte_saida, saidas, false);
            ((TextView) saidaView.findViewById(R.id.saida_nome)).setText(saida.getNome());
            // Each departure has its own operacoes container, looked up inside saidaView rather
            // than in the fragment.
            LinearLayout operacoes = (LinearLayout) saidaView.findViewById(R.id.operacoes);
            // A departure without operations still shows its name.
            if (saida.getOperacoes() != null) {
                for (ItemTransportes.Operacao operacao : saida.getOperacoes()) {
                    View operacaoView = inflater.inflate(R.layout.transporte_operacao, operacoes, false);
                    ((TextView) operacaoView.findViewById(R.id.operacao_nome)).setText(operacao.getNome());
                    // The times come split on bare commas, so each one is trimmed: "08:00, 09:30"
                    // shows as "08:00   09:30".
                    String[] horarios = operacao.getHorariosAsArray();
                    // Trims the array in place; the operation's stored times are left unchanged.
                    for (int i = 0; i < horarios.length; i++) horarios[i] = horarios[i].trim();
                    ((TextView) operacaoView.findViewById(R.id.operacao_horarios)).setText(TextUtils.join("   ", horarios));
                    // Appended in order, so operations appear in the order the departure lists
                    // them.
                    operacoes.addView(operacaoView);
                }
            }
            saidas.addView(saidaView);
        }
    }
}
