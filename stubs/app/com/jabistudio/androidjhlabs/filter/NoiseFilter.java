package com.jabistudio.androidjhlabs.filter;

/** Stand-in for the port's NoiseFilter: hands on to com.jhlabs.image.NoiseFilter (see JhlabsFilter). */
public class NoiseFilter extends JhlabsFilter {
	public NoiseFilter() {
		super(new com.jhlabs.image.NoiseFilter());
	}
}
