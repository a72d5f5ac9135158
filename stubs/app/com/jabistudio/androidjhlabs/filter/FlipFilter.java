package com.jabistudio.androidjhlabs.filter;

/** Stand-in for the port's FlipFilter: hands on to com.jhlabs.image.FlipFilter (see JhlabsFilter). */
public class FlipFilter extends JhlabsFilter {
	public FlipFilter() {
		super(new com.jhlabs.image.FlipFilter());
	}
}
