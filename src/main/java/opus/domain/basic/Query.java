/*
 * Pairs per-column type codes with data rows. Both getters return the live lists, so callers fill
 * a Query by adding to them.
 */
package opus.domain.basic;

import java.util.ArrayList;
import java.util.List;

public class Query {

    private List<Column> metadata = new ArrayList<Column>();
    private List<Record> records = new ArrayList<Record>();

    public List<Column> getMetadata() {
        return metadata;
    }

    public List<Record> getRecords() {
        return records;
    }

}
