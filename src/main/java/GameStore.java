/*
 * Keeps game values in a MIDP record store as a fixed table of 22 records, each addressed by its
 * record ID. initStore must run first: on an empty store it adds records 1–8 and 18–22 as UTF
 * strings holding "0", and records 9–17 as a single zero byte, so later setRecord calls find their
 * IDs. Each public method opens the store by name, reads or overwrites its records through the
 * shared store field, and closes it. writeUtf and readUtf act only on that field, so they must run
 * between an open and its close. Numbers are stored as decimal text and parsed back; loaders
 * return -1 when anything fails.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class GameStore {

	// Record store opened by the most recent call.
	static RecordStore store;
	
	/**
	 * addRecord hands out IDs in call order, so in a newly created store these adds yield IDs 1 to
	 * 22 in the order shown. The number passed with each add is not used. Each writeBytes call
	 * opens and closes the store on its own, inside the open made here. Any exception is swallowed
	 * and can leave a partial table.
	 */
	public static void initStore(String recordStoreName) {
		try{
			// One zero byte, reused as the starting content of records 9 to 17.
			byte[] bytesArr = new byte[1];
			bytesArr[0] = 0;
			store = RecordStore.openRecordStore(recordStoreName,true);
			
			// Only a store with no records is seeded; a store holding any record, even an
			// incomplete table, is left as it is.
			if(store.getNumRecords()<=0){
				writeUtf("0", 1, true);
				writeUtf("0", 2, true);
				writeUtf("0", 3, true);
				writeUtf("0", 4, true);
				writeUtf("0", 5, true);
				writeUtf("0", 6, true);
				writeUtf("0", 7, true);
				writeUtf("0", 8, true);
				writeBytes(bytesArr,recordStoreName,9,true);
				writeBytes(bytesArr,recordStoreName,10,true);
				writeBytes(bytesArr,recordStoreName,11,true);
				writeBytes(bytesArr,recordStoreName,12,true);
				writeBytes(bytesArr,recordStoreName,13,true);
				writeBytes(bytesArr,recordStoreName,14,true);
				writeBytes(bytesArr,recordStoreName,15,true);
				writeBytes(bytesArr,recordStoreName,16,true);
				writeBytes(bytesArr,recordStoreName,17,true);
				writeUtf("0", 18, true);
				writeUtf("0", 19, true);
				writeUtf("0", 20, true);
				writeUtf("0", 21, true);
				writeUtf("0", 22, true);
			}
			store.closeRecordStore();
		}catch (Exception e) {
			
		}
	}
	
	/**
	 * Overwrites record 1 with the decimal text of record1. If initStore has not created record 1,
	 * setRecord fails inside writeUtf and nothing is saved.
	 */
	public static void saveRecord1( String recordStoreName,int record1 ){
		try{
			store = RecordStore.openRecordStore(recordStoreName,true);
			writeUtf(String.valueOf( record1 ), 1,false);
			store.closeRecordStore();
		}catch (Exception e) {
			
		}
	}
	
	/**
	 * Opening with create=true makes an empty store if none exists, and that store yields -1. An
	 * unreadable record also gives -1: readUtf returns "", parseInt("") throws, and the catch
	 * leaves -1. The store is already closed before parsing, so that path does not leave it open.
	 */
	public static int loadRecord1( String recordStoreName ){
		int record1 = -1;
		try{
			store = RecordStore.openRecordStore(recordStoreName	,true);
			if (store.getNumRecords()>0) {
				String value = readUtf(1);
				store.closeRecordStore();
				record1 = Integer.parseInt(value);
			}else
			{
				record1=-1;
				store.closeRecordStore();
			}
		}
		catch (Exception e) {
			
		}
		return record1;
	}
	
	/**
	 * Keeps record 3 at the highest value seen. With 120 stored, 90 writes nothing and 150 writes
	 * "150". If record 3 can't be read or parsed, parseInt throws and nothing is written. The
	 * finally closes the store on every path after the open.
	 */
	public static void saveRecord3IfHigher(String recordStoreName, int record3) {
		try {
			store = RecordStore.openRecordStore(recordStoreName, true);
			try {
				int existing = Integer.parseInt(readUtf(3));
				if (record3 > existing) {
					writeUtf(String.valueOf(record3), 3, false);
				}
			} finally {
				store.closeRecordStore();
			}
		} catch (Exception e) {
		}
	}
	
	public static int loadRecord3( String recordStoreName ){
		int record3 = -1;
		try{
			
			store = RecordStore.openRecordStore( recordStoreName, true);
			if (store.getNumRecords() >= 1) {
				String value = readUtf(3);
				store.closeRecordStore();
				record3 = Integer.parseInt(value);
			}else
			{
				record3=-1;
				store.closeRecordStore();
			}
		}
		catch (Exception e) {
			
		}
		return record3;
	}
	
	/**
	 * Only open or close failures reach this stack trace, because writeUtf catches its own errors.
	 */
	public static void saveRecord4(String recordStoreName,int record4){
		try{
			
			store = RecordStore.openRecordStore( recordStoreName, true);
			writeUtf(String.valueOf( record4 ),4,false );
			store.closeRecordStore();
		}catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	
	public static int loadRecord4( String recordStoreName ){
		int record4 = -1;
		try{
			store = RecordStore.openRecordStore( recordStoreName, true);
			if (store.getNumRecords() > 0) {
				String value = readUtf(4);
				store.closeRecordStore();
				record4 = Integer.parseInt(value);
			}
			else
			{
				record4=-1;
				store.closeRecordStore();
			}
		}
		catch (Exception e) {
			
		}
		return record4;
	}
	
	/**
	 * Writes records 5, 6 and 7 under one open. A failing write is swallowed inside writeUtf, and
	 * the later writes still run.
	 */
	public static void saveRecords5To7(String recordStoreName, int record5, int record6, int record7) {
		try {
			store = RecordStore.openRecordStore(recordStoreName, true);
			writeUtf(String.valueOf(record5), 5, false);
			writeUtf(String.valueOf(record6), 6, false);
			writeUtf(String.valueOf(record7), 7, false);
			store.closeRecordStore();
		}catch (Exception e) {
			
		}
	}
	
	public static int loadRecord5( String recordStoreName ){
		int record5 = -1;
		try{
			store = RecordStore.openRecordStore(recordStoreName, true);
			if(store.getNumRecords()>0){
				String value = readUtf(5);
				store.closeRecordStore();
				record5 = Integer.parseInt(value);
			}else
			{
				record5 = -1;
				store.closeRecordStore();
			}
		}
		catch (Exception e) {
		}
		return record5;
	}
	
	public static void saveRecord20(String recordStoreName, int position) {
		try {
			store = RecordStore.openRecordStore(recordStoreName, true);
			writeUtf(String.valueOf(position), 20, false);
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}

	public static void saveRecord22(String recordStoreName, int saveFlag) {
		try {
			store = RecordStore.openRecordStore(recordStoreName,true);
			writeUtf(String.valueOf(saveFlag),22,false);
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}

	public static void saveRecord21(String recordStoreName, int idleTimer) {
		try {
			store = RecordStore.openRecordStore(recordStoreName,true);
			writeUtf(String.valueOf(idleTimer), 21, false);
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}
	public static int loadRecord21 (String recordStoreName){
			int idleTimer= -1 ;
		try{
			store = RecordStore.openRecordStore(recordStoreName, true);
			if (store.getNumRecords()>=1) {
				String value = readUtf(21);
				store.closeRecordStore();
				idleTimer = Integer.parseInt(value);
			}else
			{
				idleTimer=-1;
				store.closeRecordStore();
			}
			
		}
		catch (Exception e) {
			
		}
		return idleTimer;
	}
	public static int loadRecord20 ( String recordStoreName ){
		int position= -1 ;
	try{
		store = RecordStore.openRecordStore(recordStoreName, true);
		if (store.getNumRecords()>=1) {
			String value = readUtf(20);
			store.closeRecordStore();
			position = Integer.parseInt(value);
		}else
		{
			position=-1;
			store.closeRecordStore();
		}
		
	}
	catch (Exception e) {
		
	}
	return position;
}
	public static int loadRecord6 ( String recordStoreName ){
		int record6= -1 ;
		try{
			store = RecordStore.openRecordStore(recordStoreName, true);
			if (store.getNumRecords()>0) {
				String value = readUtf(6);
				store.closeRecordStore();
				record6 = Integer.parseInt(value);
			}else
			{
				record6=-1;
				store.closeRecordStore();
			}
		}
		catch (Exception e) {
			
		}
		return record6;
	}
	
	public static int loadRecord7( String recordStoreName ){
		int record7 = -1;
		try{
			store = RecordStore.openRecordStore(recordStoreName, true);
			if(store.getNumRecords()>0){
				String value = readUtf(7);
				store.closeRecordStore();
				record7 = Integer.parseInt(value);
			}else
			{
				record7=-1;
				store.closeRecordStore();
			}
		}
		catch (Exception e) {
		}
		return record7;
	}
	
	/**
	 * writeUTF emits a two-byte big-endian length followed by modified UTF-8, so "0" becomes three
	 * bytes and "150" five. With newRecord true, the record argument is ignored and addRecord
	 * appends the data under the next ID. Otherwise that existing record is replaced.
	 */
	static void writeUtf(String utf8string, int record,boolean newRecord ){
		try {
			ByteArrayOutputStream bin = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(bin);
			dout.writeUTF(utf8string);
			dout.flush();
			byte[] data = bin.toByteArray();
			if(newRecord){
				store.addRecord(data, 0, data.length);
			}else{
				store.setRecord(record, data, 0, data.length);
			}
			
			dout.flush();
			dout.close();
			bin.close();
		} catch (Exception e) {
			
		}
	}
		
	/**
	 * Returns "" on any failure, such as a missing ID or a record too short for its two-byte
	 * length prefix. A one-byte record seeded by initStore fails this way. Callers then fail in
	 * parseInt and fall back to -1.
	 */
	private static String readUtf(int record) {
		String utfstring = "";
		try {
			
			store.getRecordSize(record);
			byte[] data = store.getRecord(record);
			ByteArrayInputStream bin = new ByteArrayInputStream(data);
				DataInputStream din = new DataInputStream(bin);
			utfstring = din.readUTF();
			din.close();
			bin.close();
		} catch (Exception e) {
			utfstring = "";
		}
		return utfstring;
	}
	
	
	/**
	 * Does its own open and close, so it needs no prior open. With add true, the record argument
	 * is ignored. The finally closes the store whether or not the write succeeds.
	 */
	public static void writeBytes(byte[] bytes,String recordStoreName, int record, boolean add){
		try
		{
			store=RecordStore.openRecordStore(recordStoreName,true);
			try {
				if(add){
					store.addRecord(bytes, 0, bytes.length);
				}else{
					store.setRecord(record, bytes, 0, bytes.length);
				}
			} finally {
				store.closeRecordStore();
			}
		}
		catch (Exception e) {
			
		}
	}
	/**
	 * Opens with create=false, so a store that does not exist gives null instead of a new empty
	 * store. A missing record or any other failure also gives null.
	 */
	public static byte[] readBytes(String recordStoreName, int record){
		byte[] bytes = null;
		try
		{
			store=RecordStore.openRecordStore(recordStoreName,false);
			try {
				bytes = new byte[store.getRecordSize(record)];
				bytes = store.getRecord(record);
			} finally {
				store.closeRecordStore();
			}
		}
		catch (Exception e) {
			
		}
		return bytes;
	}

	public static void saveRecord8(String recordStoreName, int specialMode) {
		try {
			store = RecordStore.openRecordStore(recordStoreName, true);
			writeUtf(String.valueOf(specialMode), 8, false);
			store.closeRecordStore();
		} catch (Exception e) {
			
		}
	}
	
	public static int loadRecord8( String recordStoreName ){
		int specialMode = -1;
		try{
			
			store = RecordStore.openRecordStore( recordStoreName, true);
			if (store.getNumRecords() >= 1) {
				String value = readUtf(8);
				store.closeRecordStore();
				specialMode = Integer.parseInt(value);
			}else
			{
				specialMode=-1;
				store.closeRecordStore();
			}
		}
		catch (Exception e) {
			
		}
		return specialMode;
	}
	
	public static void saveRecord18(String recordStoreName,int record18){
		try{
			store = RecordStore.openRecordStore(recordStoreName	, true);
			writeUtf(String.valueOf(record18), 18, false);
			store.closeRecordStore();
		}
		catch (Exception e) {
			
		}
	}
	
	public static int loadRecord18(String recordStoreName){
		int record18 = -1;
		try{
			store = RecordStore.openRecordStore(recordStoreName	,true);
			if (store.getNumRecords()>0) {
				String value = readUtf(18);
				store.closeRecordStore();
				record18 = Integer.parseInt(value);
			}else
			{
				record18=-1;
				store.closeRecordStore();
			}
		}
		catch (Exception e) {
			
		}
	    return record18;
	    
	}
	
	public static void saveRecord19(String recordStoreName,int record19){
		try{
			store = RecordStore.openRecordStore(recordStoreName	, true);
		    writeUtf(String.valueOf(record19), 19, false);
			store.closeRecordStore();
		}
		catch (Exception e) {
			
		}
	}
	
	public static int loadRecord19(String recordStoreName){
		int record19 = -1;
		try{
			store = RecordStore.openRecordStore(recordStoreName	,true);
			if (store.getNumRecords()>0) {
				String value = readUtf(19);
				store.closeRecordStore();
				record19 = Integer.parseInt(value);
			}else
			{
				record19=-1;
				store.closeRecordStore();
			}
		}
		catch (Exception e) {
			
		}
	    return record19;
	    
	}
	
	
	/**
	 * Packs the first length shorts big-endian, two bytes each, so length 3 gives six bytes, and
	 * overwrites an existing record. If length exceeds shorts.length, the loop throws before
	 * setRecord and nothing is written.
	 */
	public static void saveShorts(String recordStoreName,short []shorts, int length, int record){
		try {
			store = RecordStore.openRecordStore(recordStoreName, true);
			ByteArrayOutputStream bin=new ByteArrayOutputStream();
			DataOutputStream dout=new DataOutputStream(bin);
			for(int i=0;i<length;i++)
			{
				dout.writeShort(shorts[i]);
			}
			byte[] bytes=bin.toByteArray();
			try {
				store.setRecord(record, bytes, 0, bytes.length);
			} finally {
				store.closeRecordStore();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Returns a three-element, zero-filled array with up to its first length entries read from the
	 * record. A length above 3 stops at the array's end. A short record stops where its bytes run
	 * out: for a seeded one-byte record, the first readShort fails and {0,0,0} comes back.
	 */
	public static short[] loadShorts(String recordStoreName, int length,int record){
		short[] shorts = {0,0,0};
		try {
			store = RecordStore.openRecordStore(recordStoreName, true);
			try {
				byte[] bytes = store.getRecord(record);
				ByteArrayInputStream bin = new ByteArrayInputStream(bytes);
				DataInputStream din = new DataInputStream(bin);
				for(int i=0;i<length;i++)
				{
				shorts[i] = din.readShort();
				}
				din.close();
				bin.close();
			} finally {
				store.closeRecordStore();
			}
		} catch (Exception e) {
		}
		return shorts;
	}
}
