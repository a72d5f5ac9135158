package com.jabistudio.androidjhlabs.filter;

/** Stand-in for the port's ExposureFilter: hands on to com.jhlabs.image.ExposureFilter (see JhlabsFilter). */
public class ExposureFilter extends JhlabsFilter {
	public ExposureFilter() {
		super(new com.jhlabs.image.ExposureFilter());
	}
}
