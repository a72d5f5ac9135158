package com.jabistudio.androidjhlabs.filter;

/** Stand-in for the port's SharpenFilter: hands on to com.jhlabs.image.SharpenFilter (see JhlabsFilter). */
public class SharpenFilter extends JhlabsFilter {
	public SharpenFilter() {
		super(new com.jhlabs.image.SharpenFilter());
	}
}
