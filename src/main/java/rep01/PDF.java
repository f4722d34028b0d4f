/*
 * Renders a report's query result as a PDF with a title block and a proportional-width table, then
 * either opens it or prints it. The constructor drives everything. initComponents sets the fonts,
 * the page size and a writer into an in-memory buffer. armoPdf then adds the title, table layout
 * and cells between document.open and document.close, and the finished bytes are saved to a
 * timestamped file in the temporary directory. Mode "P" opens that file with the desktop
 * application; any other mode sends it to the default printer through imprimo. The report fields
 * decide column count, widths and headers, while the query supplies the cell values.
 */
package rep01;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaSizeName;

import opus.domain.OpusParameters;
import opus.domain.basic.Query;
import opus.domain.reporter.JReporte;
import opus.io.FileTools;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.PDFPrintable;

public class PDF {

    private JReporte elReporte;

    private Query qu;

    /**
     * Base font size; the title font uses it plus two.
     */
    private int tamFuente;
    private Font fuente;
    private Font fuenteBold;
    private Font fuenteTitulo;
    private Document document;
    private ByteArrayOutputStream ba;
    private PdfPTable tabla;
    private int cantCols;
    /**
     * Page height and width in points, used both for the PDF page and for the printed paper.
     */
    private float alto;
    private float ancho;
    private OpusParameters params;

    public PDF(JReporte elReporte, Query qu, int tamFuente, float alto, float ancho, String modo, OpusParameters params) throws DocumentException, Exception {

        this.elReporte = elReporte;
        this.qu = qu;
        this.tamFuente = tamFuente;
        this.alto = alto;
        this.ancho = ancho;
        this.params = params;

        initComponents();

        document.open();

        armoPdf();

        // Closing finishes the PDF so ba holds the whole document before it is saved.
        document.close();

        Desktop desk = null;

        // The file is saved only when desktop support exists; otherwise the PDF is built in memory
        // and then discarded.
        if (Desktop.isDesktopSupported()) {
            desk = Desktop.getDesktop();

            Date fecha = new Date();
            DateFormat fechaHora = new SimpleDateFormat("yyyyMMddHHmmss");
            String convertido = fechaHora.format(fecha);

            String nomarch = System.getProperty("java.io.tmpdir") + File.separator + "reporte" + convertido + ".pdf";
            FileTools.saveFileBytes(ba.toByteArray(), nomarch);

            if (desk.isSupported(Desktop.Action.OPEN)) {
                File f = new File(nomarch);

                // modo must not be null; "P" previews and anything else prints, and both paths
                // require the OPEN action to be supported.
                if (modo.equals("P")) {
                    desk.open(f);
                } else {

                    imprimo(f);
                }

            }

        }
    }

    private void initComponents() throws DocumentException {

        fuente = new Font(Font.TIMES_ROMAN, tamFuente, Font.NORMAL, Color.BLACK);
        fuenteBold = new Font(Font.TIMES_ROMAN, tamFuente, Font.BOLD, Color.BLACK);
        fuenteTitulo = new Font(Font.TIMES_ROMAN, tamFuente + 2, Font.BOLD, Color.BLACK);

        Rectangle pageSize = new Rectangle(ancho, alto);

        document = new Document(pageSize);

        ba = new ByteArrayOutputStream();

        // The writer is attached before open so every element added later is written into ba.
        PdfWriter.getInstance(document, ba);

        // Column count comes from the report fields, not from the query metadata.
        cantCols = this.elReporte.getCampos().size();

    }

    private void armoPdf() throws DocumentException {

        titulo();
        creoTabla();
        escriboTabla();

    }

    private void titulo() throws DocumentException {

        Chunk ch1 = new Chunk("Reporte: " + elReporte.getCabezal().getReporteId() + "-" + elReporte.getCabezal().getReporteDesc(), fuenteTitulo);
        // The float argument is the leading, which gives the title line extra vertical space.
        Paragraph p1 = new Paragraph(60);
        p1.add(ch1);
        p1.setAlignment(Paragraph.ALIGN_CENTER);
        document.add(p1);

        document.add(new Paragraph(" "));

        SimpleDateFormat formater = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

        Date lafe = new Date();
        String fecha = formater.format(lafe);

        Chunk ch2 = new Chunk("Usuario: " + params.getUser() + "  Empresa: " + params.getEnterprise() + "  Fecha: " + fecha, fuenteTitulo);
        Paragraph p2 = new Paragraph(60);
        p2.add(ch2);

        p2.setAlignment(Paragraph.ALIGN_LEFT);
        document.add(p2);

        document.add(new Paragraph(" "));

    }

