package com.jabistudio.androidjhlabs.filter;

/** Stand-in for the port's GlowFilter: hands on to com.jhlabs.image.GlowFilter (see JhlabsFilter). */
public class GlowFilter extends JhlabsFilter {
	public GlowFilter() {
		super(new com.jhlabs.image.GlowFilter());
	}
}
