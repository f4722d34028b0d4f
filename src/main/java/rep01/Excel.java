/*
 * Exports a report's query result to an Excel workbook in the temporary directory and asks the
 * desktop to open it. The constructor does all the work. It keeps the report definition, query,
 * session parameters and form, then imprimo builds two sheets. "Reporte" holds a title row
 * followed by one row per record. "Detalles" holds the report title, user, issue time, enterprise
 * and the form's items. Each sheet has its own row cursor, fila and fila2, which the writing
 * methods advance as they add rows, and both sheets share one bold white-on-black header style.
 */
package rep01;

import java.awt.Desktop;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import opus.domain.OpusParameters;
import opus.domain.basic.Query;
import opus.domain.reporter.JReporte;
import opus.domain.ui.GenericForm;
import opus.ws.persistence.OpusBasicController;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;

public class Excel {

    private HSSFWorkbook libro;
    private HSSFSheet hoja;
    private HSSFSheet hoja2;
    private HSSFFont fuente;
    private HSSFCellStyle estiloCabezal;
    /**
     * Next row to write on hoja; titulos leaves it at 1 so cuerpo starts right under the header.
     */
    private int fila = 0;
    private int fila2 = 0;
    private JReporte elReporte;
    private Query qu;
    private OpusParameters params;
    private OpusBasicController basicController;
    private GenericForm gf;

    /**
     * Builds, saves and opens the workbook at once, so any failure while building, writing or
     * opening the file surfaces as an exception from the constructor.
     */
    public Excel(JReporte elReporte, Query qu, OpusParameters params, GenericForm gf) throws Exception {

        this.elReporte = elReporte;
        this.qu = qu;
        this.params = params;
        this.gf = gf;

        // Created before imprimo runs because hoja2 needs it to look up the enterprise
        // description.
        basicController = new OpusBasicController(params);

        imprimo();

    }

    private void imprimo() throws Exception {

        libro = new HSSFWorkbook();
        hoja = libro.createSheet("Reporte");
        hoja2 = libro.createSheet("Detalles");

        fuente = libro.createFont();
        fuente.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
        fuente.setColor(HSSFColor.WHITE.index);

        // One style object is reused for every header cell in both sheets.
        estiloCabezal = libro.createCellStyle();
        estiloCabezal.setFillForegroundColor(HSSFColor.BLACK.index);
        estiloCabezal.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
        estiloCabezal.setFont(fuente);

        // titulos must run before cuerpo: both write through fila, and the body starts at the row
        // titulos leaves it on.
        titulos();
        cuerpo();

        hoja2();

        // Sizing runs after all rows exist so the widths fit the written content; the Reporte
        // sheet sizes one column per metadata column.
        for (int i = 0; i < qu.getMetadata().size(); i++) {
            hoja.autoSizeColumn(i);
        }

        for (int i = 0; i < 3; i++) {
            hoja2.autoSizeColumn(i);
        }

        Calendar cal1 = Calendar.getInstance();
        // The name joins the report entity with the current day, month, year, hour, minute and
        // second, written as plain numbers with no separators.
        String nomarch = System.getProperty("java.io.tmpdir") + File.separator + "Reporte tabla " + elReporte.getCabezal().getEntidad() + " " + cal1.get(Calendar.DAY_OF_MONTH) + cal1.get(Calendar.MONTH) + cal1.get(Calendar.YEAR) + cal1.get(Calendar.HOUR)
                + cal1.get(Calendar.MINUTE) + cal1.get(Calendar.SECOND) + ".xls";
        FileOutputStream elFichero = new FileOutputStream(nomarch);

        // The stream is closed before opening so the file is complete on disk when the desktop
        // application reads it.
        libro.write(elFichero);
        elFichero.close();

        Desktop desk = null;

        // Without desktop support or the OPEN action the file is still written, but nothing is
        // opened.
        if (Desktop.isDesktopSupported()) {
            desk = Desktop.getDesktop();
            if (desk.isSupported(Desktop.Action.OPEN)) {
                File f = new File(nomarch);
                desk.open(f);

            }
        }

    }

    private void titulos() {

        HSSFRow filaCabezal = hoja.createRow(fila);

        // Header titles come from the report fields, limited to the first 126 fields.
        for (int i = 0; i < (elReporte.getCampos().size() > 126 ? 126 : elReporte.getCampos().size()); i++) {
            HSSFCell titCampo = filaCabezal.createCell(i);
            titCampo.setCellValue(elReporte.getCampos().get(i).getTitulo());
            titCampo.setCellStyle(estiloCabezal);

        }

        fila++;

    }

