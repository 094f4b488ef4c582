/*
 * Holds an array of record ids from a RecordStore plus a cursor into it, where -1 means before the
 * first id. rebuild refills the array under the store's lock: filterRecordIds keeps only matching
 * ids, quick-sorts them with the comparator, then resets the cursor. When kept updated, the object
 * registers as a RecordListener and patches the array in place: an added id goes to the front and
 * sortStep moves it, a changed id is removed and re-added, and a deleted id is removed. Each of
 * these adjusts the cursor so it stays on the same id. Comments describe the path taken when
 * RecordStoreException.flag is zero.
 */
package s40.javax.microedition.rms;

class RecordEnumerationImpl implements RecordEnumeration, RecordListener {
   private RecordStore store;
   private RecordFilter filter;
   private RecordComparator comparator;
   private boolean keepUpdated;
   private int index;
   private int[] recordIds;
   private static final int INVALID_INDEX = -1;

   private RecordEnumerationImpl() {
   }

   RecordEnumerationImpl(RecordStore store, RecordFilter filter, RecordComparator comparator, boolean keepUpdated) {
	  int flag = RecordStoreException.flag;
      this.store = store;
      this.filter = filter;
      this.comparator = comparator;
      this.recordIds = new int[0];
      // When keepUpdated is true, setKeepUpdated has already registered the listener and rebuilt,
      // so returning here avoids a second rebuild.
      if(flag == 0) {
    	  this.setKeepUpdated(keepUpdated);
    	  if(keepUpdated) {
    		  return;
    	  }
      }
      this.rebuild();
   }

   public synchronized int numRecords() {
      this.ensureOpen();
      return this.recordIds.length;
   }

   public synchronized byte[] nextRecord() throws NoSuchRecordException, InvalidRecordIdException, RecordStoreException {
      this.ensureOpen();
      return this.store.getRecord(this.nextRecordId());
   }

   public synchronized int nextRecordId() throws NoSuchRecordException {
      int flag = RecordStoreException.flag;
	  this.ensureOpen();
      int index = this.index;
      int limit = this.recordIds.length - 1;
      if(flag == 0) {
	      // Example: with 3 ids and the cursor at -1, successive calls return the ids at 0, 1 and
	      // 2, and the fourth call throws. An empty array throws at once because both values are
	      // -1.
	      if(index == limit) {
	          throw new NoSuchRecordException();
	       }
	      limit = -1;
	      index = this.index;
      }
      if(index == limit) {
         this.index = 0;
         if(flag != 0) {
            ++this.index;
         }
      } else {
         ++this.index;
      }

      return this.recordIds[this.index];
   }

   public synchronized byte[] previousRecord() throws NoSuchRecordException, InvalidRecordIdException, RecordStoreException {
      this.ensureOpen();
      return this.store.getRecord(this.previousRecordId());
   }

   public synchronized int previousRecordId() throws NoSuchRecordException {
      int flag = RecordStoreException.flag;
      this.ensureOpen();
      int index = this.index;
      if(flag == 0) {
	      if(index == 0 || this.recordIds.length == 0) {
	         throw new NoSuchRecordException();
	      }
      }

      // From -1, the state after reset, the cursor jumps to the last id. Example: with 3 ids, the
      // calls return positions 2, 1 and 0, and the next call throws.
      if(index == -1) {
         this.index = this.recordIds.length - 1;
         if(flag != 0) {
            --this.index;
         }
      } else {
         --this.index;
      }

      return this.recordIds[this.index];
   }

   public boolean hasPreviousElement() {
      int flag = RecordStoreException.flag;
      this.ensureOpen();
      boolean shouldFilter = this.store.isOpen();
      if(flag == 0) {
	      if(!shouldFilter) {
	         return false;
	      }
	      // A cursor of -1 on a non-empty array counts as having a previous element, matching the
	      // jump to the end in previousRecordId.
	      shouldFilter = this.recordIds.length != 0 && this.index != 0;
      }
      return shouldFilter;
   }

