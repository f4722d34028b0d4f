/*
 * JUnit tests that build one fixed report in armo, with four columns and one row, then run Excel
 * and PDF over it and check the output. armo points java.io.tmpdir at a per-test temporary folder,
 * and restauro restores the saved value. This lets the Excel test find its file by listing that
 * folder. The PDF test reads the generated bytes through reflection on a private field of PDF.
 */
package rep01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import opus.domain.OpusParameters;
import opus.domain.basic.Column;
import opus.domain.basic.Field;
import opus.domain.basic.Query;
import opus.domain.basic.Record;
import opus.domain.reporter.Cabezal;
import opus.domain.reporter.Campo;
import opus.domain.reporter.JReporte;
import opus.domain.ui.FormItem;
import opus.domain.ui.GenericForm;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellType;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExportTest {

    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    /**
     * Captured when the instance is built, before armo changes the property, so restauro can put
     * it back.
     */
    private String tmpdir = System.getProperty("java.io.tmpdir");
    private OpusParameters params;
    /**
     * Id 7, description Ventas and entity VENTAS feed the PDF title 7-Ventas and the Excel
     * file-name prefix checked below.
     */
    private JReporte elReporte = new JReporte(new Cabezal("7", "Ventas", "VENTAS"));
    private Query qu = new Query();

    @Before
    public void armo() throws Exception {
        File claves = carpeta.newFile("claves.properties");
        // The two keys differ only in the empresa part. With empresa 1 in params, the expected
        // description is the first one, shown in Detalles as 1-Distribuidora Núñez.
        Files.write(claves.toPath(), "VTOC.1.VTO.0065=Distribuidora Núñez\nVTOC.2.VTO.0065=Otra\n".getBytes(StandardCharsets.UTF_8));
        params = new OpusParameters("ana", "1", claves.getPath());
        // Must be set before Excel runs, since the test looks for its output in this folder.
        System.setProperty("java.io.tmpdir", carpeta.getRoot().getPath());

        // Each format's first letter becomes the Column type, giving C, F, N, N. The values below
        // line up with the formats by index.
        String[] formatos = {"C-020-0", "F-008-0", "N-010-2", "N-005-0"};
        String[] valores = {"Almacén Sur", "05032026", "1234.50", "12"};
        Record registro = new Record();
        for (int j = 0; j < formatos.length; j++) {
            elReporte.getCampos().add(new Campo("Col" + j, formatos[j]));
            qu.getMetadata().add(new Column(formatos[j].substring(0, 1)));
            registro.getFields().add(new Field(valores[j]));
        }
        qu.getRecords().add(registro);
    }

    @After
    public void restauro() {
        System.setProperty("java.io.tmpdir", tmpdir);
    }

    @Test
    public void excelEscribeReporteYDetalles() throws Exception {
        GenericForm gf = new GenericForm();
        gf.getItems().add(new FormItem("Desde", "01/03/2026"));
        gf.getItems().add(new FormItem("Hasta", "31/03/2026"));

        new Excel(elReporte, qu, params, gf);

        // Filters the folder by name prefix and .xls suffix. Exactly one match is expected.
        File[] xls = carpeta.getRoot().listFiles((d, n) -> n.startsWith("Reporte tabla VENTAS ") && n.endsWith(".xls"));
        assertEquals(1, xls.length);
        try (HSSFWorkbook libro = new HSSFWorkbook(new FileInputStream(xls[0]))) {
            HSSFSheet hoja = libro.getSheet("Reporte");
            assertEquals("Col0", hoja.getRow(0).getCell(0).getStringCellValue());
            assertEquals("Col3", hoja.getRow(0).getCell(3).getStringCellValue());
            assertEquals("Almacén Sur", hoja.getRow(1).getCell(0).getStringCellValue());
            // The F column value 05032026 is expected back as the text 05/03/2026.
            assertEquals("05/03/2026", hoja.getRow(1).getCell(1).getStringCellValue());
            // The N-010-2 value 1234.50 is expected as a numeric 1234.5. The N-005-0 value 12 is
            // expected to stay a string.
            assertEquals(CellType.NUMERIC, hoja.getRow(1).getCell(2).getCellTypeEnum());
            assertEquals(1234.5, hoja.getRow(1).getCell(2).getNumericCellValue(), 0);
            assertEquals("12", hoja.getRow(1).getCell(3).getStringCellValue());

            HSSFSheet detalles = libro.getSheet("Detalles");
            assertEquals("Ventas", detalles.getRow(0).getCell(1).getStringCellValue());
            // Expected Detalles rows: 0 holds the description, 1 the user, 3 the empresa label
            // with code and description, and 5 and 6 the two form items.
            assertEquals("ana", detalles.getRow(1).getCell(1).getStringCellValue());
            assertEquals("Empresa", detalles.getRow(3).getCell(0).getStringCellValue());
            assertEquals("1-Distribuidora Núñez", detalles.getRow(3).getCell(1).getStringCellValue());
            assertEquals("Desde", detalles.getRow(5).getCell(0).getStringCellValue());
            assertEquals("31/03/2026", detalles.getRow(6).getCell(1).getStringCellValue());
        }
    }

    @Test
    public void pdfArmaTituloUsuarioYFilas() throws Exception {
        PDF pdf = new PDF(elReporte, qu, 8, 842, 595, "P", params);

        // ba is read reflectively and cast to ByteArrayOutputStream, so renaming or retyping that
        // field in PDF breaks this test.
        java.lang.reflect.Field ba = PDF.class.getDeclaredField("ba");
        ba.setAccessible(true);
        try (PDDocument doc = PDDocument.load(((ByteArrayOutputStream) ba.get(pdf)).toByteArray())) {
            String texto = new PDFTextStripper().getText(doc);
            assertTrue(texto, texto.contains("Reporte: 7-Ventas"));
            // Only the text up to Fecha: is checked, so the printed date itself can vary.
            assertTrue(texto, texto.contains("Usuario: ana  Empresa: 1  Fecha: "));
            assertTrue(texto, texto.contains("05/03/2026"));
            // The numeric value must print as 1234.5, without the trailing zero.
            assertTrue(texto, texto.contains("1234.5") && !texto.contains("1234.50"));
        }
    }

}
