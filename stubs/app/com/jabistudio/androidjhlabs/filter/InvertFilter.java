package com.jabistudio.androidjhlabs.filter;

/** Stand-in for the port's InvertFilter: hands on to com.jhlabs.image.InvertFilter (see JhlabsFilter). */
public class InvertFilter extends JhlabsFilter {
	public InvertFilter() {
		super(new com.jhlabs.image.InvertFilter());
	}
}
