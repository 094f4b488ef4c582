/*
 * Reads and writes one block of the record store file. Each block is a 16-byte header holding four
 * ints (previous, next, size, length), followed by the data bytes. load fills the fields from the
 * header at an address, and save writes the fields back. readData and writeData move length bytes
 * starting at address + 16. Every method seeks before it touches RecordStore's file, so the file
 * position left by an earlier call does not matter.
 */
package s40.javax.microedition.rms;

import java.io.IOException;

class RecordBlock {
   private static final int PREV_OFFSET = 0;
   private static final int NEXT_OFFSET = 4;
   private static final int SIZE_OFFSET = 8;
   private static final int LENGTH_OFFSET = 12;
   /**
    * Example: a block at address 100 has its header at 100 to 115 and its data from 116.
    */
   private static final int DATA_OFFSET = 16;
   int address;
   int previous;
   int next;
   int size;
   int length;
   private final RecordStore store;

   RecordBlock(RecordStore store) {
      this.store = store;
   }

   /**
    * Reads the header at once, so the fields match the file at that address. An IOException
    * propagates to the caller.
    */
   RecordBlock(RecordStore store, int address) throws IOException {
      this.store = store;
      this.load(address);
   }

   RecordBlock(RecordStore store, int address, int previous, int next, int size, int length) {
      this.store = store;
      this.address = address;
      this.previous = previous;
      this.next = next;
      this.size = size;
      this.length = length;
   }

   void load(int address) throws IOException {
      this.address = address;
      RecordStore.getFile(this.store).seek(this.address);
      RecordStore.getFile(this.store).read(RecordStore.getHeaderBuffer(), 0, 16);
      this.previous = RecordStore.getInt(RecordStore.getHeaderBuffer(), 0);
      this.next = RecordStore.getInt(RecordStore.getHeaderBuffer(), 4);
      this.size = RecordStore.getInt(RecordStore.getHeaderBuffer(), 8);
      this.length = RecordStore.getInt(RecordStore.getHeaderBuffer(), 12);
   }

   void save() throws IOException {
      RecordStore.putInt(this.previous, RecordStore.getHeaderBuffer(), 0);
      RecordStore.putInt(this.next, RecordStore.getHeaderBuffer(), 4);
      RecordStore.putInt(this.size, RecordStore.getHeaderBuffer(), 8);
      RecordStore.putInt(this.length, RecordStore.getHeaderBuffer(), 12);
      RecordStore.getFile(this.store).seek(this.address);
      RecordStore.getFile(this.store).write(RecordStore.getHeaderBuffer(), 0, 16);
   }

   int readData(byte[] data, int offset) throws IOException {
      RecordStore.getFile(this.store).seek(this.address + 16);
      // Returns the byte count from read. data must have room for length bytes past offset.
      return RecordStore.getFile(this.store).read(data, offset, this.length);
   }

   void writeData(byte[] data, int offset) throws IOException {
      RecordStore.getFile(this.store).seek(this.address + 16);
      // Writes exactly length bytes, so length must be set before the call.
      RecordStore.getFile(this.store).write(data, offset, this.length);
   }

}
