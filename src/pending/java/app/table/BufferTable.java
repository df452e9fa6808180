/*
 * Reads a table stored in a ByteBuffer through a vtable of 16-bit field offsets: init locates the
 * vtable, then fieldOffset looks up a field's offset within it.
 */
package app.table;

import java.nio.ByteBuffer;

import state.SharedState;

public class BufferTable {
   
    public int position;
      
       public ByteBuffer buffer;

    public int vtable;
    public int vtableSize;

    // Reads the vtable position and its size for the table at the given offset
    public final void init(int offset, ByteBuffer byteBuffer) {

        this.buffer = byteBuffer;
        if (byteBuffer != null) {

            this.position = offset;
            // The int at the table start is a signed distance back to the vtable, so position 100
            // holding 12 puts the vtable at 88.
            int vtableOffset = this.position - this.buffer.getInt(this.position);
            this.vtable = vtableOffset;
            this.vtableSize = this.buffer.getShort(vtableOffset);
            return;
        }
        this.position = 0;
        this.vtable = 0;
        this.vtableSize = 0;
    }

    // Returns 0 when the field lies outside the vtable
    public final int fieldOffset(int index) {
        int initFieldIndex = index;
        // index is a byte offset into the vtable: with vtableSize 8, indexes 4 and 6 are read and
        // index 8 returns 0.
        if (initFieldIndex < this.vtableSize) {

            return this.buffer.getShort(this.vtable + initFieldIndex);
        }
        return 0;
    }
 
       
    public BufferTable() {
        // Creates the shared SharedState instance on the first construction; later constructions
        // leave it in place.
        if (SharedState.instance == null) {
            SharedState.instance = new SharedState();
        }
    }

}
