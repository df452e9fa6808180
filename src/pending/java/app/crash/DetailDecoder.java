/*
 * Decodes the value stored under the "detail" key of a package. It reads either the flat map of
 * name to bytes (untypedData) or the inherited two-level map of name to type name to bytes
 * (typedData), and a non-null untypedData takes precedence. Results go into encodedDetailCache, so
 * repeated calls return the same object without reading the bytes again. PackageCodec clears or
 * removes that entry whenever the stored bytes change. A single JceInputStream is reused for every
 * decode, with new bytes swapped into it each time.
 */
package app.crash;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DetailDecoder extends BaseCodec
{

    /**
     * Stays null unless a version-3 package was decoded. Once it is set, decodeDetail and putValue
     * use the flat form.
     */
    public HashMap<String, byte[]> untypedData;
    public HashMap<String, Object> encodedDetailCache;
    public JceInputStream reader;

    public DetailDecoder()
    {
        untypedData = null;
        encodedDetailCache = new HashMap<>();
        reader = new JceInputStream();
    }

    /**
     * obj is the template passed to the reader to tell it which type to build. Any failure while
     * reading is rethrown as a DecodeException.
     */
    public final Object decodeDetail(Object obj)
        throws DecodeException
    {
        if(untypedData != null)
        {
            if(!untypedData.containsKey("detail"))
                return null;
            if(encodedDetailCache.containsKey("detail"))
                return encodedDetailCache.get("detail");
            byte abyte0[] = untypedData.get("detail");
            try
            {
                JceInputStream jceinputstream = reader;
                // Because the reader is shared, its buffer is replaced by the new bytes, and wrap
                // starts reading them at position 0.
                if(jceinputstream.bs != null)
                    jceinputstream.bs.clear();
                jceinputstream.bs = ByteBuffer.wrap(abyte0);
                reader.sServerEncoding = encoding;
                obj = reader.read(obj, 0, true);
                // Only non-null results are cached on this path, while the typed path below caches
                // whatever read returns.
                if(obj != null)
                    encodedDetailCache.put("detail", obj);
                return obj;
            }
            catch(Exception exception)
            {
                throw new DecodeException(exception);
            }
        }
        if(!typedData.containsKey("detail"))
            return null;
        if(encodedDetailCache.containsKey("detail"))
            return encodedDetailCache.get("detail");
        HashMap<String, byte[]> hashmap = typedData.get("detail");
        // If the detail entry holds no typed entries, the empty array is what gets decoded.
        byte abyte1[] = new byte[0];
        // Only the first typed entry is decoded
        Iterator<Map.Entry<String, byte[]>> iterator = hashmap.entrySet().iterator();
        if(iterator.hasNext())
        {
            Map.Entry<String, byte[]> entry = iterator.next();
            abyte1 = entry.getValue();
        }

        try
        {
            JceInputStream jceinputstream1 = reader;
            if(jceinputstream1.bs != null)
                jceinputstream1.bs.clear();
            jceinputstream1.bs = ByteBuffer.wrap(abyte1);
            reader.sServerEncoding = encoding;
            obj = reader.read(obj, 0, true);
            encodedDetailCache.put("detail", obj);
            return obj;
        }
        catch(Exception exception1)
        {
            throw new DecodeException(exception1);
        }
    }
}
