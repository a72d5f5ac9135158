package com.jabistudio.androidjhlabs.filter;

/** Stand-in for the port's SolarizeFilter: hands on to com.jhlabs.image.SolarizeFilter (see JhlabsFilter). */
public class SolarizeFilter extends JhlabsFilter {
	public SolarizeFilter() {
		super(new com.jhlabs.image.SolarizeFilter());
	}
}