   public boolean hasNextElement() {
      int flag = RecordStoreException.flag;
      this.ensureOpen();
      if(flag != 0) {
         return (this.recordIds.length & 1) != 0;
      }
      // True when the array is non-empty, the store is open and the cursor is not on the last id.
      // A cursor of -1 counts as having a next element.
      return this.recordIds.length == 0?false:this.store.isOpen() && this.index != this.recordIds.length - 1;
   }

   public void reset() {
      this.ensureOpen();
      this.index = -1;
   }

   public void rebuild() {
      this.ensureOpen();
      // Fetching and filtering happen under store.lock, the same lock the listener callbacks take
      // before they add ids.
      synchronized(this.store.lock) {
         this.filterRecordIds(this.store.getRecordIds());
      }
   }

   public void setKeepUpdated(boolean keepUpdated) {
      int flag = RecordStoreException.flag;
      this.ensureOpen();
      if(flag == 0) {
    	  // An unchanged setting returns early, so repeated true calls never register the listener
    	  // twice.
    	  if(keepUpdated == this.keepUpdated) {
    		  return;
    	  }
    	  this.keepUpdated = keepUpdated;
      }
      if(keepUpdated) {
         this.store.addRecordListener(this);
         // Rebuilds on enabling, because changes made while not listening were not applied to the
         // array.
         this.rebuild();
         if(flag == 0) {
            return;
         }
      }
      this.store.removeRecordListener(this);
   }

   public boolean isKeptUpdated() {
      this.ensureOpen();
      return this.keepUpdated;
   }

   public synchronized void recordAdded(RecordStore store, int recordId) {
      this.ensureOpen();
      synchronized(store.lock) {
         this.addRecordId(recordId);
      }
   }

   public synchronized void recordChanged(RecordStore store, int recordId) {
      int flag = RecordStoreException.flag;
      this.ensureOpen();
      int index = this.indexOf(recordId);
      if(flag == 0) {
	      // An id that is not in the array is ignored. A present id is re-added so the filter and
	      // comparator place it again, and it may drop out if it no longer matches.
	      if(index < 0) {
	         return;
	      }
	      this.removeAt(index);
      }

      synchronized(store.lock) {
         this.addRecordId(recordId);
      }
   }

   public synchronized void recordDeleted(RecordStore recordStore, int recordId) {
	  int flag = RecordStoreException.flag;
      this.ensureOpen();
      int index = this.indexOf(recordId);
      if(flag == 0) {
	      if(index < 0) {
	         return;
	      }
	      this.removeAt(index);
      }
   }

   public synchronized void destroy() {
      int flag = RecordStoreException.flag;
      this.ensureOpen();
      if(flag == 0) {
         // Unregisters only if registered. Clearing store makes every later call, destroy
         // included, throw IllegalStateException.
         if(this.keepUpdated) {
            this.store.removeRecordListener(this);
         }

         this.filter = null;
         this.comparator = null;
         this.recordIds = (int[])null;
      }
      this.store = null;
   }

   private void ensureOpen() {
      if(this.store == null) {
         throw new IllegalStateException();
      }
   }

