/*
 * A JCE struct with five tagged fields: a required byte kind at tag 0, optional name and value
 * strings at tags 1 and 2, an optional list of ItemEntry at tag 3 and an optional string map at
 * tag 4. readFrom and writeTo use the same tag numbers, and writeTo leaves out any field that is
 * null.
 */
package app.crash;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ReportRecord extends BaseStruct
    implements Cloneable
{

    public byte kind;
    public String name;
    public String value;
    public ArrayList<ItemEntry> items;
    public Map<String, String> extras;

    @Override
    public final void readFrom(JceInputStream jceinputstream)
    {
        kind = jceinputstream.read(kind, 0, true);
        name = jceinputstream.readString(1, false);
        value = jceinputstream.readString(2, false);
        // The shared templates are built once and tell the reader the element types: one empty
        // ItemEntry for the list and one pair of empty strings for the map.
        if(defaultItems == null)
        {
            defaultItems = new ArrayList<>();
            ItemEntry ItemEntry = new ItemEntry();
            defaultItems.add(ItemEntry);
        }
        items = (ArrayList)jceinputstream.read(defaultItems, 3, false);
        if(defaultExtras == null)
        {
            defaultExtras = new HashMap<>();
            defaultExtras.put("", "");
        }
        extras = (Map)jceinputstream.read(defaultExtras, 4, false);
    }

    @Override
    public final void display(StringBuilder stringbuilder, int i)
    {
    }

    @Override
    public final void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(kind, 0);
        if(name != null)
            jceoutputstream.write(name, 1);
        if(value != null)
            jceoutputstream.write(value, 2);
        if(items != null)
            jceoutputstream.write(items, 3);
        if(extras != null)
            jceoutputstream.write(extras, 4);
    }

    public static ArrayList<ItemEntry> defaultItems;
    public static HashMap defaultExtras;

    /**
     * A new record writes only tags 0, 1 and 2, since items and extras start null while name and
     * value start as empty strings.
     */
    public ReportRecord()
    {
        kind = 0;
        name = "";
        value = "";
        items = null;
        extras = null;
    }
}
