package com.alvotro.mergeracer.aos.resources;

/** Resource ids. */
public final class R {
	public static final class drawable {
		public final static int icon = 2131099784;
	}
}