   private void addRecordId(int recordId) {
	  // indexLimit is the new id's final position and is used to shift the cursor. It is 0 without
	  // a comparator, or set by sortStep. It stays -1 if sorting throws, which leaves the cursor
	  // as it was.
	  int indexLimit = this.comparator == null ? 0 : -1;
	  int flag = RecordStoreException.flag;
      if(flag == 0) {
    	  if(this.filter != null) {
    	      try {
    	         // Ids whose records fail the filter or cannot be read are not added.
    	         if(!this.filter.matches(this.store.getRecord(recordId))) {
    	            return;
    	         }
    	      } catch (RecordStoreException e) {
    	         return;
    	      }
    	   }
      }
      int[] recordIds = new int[this.recordIds.length + 1];
      // The new id goes at position 0 and every existing id shifts right by one.
      recordIds[0] = recordId;
      System.arraycopy(this.recordIds, 0, recordIds, 1, this.recordIds.length);
      this.recordIds = recordIds;
      
      if(flag == 0) {
    	  if(this.comparator != null) {
    	      try {
    	         indexLimit = this.sortStep();
    	      } catch (RecordStoreException e) {
    	         // If a record cannot be read while sorting, a fixed message is printed and the
    	         // cursor is not adjusted.
    	         System.out.println(unscramble(""));
    	      }
    	   }
      }
      
      if(flag == 0) {
	      if(this.index == -1 || indexLimit == -1) {
	         return;
	      }
	      // Example: the cursor is 2 and the new id lands at 1, so the cursor becomes 3 and stays
	      // on the same id.
	      if(indexLimit <= this.index) {
	         ++this.index;
	      }
      } else if(this.index < -1) {
         ++this.index;
      }
      
   }

   // Moves the record id inserted at the front to its sorted place and returns that position.
   private int sortStep() throws RecordStoreException {
      int sortedIndex = 0;
      int nextIndex = 1;
      int flag = RecordStoreException.flag;
      while(sortedIndex < this.recordIds.length - 1) {
         int comparisonResult = this.comparator.compare(this.store.getRecord(this.recordIds[sortedIndex]), this.store.getRecord(this.recordIds[nextIndex]));
         if(flag != 0){
        	 return comparisonResult;
         }
         // Stops at the first neighbour the new record does not follow, giving one insertion pass
         // that relies on the rest being sorted. Example: in [x,a,b,c], where x follows a and b
         // but not c, x ends at index 2 and 2 is returned.
         if(comparisonResult != 1){
             break;
         }

         int swap = this.recordIds[sortedIndex];
         this.recordIds[sortedIndex] = this.recordIds[nextIndex];
         this.recordIds[nextIndex] = swap;
         ++sortedIndex;
         ++nextIndex;
         if(flag != 0){
        	 return sortedIndex;
         }
      }

      return sortedIndex;
   }

   private int indexOf(int recordId) {
      int flag = RecordStoreException.flag;
      
      // Searches from the end and returns the position of the last match, or -1 if there is none.
      int i = this.recordIds.length - 1;
      while(i >= 0) {
    	 int id = this.recordIds[i];
    	 if(flag != 0){
    		 return id;
    	 }
    	 if(id == recordId){
            return i;
    	 }
         --i;
      }

      return -1;
   }

   private void removeAt(int index) {
      int flag = RecordStoreException.flag;
	  // The caller passes an index found by indexOf, so the array is non-empty here.
	  int[] recordIds = new int[this.recordIds.length - 1];
	  
      if(flag == 0) {
	      // An index at or past the end drops the last id. Otherwise the ids after index shift
	      // left by one.
	      if(index >= this.recordIds.length) {
	          System.arraycopy(this.recordIds, 0, recordIds, 0, this.recordIds.length - 1);
	       } else {
	          System.arraycopy(this.recordIds, 0, recordIds, 0, index);
	          System.arraycopy(this.recordIds, index + 1, recordIds, index, this.recordIds.length - index - 1);
	       }
      }
      
      if(flag != 0) {
		  System.arraycopy(this.recordIds, 0, recordIds, 0, this.recordIds.length - 1);
	  }
	   
      this.recordIds = recordIds;

      int indexLimit = -1;
      if(flag == 0) {
    	  // Removing an id before the cursor moves the cursor back one so it stays on the same id.
    	  if(this.index != indexLimit && index < this.index) {
   	         --this.index;
   	         return;
    	  }
    	  indexLimit = this.recordIds.length;
      }
      
      // If the cursor was on the removed last id, it steps back to the new end. Example: 4 ids,
      // cursor 1, remove 1 leaves the cursor at 1, now on the id that was at 2.
      if(this.index == indexLimit) {
         --this.index;
      }
   }

