/*
 * Ordered list of filter items, returned live so callers add to it directly.
 */
package opus.domain.ui;

import java.util.ArrayList;
import java.util.List;

public class GenericForm {

    private List<FormItem> items = new ArrayList<FormItem>();

    public List<FormItem> getItems() {
        return items;
    }

}
