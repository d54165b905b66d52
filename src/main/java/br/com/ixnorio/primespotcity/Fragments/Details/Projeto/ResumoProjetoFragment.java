/*
 * Fills the project summary: name, status text and a donut chart of overall progress, plus start
 * date, end date and cost rows that a boolean resource can hide. When the flag is false those
 * three rows are gone and their texts are never set. The chart has two slices, progress and the
 * remainder to 100, with the percentage written in its center.
 */
package br.com.ixnorio.primespotcity.Fragments.Details.Projeto;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import br.com.ixnorio.primespotcity.Models.ListItem.ItemProjeto;
import br.com.ixnorio.primespotcity.R;
import br.com.ixnorio.primespotcity.Utils.Utils;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.PercentFormatter;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.projeto_resumo)
public class ResumoProjetoFragment extends Fragment {
    @FragmentArg ItemProjeto projeto;

    @ViewById TextView nome;
    @ViewById TextView inicio;
    @ViewById TextView termino;
    @ViewById TextView custo;
    @ViewById TextView status;
    @ViewById PieChart pieChart;

    @ViewById View row_inicio_obra, row_termino_obra, row_custo;

    @AfterViews
    void init(){

        // This one resource flag decides both whether the three rows are visible and whether their
        // values are filled in.
        boolean show_all_obras_information = getResources().getBoolean(R.bool.show_all_obras_information);

        row_inicio_obra.setVisibility(show_all_obras_information ? View.VISIBLE : View.GONE);
        row_termino_obra.setVisibility(show_all_obras_information ? View.VISIBLE : View.GONE);
        row_custo.setVisibility(show_all_obras_information ? View.VISIBLE : View.GONE);

        if(show_all_obras_information){
            inicio.setText(Utils.getDateOnlyAsString(projeto.getInicio()));
            termino.setText(Utils.getDateOnlyAsString(projeto.getTermino()));
            custo.setText(Utils.prettyPrice(projeto.getValor()));
        }

        nome.setText(projeto.getTitle());

        // Status codes 1 to 4 map to fixed labels; any other value leaves the status text as the
        // layout set it.
        switch (projeto.getStatus()){
            case 1:
                status.setText("Aguardando Início");
                break;
            case 2:
                status.setText("Em Andamento");
                break;
            case 3:
                status.setText("Paralizado");
                break;
            case 4:
                status.setText("Concluído");
                break;
        }


        // PieChart - iniciar

        pieChart.setDescription("");
        pieChart.setCenterText(projeto.getProgresso()+"%");
        pieChart.setCenterTextSize(40f);
        pieChart.setCenterTextColor(getResources().getColor(R.color.defaultTextColor));

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColorTransparent(true);
        // The hole covers 70% of the radius and a translucent ring reaches 75%, leaving the outer
        // band as the progress ring.
        pieChart.setHoleRadius(70);
        pieChart.setTransparentCircleRadius(75);

        pieChart.setRotationEnabled(false);
        pieChart.setDrawSliceText(false);

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        // Two entries at x indexes 0 and 1: progress and the rest up to 100, so a progress of 40
        // gives slices of 40 and 60.
        yVals1.add(new Entry(projeto.getProgresso(), 0));
        yVals1.add(new Entry(100-projeto.getProgresso(), 1));
        // One empty label per entry, so the data matches the two slices without showing any text.
        ArrayList<String> xValues = new ArrayList<String>();
        xValues.add("");
        xValues.add("");
        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setSliceSpace(2f);
        // A zero shift keeps a tapped slice from moving outward.
        dataSet.setSelectionShift(0f);

        ArrayList<Integer> colors = new ArrayList<Integer>();
        int branco = Color.WHITE;
        int amarelo = Color.rgb(255, 202, 0);
        // Colors follow entry order: yellow for the progress slice, white for the remainder.
        colors.add(amarelo);
        colors.add(branco);
        dataSet.setColors(colors);
        dataSet.setDrawValues(false);

        PieData data = new PieData(xValues, dataSet);

        data.setValueFormatter(new PercentFormatter());

        pieChart.setData(data);
        // Redraws the chart with the new data.
        pieChart.invalidate();


        // PieChart - configurações finais

        Legend l = pieChart.getLegend();
        l.setEnabled(false);
    }
}
