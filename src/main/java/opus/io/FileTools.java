/*
 * Writes a byte array to the named path, creating the file or truncating an existing one.
 */
package opus.io;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileTools {

    public static void saveFileBytes(byte[] bytes, String nombre) throws IOException {
        Files.write(Paths.get(nombre), bytes);
    }

}
