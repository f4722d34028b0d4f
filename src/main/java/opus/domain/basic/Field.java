/*
 * Holds one cell of a Record as raw text, before any typing.
 */
package opus.domain.basic;

public class Field {

    private String value;

    public Field(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