    private void creoTabla() throws DocumentException {

        // The table has one column per report field and takes 90% of the page width.
        tabla = new PdfPTable(cantCols);

        tabla.setWidthPercentage(90);

        float[] tamcol = new float[cantCols];
        int i;

        float total = 0;

        // The first pass sums largo plus decim over all fields; the second pass turns each field's
        // share of that sum into a percentage.
        for (i = 0; i < cantCols; i++) {
            String formato = elReporte.getCampos().get(i).getFormato();

            int largo = Integer.valueOf(formato.substring(2, 5));
            int decim = Integer.valueOf(formato.substring(6, 7));
            int tot = largo + decim;

            total = total + tot;
        }

        for (i = 0; i < cantCols; i++) {
            String formato = elReporte.getCampos().get(i).getFormato();

            int largo = Integer.valueOf(formato.substring(2, 5));
            int decim = Integer.valueOf(formato.substring(6, 7));
            int tot = largo + decim;

            // Worked example: fields of 10+2 and 8+0 give a total of 20, so the widths are 60 and
            // 40; the division is in float because total is a float.
            float anchoCol = (tot * 100) / total;

            tamcol[i] = anchoCol;

        }

        // setWidths needs one entry per table column, which tamcol has because both are sized by
        // cantCols.
        tabla.setWidths(tamcol);

    }

    private void escriboTabla() throws DocumentException {

        // Header cells show the field titles in the bold font.
        for (int i = 0; i < this.cantCols; i++) {
            tabla.addCell(new Paragraph(elReporte.getCampos().get(i).getTitulo(), fuenteBold));
        }

        // This local shadows the field, so body rows use the metadata column count. Cells fill
        // left to right and wrap every cantCols field cells, so records line up with the headers
        // only when both counts match.
        int cantCols = qu.getMetadata().size();
        int cantRows = qu.getRecords().size();

        for (int i = 0; i < cantRows; i++) {

            for (int j = 0; j < cantCols; j++) {

                String formato = elReporte.getCampos().get(j).getFormato();

                String tipocampo = formato.substring(0, 1);
                int largo = Integer.valueOf(formato.substring(2, 5));
                int decim = Integer.valueOf(formato.substring(6, 7));

                String dato = qu.getRecords().get(i).getFields().get(j).getValue();

                // Unlike the Excel export, the type comes from the format's first character; dates
                // are split by position, so abcdefgh becomes ab/cd/efgh.
                if (tipocampo.equals("F")) {
                    dato = dato.substring(0, 2) + "/" + dato.substring(2, 4) + "/" + dato.substring(4);
                } else if (tipocampo.equals("N") && decim != 0) {
                    // Round-tripping through Double drops padding and trailing zeros, e.g. 0012.50
                    // prints as 12.5; a non-numeric value throws.
                    Double conv = Double.valueOf(dato);
                    dato = String.valueOf(conv);

                }

                tabla.addCell(new Paragraph(dato, fuente));

            }

        }

        document.add(tabla);
    }

    private void imprimo(File f) throws FileNotFoundException, IOException {

        // Reloads the saved file with PDFBox, which renders its pages for the printer job.
        PDDocument pdoc = PDDocument.load(f);

        PrintRequestAttributeSet attributeSet = new HashPrintRequestAttributeSet();

        attributeSet.add(MediaSizeName.ISO_A4);

        // Without a default printer nothing is printed, and only a message goes to standard error.
        PrintService defaultPrintService = PrintServiceLookup.lookupDefaultPrintService();

        if (defaultPrintService != null) {
            PrinterJob job = PrinterJob.getPrinterJob();
            Book book = new Book();

            PageFormat pf = job.defaultPage();
            Paper paper = new Paper();
            // Paper uses 1/72-inch units, the same as PDF points, so the printed page matches the
            // PDF page size.
            paper.setSize(ancho, alto);

            double margin = 10;
            paper.setImageableArea(margin, margin, paper.getWidth()
                    - margin, paper.getHeight() - margin);

            pf.setPaper(paper);
            pf.setOrientation(PageFormat.PORTRAIT);

            book.append(new PDFPrintable(pdoc), pf);
            job.setPageable(book);

            try {
                // Print failures are caught and their stack trace printed, so the constructor
                // still returns normally.
                job.print(attributeSet);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            System.err.println("No existen impresoras instaladas");
        }

    }

}
