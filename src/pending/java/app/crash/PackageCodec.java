/*
 * Turns a request package into bytes and back: a 4-byte length head followed by a JCE-encoded
 * RequestHeader whose buffer holds a map of named values. decodePackage reads the header and, by
 * its version, fills either untypedData (version 3) or typedData. putValue encodes one value into
 * whichever store is in use, and for typed data it also records a type name built from the value's
 * runtime classes. encodePackage writes the chosen store back into header.buffer and adds the
 * length head. Reading the stored value is inherited from DetailDecoder, which shares
 * encodedDetailCache with these methods.
 */
package app.crash;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PackageCodec extends DetailDecoder
{

    /**
     * Templates handed to readMap so it knows which key and value types to build. Each holds one
     * entry with an empty key and an empty value, is created on the first decode that needs it,
     * and is shared by every instance.
     */
    public static HashMap<String, HashMap<String, byte[]>> defaultTypedDetails;
    public static HashMap<String, byte[]> defaultDetails;
    public RequestHeader header;

    public PackageCodec()
    {
        header = new RequestHeader();
        // Version 2 is the default, so a new codec encodes typedData and requires servant and
        // function names when encoding.
        header.version = 2;
    }

    public final void decodePackage(byte abyte0[])
    {
        // Fewer than 4 bytes cannot hold the length head that encodePackage writes first.
        if(abyte0.length < 4)
            throw new IllegalArgumentException("decode package must include size head");
        try
        {
            // Reading starts past the length head. The stored length itself is not compared with
            // the array size.
            JceInputStream jceinputstream = new JceInputStream(abyte0, 4);
            jceinputstream.sServerEncoding = encoding;
            header.readFrom(jceinputstream);
            // A new package's detail is decoded afresh.
            encodedDetailCache.clear();
            // Version 3 carries untyped values, other versions carry typed ones
            if(header.version == 3)
            {
                JceInputStream jceinputstream1 = new JceInputStream(header.buffer);
                jceinputstream1.sServerEncoding = encoding;
                if(defaultDetails == null)
                {
                    defaultDetails = new HashMap<>();
                    defaultDetails.put("", new byte[0]);
                }
                // The header's buffer is read as a flat map of name to bytes, which puts the codec
                // into flat mode.
                untypedData = jceinputstream1.readMap(defaultDetails, 0, false);
                return;
            }
            JceInputStream jceinputstream2 = new JceInputStream(header.buffer);
            jceinputstream2.sServerEncoding = encoding;
            if(defaultTypedDetails == null)
            {
                defaultTypedDetails = new HashMap<>();
                HashMap<String, byte[]> hashmap = new HashMap<>();
                hashmap.put("", new byte[0]);
                defaultTypedDetails.put("", hashmap);
            }
            // Every other version reads a two-level map of name to type name to bytes.
            typedData = jceinputstream2.readMap(defaultTypedDetails, 0, false);
            new HashMap();
        }
        catch(Exception exception)
        {
            // Any decode failure, including one inside the header, is rethrown unchecked.
            throw new RuntimeException(exception);
        }
    }

    // The value is always stored under the "detail" key
    public final <T> void putValue(String s, T t)
    {
        // obj walks down into the value's first element while type names are collected, and t
        // itself is what gets encoded.
        Object obj = t;
        // The decoded value of the old "detail" no longer holds.
        encodedDetailCache.remove("detail");
        if(untypedData == null)
        {
            // Only the top-level value is checked for Set. The value is encoded before the type
            // walk, so a type error found below is thrown after encoding but before anything is
            // stored.
            if(t instanceof Set)
                throw new IllegalArgumentException("can not support Set");
            JceOutputStream jceoutputstream = new JceOutputStream();
            jceoutputstream.sServerEncoding = encoding;
            jceoutputstream.write(t, 0);
            byte abyte0[] = ByteUtil.toByteArray(jceoutputstream.bs);
            HashMap<String, byte[]> hashmap = new HashMap<>(1);
            ArrayList<String> arraylist = new ArrayList<>(1);
            // Collect the nested type names of the value, outermost first
            while(true)
            {
                // Byte arrays are named as lists of their element class, and any other array type
                // is refused.
                if(obj.getClass().isArray())
                {
                    if(!obj.getClass().getComponentType().toString().equals("byte"))
                        throw new IllegalArgumentException("only byte[] is supported");
                    // A non-empty byte array continues with its first element, a Byte, so
                    // byte[]{1} ends as list<char>.
                    if(Array.getLength(obj) > 0)
                    {
                        arraylist.add("java.util.List");
                        obj = Array.get(obj, 0);
                        continue;
                    }
                    // An empty byte array ends as Array<?> once the names are bracketed below.
                    arraylist.add("Array");
                    arraylist.add("?");
                } else
                if(obj instanceof Array)
                {
                    throw new IllegalArgumentException("can not support Array, please use List");
                } else
                if(obj instanceof List)
                {
                    arraylist.add("java.util.List");
                    List list = (List)obj;
                    // A list is named by its first element only, and an empty list becomes
                    // list<?>.
                    if(list.size() > 0)
                    {
                        obj = list.get(0);
                        continue;
                    }
                    arraylist.add("?");
                } else
                if(obj instanceof Map)
                {
                    arraylist.add("java.util.Map");
                    Map map = (Map)obj;
                    // A map adds its first key's class name, then continues with that key's value.
                    // For example {"a": 1} ends as map<string,int32>.
                    if(map.size() > 0)
                    {
                        Object obj1 = map.keySet().iterator().next();
                        obj = map.get(obj1);
                        arraylist.add(obj1.getClass().getName());
                        continue;
                    }
                    // An empty map leaves both key and value unknown, giving map<?,?>.
                    arraylist.add("?");
                    arraylist.add("?");
                } else
                {
                    // Any other class ends the walk, and its full class name is kept unless the
                    // mapping below replaces it.
                    arraylist.add(obj.getClass().getName());
                }
                break;
            }
            StringBuffer stringbuffer = new StringBuffer();
            for(int i = 0; i < arraylist.size(); i++)
            {
                String s1 = arraylist.get(i);
                String s2;
                // Java class names are swapped for JCE type names, and names not listed here pass
                // through unchanged.
                if(s1.equals("java.lang.Integer") || s1.equals("int"))
                    s2 = "int32";
                else
                if(s1.equals("java.lang.Boolean") || s1.equals("boolean"))
                    s2 = "bool";
                else
                if(s1.equals("java.lang.Byte") || s1.equals("byte"))
                    s2 = "char";
                else
                if(s1.equals("java.lang.Double") || s1.equals("double"))
                    s2 = "double";
                else
                if(s1.equals("java.lang.Float") || s1.equals("float"))
                    s2 = "float";
                else
                if(s1.equals("java.lang.Long") || s1.equals("long"))
                    s2 = "int64";
                else
                if(s1.equals("java.lang.Short") || s1.equals("short"))
                    s2 = "short";
                else
                if(s1.equals("java.lang.Character"))
                    throw new IllegalArgumentException("can not support java.lang.Character");
                else
                if(s1.equals("java.lang.String"))
                    s2 = "string";
                else
                if(s1.equals("java.util.List"))
                    s2 = "list";
                else
                if(s1.equals("java.util.Map"))
                    s2 = "map";
                else
                    s2 = s1;
                arraylist.set(i, s2);
            }

            // After the reverse, the innermost type comes first. Each container name puts an
            // opening bracket on the entry just before it and a closing bracket on entry 0.
            // Example: a list of Integer gives [int32, list], entry 0 becomes <int32>, and
            // reversing back yields list<int32>.
            Collections.reverse(arraylist);
            for(int j = 0; j < arraylist.size(); j++)
            {
                String s3 = arraylist.get(j);
                if(s3.equals("list"))
                {
                    arraylist.set(j - 1, (new StringBuilder("<")).append(arraylist.get(j - 1)).toString());
                    arraylist.set(0, (new StringBuilder()).append(arraylist.get(0)).append(">").toString());
                } else
                if(s3.equals("map"))
                {
                    // For a map, the entry before it is the key type, so the key gets a trailing
                    // comma ahead of the value type that follows once the list is reversed back.
                    arraylist.set(j - 1, (new StringBuilder("<")).append(arraylist.get(j - 1)).append(",").toString());
                    arraylist.set(0, (new StringBuilder()).append(arraylist.get(0)).append(">").toString());
                } else
                if(s3.equals("Array"))
                {
                    arraylist.set(j - 1, (new StringBuilder("<")).append(arraylist.get(j - 1)).toString());
                    arraylist.set(0, (new StringBuilder()).append(arraylist.get(0)).append(">").toString());
                }
            }

            Collections.reverse(arraylist);
            for(String s4 : arraylist)
                stringbuffer.append(s4);

            // The single entry maps the built type name to the encoded bytes.
            hashmap.put(stringbuffer.toString(), abyte0);
            // The detail entry is dropped from cachedClassNames, and the whole type map for detail
            // is replaced, so only one typed entry remains.
            cachedClassNames.remove("detail");
            typedData.put("detail", hashmap);
            return;
        }
        if(t instanceof Set)
            throw new IllegalArgumentException("can not support Set");
        JceOutputStream jceoutputstream1 = new JceOutputStream();
        jceoutputstream1.sServerEncoding = encoding;
        jceoutputstream1.write(t, 0);
        byte abyte1[] = ByteUtil.toByteArray(jceoutputstream1.bs);
        // Flat mode records no type name, and the new bytes replace any earlier detail value.
        untypedData.put("detail", abyte1);
    }

    public final byte[] encodePackage()
    {
        // Version 2 requires both names to be non-empty, while other versions fill missing names
        // with empty strings.
        if(header.version == 2)
        {
            if(header.servantName.equals(""))
                throw new IllegalArgumentException("servantName can not is null");
            if(header.funcName.equals(""))
                throw new IllegalArgumentException("funcName can not is null");
        } else
        {
            if(header.servantName == null)
                header.servantName = "";
            if(header.funcName == null)
                header.funcName = "";
        }
        JceOutputStream jceoutputstream = new JceOutputStream(0);
        jceoutputstream.sServerEncoding = encoding;
        // Version 2 encodes typedData and every other version encodes untypedData. The result
        // becomes the header's buffer before the header itself is written.
        if(header.version == 2)
            jceoutputstream.write(typedData, 0);
        else
            jceoutputstream.write(untypedData, 0);
        header.buffer = ByteUtil.toByteArray(jceoutputstream.bs);
        JceOutputStream jceoutputstream1 = new JceOutputStream(0);
        jceoutputstream1.sServerEncoding = encoding;
        header.writeTo(jceoutputstream1);
        byte abyte0[] = ByteUtil.toByteArray(jceoutputstream1.bs);
        // Total length including the 4-byte size head
        int i = abyte0.length + 4;
        ByteBuffer bytebuffer = ByteBuffer.allocate(i);
        bytebuffer.putInt(i).put(abyte0);
        bytebuffer.flip();
        return bytebuffer.array();
    }

    /**
     * Both templates start null and are built lazily by decodePackage.
     */
    static 
    {
        defaultTypedDetails = null;
        defaultDetails = null;
    }
}
