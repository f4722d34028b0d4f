/*
 * Report definition made of a fixed header and a live, initially empty column list. Callers extend
 * that list in the same order as the Query metadata.
 */
package opus.domain.reporter;

import java.util.ArrayList;
import java.util.List;

public class JReporte {

    private Cabezal cabezal;
    private List<Campo> campos = new ArrayList<Campo>();

    public JReporte(Cabezal cabezal) {
        this.cabezal = cabezal;
    }

    public Cabezal getCabezal() {
        return cabezal;
    }

    public List<Campo> getCampos() {
        return campos;
    }

}
