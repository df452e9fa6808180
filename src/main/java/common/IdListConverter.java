/*
 * Returns a new list in the input's order. Nulls and every non-Integer entry are dropped. A null
 * input list throws.
 */
package common;

import java.util.ArrayList;
import java.util.List;

/** Picks the record ids (the Integer entries) out of a list that may hold other things too. */
public final class IdListConverter {
    private IdListConverter() {
    }

    public static List<Integer> toIdList(List<?> items) {
        List<Integer> ids = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof Integer) {
                ids.add((Integer) item);
            }
        }
        return ids;
    }
}
