/*
 * Resolves descriptions for coded keys. It loads the key file named in OpusParameters as UTF-8
 * properties and looks up a dotted composite key.
 */
package opus.ws.persistence;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import opus.domain.OpusParameters;

/** Looks keys up in the key file that OpusParameters names: one line "tabla.empresa.tipo.clave=descripcion". */
public class OpusBasicController {

    private OpusParameters params;

    public OpusBasicController(OpusParameters params) {
        this.params = params;
    }

    /**
     * Reads the whole file again on every call. It throws if the file cannot be read and returns
     * null when the key is absent.
     */
    public String getDescripcionDeClave(String tabla, String empresa, String tipo, String clave) throws Exception {
        Properties claves = new Properties();
        try (Reader r = Files.newBufferedReader(Paths.get(params.getKeyFile()), StandardCharsets.UTF_8)) {
            claves.load(r);
        }
        // Example: tabla VTOC, empresa 1, tipo VTO and clave 0065 look up VTOC.1.VTO.0065.
        return claves.getProperty(tabla + "." + empresa + "." + tipo + "." + clave);
    }

}