    private void cuerpo() {

        int cantCols = qu.getMetadata().size();
        int cantRows = qu.getRecords().size();

        for (int i = 0; i < cantRows; i++) {

            HSSFRow lafila = hoja.createRow(fila);

            for (int j = 0; j < cantCols; j++) {

                HSSFCell dato = lafila.createCell(j);

                // The cell type is chosen from the query metadata type, not from the format's
                // first character; campos is indexed by j too, so it needs at least as many
                // entries as there are metadata columns.
                String tipoda = qu.getMetadata().get(j).getTipo();
                String valor = qu.getRecords().get(i).getFields().get(j).getValue();
                String formato = elReporte.getCampos().get(j).getFormato();

                // The format is read by fixed positions: character 0 is the type, characters 2 to
                // 4 the length and character 6 the decimals, e.g. N-010-2 gives N, 10 and 2; a
                // format shorter than 7 characters, or with non-digits there, throws.
                String tipocampo = formato.substring(0, 1);
                int largo = Integer.valueOf(formato.substring(2, 5));
                int decim = Integer.valueOf(formato.substring(6, 7));

                // Numeric values with decimals are stored as numbers; numeric values with zero
                // decimals are stored as text, like all other types.
                if (tipoda.equals("N") && decim != 0) {
                    dato.setCellValue(Double.valueOf(valor));
                } else if (tipoda.equals("F")) {
                    // Dates are split by position, so a value abcdefgh becomes ab/cd/efgh; a value
                    // shorter than four characters throws.
                    String lafe = valor.substring(0, 2) + "/" + valor.substring(2, 4) + "/" + valor.substring(4);
                    dato.setCellValue(lafe);
                } else {
                    dato.setCellValue(valor);
                }

            }

            fila++;
        }

    }

    private void hoja2() throws Exception {

        HSSFRow lafila = hoja2.createRow(fila2);

        HSSFCell dato = lafila.createCell(0);
        dato.setCellValue("Titulo");
        dato.setCellStyle(estiloCabezal);

        HSSFCell dato2 = lafila.createCell(1);
        dato2.setCellValue(elReporte.getCabezal().getReporteDesc());

        fila2++;
        HSSFRow lafila2 = hoja2.createRow(fila2);

        HSSFCell dato3 = lafila2.createCell(0);
        dato3.setCellValue("Usuario");
        dato3.setCellStyle(estiloCabezal);

        HSSFCell dato4 = lafila2.createCell(1);
        dato4.setCellValue(params.getUser());

        fila2++;

        HSSFRow lafila3 = hoja2.createRow(fila2);

        HSSFCell dato5 = lafila3.createCell(0);
        dato5.setCellValue("Fecha emisión");
        dato5.setCellStyle(estiloCabezal);

        SimpleDateFormat formater = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date lafe = new Date();
        String fecha = formater.format(lafe);

        HSSFCell dato6 = lafila3.createCell(1);
        dato6.setCellValue(fecha);

        fila2++;

        HSSFRow lafila4 = hoja2.createRow(fila2);

        HSSFCell dato7 = lafila4.createCell(0);
        dato7.setCellValue("Empresa");
        dato7.setCellStyle(estiloCabezal);

        HSSFCell dato8 = lafila4.createCell(1);

        // The description comes from a lookup keyed by fixed codes and the current enterprise; the
        // cell shows enterprise, a dash, then that description.
        String desc = basicController.getDescripcionDeClave("VTOC", params.getEnterprise(), "VTO", "0065");
        dato8.setCellValue(params.getEnterprise() + "-" + desc);

        // Advancing twice leaves one empty row between the fixed header block and the form items.
        fila2++;
        fila2++;

        // One row per form item, with its label in the styled column and its value beside it.
        for (int i = 0; i < gf.getItems().size(); i++) {

            HSSFRow filaRango = hoja2.createRow(fila2);

            HSSFCell rango = filaRango.createCell(0);
            rango.setCellValue(gf.getItems().get(i).getLabel());
            rango.setCellStyle(estiloCabezal);

            HSSFCell rango2 = filaRango.createCell(1);
            rango2.setCellValue(gf.getItems().get(i).getValue());

            fila2++;

        }

    }

}
