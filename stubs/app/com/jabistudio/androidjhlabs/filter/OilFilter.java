package com.jabistudio.androidjhlabs.filter;

/** Stand-in for the port's OilFilter: hands on to com.jhlabs.image.OilFilter (see JhlabsFilter). */
public class OilFilter extends JhlabsFilter {
	public OilFilter() {
		super(new com.jhlabs.image.OilFilter());
	}
}
