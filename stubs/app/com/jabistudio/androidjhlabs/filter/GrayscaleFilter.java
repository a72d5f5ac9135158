package com.jabistudio.androidjhlabs.filter;

/** Stand-in for the port's GrayscaleFilter: hands on to com.jhlabs.image.GrayscaleFilter (see JhlabsFilter). */
public class GrayscaleFilter extends JhlabsFilter {
	public GrayscaleFilter() {
		super(new com.jhlabs.image.GrayscaleFilter());
	}
}
