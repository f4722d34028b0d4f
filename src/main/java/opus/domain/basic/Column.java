/*
 * Wraps one column's type code, which is the first letter of a Campo format.
 */
package opus.domain.basic;

public class Column {

    private String tipo;

    public Column(String tipo) {
        this.tipo = tipo;
    }

    public String getTipo() {
        return tipo;
    }

}
