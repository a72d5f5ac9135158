package com.jabistudio.androidjhlabs.filter;

/** Stand-in for the port's UnsharpFilter: hands on to com.jhlabs.image.UnsharpFilter (see JhlabsFilter). */
public class UnsharpFilter extends JhlabsFilter {
	public UnsharpFilter() {
		super(new com.jhlabs.image.UnsharpFilter());
	}
}