   private void filterRecordIds(int[] filteredRecordIds) {
      int flag = RecordStoreException.flag;
	  int keptRecords = 0;
      // Without a filter, the store's array is used as is. With one, matching ids are compacted to
      // the front of the argument array, overwriting it, then copied into an array of exactly that
      // size. Unreadable records are dropped. Example: [4,7,9] with only 7 matching gives [7].
      if(flag == 0 && this.filter == null) {
         this.recordIds = filteredRecordIds;
      } else {
         for(int i = 0; i < filteredRecordIds.length; ++i) {
            if(flag != 0) {
               break;
            }
            try {
               if(this.filter.matches(this.store.getRecord(filteredRecordIds[i]))) {
                  if(keptRecords != i) {
                     filteredRecordIds[keptRecords] = filteredRecordIds[i];
                  }

                  ++keptRecords;
               }
            } catch (RecordStoreException e) {
               // records that cannot be read are left out
            }
         }

         this.recordIds = new int[keptRecords];
         System.arraycopy(filteredRecordIds, 0, this.recordIds, 0, keptRecords);
      }
      
      if(flag == 0) {
	      if(this.comparator != null) {
	          try {
	             // On a read failure, a fixed message is printed and the partial order reached so
	             // far is kept.
	             this.quickSort(this.recordIds, 0, this.recordIds.length - 1, this.comparator);
	          } catch (RecordStoreException e) {
	             System.out.println(unscramble(""));
	          }
	       }
      }
      // The cursor goes back before the first id, since old positions do not match the new array.
      this.reset();
   }

   private void quickSort(int[] recordIds, int lowIndex, int highIndex, RecordComparator recordComparator) throws RecordStoreException {
      int flag = RecordStoreException.flag;
      
	  int lowI = lowIndex;
	  int highI = highIndex;
	  int pivotIndex = highIndex;
	  int divisor = lowIndex;
      if(flag == 0) {
	      if(lowIndex >= highIndex) {
	          return;
	      }
	      // The pivot is the middle element: for low 2 and high 7 it is index (2+7)/2 = 4.
	      pivotIndex = highIndex + lowIndex;
	      divisor = 2;
      }
      
      int pivot = recordIds[pivotIndex / divisor];
      byte[] pivotRecord = this.store.getRecord(pivot);
      
      while(lowI <= highI) {
         // The scans stop at the range bounds. Ids whose records equal the pivot may be swapped to
         // either side. Each comparison reads both records from the store again.
         while(lowI < highIndex && recordComparator.compare(this.store.getRecord(recordIds[lowI]), pivotRecord) == -1) {
            ++lowI;
         }

         while(highI > lowIndex && recordComparator.compare(this.store.getRecord(recordIds[highI]), pivotRecord) == 1) {
            --highI;
         }

         if(lowI <= highI) {
            int swap = recordIds[lowI];
            recordIds[lowI] = recordIds[highI];
            recordIds[highI] = swap;
            ++lowI;
            --highI;
         }
      }

      if(lowIndex < highI) {
         this.quickSort(recordIds, lowIndex, highI, recordComparator);
      }

      if(lowI < highIndex) {
         this.quickSort(recordIds, lowI, highIndex, recordComparator);
      }
      
   }
   
   // Reverses the XOR string obfuscation; the key repeats every five characters.
   private static String unscramble(String scrambled) {
      char[] chars = scrambled.toCharArray();
      int n = 0;

      while(n < chars.length) {
         int key;
         switch(n % 5) {
            case 0:
               key = 66;
               break;
            case 1:
               key = 30;
               break;
            case 2:
               key = 18;
               break;
            case 3:
               key = 60;
               break;
            default:
               key = 91;
               break;
         }
         chars[n] = (char)(chars[n] ^ key);
         ++n;
      }

      return new String(chars);
   }
}
