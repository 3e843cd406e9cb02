/*
 * Stores business cards and designation names in a local SQLite database with two tables, card and
 * designation. SQLiteOpenHelper calls onCreate the first time the database is opened; it creates
 * both tables and seeds two designations. onUpgrade runs when DATABASE_VERSION rises. The writers
 * open the database, insert and close it. The readers use SELECT * and map columns by position, so
 * the column order in onCreate and the indexes in the two card readers must change together. Cards
 * pass in and out as BusinessCardReader objects, designations as Designation objects.
 */
package com.dorlera.bcr;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler  extends SQLiteOpenHelper{
// All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;
 
    // Database Name
    private static final String DATABASE_NAME = "dbBusinessCardReader";
 
    // Contacts table name
    private static final String TABLE_CONTACTS = "card";   
    private static final String TABLE_DESIGNATION = "designation";
 // Contacts Table Columns names
    private static final String KEY_Id = "id";
    /**
     * Key column of the designation table; it is separate from KEY_Id, which is the key of the
     * card table.
     */
    private static final String KEY_DESIGNATIONId = "designation_id";
    private static final String KEY_FirstName = "firstName";
    private static final String KEY_LastName = "lastName";
    private static final String KEY_CompanyName = "companyName";
    private static final String KEY_Designation = "designation";
    /**
     * Holds the designation text in the designation table. KEY_Designation is the card's own
     * designation column, and no key links the two.
     */
    private static final String KEY_Name = "designation_name";
    private static final String KEY_Website = "website";
    private static final String KEY_Email = "email";
    private static final String KEY_Phone = "phone";
    private static final String KEY_Mobile = "mobile";
    private static final String KEY_Fax = "fax";
    private static final String KEY_Address = "address";
    private static final String KEY_City = "city";
    private static final String KEY_State = "state";
    private static final String KEY_Country = "country";
    private static final String KEY_Pincode = "pincode";
    /**
     * The photo column holds raw bytes as a BLOB and is read back with getBlob at index 15.
     */
    private static final String KEY_Photo = "image";
    
 
    /**
     * Opening is lazy: the database file is created or upgraded on the first getWritableDatabase
     * call, not in this constructor.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
 
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
    	Log.w("db", "Come.");
        // The column order here fixes the positions the readers use: id 0, firstName 1, lastName
        // 2, companyName 3, designation 4, and so on through pincode 14 and image 15.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CONTACTS + "("
        		+ KEY_Id + " INTEGER PRIMARY KEY," 
                + KEY_FirstName + " TEXT,"
                + KEY_LastName + " TEXT,"
                + KEY_CompanyName + " TEXT,"
                + KEY_Designation + " TEXT,"
                + KEY_Website + " TEXT,"
                + KEY_Email + " TEXT,"
                + KEY_Phone + " TEXT,"
                + KEY_Mobile + " TEXT,"
                + KEY_Fax + " TEXT,"
                + KEY_Address + " TEXT,"
                + KEY_City + " TEXT,"
                + KEY_State + " TEXT,"
                + KEY_Country + " TEXT,"
                + KEY_Pincode + " TEXT,"
                + " "+KEY_Photo + " BLOB)";
        
        // An INTEGER PRIMARY KEY aliases SQLite's rowid, so an insert that leaves it out gets the
        // next id automatically.
        String CREATE_DESIGNATION_TABLE = "CREATE TABLE " + TABLE_DESIGNATION + "("
        		+ KEY_DESIGNATIONId + " INTEGER PRIMARY KEY," 
                + KEY_Name + " TEXT)";
        
        // Both tables must exist before the seeding below inserts into designation.
        db.execSQL(CREATE_CONTACTS_TABLE);
        db.execSQL(CREATE_DESIGNATION_TABLE);
        
        
        // Each Designation is built with id k+1, but only its name goes into the row, so the
        // stored ids come from SQLite. In a fresh table, Manager gets 1 and Business Development
        // Officer gets 2.
        String[] designationList = new String[] {"Manager","Business Development Officer"};
		for (int k=0; k < designationList.length; k++){
			Designation d = new Designation(k+1, designationList[k]);
				ContentValues values = new ContentValues();
				String name = d.getName();
				values.put(KEY_Name, name);
				db.insert(TABLE_DESIGNATION, null, values);
		}
    }
 
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
        // An upgrade discards every saved card and designation; onCreate then rebuilds both tables
        // and reseeds the two designations.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DESIGNATION);
        // Create tables again
        onCreate(db);
    }
    // Adding new Businesscard
    void add(BusinessCardReader businessCardReader) {
        // getWritableDatabase may run onCreate or onUpgrade first if the database is new or
        // outdated.
        SQLiteDatabase db = this.getWritableDatabase();
 
        // No id is put, so SQLite assigns one and the object's own id is not stored.
        ContentValues values = new ContentValues();        
        values.put(KEY_FirstName, businessCardReader.getFirstName()); 
        values.put(KEY_LastName, businessCardReader.getLastName()); 
        values.put(KEY_CompanyName, businessCardReader.getCompanyName()); 
        values.put(KEY_Designation, businessCardReader.getDesignation()); 
        values.put(KEY_Website, businessCardReader.getWebsite()); 
        values.put(KEY_Email, businessCardReader.getEmail()); 
        values.put(KEY_Phone, businessCardReader.getPhone()); 
        values.put(KEY_Mobile, businessCardReader.getMobile()); 
        values.put(KEY_Fax, businessCardReader.getFax()); 
        values.put(KEY_Address, businessCardReader.getAddress()); 
        values.put(KEY_City, businessCardReader.getCity()); 
        values.put(KEY_State, businessCardReader.getState()); 
        values.put(KEY_Country, businessCardReader.getCountry()); 
        values.put(KEY_Pincode, businessCardReader.getPincode()); 
        
        values.put(KEY_Photo, businessCardReader.getImage()); 
 
        // Inserting Row
        db.insert(TABLE_CONTACTS, null, values);
        // The connection is closed right after the insert; the next getWritableDatabase call opens
        // it again.
        db.close(); // Closing database connection
    }
    void addDesignation(Designation designation) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();   
        // Only the name is written; the row id is left to SQLite.
        values.put(KEY_Name, designation.getName()); 
 
        // Inserting Row
        db.insert(TABLE_DESIGNATION, null, values);
        db.close(); // Closing database connection
    }
    
    public List<Designation> getAllDesignationContacts() {
        List<Designation> designationList = new ArrayList<Designation>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_DESIGNATION;
 
        // Reads through the writable handle; only the cursor is closed afterwards.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
            	Designation designation = new Designation();
            	// Index 1 is designation_name. The id at index 0 is not copied, so the returned
            	// designations carry names only.
            	designation.setName(cursor.getString(1));
            	
            	// Adding designation to list
            	designationList.add(designation);
            } while (cursor.moveToNext());
        }
        cursor.close();
  		// An empty table gives an empty list, because moveToFirst returns false and the loop never
  		// runs.
  		return designationList;
    }
    public ArrayList<BusinessCardReader> getAllContacts() {
        ArrayList<BusinessCardReader> contactList = new ArrayList<BusinessCardReader>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CONTACTS;
 
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
            	BusinessCardReader businessCardReader = new BusinessCardReader();
                // The id is read as text and parsed back to an int. Column 0 is the rowid alias,
                // so it is never null.
                businessCardReader.setId(Integer.parseInt(cursor.getString(0)));
            	businessCardReader.setFirstName(cursor.getString(1));
            	businessCardReader.setLastName(cursor.getString(2));
            	businessCardReader.setCompanyName(cursor.getString(3));
            	businessCardReader.setDesignation(cursor.getString(4));
            	businessCardReader.setWebsite(cursor.getString(5));
            	businessCardReader.setEmail(cursor.getString(6));
            	businessCardReader.setPhone(cursor.getString(7));
            	businessCardReader.setMobile(cursor.getString(8));
            	businessCardReader.setFax(cursor.getString(9));
            	businessCardReader.setAddress(cursor.getString(10));
            	businessCardReader.setCity(cursor.getString(11));
            	businessCardReader.setState(cursor.getString(12));
            	businessCardReader.setCountry(cursor.getString(13));
            	businessCardReader.setPincode(cursor.getString(14));
            	// Index 15 is the image BLOB, read as bytes rather than as text.
            	businessCardReader.setImage(cursor.getBlob(15));
            	// Adding Businesscard to list
            	contactList.add(businessCardReader);
            } while (cursor.moveToNext());
        }
        cursor.close();
  		return contactList;
    }
    
	/**
	 * Returns every card when strVal is empty. Otherwise it returns the cards whose strKey column
	 * starts with strVal, sorted by that column. For example, strKey "city" and strVal "Lon" give
	 * WHERE city like ? ORDER BY city ASC with the argument "Lon%", which matches "London";
	 * SQLite's LIKE ignores ASCII case by default, so "lon" matches as well. strKey must be one of
	 * the card column names, since it is written into the SQL text.
	 */
	public ArrayList<BusinessCardReader> getAllContactsBySearch(String strKey,String strVal) {
		ArrayList<BusinessCardReader> contactList = new ArrayList<BusinessCardReader>();
		// Select All Query
		String selectQuery = "";
		String[] selectionArgs = null;
        selectQuery = "SELECT  * FROM " + TABLE_CONTACTS;
        // A null strVal is not equal to "", so it takes this branch and searches for values
        // starting with "null".
        if (!"".equals(strVal)) {
        	// search value is bound as an argument; strKey is a column name
        	selectQuery += " WHERE " + strKey + " like ? ORDER BY " + strKey + " ASC";
        	selectionArgs = new String[] {strVal + "%"};
        } else {
        	// An empty search leaves the query unchanged, so no filter and no ordering are
        	// applied.
        	selectQuery += "";
        }
		
		SQLiteDatabase db = this.getWritableDatabase();
		// selectionArgs stays null when the query has no placeholder.
		Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				BusinessCardReader businessCardReader = new BusinessCardReader();
				// Uses the same column-to-field mapping as getAllContacts; both must stay in step
				// with the column order in onCreate.
				businessCardReader.setId(Integer.parseInt(cursor.getString(0)));
				businessCardReader.setFirstName(cursor.getString(1));
				businessCardReader.setLastName(cursor.getString(2));
				businessCardReader.setCompanyName(cursor.getString(3));
				businessCardReader.setDesignation(cursor.getString(4));
				businessCardReader.setWebsite(cursor.getString(5));
				businessCardReader.setEmail(cursor.getString(6));
				businessCardReader.setPhone(cursor.getString(7));
				businessCardReader.setMobile(cursor.getString(8));
				businessCardReader.setFax(cursor.getString(9));
				businessCardReader.setAddress(cursor.getString(10));
				businessCardReader.setCity(cursor.getString(11));
				businessCardReader.setState(cursor.getString(12));
				businessCardReader.setCountry(cursor.getString(13));
				businessCardReader.setPincode(cursor.getString(14));
				businessCardReader.setImage(cursor.getBlob(15));
				contactList.add(businessCardReader);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return contactList;
	}
    
 // Updating single Businesscard
    public boolean update(BusinessCardReader businessCardReader) {
        // Writes every column, so the row takes exactly the object's current values. The row is
        // matched by the object's id, which is placed in the WHERE text. The method returns true
        // only if at least one row changed, so an id with no matching row gives false.
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();        
        values.put(KEY_FirstName, businessCardReader.getFirstName()); 
        values.put(KEY_LastName, businessCardReader.getLastName()); 
        values.put(KEY_CompanyName, businessCardReader.getCompanyName()); 
        values.put(KEY_Designation, businessCardReader.getDesignation()); 
        values.put(KEY_Website, businessCardReader.getWebsite()); 
        values.put(KEY_Email, businessCardReader.getEmail()); 
        values.put(KEY_Phone, businessCardReader.getPhone()); 
        values.put(KEY_Mobile, businessCardReader.getMobile()); 
        values.put(KEY_Fax, businessCardReader.getFax()); 
        values.put(KEY_Address, businessCardReader.getAddress()); 
        values.put(KEY_City, businessCardReader.getCity()); 
        values.put(KEY_State, businessCardReader.getState()); 
        values.put(KEY_Country, businessCardReader.getCountry()); 
        values.put(KEY_Pincode, businessCardReader.getPincode());
        values.put(KEY_Photo, businessCardReader.getImage()); 
 
        // updating row
        return db.update(TABLE_CONTACTS, values,  KEY_Id + " = " + businessCardReader.getId(), null) > 0;
    }
}
