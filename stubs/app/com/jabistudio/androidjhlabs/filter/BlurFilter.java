package com.jabistudio.androidjhlabs.filter;

/** Stand-in for the port's BlurFilter: hands on to com.jhlabs.image.BlurFilter (see JhlabsFilter). */
public class BlurFilter extends JhlabsFilter {
	public BlurFilter() {
		super(new com.jhlabs.image.BlurFilter());
	}
}
