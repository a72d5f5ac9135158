package com.jabistudio.androidjhlabs.filter;

/** Stand-in for the port's BumpFilter: hands on to com.jhlabs.image.BumpFilter (see JhlabsFilter). */
public class BumpFilter extends JhlabsFilter {
	public BumpFilter() {
		super(new com.jhlabs.image.BumpFilter());
	}
}
