package com.dorlera.bcr;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * One business card: a row of the card table, and the classifiers that Form.extractdata runs on
 * single tokens of the OCR text. Each classifier answers 1 for a match and 0 otherwise.
 */
public class BusinessCardReader implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String EMAIL = "[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}";
	private static final String WEB = "(?i)(https?://|www\\.)[a-z0-9-]+(\\.[a-z0-9-]+)+(/\\S*)?";
	/** Ten digits starting 6 to 9, optionally after a country code or a leading 0. */
	private static final String MOBILE = "(\\+?\\d{1,3}|0)?[6-9]\\d{9}";
	/** A landline of six to eight digits, optionally after an area code and a dash. */
	private static final String PHONE = "(\\(?\\+?\\d{2,5}\\)?-)?\\d{6,8}";
	private static final String AREA_CODE = "\\(?\\+?\\d{2,5}\\)?";

	private int id;
	private String firstName, lastName, companyName, designation, website, email, phone, mobile,
			fax, address, city, state, country, pincode;
	private byte[] image;
	/** The scanned picture; shown by Form only, never stored or serialized. */
	private transient Bitmap orgImage;

	public int email(String token) {
		return token.matches(EMAIL) ? 1 : 0;
	}

	public int web(String token) {
		return !token.contains("@") && token.matches(WEB) ? 1 : 0;
	}

	public int mobile(String token) {
		return token.matches(MOBILE) ? 1 : 0;
	}

	/**
	 * 2 when previous and current together make one number split by a space (area code and
	 * number), 1 when current alone is a phone number, else 0.
	 */
	public int phone(String current, String previous) {
		if (previous.matches(AREA_CODE) && current.matches("\\d{6,8}")) {
			return 2;
		}
		return current.matches(PHONE) ? 1 : 0;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getDesignation() {
		return designation;
	}

	public void setDesignation(String designation) {
		this.designation = designation;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getPincode() {
		return pincode;
	}

	public void setPincode(String pincode) {
		this.pincode = pincode;
	}

	public byte[] getImage() {
		return image;
	}

	public void setImage(byte[] image) {
		this.image = image;
	}

	public Bitmap getOrgImage() {
		return orgImage;
	}

	public void setOrgImage(Bitmap orgImage) {
		this.orgImage = orgImage;
	}
}
