/*
 * One label and value pair from the filter form. Ejemplo gives it an empty value when a filter has
 * no colon.
 */
package opus.domain.ui;

public class FormItem {

    private String label;
    private String value;

    public FormItem(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

}
