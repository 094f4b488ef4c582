/*
 * Caches RecordBlocks in a fixed-size array, with the slot chosen by address modulo the array
 * length. Each slot holds at most one block, and a later put to the same slot replaces it. put
 * picks the slot from the block's previous field. get and remove compare that field with the given
 * address before they return or clear an entry.
 */
package s40.javax.microedition.rms;

class RecordCache {
   private RecordBlock[] buckets;
   private final RecordStore store;

   RecordCache(RecordStore store, int size) {
      this.store = store;
      this.buckets = new RecordBlock[size];
   }

   RecordBlock get(int address) {
	  int flag = RecordStoreException.flag;  
      // Example: with 16 slots, address 35 maps to slot 3. A block stored there under address 19
      // is not returned, so the result is null.
      int index = address % this.buckets.length;
      RecordBlock block = this.buckets[index];
      if(flag == 0) {
	      if(this.buckets[index] != null && this.buckets[index].previous != address) {
	         block = null;
	      }
      }
      return block;
   }

   void put(RecordBlock block) {
      int index = block.previous % this.buckets.length;
      this.buckets[index] = block;
   }

   void remove(int address) {
	  int flag = RecordStoreException.flag; 
      int index = address;
      if(flag ==  0) {
    	  // Addresses of zero or less, and empty slots, leave the cache unchanged.
    	  if(address <= 0){
    		  return;
    	  }
    	  index = address % this.buckets.length;
    	  if(this.buckets[index] == null) {
    		  return;
    	  }
      }
      
      if(this.buckets[index].previous != address) {
         return;
      }
      
      this.buckets[index] = null;
   }
}
