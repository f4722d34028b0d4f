/*
 * One report column: its title and a format string. Callers copy the first letter of the format
 * into the matching Column.
 */
package opus.domain.reporter;

public class Campo {

    private String titulo;
    /** "T-LLL-D": type letter, three-digit length, decimals. */
    private String formato;

    public Campo(String titulo, String formato) {
        this.titulo = titulo;
        this.formato = formato;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getFormato() {
        return formato;
    }

}
