/*
 * Report header with an id, a description and an entity, all fixed at construction. The test
 * expects id and description to appear joined as 7-Ventas in the PDF title, and the entity to
 * appear in the Excel file name.
 */
package opus.domain.reporter;

public class Cabezal {

    private String reporteId;
    private String reporteDesc;
    private String entidad;

    public Cabezal(String reporteId, String reporteDesc, String entidad) {
        this.reporteId = reporteId;
        this.reporteDesc = reporteDesc;
        this.entidad = entidad;
    }

    public String getReporteId() {
        return reporteId;
    }

    public String getReporteDesc() {
        return reporteDesc;
    }

    public String getEntidad() {
        return entidad;
    }

}
