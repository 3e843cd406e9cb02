package com.dorlera.bcr;

/**
 * A job title from the designation table; Form matches OCR lines against these names.
 */
public class Designation {

	private int id;
	private String name;

	public Designation() {
	}

	public Designation(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
