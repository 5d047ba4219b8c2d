/*
 * Holds the user's language, streaming and sound choices and persists them in one RMS record. A
 * new instance starts with defaults; load replaces them with the stored record if one exists, and
 * save deletes the store and writes a fresh record. Both methods handle the fields in the same
 * fixed order, and any storage error is swallowed.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * User settings are kept as one record in the RMS store AppConfig.settingsPrefix, written as an
 * int language followed by the streamingEnabled and soundOn booleans.
 */
public final class Settings {
   
   // Fields
   public int     language;
   public boolean streamingEnabled;
   public boolean soundOn;

   public Settings() {
      setDefaults();
   }

   /**
    * Copy constructor: defaults are set first, then every field is overwritten from details.
    */
   public Settings(final Settings details) {
      this();
      copyFrom(details);
   }

   public final void copyFrom(final Settings details) {
      this.language = details.language;
      this.streamingEnabled = details.streamingEnabled;
      this.soundOn = details.soundOn;
   }
   
   /**
    * If the store is missing or the record cannot be read, the exception is swallowed and the
    * current field values stay.
    */
   public final void load() {
      
      try {
         final RecordStore recordStore = RecordStore.openRecordStore(AppConfig.settingsPrefix, false);
         if (null != recordStore) {
            
            try {
               final RecordEnumeration enumeration = recordStore.enumerateRecords(null, null, false);
               
               if (enumeration.hasNextElement()) {
                  final byte[]               byteData = enumeration.nextRecord();
                  final ByteArrayInputStream bais     = new ByteArrayInputStream(byteData);
                  final DataInputStream      dis      = new DataInputStream(bais);
                  
                  // The order must match save: a 4-byte int followed by two 1-byte booleans, 6
                  // bytes in all.
                  this.language = dis.readInt();
                  this.streamingEnabled = dis.readBoolean();
                  this.soundOn = dis.readBoolean();
                  
                  dis.close();
                  bais.close();
               }
            } finally {
               recordStore.closeRecordStore();
            }
         }
      }
      catch (Exception e) {}
   }

   public final void save() {
      
      // The old store is deleted so that the new one holds a single record, the one load reads
      // first.
      try { RecordStore.deleteRecordStore(AppConfig.settingsPrefix); } catch (Exception e) {}
      
      try {
         final RecordStore recordStore = RecordStore.openRecordStore(AppConfig.settingsPrefix, true);
         if (null != recordStore) {
            
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            final DataOutputStream dos = new DataOutputStream(bos);
            
            dos.writeInt(this.language);
            dos.writeBoolean(this.streamingEnabled);
            dos.writeBoolean(this.soundOn);
            
            dos.close();

            // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
            // written bytes.
            bos.close();
            final byte[] byteData = bos.toByteArray();
            
            try {
               recordStore.addRecord(byteData, 0, byteData.length);
            } finally {
               recordStore.closeRecordStore();
            }
         }
      }
      catch (Exception e) {}         
   }
   
   /**
    * Changes no Settings instance; it only reloads the string table through AppConfig.
    */
   public static final void reset() {
      
      AppConfig.loadStrings();
   }
   
   /**
    * Defaults are language 0, with streaming and sound both on.
    */
   private final void setDefaults() {

      this.language = 0;
      this.streamingEnabled = true;
      this.soundOn = true;
   }
}
