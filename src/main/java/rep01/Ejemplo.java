/*
 * Command-line driver that reads a properties-format report file and turns it into three objects:
 * a JReporte with header and columns, a Query with type codes and rows, and a GenericForm with
 * filters. It then hands them to Excel or PDF according to the mode argument. All state lives in
 * locals of main, built in the order columns, rows, filters.
 */
package rep01;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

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

/** Plays the Opus host's part: builds a report from a report file and hands it to Excel (X) or PDF (P preview, I print). */
public class Ejemplo {

    public static void main(String[] args) throws Exception {

        // Exactly two arguments are required, and the first must be the single letter X, P or I.
        // Anything else exits with status 2.
        if (args.length != 2 || !args[0].matches("[XPI]")) {
            System.err.println("Uso: Ejemplo <X|P|I> <archivo de reporte>");
            System.exit(2);
        }

        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(Paths.get(args[1]), StandardCharsets.UTF_8)) {
            p.load(r);
        }

        // Missing keys give null here rather than an error. The claves value is the key-file path
        // that OpusBasicController reads.
        OpusParameters params = new OpusParameters(p.getProperty("usuario"), p.getProperty("empresa"), p.getProperty("claves"));
        JReporte elReporte = new JReporte(new Cabezal(p.getProperty("reporte"), p.getProperty("descripcion"), p.getProperty("entidad")));
        Query qu = new Query();
        GenericForm gf = new GenericForm();

        // The campos key is required, because a null value would make split throw. Each entry is
        // titulo:formato split at the first colon only. For example, Total:N-010-2 gives Campo
        // Total with format N-010-2 and Column N.
        for (String campo : p.getProperty("campos").split(";")) {
            String[] partes = campo.split(":", 2);
            // An entry without a colon makes partes[1] throw, and an empty format makes substring
            // throw.
            elReporte.getCampos().add(new Campo(partes[0], partes[1]));
            qu.getMetadata().add(new Column(partes[1].substring(0, 1)));
        }

        // Rows come from fila1, fila2 and so on, stopping at the first missing number, so a gap
        // ends the data.
        for (int i = 1; p.getProperty("fila" + i) != null; i++) {
            Record registro = new Record();
            // The -1 limit keeps trailing empty values, so a;b; yields three fields and the row
            // keeps its column count.
            for (String valor : p.getProperty("fila" + i).split(";", -1)) {
                registro.getFields().add(new Field(valor));
            }
            qu.getRecords().add(registro);
        }

        // The filtros key is optional. The empty default and empty pieces from doubled or trailing
        // semicolons are skipped.
        for (String filtro : p.getProperty("filtros", "").split(";")) {
            if (!filtro.isEmpty()) {
                String[] partes = filtro.split(":", 2);
                gf.getItems().add(new FormItem(partes[0], partes.length > 1 ? partes[1] : ""));
            }
        }

        if (args[0].equals("X")) {
            new Excel(elReporte, qu, params, gf);
            System.out.println("Reporte generado en " + System.getProperty("java.io.tmpdir"));
        } else {
            new PDF(elReporte, qu, 8, 842, 595, args[0], params);
        }
    }

}
