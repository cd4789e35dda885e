package tools.photo.video.apps.updateappsandsystemsoftwareupdate;

/**
 * Hands on the styleable arrays that aapt generates in R, for the custom views.
 */
public final class Attributes {
	public static final class Styleable {
		public static final int[] RippleBackground = R.styleable.RippleBackground;
	}
}
