package com.jabistudio.androidjhlabs.filter;

/** Stand-in for the port's PolarFilter: hands on to com.jhlabs.image.PolarFilter (see JhlabsFilter). */
public class PolarFilter extends JhlabsFilter {
	public PolarFilter() {
		super(new com.jhlabs.image.PolarFilter());
	}
}
