package com.jabistudio.androidjhlabs.filter;

/** Stand-in for the port's RGBAdjustFilter: hands on to com.jhlabs.image.RGBAdjustFilter (see JhlabsFilter). */
public class RGBAdjustFilter extends JhlabsFilter {
	public RGBAdjustFilter() {
		super(new com.jhlabs.image.RGBAdjustFilter());
	}
}
