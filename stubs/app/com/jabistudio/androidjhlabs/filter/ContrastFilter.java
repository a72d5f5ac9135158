package com.jabistudio.androidjhlabs.filter;

/** Stand-in for the port's ContrastFilter: hands on to com.jhlabs.image.ContrastFilter (see JhlabsFilter). */
public class ContrastFilter extends JhlabsFilter {
	public ContrastFilter() {
		super(new com.jhlabs.image.ContrastFilter());
	}
}
