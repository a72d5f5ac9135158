package com.jabistudio.androidjhlabs.filter;

/** Stand-in for the port's GrayFilter: hands on to com.jhlabs.image.GrayFilter (see JhlabsFilter). */
public class GrayFilter extends JhlabsFilter {
	public GrayFilter() {
		super(new com.jhlabs.image.GrayFilter());
	}
}
