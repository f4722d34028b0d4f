/*
 * One data row whose live Field list is filled in column order.
 */
package opus.domain.basic;

import java.util.ArrayList;
import java.util.List;

public class Record {

    private List<Field> fields = new ArrayList<Field>();

    public List<Field> getFields() {
        return fields;
    }

}
