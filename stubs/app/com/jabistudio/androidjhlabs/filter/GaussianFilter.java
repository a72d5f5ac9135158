package com.jabistudio.androidjhlabs.filter;

/** Stand-in for the port's GaussianFilter: hands on to com.jhlabs.image.GaussianFilter (see JhlabsFilter). */
public class GaussianFilter extends JhlabsFilter {
	public GaussianFilter() {
		super(new com.jhlabs.image.GaussianFilter());
	}
}
