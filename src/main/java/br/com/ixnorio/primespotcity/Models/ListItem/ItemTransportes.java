/*
 * Models a transport list entry: a name and description plus departures, each grouping named
 * operations whose times are kept as one comma-separated string. The name serves as the list
 * title, while the subtitle and all image accessors return null.
 */
package br.com.ixnorio.primespotcity.Models.ListItem;

import java.io.Serializable;
import java.util.List;

public class ItemTransportes extends ListItem {
    Integer id;
    String nome;
    List<Saidas> saidas;
    String descricao;

    public Integer getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public List<Saidas> getSaidas() {
        return saidas;
    }

    public String getDescricao() {
        return descricao;
    }

    @Override
    public String getTitle() {
        return getNome();
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getImage() {
        return null;
    }

    @Override
    public String getImageThumbnail() {
        return null;
    }

    @Override
    public List<String> getImages() {
        return null;
    }

    public class Saidas implements Serializable {
        private String nome;
        private List<Operacao> horarios;

        public String getNome() {
            return nome;
        }

        /**
         * Returns the horarios field, which holds the operations, not times.
         */
        public List<Operacao> getOperacoes() {
            return horarios;
        }
    }

    public class Operacao implements Serializable {
        private String nome;
        private String horarios;

        public String getNome() {
            return nome;
        }

        public String[] getHorariosAsArray() {
            // Null or empty input gives an empty array rather than split's single empty element;
            // "08:00, 09:30" gives "08:00" and " 09:30", with the space kept.
            if(horarios == null || horarios.isEmpty())
                return new String[]{};

            return horarios.split(",");
        }

        public String getHorarios() {
            // Null is reported as an empty string.
            if(horarios == null) return "";
            return horarios;
        }
    }
}
